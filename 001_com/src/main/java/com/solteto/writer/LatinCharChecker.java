package com.solteto.writer;

class LatinCharChecker {

	private static boolean isSpecialLatinChar(char ch) {
		switch (ch) {
		// 0x000A1
		case '\u00a1':
			// 0x000A4
		case '\u00a4':
			// 0x000A7
		case '\u00a7':
			// 0x000A8
		case '\u00a8':
			// 0x000AA
		case '\u00aa':
			// 0x000AD
		case '\u00ad':
			// 0x000AF
		case '\u00af':
			// 0x000B0
		case '\u00b0':
			// 0x000B1
		case '\u00b1':
			// 0x000B2
		case '\u00b2':
			// 0x000B3
		case '\u00b3':
			// 0x000B4
		case '\u00b4':
			// 0x000B6
		case '\u00b6':
			// 0x000B7
		case '\u00b7':
			// 0x000B8
		case '\u00b8':
			// 0x000B9
		case '\u00b9':
			// 0x000BA
		case '\u00ba':
			// 0x000BC
		case '\u00bc':
			// 0x000BD
		case '\u00bd':
			// 0x000BE
		case '\u00be':
			// 0x000BF
		case '\u00bf':
			// 0x000D7
		case '\u00d7':
			// 0x000E0
		case '\u00e0':
			// 0x000E1
		case '\u00e1':
			// 0x000E8
		case '\u00e8':
			// 0x000E9
		case '\u00e9':
			// 0x000EA
		case '\u00ea':
			// 0x000EC
		case '\u00ec':
			// 0x000ED
		case '\u00ed':
			// 0x000F2
		case '\u00f2':
			// 0x000F3
		case '\u00f3':
			// 0x000F7
		case '\u00f7':
			// 0x000F9
		case '\u00f9':
			// 0x000FA
		case '\u00fa':
			// 0x000FC
		case '\u00fc':
			return true;
		default:
			return false;
		}
	}

	static boolean isAllowedChar(char ch, int sz) {
		return classifyChar(ch, sz) == 0;
	}

	/**
	 * Chars outside U+00A0..U+00FF always give 0. Inside that range only the listed chars give 0,
	 * and the accented ones also need flag 16 or sz 1024.
	 */
	private static int classifyChar(char ch, int sz) {

		if ((ch < '\u00A0') || (ch > '\u00FF'))
			return 0;

		int result = 0;

		if (!isSpecialLatinChar(ch))
			result = 1;

		if (!CharFlags.hasFlag16(sz) && (sz != 1024) && isLatinAccent(ch))
			result = 1;

		return result;
	}

	/**
	 * Every char listed here is also in isSpecialLatinChar.
	 */
	private static boolean isLatinAccent(char ch) {
		switch (ch) {
		// 0x000E0
		case '\u00e0':
			// 0x000E1
		case '\u00e1':
			// 0x000E8
		case '\u00e8':
			// 0x000E9
		case '\u00e9':
			// 0x000EA
		case '\u00ea':
			// 0x000EC
		case '\u00ec':
			// 0x000ED
		case '\u00ed':
			// 0x000F2
		case '\u00f2':
			// 0x000F3
		case '\u00f3':
			// 0x000F9
		case '\u00f9':
			// 0x000FA
		case '\u00fa':
			// 0x000FC
		case '\u00fc':
			return true;
		default:
			return false;
		}
	}

}
