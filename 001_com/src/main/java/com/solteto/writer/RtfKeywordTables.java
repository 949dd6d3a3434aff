/*
 * Holds two-way lookup tables between RTF keywords and the integer codes the writer stores, one
 * table per property family. The code lookups serve the reading side, where
 * ParagraphControlHandler compares each result with Integer.MIN_VALUE to detect an unlisted word,
 * and the name lookups go the other way, from a stored code back to a keyword. Every table is
 * filled once in the static initializers. Within each table the codes are distinct, so a name
 * lookup of a stored code gives back the single keyword that produced it.
 */
package com.solteto.writer;

import app.chart.StringIntBiMap;

class RtfKeywordTables
{
  /**
   * The six \bgdk words hold codes 14 to 19 and the other six words hold 20 to 25.
   */
  private static StringIntBiMap backgroundPatterns;

  private static StringIntBiMap paragraphAlignments;

  private static StringIntBiMap tabLeaders;

  private static StringIntBiMap fontAlignments;

  private static StringIntBiMap horizontalPositionBases;

  private static StringIntBiMap verticalPositionBases;

  private static StringIntBiMap horizontalPositions;

  private static StringIntBiMap verticalPositions;

  private static StringIntBiMap textDirections;

  /**
   * Returns whatever findValue gives; handleKeyword treats Integer.MIN_VALUE as no match.
   */
  static int patternCode(final String code){
    return RtfKeywordTables.backgroundPatterns.findValue(code);
  }
  static String patternName(final int value){
    return RtfKeywordTables.backgroundPatterns.findKey(value);
  }
  static int alignmentCode(final String code){
    return RtfKeywordTables.paragraphAlignments.findValue(code);
  }
  static String alignmentName(final int value){
    return RtfKeywordTables.paragraphAlignments.findKey(value);
  }
  static int tabLeaderCode(final String code){
    return RtfKeywordTables.tabLeaders.findValue(code);
  }
  static String tabLeaderName(final int value){
    return RtfKeywordTables.tabLeaders.findKey(value);
  }
  static int fontAlignmentCode(final String code){
    return RtfKeywordTables.fontAlignments.findValue(code);
  }
  static String fontAlignmentName(final int value){
    return RtfKeywordTables.fontAlignments.findKey(value);
  }
  static int horizontalBaseCode(final String code){
    return RtfKeywordTables.horizontalPositionBases.findValue(code);
  }
  static String horizontalBaseName(final int value){
    // Unlike most name lookups, this passes a fixed keyword to findKeyOr as the result for a code
    // that has no entry.
    return RtfKeywordTables.horizontalPositionBases.findKeyOr(value,"\\tphcol");
  }
  static int verticalBaseCode(final String code){
    return RtfKeywordTables.verticalPositionBases.findValue(code);
  }
  static String verticalBaseName(final int value){
    // Uses the same fallback scheme as horizontalBaseName, with its own fixed keyword.
    return RtfKeywordTables.verticalPositionBases.findKeyOr(value,"\\tpvmrg");
  }
  static int horizontalPositionCode(final String code){
    return RtfKeywordTables.horizontalPositions.findValue(code);
  }
  static String horizontalPositionName(final int value){
    return RtfKeywordTables.horizontalPositions.findKey(value);
  }
  static int verticalPositionCode(final String code){
    return RtfKeywordTables.verticalPositions.findValue(code);
  }
  static String verticalPositionName(final int value){
    return RtfKeywordTables.verticalPositions.findKey(value);
  }
  static int textDirectionCode(final String code){
    return RtfKeywordTables.textDirections.findValue(code);
  }
  static String textDirectionName(final int value){
    return RtfKeywordTables.textDirections.findKey(value);
  }

  static {
    // All nine maps are created here, before any of the put calls below run.
    RtfKeywordTables.backgroundPatterns=new StringIntBiMap();
    RtfKeywordTables.paragraphAlignments=new StringIntBiMap();
    RtfKeywordTables.tabLeaders=new StringIntBiMap();
    RtfKeywordTables.fontAlignments=new StringIntBiMap();
    RtfKeywordTables.horizontalPositionBases=new StringIntBiMap();
    RtfKeywordTables.verticalPositionBases=new StringIntBiMap();
    RtfKeywordTables.horizontalPositions=new StringIntBiMap();
    RtfKeywordTables.verticalPositions=new StringIntBiMap();
    RtfKeywordTables.textDirections=new StringIntBiMap();

    RtfKeywordTables.backgroundPatterns.put("\\bghoriz",20);
    RtfKeywordTables.backgroundPatterns.put("\\bgvert",21);
    RtfKeywordTables.backgroundPatterns.put("\\bgfdiag",22);
    RtfKeywordTables.backgroundPatterns.put("\\bgbdiag",23);
    RtfKeywordTables.backgroundPatterns.put("\\bgcross",24);
    RtfKeywordTables.backgroundPatterns.put("\\bgdcross",25);
    RtfKeywordTables.backgroundPatterns.put("\\bgdkhoriz",14);
    RtfKeywordTables.backgroundPatterns.put("\\bgdkvert",15);
    RtfKeywordTables.backgroundPatterns.put("\\bgdkfdiag",16);
    RtfKeywordTables.backgroundPatterns.put("\\bgdkbdiag",17);
    RtfKeywordTables.backgroundPatterns.put("\\bgdkcross",18);
    RtfKeywordTables.backgroundPatterns.put("\\bgdkdcross",19);

    RtfKeywordTables.paragraphAlignments.put("\\qc",1);
    RtfKeywordTables.paragraphAlignments.put("\\qj",3);
    RtfKeywordTables.paragraphAlignments.put("\\ql",0);
    RtfKeywordTables.paragraphAlignments.put("\\qr",2);
    RtfKeywordTables.paragraphAlignments.put("\\qd",4);

    RtfKeywordTables.tabLeaders.put("\\tldot",1);
    RtfKeywordTables.tabLeaders.put("\\tlmdot",5);
    RtfKeywordTables.tabLeaders.put("\\tlhyph",2);
    RtfKeywordTables.tabLeaders.put("\\tlul",3);
    RtfKeywordTables.tabLeaders.put("\\tlth",4);

    RtfKeywordTables.fontAlignments.put("\\fahang",0);
    RtfKeywordTables.fontAlignments.put("\\facenter",1);
    RtfKeywordTables.fontAlignments.put("\\faroman",2);
    RtfKeywordTables.fontAlignments.put("\\favar",3);
    RtfKeywordTables.fontAlignments.put("\\faauto",4);

    RtfKeywordTables.horizontalPositionBases.put("\\phcol",2);
    RtfKeywordTables.horizontalPositionBases.put("\\phmrg",0);
    RtfKeywordTables.horizontalPositionBases.put("\\phpg",1);

    RtfKeywordTables.verticalPositionBases.put("\\pvmrg",0);
    RtfKeywordTables.verticalPositionBases.put("\\pvpara",2);
    RtfKeywordTables.verticalPositionBases.put("\\pvpg",1);

    RtfKeywordTables.horizontalPositions.put("\\posxc",2);
    RtfKeywordTables.horizontalPositions.put("\\posxi",4);
    RtfKeywordTables.horizontalPositions.put("\\posxl",1);
    RtfKeywordTables.horizontalPositions.put("\\posxo",5);
    RtfKeywordTables.horizontalPositions.put("\\posxr",3);

    RtfKeywordTables.verticalPositions.put("\\posyb",3);
    RtfKeywordTables.verticalPositions.put("\\posyc",2);
    // This is the only entry in any table with a negative code.
    RtfKeywordTables.verticalPositions.put("\\posyil",-1);
    RtfKeywordTables.verticalPositions.put("\\posyin",4);
    RtfKeywordTables.verticalPositions.put("\\posyout",5);
    RtfKeywordTables.verticalPositions.put("\\posyt",1);

    // Codes 0, 1, 3, 4 and 5 are used here, and no keyword maps to 2.
    RtfKeywordTables.textDirections.put("\\frmtxlrtb",0);
    RtfKeywordTables.textDirections.put("\\frmtxbtlr",3);
    RtfKeywordTables.textDirections.put("\\frmtxtbrl",1);
    RtfKeywordTables.textDirections.put("\\frmtxlrtbv",4);
    RtfKeywordTables.textDirections.put("\\frmtxtbrlv",5);
  }

  /**
   * Created by its field initializer, which runs before the static block below because static
   * initializers execute in source order.
   */
  private static StringIntBiMap numberStyles=new StringIntBiMap();

  static {
    numberStyles.put("\\pncard",6);
    numberStyles.put("\\pndec",0);
    numberStyles.put("\\pnucltr",3);
    numberStyles.put("\\pnucrm",1);
    numberStyles.put("\\pnlcltr",4);
    numberStyles.put("\\pnlcrm",2);
    numberStyles.put("\\pnord",5);
    numberStyles.put("\\pnbidia",46);
    numberStyles.put("\\pnbidib",48);
    numberStyles.put("\\pnaiu",12);
    numberStyles.put("\\pnaiud",20);
    numberStyles.put("\\pnchosung",25);
    numberStyles.put("\\pndbnum",10);
    numberStyles.put("\\pndbnumd",11);
    numberStyles.put("\\pnganada",24);
  }

  /**
   * Only the keyword-to-code direction is offered for numberStyles; it has no name lookup.
   */
  static int numberStyleCode(final String code){
    return RtfKeywordTables.numberStyles.findValue(code);
  }
}
