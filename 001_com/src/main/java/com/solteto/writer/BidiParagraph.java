/*
 * Splits a string into runs of equal embedding level for bidirectional display. On first call
 * getRuns picks the base level. computeLevels then wraps each character in a BidiChar and sets
 * levels from the explicit embedding and override controls. It resolves every span of equal level
 * with resolveWeak, resolveIsolates and resolveNeutral in that order. buildRuns groups the kept
 * characters into TaggedName entries of text and level, which are cached in runs.
 */
package com.solteto.writer;

import app.chart.ByteArrayBuilder;
import app.chart.IntStack;
import app.chart.ListUtils;
import java.util.ArrayList;

class BidiParagraph {

	private String text;
	/**
	 * Set when any character has type 4 or 11; computeLevels finishes setting it over the whole
	 * text before resolveWeak reads it.
	 */
	private boolean hasRtl;
	private byte baseLevel;
	private BidiChar[] chars;
	private ArrayList runs;

	public BidiParagraph(String text) {

		this.text = text;
	}

	/**
	 * Even levels give 0 and odd levels give 3, the type used for a span's edges.
	 */
	private static int directionOffset(int level) {
		int result = (level & 1) == 0 ? 0 : 3;
		return result;
	}

	/**
	 * Returns the first index in [start, end) whose type is not in classes, else end; over types
	 * 10, 10, 0 it returns start + 2.
	 */
	private int skipClasses(int start,int end,int[] classes) {
		for( int i = (start - 1);++i < end; ) {
			int cls = this.chars[i].getType();
			boolean skip = false;
			for( int j = 0;(j < classes.length) && !skip; ++j ) {
				if( cls == classes[j] ) {
					skip = true;
				}
			}
			if( !skip ) {
				return i;
			}
		}
		return end;
	}

	/**
	 * On an even level type 3 gains 1 and types 11 and 8 gain 2; on an odd level types 0, 11 and 8
	 * gain 1.
	 */
	private void resolveNeutral(int start,int end,int level) {
		int i;
		if( (level & 1) == 0 ) {
			for( i = start;i < end; ++i ) {
				int type = this.chars[i].getType();
				if( type == 3 ) {
					this.chars[i].setLevel(this.chars[i].getLevel() + 1);
				}
				else if( (type == 11) || (type == 8) ) {
					this.chars[i].setLevel(this.chars[i].getLevel() + 2);
				}
			}
		}
		else {
			for( i = start;i < end; ++i ) {
				int type = this.chars[i].getType();
				if( (type == 0) || (type == 11) || (type == 8) ) {
					this.chars[i].setLevel(this.chars[i].getLevel() + 1);
				}
			}
		}
	}

	/**
	 * sos and eos, each 0 or 3, stand in for the types beyond start and end of the span.
	 */
	private void resolveWeak(int start,int end,int sos,int eos) {
		int before = 8;
		int i;
		// An 8 that follows a 4, with no 0 or 3 between them, becomes 11.
		for( i = start;i < end; ++i ) {
			if( (this.chars[i].getType() != 0) && (this.chars[i].getType() != 3) ) {
				if( this.chars[i].getType() == 4 ) {
					before = 11;
				}
				else if( this.chars[i].getType() == 8 ) {
					this.chars[i].setType(before);
				}
			}
			else {
				before = 8;
			}
		}
		if( this.hasRtl ) {
			for( i = start;i < end; ++i ) {
				if( this.chars[i].getType() == 4 ) {
					this.chars[i].setType(3);
				}
			}
		}
		// Checks interior positions only, so both neighbours exist.
		for( i = (start + 1);i < (end - 1); ++i ) {
			if( (this.chars[i].getType() == 9) || (this.chars[i].getType() == 12) ) {
				before = this.chars[i - 1].getType();
				int after = this.chars[i + 1].getType();
				if( (before == 8) && (after == 8) ) {
					this.chars[i].setType(8);
				}
				else if( (this.chars[i].getType() == 12) && (before == 11) && (after == 11) ) {
					this.chars[i].setType(11);
				}
			}
		}
		// A run of 10s becomes 8 when the type before it, or else the one after it, is 8; the step
		// jumps past each whole run at once.
		for( i = start;i < end; i = this.skipClasses(i, end, new int[] { 10 } ) + 1 ) {
			if( this.chars[i].getType() == 10 ) {
				int match = this.skipClasses(i, end, new int[] { 10 } );
				before = i == start ? sos : this.chars[i - 1].getType();
				if( before != 8 ) {
					before = match == end ? eos : this.chars[match].getType();
				}
				if( before == 8 ) {
					this.setLevels(i, match, 8);
				}
			}
		}
		for( i = start;i < end; ++i ) {
			int type = this.chars[i].getType();
			if( (type == 9) || (type == 10) || (type == 12) ) {
				this.chars[i].setType(18);
			}
		}
		// Each 8 becomes 0 when the nearest earlier 0 or 3, or sos if there is none, is 0;
		// otherwise it stays 8.
		before = sos != 0 ? 8 : 0;
		for( i = start;i < end; ++i ) {
			if( this.chars[i].getType() == 3 ) {
				before = 8;
			}
			else if( this.chars[i].getType() == 0 ) {
				before = 0;
			}
			else if( this.chars[i].getType() == 8 ) {
				this.chars[i].setType(before);
			}
		}
	}

	/**
	 * Each run of types 15 to 18 takes its neighbours' shared type, with 11 and 8 counting as 3,
	 * or else the level's edge type: between 0 and 3 at level 1 the run becomes 3.
	 */
	private void resolveIsolates(int start,int end,int sos,int eos,int level) {
		int i = start;
		while( i < end ) {
			int type = this.chars[i].getType();
			if( (type != 17) && (type != 18) && (type != 15) && (type != 16) ) {
				++i;
			}
			else {
				int match = this.skipClasses(i, end, new int[] { 15, 16, 17, 18 } );
				int before = i == start ? sos : this.chars[i - 1].getType();
				if( (before == 11) || (before == 8) ) {
					before = 3;
				}
				int after = match == end ? eos : this.chars[match].getType();
				if( (after == 11) || (after == 8) ) {
					after = 3;
				}
				if( before != after ) {
					before = directionOffset(level);
				}
				this.setLevels(i, match, before);
				i = match + 1;
			}
		}
	}

	/**
	 * Text with no character of type 0, 3 or 4 keeps base level 0.
	 */
	private void detectBaseDirection() {
		for( int i = 0;i < this.text.length(); ++i ) {
			int type = CharTypes.bidiClass(this.text.charAt(i));
			if( (type == 3) || (type == 4) ) {
				this.baseLevel = 1;
				break;
			}
			if( type == 0 ) {
				break;
			}
		}
	}

	/**
	 * Sets types, not levels.
	 */
	private void setLevels(int start,int end,int type) {
		for( int i = start;i < end; ++i ) {
			this.chars[i].setType(type);
		}
	}

	private void computeLevels() {
		this.chars = new BidiChar[this.text.length()];
		byte level = this.baseLevel;
		IntStack overrides = new IntStack();
		ByteArrayBuilder levels = new ByteArrayBuilder();
		int override = 0;
		int i = 0;
		// explicit embedding and override controls push or pop the current level
		while( i < this.text.length() ) {
			char ch = this.text.charAt(i);
			int type = CharTypes.bidiClass(ch);
			this.hasRtl = ((type == 4) || (type == 11)) | this.hasRtl;
			this.chars[i] = new BidiChar(this);
			this.chars[i].setType(CharTypes.bidiClass(ch));
			this.chars[i].setChar(ch);
			// Moves to the next odd level, 0 to 1 or 1 to 3, reaching at most 61; at the limit the
			// level simply stays.
			if( (ch == (char)0x202b) || (ch == (char)0x202e) ) {
				this.chars[i].setLevel(level);
				if( ((level & 255) < 60) ) {
					levels.append(level);
					overrides.push(override);
					level = (byte)((byte)(level + 1) | 1);
					override = ch == 0x202b ? 0 : 1;
				}
			}
			else if( (ch == (char)0x202a) || (ch == (char)0x202d) ) {
				this.chars[i].setLevel(level);
				// Moves to the next even level, 0 to 2 or 1 to 2, reaching at most 60.
				if( ((level & 255) < 59) ) {
					levels.append(level);
					overrides.push(override);
					level = (byte)((byte)(level | 1) + 1);
					override = ch == 0x202a ? 0 : 2;
				}
			}
			else if( (ch == (char)0x202c) || (this.chars[i].getType() == 14) ) {
				if( ch == (char)0x202c ) {
					this.chars[i].setLevel(level);
					// A pop on an empty stack changes nothing.
					if( levels.length() > 0 ) {
						level = levels.get(levels.length() - 1);
						levels.removeAt(levels.length() - 1);
						override = overrides.pop();
					}
				}
				else if( this.chars[i].getType() == 14 ) {
					this.chars[i].setLevel(level);
				}
			}
			else {
				this.chars[i].setLevel(level);
				// Override 2 forces type 0 and override 1 forces type 3; the control characters
				// above keep their own type.
				if( override == 2 ) {
					this.chars[i].setType(0);
				}
				else if( override == 1 ) {
					this.chars[i].setType(3);
				}
			}
			++i;
		}
		// resolve each run of equal embedding level
		int prev = this.baseLevel & 255;
		i = 0;
		while( i < this.text.length() ) {
			int runLevel = this.chars[i].getLevel();
			// Edges use the higher of this level and the neighbour's, with the base level past
			// either end: base 0 followed by levels 1 and 2 gives sos 3 and eos 0.
			int sos = directionOffset(Math.max(prev, runLevel));
			int j = i + 1;
			while( (j < this.text.length()) && (this.chars[j].getLevel() == runLevel) ) {
				++j;
			}
			int eos = directionOffset(Math.max(j < this.text.length() ? this.chars[j].getLevel() : this.baseLevel & 255, runLevel));
			// resolveWeak must run first, because it turns separators into type 18 for
			// resolveIsolates.
			this.resolveWeak(i, j, sos, eos);
			this.resolveIsolates(i, j, sos, eos, runLevel);
			this.resolveNeutral(i, j, runLevel);
			i = j;
			prev = runLevel;
		}
		this.buildRuns();
	}

	private void buildRuns() {
		StringBuilder builder = new StringBuilder();
		this.runs = new ArrayList();
		int level = -1;
		for( int i = 0;i < this.chars.length; ++i ) {
			// Characters in this list, including each embedding control that computeLevels pushes
			// or pops, stay out of the runs.
			if( "\u200f\u202b\u202e\u200e\u202a\u202d\u202c".indexOf(this.chars[i].getChar()) == -1 ) {
				if( (this.chars[i].getLevel() != level) || (level == -1) ) {
					if( level != -1 ) {
						ListUtils.add(this.runs, new TaggedName(builder.toString(), level));
					}
					builder = new StringBuilder();
					level = this.chars[i].getLevel();
				}
				builder.append(this.chars[i].getChar());
			}
		}
		// When no character was kept, this adds one entry of empty text and level -1.
		ListUtils.add(this.runs, new TaggedName(builder.toString(), level));
	}

	public ArrayList getRuns() {
		if( this.runs == null ) {
			this.detectBaseDirection();
			this.computeLevels();
		}
		return this.runs;
	}

}
