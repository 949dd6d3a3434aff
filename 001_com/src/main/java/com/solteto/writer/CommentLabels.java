/*
 * Looks up the caption for a comment in the current locale. A static table, filled once when the
 * class loads, maps locale tags to localized captions. getCommentLabel asks
 * PlatformUtil.getLocaleTag for the current tag and returns that tag's table entry, or the English
 * caption when the tag is absent. The lookup is an exact, case-sensitive string match, with no
 * fallback from a regional tag to its bare language.
 */
package com.solteto.writer;

import java.util.HashMap;

import app.chart.PlatformUtil;

class CommentLabels
{
	/**
	 * Raw map from locale tag strings to caption strings. The shown code writes it only in the
	 * static block and reads it only in getCommentLabel, so lookups need no locking.
	 */
	private static HashMap labelsByLocale;

	static
	{
		// Most languages appear twice, as a bare code such as "af" and as a regional tag such as
		// "af-ZA", because the lookup never strips the region. A tag needs its own entry to get
		// anything other than the English fallback.
		labelsByLocale = new HashMap();
		labelsByLocale.put("af", "Kommentaar");
		labelsByLocale.put("af-ZA", "Kommentaar");
		labelsByLocale.put("sq", "Koment");
		labelsByLocale.put("sq-AL", "Koment");
		// Non-Latin captions are written as Unicode escapes, which keeps the source file
		// ASCII-only. They compile to ordinary Java strings.
		labelsByLocale.put("hy", "\u0574\u0565\u056f\u0576\u0561\u0562\u0561\u0576\u0578\u0582\u0569\u0575\u0578\u0582\u0576");
		labelsByLocale.put("hy-AM", "\u0574\u0565\u056f\u0576\u0561\u0562\u0561\u0576\u0578\u0582\u0569\u0575\u0578\u0582\u0576");
		// An entry with an empty caption still counts as present, so getCommentLabel returns it as
		// is instead of falling back to "Comment". The same holds for each later empty entry.
		labelsByLocale.put("as-IN", "");
		labelsByLocale.put("az", "");
		labelsByLocale.put("az-Cyrl-AZ", "");
		labelsByLocale.put("az-Latn-AZ", "");
		labelsByLocale.put("ba-RU", "");
		labelsByLocale.put("eu", "");
		labelsByLocale.put("eu-ES", "");
		labelsByLocale.put("be", "K\u0430\u043c\u0435\u043d\u0442\u0430\u0432\u0430\u0446\u044c");
		labelsByLocale.put("be-BY", "K\u0430\u043c\u0435\u043d\u0442\u0430\u0432\u0430\u0446\u044c");
		labelsByLocale.put("bn-BD", "\u09ae\u09a8\u09cd\u09a4\u09ac\u09cd\u09af");
		labelsByLocale.put("bn-IN", "\u09ae\u09a8\u09cd\u09a4\u09ac\u09cd\u09af");
		labelsByLocale.put("bs-Cyrl-BA", "");
		labelsByLocale.put("bs-Latn-BA", "");
		labelsByLocale.put("br-FR", "");
		labelsByLocale.put("bg", "\u041a\u043e\u043c\u0435\u043d\u0442\u0430\u0440");
		labelsByLocale.put("bg-BG", "\u041a\u043e\u043c\u0435\u043d\u0442\u0430\u0440");
		labelsByLocale.put("ca", "Comentari");
		labelsByLocale.put("ca-ES", "Comentari");
		// Chinese has only script-subtag entries, so a tag such as "zh" or "zh-CN" has no key here
		// and gets "Comment".
		labelsByLocale.put("zh-Hans", "\u8bc4\u8bba");
		labelsByLocale.put("zh-Hant", "\u8a55\u8ad6");
		labelsByLocale.put("hr", "Komentirati");
		labelsByLocale.put("hr-HR", "Komentirati");
		labelsByLocale.put("hr-BA", "Komentirati");
		labelsByLocale.put("cs", "Koment\u00e1\u0159");
		labelsByLocale.put("cs-CZ", "Koment\u00e1\u0159");
		labelsByLocale.put("da", "Kommentar");
		labelsByLocale.put("da-DK", "Kommentar");
		// Dutch is keyed only as bare "nl", so "nl-NL" or "nl-BE" misses and falls back to
		// "Comment".
		labelsByLocale.put("nl", "Commentaar");
		// Every English tag maps to the same text that the fallback returns, so these entries give
		// the same result as a miss would.
		labelsByLocale.put("en", "Comment");
		labelsByLocale.put("en-AU", "Comment");
		labelsByLocale.put("en-BZ", "Comment");
		labelsByLocale.put("en-CA", "Comment");
		labelsByLocale.put("en-IN", "Comment");
		labelsByLocale.put("en-IE", "Comment");
		labelsByLocale.put("en-JM", "Comment");
		labelsByLocale.put("en-MY", "Comment");
		labelsByLocale.put("en-NZ", "Comment");
		labelsByLocale.put("en-PH", "Comment");
		labelsByLocale.put("en-SG", "Comment");
		labelsByLocale.put("en-ZA", "Comment");
		labelsByLocale.put("en-TT", "Comment");
		labelsByLocale.put("en-GB", "Comment");
		labelsByLocale.put("en-US", "Comment");
		labelsByLocale.put("en-ZW", "Comment");
		labelsByLocale.put("et", "Kommentaar");
		labelsByLocale.put("et-EE", "Kommentaar");
		labelsByLocale.put("fi", "Kommentti");
		labelsByLocale.put("fi-FI", "Kommentti");
		labelsByLocale.put("fr", "Commenter");
		labelsByLocale.put("fr-BE", "Commenter");
		labelsByLocale.put("fr-CA", "Commenter");
		labelsByLocale.put("fr-FR", "Commenter");
		labelsByLocale.put("fr-LU", "Commenter");
		labelsByLocale.put("fr-MC", "Commenter");
		labelsByLocale.put("fr-CH", "Commenter");
		labelsByLocale.put("fy-NL", "Commenter");
		labelsByLocale.put("gl-ES", "");
		labelsByLocale.put("ka", "\u10d9\u10dd\u10db\u10d4\u10dc\u10e2\u10d0\u10e0\u10d8");
		labelsByLocale.put("ka-GE", "\u10d9\u10dd\u10db\u10d4\u10dc\u10e2\u10d0\u10e0\u10d8");
		labelsByLocale.put("de", "Kommentar");
		labelsByLocale.put("de-AT", "Kommentar");
		labelsByLocale.put("de-DE", "Kommentar");
		labelsByLocale.put("de-LI", "Kommentar");
		labelsByLocale.put("de-LU", "Kommentar");
		labelsByLocale.put("de-CH", "Kommentar");
		labelsByLocale.put("el", "\u03c3\u03c7\u03cc\u03bb\u03b9\u03bf");
		labelsByLocale.put("el-GR", "\u03c3\u03c7\u03cc\u03bb\u03b9\u03bf");
		labelsByLocale.put("he", "\u05d4\u05e2\u05e8\u05d4");
		labelsByLocale.put("he-IL", "\u05d4\u05e2\u05e8\u05d4");
		labelsByLocale.put("hi", "\u091f\u093f\u092a\u094d\u092a\u0923\u0940");
		labelsByLocale.put("hi-IN", "\u091f\u093f\u092a\u094d\u092a\u0923\u0940");
		labelsByLocale.put("hu", "Hozz\u00e1sz\u00f3l\u00e1s");
		labelsByLocale.put("hu-HU", "Hozz\u00e1sz\u00f3l\u00e1s");
		labelsByLocale.put("is", "Athugasemd");
		labelsByLocale.put("is-IS", "Athugasemd");
		labelsByLocale.put("id", "Komentar");
		labelsByLocale.put("id-ID", "Komentar");
		// The Irish entry here and the Maltese entry below hold the English caption, the same
		// string the fallback gives.
		labelsByLocale.put("ga-IE", "Comment");
		labelsByLocale.put("it", "Commento");
		labelsByLocale.put("it-IT", "Commento");
		labelsByLocale.put("it-CH", "Commento");
		labelsByLocale.put("ja", "\u30b3\u30e1\u30f3\u30c8");
		labelsByLocale.put("ja-JP", "\u30b3\u30e1\u30f3\u30c8");
		labelsByLocale.put("ko", "\ub17c\ud3c9");
		labelsByLocale.put("ko-KR", "\ub17c\ud3c9");
		labelsByLocale.put("lv", "Koment\u0113t");
		labelsByLocale.put("lv-LV", "Koment\u0113t");
		labelsByLocale.put("lt", "Komentuoti");
		labelsByLocale.put("lt-LT", "Komentuoti");
		labelsByLocale.put("mk", "\u041a\u043e\u043c\u0435\u043d\u0442\u0430\u0440");
		labelsByLocale.put("mk-MK", "\u041a\u043e\u043c\u0435\u043d\u0442\u0430\u0440");
		labelsByLocale.put("ms", "Komen");
		labelsByLocale.put("ms-BN", "Komen");
		labelsByLocale.put("ms-MY", "Komen");
		labelsByLocale.put("mt-MT", "Comment");
		// Norwegian is keyed only as "no", so regional Norwegian tags are absent and fall back to
		// "Comment".
		labelsByLocale.put("no", "Kommentar");
		labelsByLocale.put("fa", "\u0646\u0638\u0631");
		labelsByLocale.put("fa-IR", "\u0646\u0638\u0631");
		labelsByLocale.put("pl", "Komentarz");
		labelsByLocale.put("pl-PL", "Komentarz");
		labelsByLocale.put("pt", "Comentar");
		labelsByLocale.put("pt-BR", "Comentar");
		labelsByLocale.put("pt-PT", "Comentar");
		labelsByLocale.put("ro", "Comentariu");
		labelsByLocale.put("ro-RO", "Comentariu");
		labelsByLocale.put("ru", "\u041f\u0440\u0438\u043c\u0435\u0447\u0430\u043d\u0438\u0435");
		labelsByLocale.put("ru-RU", "\u041f\u0440\u0438\u043c\u0435\u0447\u0430\u043d\u0438\u0435");
		// Serbian has keys for bare "sr" and two Cyrillic regional tags, so a Latin-script Serbian
		// tag gets "Comment".
		labelsByLocale.put("sr", "\u041a\u043e\u043c\u0435\u043d\u0442\u0430\u0440");
		labelsByLocale.put("sr-Cyrl-BA", "\u041a\u043e\u043c\u0435\u043d\u0442\u0430\u0440");
		labelsByLocale.put("sr-Cyrl-SP", "\u041a\u043e\u043c\u0435\u043d\u0442\u0430\u0440");
		labelsByLocale.put("sk", "Koment\u00e1r");
		labelsByLocale.put("sk-SK", "Koment\u00e1r");
		labelsByLocale.put("sl", "Komentar");
		labelsByLocale.put("sl-SI", "Komentar");
		labelsByLocale.put("es", "Comentario");
		labelsByLocale.put("es-AR", "Comentario");
		labelsByLocale.put("es-BO", "Comentario");
		labelsByLocale.put("es-CL", "Comentario");
		labelsByLocale.put("es-CO", "Comentario");
		labelsByLocale.put("es-CR", "Comentario");
		labelsByLocale.put("es-DO", "Comentario");
		labelsByLocale.put("es-EC", "Comentario");
		labelsByLocale.put("es-SV", "Comentario");
		labelsByLocale.put("es-GT", "Comentario");
		labelsByLocale.put("es-HN", "Comentario");
		labelsByLocale.put("es-MX", "Comentario");
		labelsByLocale.put("es-NI", "Comentario");
		labelsByLocale.put("es-PA", "Comentario");
		labelsByLocale.put("es-PY", "Comentario");
		labelsByLocale.put("es-PE", "Comentario");
		labelsByLocale.put("es-PR", "Comentario");
		labelsByLocale.put("es-ES", "Comentario");
		labelsByLocale.put("es-US", "Comentario");
		labelsByLocale.put("es-UY", "Comentario");
		labelsByLocale.put("es-VE", "Comentario");
		labelsByLocale.put("sv", "Kommentar");
		labelsByLocale.put("sv-FI", "Kommentar");
		labelsByLocale.put("sv-SE", "Kommentar");
		labelsByLocale.put("th", "\u0e04\u0e27\u0e32\u0e21\u0e40\u0e2b\u0e47\u0e19");
		labelsByLocale.put("th-TH", "\u0e04\u0e27\u0e32\u0e21\u0e40\u0e2b\u0e47\u0e19");
		labelsByLocale.put("tr", "yorum");
		labelsByLocale.put("tr-TR", "yorum");
		labelsByLocale.put("tk-TM", "");
		labelsByLocale.put("ug-CN", "");
		labelsByLocale.put("uk", "\u041a\u043e\u043c\u0435\u043d\u0442\u0443\u0432\u0430\u0442\u0438");
		labelsByLocale.put("uk-UA", "\u041a\u043e\u043c\u0435\u043d\u0442\u0443\u0432\u0430\u0442\u0438");
		labelsByLocale.put("ur", "\u062a\u0628\u0635\u0631\u06c1");
		labelsByLocale.put("ur-PK", "\u062a\u0628\u0635\u0631\u06c1");
		labelsByLocale.put("vi", "B\u00ecnh lu\u1eadn");
		labelsByLocale.put("vi-VN", "B\u00ecnh lu\u1eadn");
	}

	/**
	 * The tag is fetched on every call and nothing is cached, so each call uses whatever tag
	 * PlatformUtil.getLocaleTag reports at that moment.
	 */
	static String getCommentLabel()
	{
		String cult = PlatformUtil.getLocaleTag();
		// The code tests containsKey rather than checking get for null, so present keys with empty
		// captions are returned rather than replaced. Example: "de-AT" returns "Kommentar", while
		// "pt-AO" has no key and returns "Comment". A null tag is not a key and also yields
		// "Comment".
		if( labelsByLocale.containsKey( cult ) )
		{
			return (String)labelsByLocale.get( cult );
		}
		else
		{
			return "Comment";
		}
	}
}
