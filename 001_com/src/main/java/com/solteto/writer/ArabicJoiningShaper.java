/*
 * Replaces each source character with its presentation form in two passes. computeJoiningTypes
 * gives every character a form code, revising earlier codes as later characters join, so the whole
 * array must exist before applyJoiningForms writes anything. That second pass also turns 0x0644
 * plus a following alef into one ligature code and commits the writer.
 */
package com.solteto.writer;

/**
 * Performs presentation forms replacement.
 */
class ArabicJoiningShaper extends FieldWriter {
	/**
	 * Initializes an internal state.
	 */
	ArabicJoiningShaper(ReaderContext source) {
		super(source);
	}

	/**
	 * Replaces original characters by their presentation forms using results of
	 * the joining type evaluation.
	 * 
	 * @param joiningForms Computed joining types.
	 */
	private void applyJoiningForms(int[] joiningForms) {
		// Writer length and source index at the latest 0x0644. They are taken before that
		// character is appended, so the writer length is where its output starts. A ligature hands
		// writeCharRange this writer position and the alef's index.
		int laCharWriterPosition = 0;
		int laCharOriginalPosition = 0;
		char previousOriginalCharacter = Character.MAX_VALUE;

		for (int i = 0; i < this.source.length(); i++) {
			char character = this.source.charAt(i);
			int joiningType = ArabicForms.joiningType(character);

			// Drop the pending lam-alef ligature.
			if ((previousOriginalCharacter == 0x0644) &&
					character != 0x0627 &&
					character != 0x0622 &&
					character != 0x0623 &&
					character != 0x0625 &&
					joiningType != 5 ||
					character == 0x200c) {
				// By operator precedence this reads as (pending lam, a non-alef code and a type
				// other than 5) or 0x200c. So type-5 characters between lam and alef keep the
				// ligature pending, while 0x200c always cancels it.
				previousOriginalCharacter = Character.MAX_VALUE;
			}

			if (character == 0x0644) {
				laCharWriterPosition = this.writer.length();
				laCharOriginalPosition = i;
				previousOriginalCharacter = character;
			}

			// Look-ahead for the pending lam-alef ligature.
			if (previousOriginalCharacter == 0x0644) {
				// Form 1 (lam joined both ways) and form 0 (lam joined forward only) pick
				// different ligature codes, and continue keeps the alef from being appended on its
				// own. A lam with form 2 or 3 gets no ligature, and the alef goes through the
				// normal lookup.
				if (joiningForms[laCharOriginalPosition] == 1) {
					switch (character) {
					case 0x0627:
						writeCharRange(
								(char)0xfefc,
								laCharWriterPosition,
								i);
						continue;
					case 0x0623:
						writeCharRange(
								(char)0xfef8,
								laCharWriterPosition,
								i);
						continue;
					case 0x0625:
						writeCharRange(
								(char)0xfefa,
								laCharWriterPosition,
								i);
						continue;
					case 0x0622:
						writeCharRange(
								(char)0xfef6,
								laCharWriterPosition,
								i);
						continue;
					}
				} else if (joiningForms[laCharOriginalPosition] == 0) {
					switch (character) {
					case 0x0627:
						writeCharRange(
								(char)0xfefb,
								laCharWriterPosition,
								i);
						continue;
					case 0x0623:
						writeCharRange(
								(char)0xfef7,
								laCharWriterPosition,
								i);
						continue;
					case 0x0625:
						writeCharRange(
								(char)0xfef9,
								laCharWriterPosition,
								i);
						continue;
					case 0x0622:
						writeCharRange(
								(char)0xfef5,
								laCharWriterPosition,
								i);
						continue;
					}
				}
			}

			char presentationCharacter =
					ArabicForms.lookupPresentationForm(
							character,
							joiningForms[i]);
			this.writer.append(presentationCharacter, i);
		}

		this.writer.commit();
	}
	
	/**
	 * Evaluates the joining types for the character sequence.
	 * 
	 * @return Computed joining types.
	 */
	private int[] computeJoiningTypes() {
		// The source must not be empty, because charAt(0) runs before the loop. The first
		// character always gets 3, since the starting type 4 fails the join test. Three joinable
		// type-2 characters trace as [3], then [0,2], then [0,1,2]: 3 means not joined, 2 joined
		// backward, 0 and 1 are promoted from 3 and 2 once the next character joins.
		int[] joiningForms = new int[this.source.length()];

		int previousFormPosition = 0;
		char previousCharacter = this.source.charAt(0);
		int previousFormType = 3;
		int previousJoiningType = 4;

		for (int i = 0; i < this.source.length(); i++) {
			char character = this.source.charAt(i);
			int joiningType = ArabicForms.joiningType(character);

			if ((joiningType == 0 ||
					joiningType == 2 ||
					joiningType == 3) &&
					(previousJoiningType == 1 ||
					previousJoiningType == 2 ||
					previousJoiningType == 3) &&
					previousCharacter != (char)0x200c) {
				if (previousFormType == 3 &&
						(previousJoiningType == 2 ||
						previousJoiningType == 1)) {
					joiningForms[previousFormPosition] = 0;
				} else if (previousFormType == 2 &&
						previousJoiningType == 2) {
					joiningForms[previousFormPosition] = 1;
				}

				joiningForms[i] = 2;
				previousFormPosition = i;
				previousFormType = 2;
			} else {
				if (joiningType != 5) {
					joiningForms[i] = 3;
					previousFormPosition = i;
					previousFormType = 3;
				} else {
					joiningForms[i] = 3;
					// A type-5 character gets form 3 but passes the previous type on and leaves
					// previousFormPosition alone. A join across it therefore promotes the
					// character before it.
					joiningType = previousJoiningType;
				}
			}

			previousJoiningType = joiningType;
			previousCharacter = character;
		}
		
		return joiningForms;
	}
	
	@Override
	void apply() {
		int[] joiningForms = computeJoiningTypes();
		applyJoiningForms(joiningForms);
	}
}
