package app.chart;

public enum CodePage
{
  /**
   * Codepage: 20127<br />
   * Web name: us-ascii<br />
   * Charset name: US-ASCII<br />
   * Header name: us-ascii<br />
   */
  ASCII(20127, "us-ascii", "US-ASCII" , "us-ascii"),
  /**
   * Codepage: 65000<br />
   * Web name: utf-7<br />
   * Charset name: UTF-7<br />
   * Header name: utf-7<br />
   */
  UTF7(65000, "utf-7", "UTF-7" , "utf-7"),
  /**
   * Codepage: 65001<br />
   * Web name: utf-8<br />
   * Charset name: UTF-8<br />
   * Header name: utf-8<br />
   */
  UTF8(65001, "utf-8", "UTF-8" , "utf-8"),
  /**
   * Codepage: 1200<br />
   * Web name: utf-16<br />
   * Charset name: UTF-16LE<br />
   * Header name: utf-16<br />
   */
  UNICODE(1200, "utf-16", "UTF-16LE" , "utf-16"),
  /**
   * Codepage: 1201<br />
   * Web name: unicodeFFFE<br />
   * Charset name: UTF-16BE<br />
   * Header name: unicodeFFFE<br />
   */
  BIG_ENDIAN_UNICODE(1201, "unicodeFFFE", "UTF-16BE" , "unicodeFFFE"),
  /**
   * Codepage: 12000<br />
   * Web name: utf-32<br />
   * Charset name: UTF-32LE<br />
   * Header name: utf-32le<br />
   */
  UTF32(12000, "utf-32", "UTF-32LE" , "utf-32le"),
  /**
   * Codepage: 12001<br />
   * Web name: utf-32be<br />
   * Charset name: UTF-32BE<br />
   * Header name: utf-32be<br />
   */
  UTF32BE(12001, "utf-32be", "UTF-32BE" , "utf-32be"),
  /**
   * Codepage: 28591<br />
   * Web name: iso-8859-1<br />
   * Charset name: ISO-8859-1<br />
   * Header name: iso-8859-1<br />
   */
  ISO_8859_1(28591, "iso-8859-1", "ISO-8859-1" , "iso-8859-1"),
  /**
   * Codepage: 28592<br />
   * Web name: iso-8859-2<br />
   * Charset name: ISO-8859-2<br />
   * Header name: iso-8859-2<br />
   */
  ISO_8859_2(28592, "iso-8859-2", "ISO-8859-2" , "iso-8859-2"),
  /**
   * Codepage: 28593<br />
   * Web name: iso-8859-3<br />
   * Charset name: ISO-8859-3<br />
   * Header name: iso-8859-3<br />
   */
  ISO_8859_3(28593, "iso-8859-3", "ISO-8859-3" , "iso-8859-3"),
  /**
   * Codepage: 28594<br />
   * Web name: iso-8859-4<br />
   * Charset name: ISO-8859-4<br />
   * Header name: iso-8859-4<br />
   */
  ISO_8859_4(28594, "iso-8859-4", "ISO-8859-4" , "iso-8859-4"),
  /**
   * Codepage: 28595<br />
   * Web name: iso-8859-5<br />
   * Charset name: ISO-8859-5<br />
   * Header name: iso-8859-5<br />
   */
  ISO_8859_5(28595, "iso-8859-5", "ISO-8859-5" , "iso-8859-5"),
  /**
   * Codepage: 28596<br />
   * Web name: iso-8859-6<br />
   * Charset name: ISO-8859-6<br />
   * Header name: iso-8859-6<br />
   */
  ISO_8859_6(28596, "iso-8859-6", "ISO-8859-6" , "iso-8859-6"),
  /**
   * Codepage: 28597<br />
   * Web name: iso-8859-7<br />
   * Charset name: ISO-8859-7<br />
   * Header name: iso-8859-7<br />
   */
  ISO_8859_7(28597, "iso-8859-7", "ISO-8859-7" , "iso-8859-7"),
  /**
   * Codepage: 28598<br />
   * Web name: iso-8859-8<br />
   * Charset name: ISO-8859-8<br />
   * Header name: iso-8859-8<br />
   */
  ISO_8859_8(28598, "iso-8859-8", "ISO-8859-8" , "iso-8859-8"),
  /**
   * Codepage: 28599<br />
   * Web name: iso-8859-9<br />
   * Charset name: ISO-8859-9<br />
   * Header name: iso-8859-9<br />
   */
  ISO_8859_9(28599, "iso-8859-9", "ISO-8859-9" , "iso-8859-9"),
  /**
   * Codepage: 28603<br />
   * Web name: iso-8859-13<br />
   * Charset name: ISO-8859-13<br />
   * Header name: iso-8859-13<br />
   */
  ISO_8859_13(28603, "iso-8859-13", "ISO-8859-13" , "iso-8859-13"),
  /**
   * Codepage: 28605<br />
   * Web name: iso-8859-15<br />
   * Charset name: ISO-8859-15<br />
   * Header name: iso-8859-15<br />
   */
  ISO_8859_15(28605, "iso-8859-15", "ISO-8859-15" , "iso-8859-15"),
  /**
   * Codepage: 866<br />
   * Web name: cp866<br />
   * Charset name: IBM866<br />
   * Header name: cp866<br />
   */
  IBM866(866, "cp866", "IBM866" , "cp866"),
  /**
   * Codepage: 20866<br />
   * Web name: koi8-r<br />
   * Charset name: KOI8-R<br />
   * Header name: koi8-r<br />
   */
  KOI8_R(20866, "koi8-r", "KOI8-R" , "koi8-r"),
  /**
   * Codepage: 21866<br />
   * Web name: koi8-u<br />
   * Charset name: KOI8-U<br />
   * Header name: koi8-u<br />
   */
  KOI8_U(21866, "koi8-u", "KOI8-U" , "koi8-u"),
  /**
   * Codepage: 1250<br />
   * Web name: windows-1250<br />
   * Charset name: windows-1250<br />
   * Header name: windows-1250<br />
   */
  WINDOWS_1250(1250, "windows-1250", "windows-1250" , "windows-1250"),
  /**
   * Codepage: 1251<br />
   * Web name: windows-1251<br />
   * Charset name: windows-1251<br />
   * Header name: windows-1251<br />
   */
  WINDOWS_1251(1251, "windows-1251", "windows-1251" , "windows-1251"),
  /**
   * Codepage: 1252<br />
   * Web name: Windows-1252<br />
   * Charset name: windows-1252<br />
   * Header name: Windows-1252<br />
   */
  WINDOWS_1252(1252, "Windows-1252", "windows-1252" , "Windows-1252"),
  /**
   * Codepage: 1253<br />
   * Web name: windows-1253<br />
   * Charset name: windows-1253<br />
   * Header name: windows-1253<br />
   */
  WINDOWS_1253(1253, "windows-1253", "windows-1253" , "windows-1253"),
  /**
   * Codepage: 1254<br />
   * Web name: windows-1254<br />
   * Charset name: windows-1254<br />
   * Header name: windows-1254<br />
   */
  WINDOWS_1254(1254, "windows-1254", "windows-1254" , "windows-1254"),
  /**
   * Codepage: 1255<br />
   * Web name: windows-1255<br />
   * Charset name: windows-1255<br />
   * Header name: windows-1255<br />
   */
  WINDOWS_1255(1255, "windows-1255", "windows-1255" , "windows-1255"),
  /**
   * Codepage: 1256<br />
   * Web name: windows-1256<br />
   * Charset name: windows-1256<br />
   * Header name: windows-1256<br />
   */
  WINDOWS_1256(1256, "windows-1256", "windows-1256" , "windows-1256"),
  /**
   * Codepage: 1257<br />
   * Web name: windows-1257<br />
   * Charset name: windows-1257<br />
   * Header name: windows-1257<br />
   */
  WINDOWS_1257(1257, "windows-1257", "windows-1257" , "windows-1257"),
  /**
   * Codepage: 1258<br />
   * Web name: windows-1258<br />
   * Charset name: windows-1258<br />
   * Header name: windows-1258<br />
   */
  WINDOWS_1258(1258, "windows-1258", "windows-1258" , "windows-1258"),
  /**
   * Codepage: 932<br />
   * Web name: shift_jis<br />
   * Charset name: windows-31j<br />
   * Header name: iso-2022-jp<br />
   */
  SHIFT_JIS(932, "shift_jis", "windows-31j" , "iso-2022-jp"),
  /**
   * Codepage: 51932<br />
   * Web name: euc-jp<br />
   * Charset name: EUC-JP<br />
   * Header name: euc-jp<br />
   */
  EUC_JP(51932, "euc-jp", "EUC-JP" , "euc-jp"),
  /**
   * Codepage: 50220<br />
   * Web name: iso-2022-jp<br />
   * Charset name: x-windows-50220<br />
   * Header name: iso-2022-jp<br />
   */
  ISO_2022_JP(50220, "iso-2022-jp", "x-windows-50220" , "iso-2022-jp"),
  /**
   * Codepage: 50221<br />
   * Web name: csISO2022JP<br />
   * Charset name: x-windows-50221<br />
   * Header name: iso-2022-jp<br />
   */
  ISO_2022_JP1(50221, "csISO2022JP", "x-windows-50221" , "iso-2022-jp"),
  /**
   * Codepage: 50222<br />
   * Web name: iso-2022-jp<br />
   * Charset name: ISO-2022-JP<br />
   * Header name: iso-2022-jp<br />
   */
  ISO_2022_JP2(50222, "iso-2022-jp", "ISO-2022-JP" , "iso-2022-jp"),
  /**
   * Codepage: 936<br />
   * Web name: gb2312<br />
   * Charset name: x-mswin-936<br />
   * Header name: gb2312<br />
   */
  GB2312(936, "gb2312", "x-mswin-936" , "gb2312"),
  /**
   * Codepage: 936<br />
   * Web name: gbk<br />
   * Charset name: x-mswin-936<br />
   * Header name: gbk<br />
   */
  GBK(936, "gbk", "x-mswin-936" , "gbk"),
  /**
   * Codepage: 950<br />
   * Web name: big5<br />
   * Charset name: x-windows-950<br />
   * Header name: big5<br />
   */
  Big5(950, "big5", "x-windows-950" , "big5"),
  /**
   * Codepage: 54936<br />
   * Web name: GB18030<br />
   * Charset name: GB18030<br />
   * Header name: GB18030<br />
   */
  GB18030(54936, "GB18030", "GB18030" , "GB18030"),
  /**
   * Codepage: 949<br />
   * Web name: ks_c_5601-1987<br />
   * Charset name: x-windows-949<br />
   * Header name: ks_c_5601-1987<br />
   */
  KS_C_5601_1987(949, "ks_c_5601-1987", "x-windows-949" , "ks_c_5601-1987"),
  /**
   * Codepage: 1361<br />
   * Web name: Johab<br />
   * Charset name: x-Johab<br />
   * Header name: ks_c_5601-1987<br />
   */
  Johab(1361, "Johab", "x-Johab" , "ks_c_5601-1987"),
  /**
   * Codepage: 51949<br />
   * Web name: euc-kr<br />
   * Charset name: EUC-KR<br />
   * Header name: euc-kr<br />
   */
  EUC_KR(51949, "euc-kr", "EUC-KR" , "euc-kr"),
  /**
   * Codepage: 50225<br />
   * Web name: iso-2022-kr<br />
   * Charset name: ISO-2022-KR<br />
   * Header name: euc-kr<br />
   */
  ISO_2022_KR(50225, "iso-2022-kr", "ISO-2022-KR" , "euc-kr"),
  /**
   * Codepage: 874<br />
   * Web name: windows-874<br />
   * Charset name: x-windows-874<br />
   * Header name: windows-874<br />
   */
  MS874(874, "windows-874", "x-windows-874" , "windows-874"),
  /**
   * Codepage: 10000<br />
   * Web name: macintosh<br />
   * Charset name: MacRoman<br />
   * Header name: macintosh<br />
   */
  MAC_OS_ROMAN(10000, "macintosh", "MacRoman" , "macintosh"),
  ;

 CodePage(int codePage, String webName, String charsetName, String bodyName)
 {
  this.codePage = codePage;
  this.webName = webName;
  this.charsetName = charsetName;
  this.bodyName = bodyName;
 }

 int codePage;
 String webName;
 String charsetName;
 String bodyName;
}
