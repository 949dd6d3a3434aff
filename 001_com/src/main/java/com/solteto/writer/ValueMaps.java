/*
 * Converts formatting settings between the numeric codes used in memory and the text tokens of two
 * markup dialects, chosen by the openXml flag. Where the dialects differ, openXml selects the
 * camelCase spelling and the other dialect uses the hyphenated one. Each name method turns a code
 * into a token with a switch. Each parse method looks up the token's position in the shared
 * tokenIndex list and switches on that position to get the code back, accepting both spellings
 * without a flag. Locale numbers instead go through two bidirectional maps filled once when the
 * class initializes. Unknown input falls back to a default value instead of throwing.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ArgbColor;
import app.chart.StringIntBiMap;

/**
 * Holds only static state and static methods, so every caller shares the same tables. Most name
 * methods are inverted by a parse method, for example underlineStyleName(23, true) gives
 * "dashedHeavy", which sits at position 46 in tokenIndex, and parseUnderlineStyle maps 46 back to
 * 23.
 */
class ValueMaps {
    /**
     * Region- or script-qualified tags such as "en-US", "ks-Deva" or "fr-WINDIES", read by
     * parseLocaleId and lookupLocaleName when openXml is true. The field is neither final nor
     * private to an instance, so any change to it is seen by every caller.
     */
    private static StringIntBiMap localeIds = new StringIntBiMap();
    /**
     * Stores the same numbers as localeIds under the other dialect's keys and is used when openXml
     * is false. For example 1033 is keyed "en-US" in localeIds and "EN-US" here, so a number
     * parsed in one dialect can be written out under the other.
     */
    private static StringIntBiMap legacyLocaleIds = new StringIntBiMap();

    static {
        // Runs once at class initialization, and static initializers run in textual order, so both
        // maps have already been constructed above. The legacy block below lists the same numbers
        // in the same order as this one, so each number has one key per dialect.
        localeIds.put("af-ZA", 1078);
        localeIds.put("sq-AL", 1052);
        localeIds.put("am-ET", 1118);
        localeIds.put("ar-DZ", 5121);
        localeIds.put("ar-BH", 15361);
        localeIds.put("ar-EG", 3073);
        localeIds.put("ar-IQ", 2049);
        localeIds.put("ar-JO", 11265);
        localeIds.put("ar-KW", 13313);
        localeIds.put("ar-LB", 12289);
        localeIds.put("ar-LY", 4097);
        localeIds.put("ar-MA", 6145);
        localeIds.put("ar-OM", 8193);
        localeIds.put("ar-QA", 16385);
        localeIds.put("ar-SA", 1025);
        localeIds.put("ar-SY", 10241);
        localeIds.put("ar-TN", 7169);
        localeIds.put("ar-AE", 14337);
        localeIds.put("ar-YE", 9217);
        localeIds.put("hy-AM", 1067);
        localeIds.put("as-IN", 1101);
        localeIds.put("az-Cyrl-AZ", 2092);
        localeIds.put("az-Latn-AZ", 1068);
        localeIds.put("eu-ES", 1069);
        localeIds.put("be-BY", 1059);
        localeIds.put("bn-IN", 1093);
        localeIds.put("bn-BD", 2117);
        localeIds.put("bs-Cyrl-BA", 8218);
        localeIds.put("bs-Latn-BA", 5146);
        localeIds.put("bg-BG", 1026);
        localeIds.put("my-MM", 1109);
        localeIds.put("ca-ES", 1027);
        localeIds.put("chr-US", 1116);
        localeIds.put("zh-HK", 3076);
        localeIds.put("zh-MO", 5124);
        localeIds.put("zh-CN", 2052);
        localeIds.put("zh-SG", 4100);
        localeIds.put("zh-TW", 1028);
        localeIds.put("hr-BA", 4122);
        localeIds.put("hr-HR", 1050);
        localeIds.put("cs-CZ", 1029);
        localeIds.put("da-DK", 1030);
        localeIds.put("dv-MV", 1125);
        localeIds.put("nl-NL", 1043);
        localeIds.put("nl-BE", 2067);
        localeIds.put("bin-NG", 1126);
        localeIds.put("en-AU", 3081);
        localeIds.put("en-BZ", 10249);
        localeIds.put("en-CA", 4105);
        localeIds.put("en-029", 9225);
        localeIds.put("en-HK", 15369);
        localeIds.put("en-IN", 16393);
        localeIds.put("en-ID", 14345);
        localeIds.put("en-IE", 6153);
        localeIds.put("en-JM", 8201);
        localeIds.put("en-MY", 17417);
        localeIds.put("en-NZ", 5129);
        localeIds.put("en-PH", 13321);
        localeIds.put("en-SG", 18441);
        localeIds.put("en-ZA", 7177);
        localeIds.put("en-TT", 11273);
        localeIds.put("en-GB", 2057);
        localeIds.put("en-US", 1033);
        localeIds.put("en-ZW", 12297);
        localeIds.put("et-EE", 1061);
        localeIds.put("fo-FO", 1080);
        localeIds.put("fil-PH", 1124);
        localeIds.put("fi-FI", 1035);
        localeIds.put("fr-BE", 2060);
        localeIds.put("fr-CM", 11276);
        localeIds.put("fr-CA", 3084);
        localeIds.put("fr-CD", 9228);
        localeIds.put("fr-CI", 12300);
        localeIds.put("fr-FR", 1036);
        localeIds.put("fr-HT", 15372);
        localeIds.put("fr-LU", 5132);
        localeIds.put("fr-ML", 13324);
        localeIds.put("fr-MC", 6156);
        localeIds.put("fr-MA", 14348);
        localeIds.put("fr-RE", 8204);
        localeIds.put("fr-SN", 10252);
        localeIds.put("fr-CH", 4108);
        localeIds.put("fr-WINDIES", 7180);
        localeIds.put("fy-NL", 1122);
        localeIds.put("ff-NG", 1127);
        localeIds.put("gd-GB", 1084);
        localeIds.put("gl-ES", 1110);
        localeIds.put("ka-GE", 1079);
        localeIds.put("de-AT", 3079);
        localeIds.put("de-DE", 1031);
        localeIds.put("de-LI", 5127);
        localeIds.put("de-LU", 4103);
        localeIds.put("de-CH", 2055);
        localeIds.put("el-GR", 1032);
        localeIds.put("gn-PY", 1140);
        localeIds.put("gu-IN", 1095);
        localeIds.put("ha-Latn-NG", 1128);
        localeIds.put("haw-US", 1141);
        localeIds.put("he-IL", 1037);
        localeIds.put("hi-IN", 1081);
        localeIds.put("hu-HU", 1038);
        localeIds.put("ibb-NG", 1129);
        localeIds.put("is-IS", 1039);
        localeIds.put("ig-NG", 1136);
        localeIds.put("id-ID", 1057);
        localeIds.put("iu-Cans-CA", 1117);
        localeIds.put("iu-Latn-CA", 2141);
        localeIds.put("ga-IE", 2108);
        localeIds.put("it-IT", 1040);
        localeIds.put("it-CH", 2064);
        localeIds.put("ja-JP", 1041);
        localeIds.put("kn-IN", 1099);
        localeIds.put("kr-NG", 1137);
        localeIds.put("ks-Deva", 2144);
        localeIds.put("ks-Arab", 1120);
        localeIds.put("kk-KZ", 1087);
        localeIds.put("km-KH", 1107);
        localeIds.put("sw-KE", 1089);
        localeIds.put("kok-IN", 1111);
        localeIds.put("ko-KR", 1042);
        localeIds.put("ky-KG", 1088);
        localeIds.put("lo-LA", 1108);
        localeIds.put("la-Latn", 1142);
        localeIds.put("lv-LV", 1062);
        localeIds.put("lt-LT", 1063);
        localeIds.put("lb-LU", 1134);
        localeIds.put("mk-MK", 1071);
        localeIds.put("ms-MY", 1086);
        localeIds.put("ms-BN", 2110);
        localeIds.put("ml-IN", 1100);
        localeIds.put("mt-MT", 1082);
        localeIds.put("mni-IN", 1112);
        localeIds.put("mi-NZ", 1153);
        localeIds.put("arn-CL", 1146);
        localeIds.put("mr-IN", 1102);
        localeIds.put("moh-CA", 1148);
        localeIds.put("mn-MN", 1104);
        localeIds.put("mn-Mong-CN", 2128);
        localeIds.put("ne-NP", 1121);
        localeIds.put("ne-IN", 2145);
        localeIds.put("nb-NO", 1044);
        localeIds.put("nn-NO", 2068);
        localeIds.put("or-IN", 1096);
        localeIds.put("om-Ethi-ET", 1138);
        localeIds.put("pap-AN", 1145);
        localeIds.put("ps-AF", 1123);
        localeIds.put("fa-IR", 1065);
        localeIds.put("pl-PL", 1045);
        localeIds.put("pt-BR", 1046);
        localeIds.put("pt-PT", 2070);
        localeIds.put("pa-IN", 1094);
        localeIds.put("pa-PK", 2118);
        localeIds.put("quz-BO", 1131);
        localeIds.put("quz-EC", 2155);
        localeIds.put("quz-PE", 3179);
        localeIds.put("ro-MO", 2072);
        localeIds.put("ro-RO", 1048);
        localeIds.put("rm-CH", 1047);
        localeIds.put("ru-MO", 2073);
        localeIds.put("ru-RU", 1049);
        localeIds.put("smn-FI", 9275);
        localeIds.put("smj-NO", 4155);
        localeIds.put("smj-SE", 5179);
        localeIds.put("se-FI", 3131);
        localeIds.put("se-NO", 1083);
        localeIds.put("se-SE", 2107);
        localeIds.put("sms-FI", 8251);
        localeIds.put("sma-NO", 6203);
        localeIds.put("sma-SE", 7227);
        localeIds.put("sa-IN", 1103);
        localeIds.put("nso-ZA", 1132);
        localeIds.put("sr-Cyrl-BA", 7194);
        localeIds.put("sr-Cyrl-CS", 3098);
        localeIds.put("sr-Latn-BA", 6170);
        localeIds.put("sr-Latn-CS", 2074);
        localeIds.put("sd-Arab-PK", 2137);
        localeIds.put("sd-Deva-IN", 1113);
        localeIds.put("si-LK", 1115);
        localeIds.put("sk-SK", 1051);
        localeIds.put("sl-SI", 1060);
        localeIds.put("so-SO", 1143);
        localeIds.put("hsb-DE", 1070);
        localeIds.put("es-AR", 11274);
        localeIds.put("es-BO", 16394);
        localeIds.put("es-CL", 13322);
        localeIds.put("es-CO", 9226);
        localeIds.put("es-CR", 5130);
        localeIds.put("es-DO", 7178);
        localeIds.put("es-EC", 12298);
        localeIds.put("es-SV", 17418);
        localeIds.put("es-GT", 4106);
        localeIds.put("es-HN", 18442);
        localeIds.put("es-MX", 2058);
        localeIds.put("es-NI", 19466);
        localeIds.put("es-PA", 6154);
        localeIds.put("es-PY", 15370);
        localeIds.put("es-PE", 10250);
        localeIds.put("es-PR", 20490);
        localeIds.put("es-ES", 3082);
        localeIds.put("es-ES_tradnl", 1034);
        localeIds.put("es-UY", 14346);
        localeIds.put("es-VE", 8202);
        localeIds.put("st-ZA", 1072);
        localeIds.put("sv-FI", 2077);
        localeIds.put("sv-SE", 1053);
        localeIds.put("syr-SY", 1114);
        localeIds.put("tg-Cyrl-TJ", 1064);
        localeIds.put("tzm-Arab-MA", 1119);
        localeIds.put("tzm-Latn-DZ", 2143);
        localeIds.put("ta-IN", 1097);
        localeIds.put("tt-RU", 1092);
        localeIds.put("te-IN", 1098);
        localeIds.put("th-TH", 1054);
        localeIds.put("bo-BT", 2129);
        localeIds.put("bo-CN", 1105);
        localeIds.put("ti-ER", 2163);
        localeIds.put("ti-ET", 1139);
        localeIds.put("ts-ZA", 1073);
        localeIds.put("tn-ZA", 1074);
        localeIds.put("tr-TR", 1055);
        localeIds.put("tk-TM", 1090);
        localeIds.put("uk-UA", 1058);
        localeIds.put("ur-PK", 1056);
        localeIds.put("uz-Cyrl-UZ", 2115);
        localeIds.put("uz-Latn-UZ", 1091);
        localeIds.put("ve-ZA", 1075);
        localeIds.put("vi-VN", 1066);
        localeIds.put("cy-GB", 1106);
        localeIds.put("xh-ZA", 1076);
        localeIds.put("ii-CN", 1144);
        localeIds.put("yi-Hebr", 1085);
        localeIds.put("yo-NG", 1130);
        localeIds.put("zu-ZA", 1077);

        // Legacy keys mix bare upper-case codes ("DE", "FR"), code-and-region pairs ("DE-AT"),
        // other forms such as "GEO/KAT" and "I-SAMI-NO", and some four-character strings of digits
        // and letters. A bare code can carry a regional number: "PT" holds 2070, the number that
        // localeIds files under "pt-PT", while "PT-BR" holds 1046.
        legacyLocaleIds.put("AF", 1078);
        legacyLocaleIds.put("SQ", 1052);
        legacyLocaleIds.put("AMH", 1118);
        legacyLocaleIds.put("AR-DZ", 5121);
        legacyLocaleIds.put("AR-BH", 15361);
        legacyLocaleIds.put("AR-EG", 3073);
        legacyLocaleIds.put("AR-IQ", 2049);
        legacyLocaleIds.put("AR-JO", 11265);
        legacyLocaleIds.put("AR-KW", 13313);
        legacyLocaleIds.put("AR-LB", 12289);
        legacyLocaleIds.put("AR-LY", 4097);
        legacyLocaleIds.put("AR-MA", 6145);
        legacyLocaleIds.put("AR-OM", 8193);
        legacyLocaleIds.put("AR-QA", 16385);
        legacyLocaleIds.put("AR-SA", 1025);
        legacyLocaleIds.put("AR-SY", 10241);
        legacyLocaleIds.put("AR-TN", 7169);
        legacyLocaleIds.put("AR-AE", 14337);
        legacyLocaleIds.put("AR-YE", 9217);
        legacyLocaleIds.put("HY", 1067);
        legacyLocaleIds.put("AS", 1101);
        legacyLocaleIds.put("AZ-CYR", 2092);
        legacyLocaleIds.put("AZ-LATIN", 1068);
        legacyLocaleIds.put("EU", 1069);
        legacyLocaleIds.put("BE", 1059);
        legacyLocaleIds.put("BN", 1093);
        legacyLocaleIds.put("0845", 2117);
        legacyLocaleIds.put("201A", 8218);
        legacyLocaleIds.put("141A", 5146);
        legacyLocaleIds.put("BG", 1026);
        legacyLocaleIds.put("MY", 1109);
        legacyLocaleIds.put("CA", 1027);
        legacyLocaleIds.put("CHR", 1116);
        legacyLocaleIds.put("ZH-HK", 3076);
        legacyLocaleIds.put("ZH-MO", 5124);
        legacyLocaleIds.put("ZH-CN", 2052);
        legacyLocaleIds.put("ZH-SG", 4100);
        legacyLocaleIds.put("ZH-TW", 1028);
        legacyLocaleIds.put("SH", 4122);
        legacyLocaleIds.put("HR", 1050);
        legacyLocaleIds.put("CS", 1029);
        legacyLocaleIds.put("DA", 1030);
        legacyLocaleIds.put("DIV", 1125);
        legacyLocaleIds.put("NL", 1043);
        legacyLocaleIds.put("NL-BE", 2067);
        legacyLocaleIds.put("0466", 1126);
        legacyLocaleIds.put("EN-AU", 3081);
        legacyLocaleIds.put("EN-BZ", 10249);
        legacyLocaleIds.put("EN-CA", 4105);
        legacyLocaleIds.put("EN-CARRIBEAN", 9225);
        legacyLocaleIds.put("EN-HK", 15369);
        legacyLocaleIds.put("EN-IN", 16393);
        legacyLocaleIds.put("EN-ID", 14345);
        legacyLocaleIds.put("EN-IE", 6153);
        legacyLocaleIds.put("EN-JM", 8201);
        legacyLocaleIds.put("EN-MY", 17417);
        legacyLocaleIds.put("EN-NZ", 5129);
        legacyLocaleIds.put("EN-PH", 13321);
        legacyLocaleIds.put("EN-SG", 18441);
        legacyLocaleIds.put("EN-ZA", 7177);
        legacyLocaleIds.put("EN-TT", 11273);
        legacyLocaleIds.put("EN-GB", 2057);
        legacyLocaleIds.put("EN-US", 1033);
        legacyLocaleIds.put("EN-ZW", 12297);
        legacyLocaleIds.put("ET", 1061);
        legacyLocaleIds.put("FO", 1080);
        legacyLocaleIds.put("0464", 1124);
        legacyLocaleIds.put("FI", 1035);
        legacyLocaleIds.put("FR-BE", 2060);
        legacyLocaleIds.put("FR-CM", 11276);
        legacyLocaleIds.put("FR-CA", 3084);
        legacyLocaleIds.put("FR-CD", 9228);
        legacyLocaleIds.put("FR-CI", 12300);
        legacyLocaleIds.put("FR", 1036);
        legacyLocaleIds.put("FR-HT", 15372);
        legacyLocaleIds.put("FR-LU", 5132);
        legacyLocaleIds.put("FR-ML", 13324);
        legacyLocaleIds.put("FR-MC", 6156);
        legacyLocaleIds.put("FR-MA", 14348);
        legacyLocaleIds.put("FR-RE", 8204);
        legacyLocaleIds.put("FR-SN", 10252);
        legacyLocaleIds.put("FR-CH", 4108);
        legacyLocaleIds.put("FR-WINDIES", 7180);
        legacyLocaleIds.put("FY", 1122);
        legacyLocaleIds.put("0467", 1127);
        legacyLocaleIds.put("GD", 1084);
        legacyLocaleIds.put("GL", 1110);
        legacyLocaleIds.put("GEO/KAT", 1079);
        legacyLocaleIds.put("DE-AT", 3079);
        legacyLocaleIds.put("DE", 1031);
        legacyLocaleIds.put("DE-LI", 5127);
        legacyLocaleIds.put("DE-LU", 4103);
        legacyLocaleIds.put("DE-CH", 2055);
        legacyLocaleIds.put("EL", 1032);
        legacyLocaleIds.put("GN", 1140);
        legacyLocaleIds.put("GU", 1095);
        legacyLocaleIds.put("HA", 1128);
        legacyLocaleIds.put("0475", 1141);
        legacyLocaleIds.put("HE", 1037);
        legacyLocaleIds.put("HI", 1081);
        legacyLocaleIds.put("HU", 1038);
        legacyLocaleIds.put("0469", 1129);
        legacyLocaleIds.put("IS", 1039);
        legacyLocaleIds.put("0470", 1136);
        legacyLocaleIds.put("IN", 1057);
        legacyLocaleIds.put("IKU", 1117);
        legacyLocaleIds.put("085D", 2141);
        legacyLocaleIds.put("GA", 2108);
        legacyLocaleIds.put("IT", 1040);
        legacyLocaleIds.put("IT-CH", 2064);
        legacyLocaleIds.put("JA", 1041);
        legacyLocaleIds.put("KN", 1099);
        legacyLocaleIds.put("0471", 1137);
        legacyLocaleIds.put("KS-IN", 2144);
        legacyLocaleIds.put("KS", 1120);
        legacyLocaleIds.put("KZ", 1087);
        legacyLocaleIds.put("KHM", 1107);
        legacyLocaleIds.put("SW", 1089);
        legacyLocaleIds.put("KOK", 1111);
        legacyLocaleIds.put("KO", 1042);
        legacyLocaleIds.put("KY", 1088);
        legacyLocaleIds.put("LAO", 1108);
        legacyLocaleIds.put("LA", 1142);
        legacyLocaleIds.put("LV", 1062);
        legacyLocaleIds.put("LT", 1063);
        legacyLocaleIds.put("046E", 1134);
        legacyLocaleIds.put("MK", 1071);
        legacyLocaleIds.put("MS", 1086);
        legacyLocaleIds.put("MS-BN", 2110);
        legacyLocaleIds.put("ML", 1100);
        legacyLocaleIds.put("MT", 1082);
        legacyLocaleIds.put("MNI", 1112);
        legacyLocaleIds.put("0481", 1153);
        legacyLocaleIds.put("047A", 1146);
        legacyLocaleIds.put("MR", 1102);
        legacyLocaleIds.put("047C", 1148);
        legacyLocaleIds.put("MN", 1104);
        legacyLocaleIds.put("MN-MN", 2128);
        legacyLocaleIds.put("NE", 1121);
        legacyLocaleIds.put("NE-IN", 2145);
        legacyLocaleIds.put("NO-BOK", 1044);
        legacyLocaleIds.put("NO-NYN", 2068);
        legacyLocaleIds.put("OR", 1096);
        legacyLocaleIds.put("OM", 1138);
        legacyLocaleIds.put("0479", 1145);
        legacyLocaleIds.put("0463", 1123);
        legacyLocaleIds.put("FA", 1065);
        legacyLocaleIds.put("PL", 1045);
        legacyLocaleIds.put("PT-BR", 1046);
        legacyLocaleIds.put("PT", 2070);
        legacyLocaleIds.put("PA", 1094);
        legacyLocaleIds.put("0846", 2118);
        legacyLocaleIds.put("046B", 1131);
        legacyLocaleIds.put("086B", 2155);
        legacyLocaleIds.put("0C6B", 3179);
        legacyLocaleIds.put("RO-MO", 2072);
        legacyLocaleIds.put("RO", 1048);
        legacyLocaleIds.put("RM", 1047);
        legacyLocaleIds.put("RU-MO", 2073);
        legacyLocaleIds.put("RU", 1049);
        legacyLocaleIds.put("243B", 9275);
        legacyLocaleIds.put("103B", 4155);
        legacyLocaleIds.put("143B", 5179);
        legacyLocaleIds.put("0C3B", 3131);
        legacyLocaleIds.put("I-SAMI-NO", 1083);
        legacyLocaleIds.put("083B", 2107);
        legacyLocaleIds.put("203B", 8251);
        legacyLocaleIds.put("183B", 6203);
        legacyLocaleIds.put("1C3B", 7227);
        legacyLocaleIds.put("SA", 1103);
        legacyLocaleIds.put("046C", 1132);
        legacyLocaleIds.put("1C1A", 7194);
        legacyLocaleIds.put("SR-CYR", 3098);
        legacyLocaleIds.put("181A", 6170);
        legacyLocaleIds.put("SR", 2074);
        legacyLocaleIds.put("0859", 2137);
        legacyLocaleIds.put("SD", 1113);
        legacyLocaleIds.put("045B", 1115);
        legacyLocaleIds.put("SK", 1051);
        legacyLocaleIds.put("SL", 1060);
        legacyLocaleIds.put("SO", 1143);
        legacyLocaleIds.put("SB", 1070);
        legacyLocaleIds.put("ES-AR", 11274);
        legacyLocaleIds.put("ES-BO", 16394);
        legacyLocaleIds.put("ES-CL", 13322);
        legacyLocaleIds.put("ES-CO", 9226);
        legacyLocaleIds.put("ES-CR", 5130);
        legacyLocaleIds.put("ES-DO", 7178);
        legacyLocaleIds.put("ES-EC", 12298);
        legacyLocaleIds.put("ES-SV", 17418);
        legacyLocaleIds.put("ES-GT", 4106);
        legacyLocaleIds.put("ES-HN", 18442);
        legacyLocaleIds.put("ES-MX", 2058);
        legacyLocaleIds.put("ES-NI", 19466);
        legacyLocaleIds.put("ES-PA", 6154);
        legacyLocaleIds.put("ES-PY", 15370);
        legacyLocaleIds.put("ES-PE", 10250);
        legacyLocaleIds.put("ES-PR", 20490);
        legacyLocaleIds.put("ES", 3082);
        legacyLocaleIds.put("ES-TRAD", 1034);
        legacyLocaleIds.put("ES-UY", 14346);
        legacyLocaleIds.put("ES-VE", 8202);
        legacyLocaleIds.put("SX", 1072);
        legacyLocaleIds.put("SV-FI", 2077);
        legacyLocaleIds.put("SV", 1053);
        legacyLocaleIds.put("SYR", 1114);
        legacyLocaleIds.put("TG", 1064);
        legacyLocaleIds.put("045F", 1119);
        legacyLocaleIds.put("085F", 2143);
        legacyLocaleIds.put("TA", 1097);
        legacyLocaleIds.put("TT", 1092);
        legacyLocaleIds.put("TE", 1098);
        legacyLocaleIds.put("TH", 1054);
        legacyLocaleIds.put("0851", 2129);
        legacyLocaleIds.put("BO", 1105);
        legacyLocaleIds.put("TI-ER", 2163);
        legacyLocaleIds.put("TI-ET", 1139);
        legacyLocaleIds.put("TS", 1073);
        legacyLocaleIds.put("TN", 1074);
        legacyLocaleIds.put("TR", 1055);
        legacyLocaleIds.put("TK", 1090);
        legacyLocaleIds.put("UK", 1058);
        legacyLocaleIds.put("ER", 1056);
        legacyLocaleIds.put("UZ-CYR", 2115);
        legacyLocaleIds.put("UZ", 1091);
        legacyLocaleIds.put("VEN", 1075);
        legacyLocaleIds.put("VI", 1066);
        legacyLocaleIds.put("CY", 1106);
        legacyLocaleIds.put("XH", 1076);
        legacyLocaleIds.put("0478", 1144);
        legacyLocaleIds.put("JI", 1085);
        legacyLocaleIds.put("YO", 1130);
        legacyLocaleIds.put("ZU", 1077);
    }

    /**
     * Every token the parse methods accept, with both dialect spellings next to each other. The
     * parse methods switch on the position of a token in this list, so inserting, removing or
     * reordering an entry shifts every later position and silently changes the meaning of the case
     * labels below. For example "lights" is at position 30, which parseTextEffect turns into 1.
     * "none" (20) and "baseline" (88) have no case in any parse method, so they reach the default
     * branches and give the same 0 as an unknown token.
     */
    private static final AttributeIndex tokenIndex = new AttributeIndex(
            "circle",
            "comma",
            "dot",
            "underDot","under-dot",
            "round",
            "angle",
            "square",
            "curly",
            "majorAscii",
            "majorBidi",
            "majorEastAsia",
            "majorHAnsi",
            "minorAscii",
            "minorBidi",
            "minorEastAsia",
            "minorHAnsi",
            "eastAsia","fareast",
            "cs",
            "none",
            "left",
            "right",
            "all",
            "page",
            "column",
            "textWrapping","text-wrapping",
            "blinkBackground","blink-background",
            "lights",
            "antsBlack","ants-black",
            "antsRed","ants-red",
            "shimmer",
            "sparkle",
            "single",
            "words",
            "double",
            "thick",
            "dotted","dotted-heavy","dottedHeavy","dash","dashed-heavy","dashedHeavy","dash-long","dashLong","dash-long-heavy","dashLongHeavy",
            "dot-dash","dotDash","dash-dot-heavy","dashDotHeavy","dot-dot-dash","dotDotDash","dash-dot-dot-heavy","dashDotDotHeavy","wave","wavy-heavy","wavyHeavy","wavy-double","wavyDouble",
            "white","yellow","green","cyan","magenta","blue","red","darkBlue","dark-blue","darkCyan","dark-cyan","darkGreen","dark-green","darkMagenta","dark-magenta","darkRed","dark-red","darkYellow","dark-yellow","darkGray","dark-gray","lightGray","light-gray","black",
            "baseline","superscript","subscript",
            "normal",
            "add-before",
            "change-before",
            "delete-before",
            "change-after",
            "delete-and-change"
    );

    /**
     * Positions 0 to 4 give codes 3, 2, 1, 4 and 4. Both "underDot" and "under-dot" become 4, so
     * either dialect's spelling is accepted. Round trip: "comma" is at position 1, giving 2, and
     * emphasisMarkName(2, ...) returns "comma".
     */
    static int parseEmphasisMark(String text) {
        // The case labels are positions in tokenIndex, not codes. The trailing comments name the
        // token at each position.
        switch (tokenIndex.indexOf(text)) {
            case 0: return 3; // circle
            case 1: return 2; // comma
            case 2: return 1; // dot
            case 3: return 4; // underDot
            case 4: return 4; // under-dot
            // An unknown token gives 0, which emphasisMarkName handles through its own default
            // branch.
            default: return 0; // default
        }
    }

    /**
     * The tag is looked up only in the map that belongs to the dialect given by openXml.
     */
    static int parseLocaleId(String text, boolean openXml) {
        // A tag missing from the chosen map gives 0x7f. That number is not stored in either map,
        // because every stored number is at least 1025, so it never matches a real locale on the
        // way back through lookupLocaleName.
        return (openXml ? localeIds : legacyLocaleIds).findValueOr(text, 0x7f);
    }

    /**
     * The type is a char compared with character codes 11, 12 and 14, the same values
     * parseBreakChar returns. Only the text-wrapping name depends on the dialect.
     */
    static String breakName(char type, boolean openXml) {
        switch (type) {
            case 11 : return openXml ? "textWrapping" : "text-wrapping";
            case 12 : return "page";
            case 14 : return "column";
            // Any other character, including the 32 that parseBreakChar returns for an unknown
            // token, gets no break name.
            default : return "";
        }
    }

    /**
     * The codes run round=1, square=2, angle=3, curly=4, which is not the order the tokens appear
     * in tokenIndex (round, angle, square, curly). parseBracket therefore maps position 6
     * ("angle") to 3 and position 7 ("square") to 2. The names are the same in both dialects, so
     * there is no openXml flag.
     */
    static String bracketName(int type) {
        switch(type) {
            case 1: return "round";
            case 2: return "square";
            case 3: return "angle";
            case 4: return "curly";
            default: return "";
        }
    }

    /**
     * Reverse of parseLocaleId on the same map. For example lookupLocaleName(2070, true) yields
     * "pt-PT" and lookupLocaleName(2070, false) yields "PT", so reading with one flag and writing
     * with the other converts a tag between dialects.
     */
    static String lookupLocaleName(int localeId, boolean openXml) {
        return (openXml ? localeIds : legacyLocaleIds).findKeyOr(localeId, "");
    }

    /**
     * The color is first reduced to an index by ColorConverter.toIndex, and only that index is
     * named. parseColor builds colors with ColorConverter.fromIndex using the same numbering, so
     * the two methods agree. For example "dark-red" is at position 80, which gives index 13, and
     * index 13 is named "darkRed" or "dark-red" depending on the dialect.
     */
    static String colorName(ArgbColor color, boolean openXml) {
        // Indices 9 to 16 have two spellings. Indices 0 to 8 are spelled the same in both
        // dialects.
        switch (ColorConverter.toIndex(color)) {
            case 0: return "none";
            case 1: return "black";
            case 2: return "blue";
            case 3: return "cyan";
            case 4: return "green";
            case 5: return "magenta";
            case 6: return "red";
            case 7: return "yellow";
            case 8: return "white";
            case 9: return openXml ? "darkBlue" : "dark-blue";
            case 10: return openXml ? "darkCyan" : "dark-cyan";
            case 11: return openXml ? "darkGreen" : "dark-green";
            case 12: return openXml ? "darkMagenta" : "dark-magenta";
            case 13: return openXml ? "darkRed" : "dark-red";
            case 14: return openXml ? "darkYellow" : "dark-yellow";
            case 15: return openXml ? "darkGray" : "dark-gray";
            case 16: return openXml ? "lightGray" : "light-gray";
            // Index 0 and any index outside 0 to 16 are both written as "none".
            default: return "none";
        }
    }

    /**
     * Only positions 5 to 8 have cases, and the codes they produce follow bracketName's numbering,
     * not list order. For example "curly" is at position 8, which gives 4, and bracketName(4)
     * returns "curly" again.
     */
    static int parseBracket(String text) {
        switch (tokenIndex.indexOf(text)) {
            case 5: return 1; // round
            case 6: return 3; // angle
            case 7: return 2; // square
            case 8: return 4; // curly
            default: return 0; // default
        }
    }

    /**
     * The codes form two runs of four consecutive values, 65537 to 65540 for the major names and
     * 131073 to 131076 for the minor names. The names are identical in both dialects, and any
     * other code gets no name.
     */
    static String themeFontName(int type) {
        switch (type) {
            case 65537: return "majorAscii";
            case 65538: return "majorBidi";
            case 65539: return "majorEastAsia";
            case 65540: return "majorHAnsi";
            case 131073: return "minorAscii";
            case 131074: return "minorBidi";
            case 131075: return "minorEastAsia";
            case 131076: return "minorHAnsi";
            default: return "";
        }
    }

    /**
     * Codes 1 to 4 name dot, comma, circle and underDot, the reverse of their order in tokenIndex.
     * Only the under-dot mark changes spelling between dialects.
     */
    static String emphasisMarkName(int type, boolean openXml) {
        switch (type) {
            case 3: return "circle";
            case 2: return "comma";
            case 1: return "dot";
            case 4: return openXml ? "underDot" : "under-dot";
            default: return "";
        }
    }

    /**
     * Positions 9 to 16 map in order onto the eight theme font codes. For example "minorBidi" at
     * position 14 gives 131074, and themeFontName(131074) returns "minorBidi". An unknown token
     * gives 0, for which themeFontName has no name.
     */
    static int parseThemeFont(String text) {
        switch (tokenIndex.indexOf(text)) {
            case 9: return 65537; // majorAscii
            case 10: return 65538; // majorBidi
            case 11: return 65539; // majorEastAsia
            case 12: return 65540; // majorHAnsi
            case 13: return 131073; // minorAscii
            case 14: return 131074; // minorBidi
            case 15: return 131075; // minorEastAsia
            case 16: return 131076; // minorHAnsi
            default: return 0; // default
        }
    }

    /**
     * Code 0 is named "none". parseBorderSide has no case for position 20, where "none" sits, so
     * "none" parses back to 0 through the default branch, keeping the round trip intact.
     */
    static String borderDisplayName(int from) {
        switch (from) {
            case 0: return "none";
            case 1: return "left";
            case 2: return "right";
            case 3: return "all";
            default: return "";
        }
    }

    /**
     * Code 1 has a dialect-specific name. Code 2 is "cs" in both dialects.
     */
    static String languageHintName(int hint, boolean openXml) {
        switch (hint) {
            case 1: return openXml ? "eastAsia" : "fareast";
            case 2: return "cs";
            // Code 0 and any unlisted code are written as "default". That word is not in
            // tokenIndex, so parseLanguageHint reaches its default branch and returns 0 again.
            default: return "default";
        }
    }

    /**
     * Both "eastAsia" (position 17) and "fareast" (position 18) give 1, so a hint read in either
     * dialect can be rewritten in the other by languageHintName.
     */
    static int parseLanguageHint(String text) {
        switch (tokenIndex.indexOf(text)) {
            case 17: return 1; // eastAsia
            case 18: return 1; // fareast
            case 19: return 2; // cs
            default: return 0; // default
        }
    }

    /**
     * The names are the same in both dialects, so there is no flag.
     */
    static String verticalAlignName(int type) {
        switch (type) {
            case 0: return "baseline";
            case 1: return "superscript";
            case 2: return "subscript";
            // An unlisted code falls back to "baseline", the same name used for 0.
            // parseVerticalAlign turns "baseline" back into 0.
            default: return "baseline";
        }
    }

    /**
     * The codes do not follow list order: "blinkBackground" comes before "lights" in tokenIndex,
     * but lights is 1 and blinkBackground is 2. Code 0 and unlisted codes give "none", which
     * parseTextEffect maps back to 0 through its default branch.
     */
    static String textEffectName(int type, boolean openXml) {
        switch (type) {
            case 1: return "lights";
            case 2: return openXml ? "blinkBackground" : "blink-background";
            case 3: return "sparkle";
            case 4: return openXml ? "antsBlack" : "ants-black";
            case 5: return openXml ? "antsRed" : "ants-red";
            case 6: return "shimmer";
            default: return "none";
        }
    }

    /**
     * Only "left", "right" and "all" (positions 21 to 23) have cases. "none" and unknown text both
     * give 0, which borderDisplayName names "none".
     */
    static int parseBorderSide(String side) {
        switch (tokenIndex.indexOf(side)) {
            case 21: return 1; // left
            case 22: return 2; // right
            case 23: return 3; // all
            default: return 0;
        }
    }

    /**
     * The tokens are hyphenated in both dialects, so there is no flag. Code 0 and unlisted codes
     * give "none", which parseRevisionType maps back to 0 because "none" has no case there.
     */
    static String revisionTypeName(int type) {
        switch (type) {
            case 0: return "none";
            case 1: return "normal";
            case 2: return "add-before";
            case 3: return "change-before";
            case 4: return "delete-before";
            case 5: return "change-after";
            case 6: return "delete-and-change";
            default: return "none";
        }
    }

    /**
     * The codes are sparse: 1 to 4, 6, 7, 9 to 11, 20, 23, 25 to 27, 39, 43 and 55. A gap such as
     * 5 or 8 is written as "none". The simple styles "single", "words", "double", "dotted",
     * "thick", "dash" and "wave" are spelled the same in both dialects, and only the compound
     * styles change spelling.
     */
    static String underlineStyleName(int type, boolean openXml) {
        switch (type) {
            case 1: return "single";
            case 2: return "words";
            case 3: return "double";
            case 4: return "dotted";
            case 6: return "thick";
            case 7: return "dash";
            case 9: return openXml ? "dotDash" : "dot-dash";
            case 10: return openXml ? "dotDotDash" : "dot-dot-dash";
            case 11: return "wave";
            case 20: return openXml ? "dottedHeavy" : "dotted-heavy";
            case 23: return openXml ? "dashedHeavy" : "dashed-heavy";
            case 25: return openXml ? "dashDotHeavy" : "dash-dot-heavy";
            case 26: return openXml ? "dashDotDotHeavy" : "dash-dot-dot-heavy";
            case 27: return openXml ? "wavyHeavy" : "wavy-heavy";
            case 39: return openXml ? "dashLong" : "dash-long";
            case 43: return openXml ? "wavyDouble" : "wavy-double";
            case 55: return openXml ? "dashLongHeavy" : "dash-long-heavy";
            default: return "none";
        }
    }

    /**
     * The result is a character code matching breakName's cases. For example "column" is at
     * position 25, which gives 14, and breakName(14) returns "column".
     */
    static char parseBreakChar(String type) {
        switch (tokenIndex.indexOf(type)) {
            case 24: return 12; // page
            case 25: return 14; // column
            case 26: // textWrapping
            case 27: // text-wrapping
                return 11;
            default:
                // An unknown token becomes 32, a space character, which breakName does not name.
                return 32;
        }
    }

    /**
     * Paired spellings give the same code, which also converts spelling between dialects. For
     * example "ants-black" at position 32 gives 4, and textEffectName(4, true) returns
     * "antsBlack". An unknown token or "none" gives 0.
     */
    static int parseTextEffect(String style) {
        switch (tokenIndex.indexOf(style)) {
            case 28: return 2; // blinkBackground
            case 29: return 2; // blink-background
            case 30: return 1; // lights
            case 31: return 4; // antsBlack
            case 32: return 4; // ants-black
            case 33: return 5; // antsRed
            case 34: return 5; // ants-red
            case 35: return 6; // shimmer
            case 36: return 3; // sparkle
            default: return 0; // default
        }
    }

    /**
     * Covers positions 37 to 63. Codes are not assigned in list order: "thick" (40) is 6 while
     * "dotted" (41) is 4. For example "wavy-double" at position 62 gives 43, and
     * underlineStyleName(43, true) writes it as "wavyDouble".
     */
    static int parseUnderlineStyle(String style) {
        switch (tokenIndex.indexOf(style)) {
            case 37: return 1; // single
            case 38: return 2; // words
            case 39: return 3; // double
            case 40: return 6; // thick
            case 41: return 4; // dotted
            case 42: return 20; // dotted-heavy
            case 43: return 20; // dottedHeavy
            case 44: return 7; // dash
            case 45: return 23; // dashed-heavy
            case 46: return 23; // dashedHeavy
            case 47: return 39; // dash-long
            case 48: return 39; // dashLong
            case 49: return 55; // dash-long-heavy
            case 50: return 55; // dashLongHeavy
            case 51: return 9; // dot-dash
            case 52: return 9; // dotDash
            case 53: return 25; // dash-dot-heavy
            case 54: return 25; // dashDotHeavy
            case 55: return 10; // dot-dot-dash
            case 56: return 10; // dotDotDash
            case 57: return 26; // dash-dot-dot-heavy
            case 58: return 26; // dashDotDotHeavy
            case 59: return 11; // wave
            case 60: return 27; // wavy-heavy
            case 61: return 27; // wavyHeavy
            case 62: return 43; // wavy-double
            case 63: return 43; // wavyDouble
            default: return 0; // default
        }
    }

    /**
     * Returns a color object built by ColorConverter.fromIndex rather than a bare number, using
     * the index numbering that colorName reads back through ColorConverter.toIndex. Both spellings
     * of a dark or light shade give the same index.
     */
    static ArgbColor parseColor(String color) {
        switch (tokenIndex.indexOf(color)) {
            case 64: return ColorConverter.fromIndex(8); // white
            case 65: return ColorConverter.fromIndex(7); // yellow
            case 66: return ColorConverter.fromIndex(4); // green
            case 67: return ColorConverter.fromIndex(3); // cyan
            case 68: return ColorConverter.fromIndex(5); // magenta
            case 69: return ColorConverter.fromIndex(2); // blue
            case 70: return ColorConverter.fromIndex(6); // red
            case 71: return ColorConverter.fromIndex(9); // darkBlue
            case 72: return ColorConverter.fromIndex(9); // dark-blue
            case 73: return ColorConverter.fromIndex(10); // darkCyan
            case 74: return ColorConverter.fromIndex(10); // dark-cyan
            case 75: return ColorConverter.fromIndex(11); // darkGreen
            case 76: return ColorConverter.fromIndex(11); // dark-green
            case 77: return ColorConverter.fromIndex(12); // darkMagenta
            case 78: return ColorConverter.fromIndex(12); // dark-magenta
            case 79: return ColorConverter.fromIndex(13); // darkRed
            case 80: return ColorConverter.fromIndex(13); // dark-red
            case 81: return ColorConverter.fromIndex(14); // darkYellow
            case 82: return ColorConverter.fromIndex(14); // dark-yellow
            case 83: return ColorConverter.fromIndex(15); // darkGray
            case 84: return ColorConverter.fromIndex(15); // dark-gray
            case 85: return ColorConverter.fromIndex(16); // lightGray
            case 86: return ColorConverter.fromIndex(16); // light-gray
            case 87: return ColorConverter.fromIndex(1); // black
            // An unknown token builds the color for index 0, the index colorName writes as "none".
            default: return ColorConverter.fromIndex(0); // default
        }
    }

    /**
     * "baseline" sits at position 88 but has no case, so it returns 0 through the default branch,
     * the same as unknown text. That matches verticalAlignName, which names 0 "baseline".
     */
    static int parseVerticalAlign(String align) {
        switch (tokenIndex.indexOf(align)) {
            case 89: return 1; // superscript
            case 90: return 2; // subscript
            default: return 0; // default
        }
    }

    /**
     * Positions 91 to 96 map in order onto codes 1 to 6, mirroring revisionTypeName. For example
     * "delete-before" at position 94 gives 4. "none" and unknown text give 0.
     */
    static int parseRevisionType(String type) {
        switch (tokenIndex.indexOf(type)) {
            case 91: return 1; // normal
            case 92: return 2; // add-before
            case 93: return 3; // change-before
            case 94: return 4; // delete-before
            case 95: return 5; // change-after
            case 96: return 6; // delete-and-change
            default: return 0; // default
        }
    }
}
