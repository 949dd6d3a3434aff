/*
 * Stores boolean compatibility options in a map keyed by small Integer values, together with a
 * mode number and a list of named settings. Every flag setter, numbered or named, goes through put
 * with Boolean.valueOf, and every flag getter goes through get, so setFlagN and the named setter
 * on key N write one shared entry. The createPreset factories build a fresh object and run a chain
 * of presets, D inside C inside B inside A, each turning on more keys than the one it calls. Reads
 * of keys 67 to 70 fall back to initDefaults only while the values map is empty.
 */
package com.solteto.writer;

import java.util.HashMap;

public class CompatSettings
  implements Cloneable
{
  /**
   * Fallback table for keys 67 to 70, each mapped to true by initDefaults. No setter in this class
   * writes those keys, so a read of them returns true only on an object where nothing has been
   * stored yet.
   */
  private HashMap defaults;
  /**
   * Named settings kept apart from the flag map. getAttributes hands out this list itself,
   * isTableStyleOverride searches it by name, and copy replaces it with the result of
   * attributes.copy().
   */
  private CompatSettingList attributes;
  /**
   * Starts at 0 in the constructor and changes only through setMode. Within this class only
   * getMode reads it, and clone carries it into copies unchanged.
   */
  private int mode;
  /**
   * Explicitly stored flags, Integer key to Boolean value. A key missing here reads as false. A
   * false entry still counts toward the size check in get, so storing any value, even false, turns
   * off the fallback to defaults.
   */
  private HashMap values;
  
  /**
   * Package-private, so outside code gets instances from the static factories. initDefaults runs
   * last and fills only the fallback table; values starts empty, which is the one state in which
   * keys 67 to 70 read true.
   */
  CompatSettings()
  {
    this.mode = 0;this.attributes = new CompatSettingList();this.values = new HashMap();initDefaults();
  }
  
  /**
   * Top of the preset chain: runs applyPresetB, and through it C and D, first, then turns on eight
   * more keys: 32, 33, 34, 36, 38, 39, 40 and 41. The presets only store true, so the order of
   * calls inside them does not change the result; the finished object holds 30 true keys.
   */
  private static void applyPresetA(CompatSettings cs)
  {
    applyPresetB(cs);
    cs.setFlag38(true);
    cs.setFlag40(true);cs.setFlag34(true);
    cs.setFlag36(true);cs.setFlag32(true);
    cs.setFlag33(true);cs.setFlag39(true);
    cs.setFlag41(true);
  }
  
  /**
   * Writes one entry. A second call on the same key overwrites the first, so the last value set
   * wins. A null key is dropped without error, though every caller in this class passes
   * Integer.valueOf, which is never null.
   */
  private void put(Object key, Object value)
  {
    if (key != null) {
      this.values.put(key, value);
    }
  }
  
  /**
   * Resolves one flag: an explicit entry wins, a key with no entry reads false, and the defaults
   * map is consulted only when the values map holds nothing at all. Example: on createDefault(),
   * isFlag67 finds no entry, size is 0, and the default true is returned. After setFlag0(false)
   * the size is 1, so isFlag67 returns false, and isFlag0 also returns false, from its stored
   * entry.
   */
  private boolean get(Object key)
  {
    boolean ret = false;
    if (key != null)
    {
      Object value = this.values.get(key);
      // defaults only apply while no value has been set at all
      if ((value == null) && (this.values.size() == 0)) {
        value = this.defaults.get(key);
      }
      // The cast holds because put is only called with Boolean.valueOf results and the defaults
      // are Boolean too; a null value yields false.
      ret = (value != null) && (((Boolean)value).booleanValue() == true);
    }
    return ret;
  }
  
  /**
   * Fresh object with preset A applied; nothing else holds it, so the caller may change it freely.
   */
  static CompatSettings createPresetA()
  {
    CompatSettings cs = new CompatSettings();
    applyPresetA(cs);
    return cs;
  }
  
  /**
   * Preset B covers C and D plus six keys: 42, 43, 44, 46, 47 and 57, for 22 true keys in all.
   */
  static CompatSettings createPresetB()
  {
    CompatSettings cs = new CompatSettings();
    applyPresetB(cs);
    return cs;
  }
  
  /**
   * Preset C is D plus keys 48 and 49, the same entries getUseWord2002TableStyleRules and
   * getGrowAutofit read; 16 true keys in all.
   */
  static CompatSettings createPresetC()
  {
    CompatSettings cs = new CompatSettings();applyPresetC(cs);
    
    return cs;
  }
  
  /**
   * Preset D turns on 14 keys, 50 to 64 except 57. Because the values map is then non-empty, keys
   * 67 to 70 read false on every preset object.
   */
  static CompatSettings createPresetD()
  {
    CompatSettings cs = new CompatSettings();
    applyPresetD(cs);
    return cs;
  }
  
  /**
   * The only factory that leaves the values map empty, so it is the only one on which isFlag67
   * returns true; every flag from 0 to 66 reads false.
   */
  static CompatSettings createDefault()
  {
    CompatSettings cs = new CompatSettings();
    return cs;
  }
  
  /**
   * Fills the fallback table with four true entries. It is called once, from the constructor, and
   * nothing in this class changes the map afterwards.
   */
  private void initDefaults()
  {
    this.defaults = new HashMap();
    this.defaults.put(Integer.valueOf(67), Boolean.valueOf(true));
    this.defaults.put(Integer.valueOf(68), Boolean.valueOf(true));
    this.defaults.put(Integer.valueOf(69), Boolean.valueOf(true));
    this.defaults.put(Integer.valueOf(70), Boolean.valueOf(true));
  }
  
  /**
   * Runs applyPresetC first, then adds keys 42, 43, 44, 46, 47 and 57; applyPresetA builds on it.
   */
  private static void applyPresetB(CompatSettings cs)
  {
    applyPresetC(cs);
    cs.setFlag46(true);
    cs.setFlag42(true);
    cs.setFlag43(true);
    cs.setFlag47(true);
    cs.setFlag44(true);
    cs.setFlag57(true);
  }
  
  /**
   * Runs applyPresetD first, then adds keys 48 and 49; applyPresetB builds on it.
   */
  private static void applyPresetC(CompatSettings cs)
  {
    applyPresetD(cs);
    cs.setFlag49(true);
    cs.setFlag48(true);
  }
  
  /**
   * Base preset, with no call below it. Every other preset reaches it through the chain, so a key
   * added here shows up in all four presets.
   */
  private static void applyPresetD(CompatSettings cs)
  {
    cs.setFlag53(true);
    cs.setFlag55(true);
    cs.setFlag61(true);
    cs.setFlag51(true);
    cs.setFlag58(true);
    cs.setFlag62(true);
    cs.setFlag60(true);
    cs.setFlag59(true);
    cs.setFlag64(true);
    cs.setFlag50(true);
    cs.setFlag52(true);
    cs.setFlag54(true);
    cs.setFlag63(true);
    cs.setFlag56(true);
  }
  
  /**
   * Numbered setters store Boolean.valueOf(value) under the key in their name. Storing false is
   * not the same as never storing, since the entry still disables the default fallback in get.
   */
  public void setFlag26(boolean value)
  {
    put(Integer.valueOf(26), Boolean.valueOf(value));
  }
  
  /**
   * Numbered getters return the stored value for their key, or false when none is stored; the
   * default fallback matters only for keys 67 to 70 on an empty object.
   */
  public boolean isFlag25()
  {
    return get(Integer.valueOf(25));
  }
  
  public void setFlag27(boolean value)
  {
    put(Integer.valueOf(27), Boolean.valueOf(value));
  }
  
  public boolean isFlag26()
  {
    return get(Integer.valueOf(26));
  }
  
  public void setFlag28(boolean value)
  {
    put(Integer.valueOf(28), Boolean.valueOf(value));
  }
  
  public boolean isFlag27()
  {
    return get(Integer.valueOf(27));
  }
  
  public void setFlag29(boolean value)
  {
    put(Integer.valueOf(29), Boolean.valueOf(value));
  }
  
  public boolean isFlag28()
  {
    return get(Integer.valueOf(28));
  }
  
  public void setFlag30(boolean value)
  {
    put(Integer.valueOf(30), Boolean.valueOf(value));
  }
  
  public boolean isFlag29()
  {
    return get(Integer.valueOf(29));
  }
  
  public void setFlag31(boolean value)
  {
    put(Integer.valueOf(31), Boolean.valueOf(value));
  }
  
  public boolean isFlag30()
  {
    return get(Integer.valueOf(30));
  }
  
  public void setFlag32(boolean value)
  {
    put(Integer.valueOf(32), Boolean.valueOf(value));
  }
  
  public boolean isFlag31()
  {
    return get(Integer.valueOf(31));
  }
  
  public void setFlag33(boolean value)
  {
    put(Integer.valueOf(33), Boolean.valueOf(value));
  }
  
  public boolean isFlag32()
  {
    return get(Integer.valueOf(32));
  }
  
  public void setFlag34(boolean value)
  {
    put(Integer.valueOf(34), Boolean.valueOf(value));
  }
  
  public boolean isFlag33()
  {
    return get(Integer.valueOf(33));
  }
  
  public void setFlag35(boolean value)
  {
    put(Integer.valueOf(35), Boolean.valueOf(value));
  }
  
  public boolean isFlag34()
  {
    return get(Integer.valueOf(34));
  }
  
  public void setFlag36(boolean value)
  {
    put(Integer.valueOf(36), Boolean.valueOf(value));
  }
  
  public boolean isFlag35()
  {
    return get(Integer.valueOf(35));
  }
  
  public void setFlag37(boolean value)
  {
    put(Integer.valueOf(37), Boolean.valueOf(value));
  }
  
  public boolean isFlag36()
  {
    return get(Integer.valueOf(36));
  }
  
  public void setFlag38(boolean value)
  {
    put(Integer.valueOf(38), Boolean.valueOf(value));
  }
  
  public boolean isFlag37()
  {
    return get(Integer.valueOf(37));
  }
  
  public void setFlag39(boolean value)
  {
    put(Integer.valueOf(39), Boolean.valueOf(value));
  }
  
  public boolean isFlag38()
  {
    return get(Integer.valueOf(38));
  }
  
  public void setFlag40(boolean value)
  {
    put(Integer.valueOf(40), Boolean.valueOf(value));
  }
  
  public boolean isFlag39()
  {
    return get(Integer.valueOf(39));
  }
  
  public void setFlag41(boolean value)
  {
    put(Integer.valueOf(41), Boolean.valueOf(value));
  }
  
  public boolean isFlag40()
  {
    return get(Integer.valueOf(40));
  }
  
  public void setFlag42(boolean value)
  {
    put(Integer.valueOf(42), Boolean.valueOf(value));
  }
  
  public boolean isFlag41()
  {
    return get(Integer.valueOf(41));
  }
  
  public void setFlag43(boolean value)
  {
    put(Integer.valueOf(43), Boolean.valueOf(value));
  }
  
  public boolean isFlag42()
  {
    return get(Integer.valueOf(42));
  }
  
  public void setFlag44(boolean value)
  {
    put(Integer.valueOf(44), Boolean.valueOf(value));
  }
  
  public boolean isFlag43()
  {
    return get(Integer.valueOf(43));
  }
  
  public void setFlag45(boolean value)
  {
    put(Integer.valueOf(45), Boolean.valueOf(value));
  }
  
  public boolean isFlag44()
  {
    return get(Integer.valueOf(44));
  }
  
  public void setFlag46(boolean value)
  {
    put(Integer.valueOf(46), Boolean.valueOf(value));
  }
  
  public boolean isFlag45()
  {
    return get(Integer.valueOf(45));
  }
  
  public void setFlag47(boolean value)
  {
    put(Integer.valueOf(47), Boolean.valueOf(value));
  }
  
  public boolean isFlag46()
  {
    return get(Integer.valueOf(46));
  }
  
  public void setFlag48(boolean value)
  {
    put(Integer.valueOf(48), Boolean.valueOf(value));
  }
  
  public boolean isFlag47()
  {
    return get(Integer.valueOf(47));
  }
  
  public void setFlag49(boolean value)
  {
    put(Integer.valueOf(49), Boolean.valueOf(value));
  }
  
  public boolean isFlag48()
  {
    return get(Integer.valueOf(48));
  }
  
  public void setFlag50(boolean value)
  {
    put(Integer.valueOf(50), Boolean.valueOf(value));
  }
  
  public boolean isFlag49()
  {
    return get(Integer.valueOf(49));
  }
  
  public void setFlag51(boolean value)
  {
    put(Integer.valueOf(51), Boolean.valueOf(value));
  }
  
  public boolean isFlag50()
  {
    return get(Integer.valueOf(50));
  }
  
  /**
   * Object.clone is shallow, so the copy shares the read-only defaults map with this object. The
   * values map and the attribute list are replaced with their own copies.
   */
  CompatSettings copy()
  {
    // clone also copies mode, so a copy starts in the same mode as this object.
    CompatSettings res = (CompatSettings)copyObject();
    res.values = new HashMap(this.values);
    res.attributes = this.attributes.copy();
    return res;
  }
  
  /**
   * Plain store with no range check; any int is kept, and getMode returns it as is.
   */
  void setMode(int value)
  {
    this.mode = value;
  }
  
  /**
   * Key 0 is the same entry that setNoTabHangInd and getNoTabHangInd use, so either name reads
   * what the other wrote.
   */
  public void setFlag0(boolean value)
  {
    put(Integer.valueOf(0), Boolean.valueOf(value));
  }
  
  public void setFlag52(boolean value)
  {
    put(Integer.valueOf(52), Boolean.valueOf(value));
  }
  
  public boolean isFlag51()
  {
    return get(Integer.valueOf(51));
  }
  
  public void setFlag53(boolean value)
  {
    put(Integer.valueOf(53), Boolean.valueOf(value));
  }
  
  public boolean isFlag52()
  {
    return get(Integer.valueOf(52));
  }
  
  public void setFlag54(boolean value)
  {
    put(Integer.valueOf(54), Boolean.valueOf(value));
  }
  
  public boolean isFlag53()
  {
    return get(Integer.valueOf(53));
  }
  
  public void setFlag55(boolean value)
  {
    put(Integer.valueOf(55), Boolean.valueOf(value));
  }
  
  public boolean isFlag54()
  {
    return get(Integer.valueOf(54));
  }
  
  public void setFlag56(boolean value)
  {
    put(Integer.valueOf(56), Boolean.valueOf(value));
  }
  
  public boolean isFlag55()
  {
    return get(Integer.valueOf(55));
  }
  
  public void setFlag57(boolean value)
  {
    put(Integer.valueOf(57), Boolean.valueOf(value));
  }
  
  public boolean isFlag56()
  {
    return get(Integer.valueOf(56));
  }
  
  public void setFlag58(boolean value)
  {
    put(Integer.valueOf(58), Boolean.valueOf(value));
  }
  
  public boolean isFlag57()
  {
    return get(Integer.valueOf(57));
  }
  
  public void setFlag59(boolean value)
  {
    put(Integer.valueOf(59), Boolean.valueOf(value));
  }
  
  public boolean isFlag58()
  {
    return get(Integer.valueOf(58));
  }
  
  public void setFlag60(boolean value)
  {
    put(Integer.valueOf(60), Boolean.valueOf(value));
  }
  
  public boolean isFlag59()
  {
    return get(Integer.valueOf(59));
  }
  
  public void setFlag61(boolean value)
  {
    put(Integer.valueOf(61), Boolean.valueOf(value));
  }
  
  public boolean isFlag60()
  {
    return get(Integer.valueOf(60));
  }
  
  public void setFlag62(boolean value)
  {
    put(Integer.valueOf(62), Boolean.valueOf(value));
  }
  
  public boolean isFlag61()
  {
    return get(Integer.valueOf(61));
  }
  
  public void setFlag63(boolean value)
  {
    put(Integer.valueOf(63), Boolean.valueOf(value));
  }
  
  public boolean isFlag62()
  {
    return get(Integer.valueOf(62));
  }
  
  public void setFlag64(boolean value)
  {
    put(Integer.valueOf(64), Boolean.valueOf(value));
  }
  
  public boolean isFlag63()
  {
    return get(Integer.valueOf(63));
  }
  
  /**
   * Key 65 is shared with setUseFELayout and useFELayout.
   */
  public void setFlag65(boolean value)
  {
    put(Integer.valueOf(65), Boolean.valueOf(value));
  }
  
  public boolean isFlag64()
  {
    return get(Integer.valueOf(64));
  }
  
  /**
   * Key 66 is shared with setUiCompat97To2003; it is the highest key with a numbered setter.
   */
  public void setFlag66(boolean value)
  {
    put(Integer.valueOf(66), Boolean.valueOf(value));
  }
  
  public boolean isFlag65()
  {
    return get(Integer.valueOf(65));
  }
  
  /**
   * No setter writes key 67, so this returns true only while no flag of any kind has been stored,
   * and false on every preset object.
   */
  public boolean isFlag67()
  {
    return get(Integer.valueOf(67));
  }
  
  public boolean isFlag66()
  {
    return get(Integer.valueOf(66));
  }
  
  /**
   * Returns the list held by this object, not a copy, so changes made through it are seen by
   * isTableStyleOverride.
   */
  CompatSettingList getAttributes()
  {
    return this.attributes;
  }

  /**
   * The w:compatSetting overrideTableStyleFontSizeAndJustification (CompatibilityWriter writes it
   * as "1" from mode 15): a table style's font size wins over the paragraph style's.
   */
  boolean isTableStyleOverride()
  {
    // A missing entry gives false. The value is compared with equals against exactly "1", "true"
    // and "on", case-sensitive, so "True", "yes" or "0" give false.
    CustomSettingEntry entry = this.attributes.findByName("overrideTableStyleFontSizeAndJustification");
    return entry != null && ("1".equals(entry.getValue()) || "true".equals(entry.getValue()) || "on".equals(entry.getValue()));
  }
  
  int getMode()
  {
    return this.mode;
  }
  
  /**
   * Object.clone does not throw CloneNotSupportedException for a class that implements Cloneable.
   * The checked exception is turned into an unchecked IllegalStateException so that copy needs no
   * catch.
   */
  protected Object copyObject()
  {
    try
    {
      return clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new IllegalStateException(e);
    }
  }
  
  /**
   * Key 1 is shared with setNoSpaceRaiseLower; for keys 0 to 66 the numbered and named accessors
   * are interchangeable.
   */
  public void setFlag1(boolean value)
  {
    put(Integer.valueOf(1), Boolean.valueOf(value));
  }
  
  public boolean isFlag0()
  {
    return get(Integer.valueOf(0));
  }
  
  public void setFlag2(boolean value)
  {
    put(Integer.valueOf(2), Boolean.valueOf(value));
  }
  
  public boolean isFlag1()
  {
    return get(Integer.valueOf(1));
  }
  
  public void setFlag3(boolean value)
  {
    put(Integer.valueOf(3), Boolean.valueOf(value));
  }
  
  public boolean isFlag2()
  {
    return get(Integer.valueOf(2));
  }
  
  public void setFlag4(boolean value)
  {
    put(Integer.valueOf(4), Boolean.valueOf(value));
  }
  
  public boolean isFlag3()
  {
    return get(Integer.valueOf(3));
  }
  
  public void setFlag5(boolean value)
  {
    put(Integer.valueOf(5), Boolean.valueOf(value));
  }
  
  public boolean isFlag4()
  {
    return get(Integer.valueOf(4));
  }
  
  public void setFlag6(boolean value)
  {
    put(Integer.valueOf(6), Boolean.valueOf(value));
  }
  
  public boolean isFlag5()
  {
    return get(Integer.valueOf(5));
  }
  
  public void setFlag7(boolean value)
  {
    put(Integer.valueOf(7), Boolean.valueOf(value));
  }
  
  public boolean isFlag6()
  {
    return get(Integer.valueOf(6));
  }
  
  public void setFlag8(boolean value)
  {
    put(Integer.valueOf(8), Boolean.valueOf(value));
  }
  
  public boolean isFlag7()
  {
    return get(Integer.valueOf(7));
  }
  
  public void setFlag9(boolean value)
  {
    put(Integer.valueOf(9), Boolean.valueOf(value));
  }
  
  public boolean isFlag8()
  {
    return get(Integer.valueOf(8));
  }
  
  public void setFlag10(boolean value)
  {
    put(Integer.valueOf(10), Boolean.valueOf(value));
  }
  
  public boolean isFlag9()
  {
    return get(Integer.valueOf(9));
  }
  
  public void setFlag11(boolean value)
  {
    put(Integer.valueOf(11), Boolean.valueOf(value));
  }
  
  public boolean isFlag10()
  {
    return get(Integer.valueOf(10));
  }
  
  public void setFlag12(boolean value)
  {
    put(Integer.valueOf(12), Boolean.valueOf(value));
  }
  
  public boolean isFlag11()
  {
    return get(Integer.valueOf(11));
  }
  
  public void setFlag13(boolean value)
  {
    put(Integer.valueOf(13), Boolean.valueOf(value));
  }
  
  public boolean isFlag12()
  {
    return get(Integer.valueOf(12));
  }
  
  public void setFlag14(boolean value)
  {
    put(Integer.valueOf(14), Boolean.valueOf(value));
  }
  
  public boolean isFlag13()
  {
    return get(Integer.valueOf(13));
  }
  
  public void setFlag15(boolean value)
  {
    put(Integer.valueOf(15), Boolean.valueOf(value));
  }
  
  public boolean isFlag14()
  {
    return get(Integer.valueOf(14));
  }
  
  public void setFlag16(boolean value)
  {
    put(Integer.valueOf(16), Boolean.valueOf(value));
  }
  
  public boolean isFlag15()
  {
    return get(Integer.valueOf(15));
  }
  
  public void setFlag17(boolean value)
  {
    put(Integer.valueOf(17), Boolean.valueOf(value));
  }
  
  public boolean isFlag16()
  {
    return get(Integer.valueOf(16));
  }
  
  public void setFlag18(boolean value)
  {
    put(Integer.valueOf(18), Boolean.valueOf(value));
  }
  
  public boolean isFlag17()
  {
    return get(Integer.valueOf(17));
  }
  
  public void setFlag19(boolean value)
  {
    put(Integer.valueOf(19), Boolean.valueOf(value));
  }
  
  public boolean isFlag18()
  {
    return get(Integer.valueOf(18));
  }
  
  public void setFlag20(boolean value)
  {
    put(Integer.valueOf(20), Boolean.valueOf(value));
  }
  
  public boolean isFlag19()
  {
    return get(Integer.valueOf(19));
  }
  
  public void setFlag21(boolean value)
  {
    put(Integer.valueOf(21), Boolean.valueOf(value));
  }
  
  public boolean isFlag20()
  {
    return get(Integer.valueOf(20));
  }
  
  public void setFlag22(boolean value)
  {
    put(Integer.valueOf(22), Boolean.valueOf(value));
  }
  
  public boolean isFlag21()
  {
    return get(Integer.valueOf(21));
  }
  
  public void setFlag23(boolean value)
  {
    put(Integer.valueOf(23), Boolean.valueOf(value));
  }
  
  public boolean isFlag22()
  {
    return get(Integer.valueOf(22));
  }
  
  public void setFlag24(boolean value)
  {
    put(Integer.valueOf(24), Boolean.valueOf(value));
  }
  
  public boolean isFlag23()
  {
    return get(Integer.valueOf(23));
  }
  
  public void setFlag25(boolean value)
  {
    put(Integer.valueOf(25), Boolean.valueOf(value));
  }
  
  /**
   * Reads key 24, the same entry as getSubFontBySize.
   */
  public boolean isFlag24()
  {
    return get(Integer.valueOf(24));
  }
  
  // Named compat options, one key per option: keys 0 to 31 follow the 32 bits packed by
  // WordBinaryWriter.packSectionFlags and 32 to 64 the extended word after them; 65 is useFELayout
  // and 66 uiCompat97To2003. The RTF, WordML 2003 and binary readers and writers share these names,
  // with the value as the readers pass it: a keyword or element that turns an option off is stored
  // as false.
  private boolean option(int key)
  {
    // Every named getter funnels through here, so named options follow the same rules as isFlagN,
    // including false for keys never stored.
    return get(Integer.valueOf(key));
  }

  /**
   * Every named setter funnels through here. The key is boxed with Integer.valueOf to match the
   * numbered accessors, since HashMap finds Integer keys by value equality.
   */
  private void option(int key, boolean value)
  {
    put(Integer.valueOf(key), Boolean.valueOf(value));
  }

  /**
   * Each named getter and setter touches only the key it passes to option, so changing a key here
   * moves that option away from its numbered accessor.
   */
  boolean getNoTabHangInd() { return option(0); }
  void setNoTabHangInd(boolean v) { option(0, v); }
  boolean getNoSpaceRaiseLower() { return option(1); }
  void setNoSpaceRaiseLower(boolean v) { option(1, v); }
  boolean getSuppressSpBfAfterPgBrk() { return option(2); }
  void setSuppressSpBfAfterPgBrk(boolean v) { option(2, v); }
  boolean getWrapTrailSpaces() { return option(3); }
  void setWrapTrailSpaces(boolean v) { option(3, v); }
  boolean getPrintColBlack() { return option(4); }
  void setPrintColBlack(boolean v) { option(4, v); }
  boolean getNoColumnBalance() { return option(5); }
  void setNoColumnBalance(boolean v) { option(5, v); }
  boolean getConvMailMergeEsc() { return option(6); }
  void setConvMailMergeEsc(boolean v) { option(6, v); }
  boolean getSuppressTopSpacing() { return option(7); }
  void setSuppressTopSpacing(boolean v) { option(7, v); }
  boolean useSingleBorderforContiguousCells() { return option(8); }
  void setUseSingleBorderforContiguousCells(boolean v) { option(8, v); }
  boolean getTransparentMetafiles() { return option(9); }
  void setTransparentMetafiles(boolean v) { option(9, v); }
  boolean getShowBreaksInFrames() { return option(10); }
  void setShowBreaksInFrames(boolean v) { option(10, v); }
  boolean getSwapBordersFacingPages() { return option(11); }
  void setSwapBordersFacingPages(boolean v) { option(11, v); }
  boolean getDoNotLeaveBackslashAlone() { return option(12); }
  void setDoNotLeaveBackslashAlone(boolean v) { option(12, v); }
  boolean getDoNotExpandShiftReturn() { return option(13); }
  void setDoNotExpandShiftReturn(boolean v) { option(13, v); }
  boolean getUlTrailSpace() { return option(14); }
  void setUlTrailSpace(boolean v) { option(14, v); }
  boolean getBalanceSingleByteDoubleByteWidth() { return option(15); }
  void setBalanceSingleByteDoubleByteWidth(boolean v) { option(15, v); }
  boolean suppressSpacingAtTopOfPage() { return option(16); }
  void setSuppressSpacingAtTopOfPage(boolean v) { option(16, v); }
  boolean getSpacingInWholePoints() { return option(17); }
  void setSpacingInWholePoints(boolean v) { option(17, v); }
  boolean getPrintBodyTextBeforeHeader() { return option(18); }
  void setPrintBodyTextBeforeHeader(boolean v) { option(18, v); }
  boolean getNoLeading() { return option(19); }
  void setNoLeading(boolean v) { option(19, v); }
  boolean getSpaceForUL() { return option(20); }
  void setSpaceForUL(boolean v) { option(20, v); }
  boolean getMwSmallCaps() { return option(21); }
  void setMwSmallCaps(boolean v) { option(21, v); }
  boolean getSuppressTopSpacingWP() { return option(22); }
  void setSuppressTopSpacingWP(boolean v) { option(22, v); }
  boolean truncateFontHeightsLikeWP6() { return option(23); }
  void setTruncateFontHeightsLikeWP6(boolean v) { option(23, v); }
  boolean getSubFontBySize() { return option(24); }
  void setSubFontBySize(boolean v) { option(24, v); }
  boolean getLineWrapLikeWord6() { return option(25); }
  void setLineWrapLikeWord6(boolean v) { option(25, v); }
  boolean doNotSuppressParagraphBorders() { return option(26); }
  void setDoNotSuppressParagraphBorders(boolean v) { option(26, v); }
  boolean getNoExtraLineSpacing() { return option(27); }
  void setNoExtraLineSpacing(boolean v) { option(27, v); }
  boolean getSuppressBottomSpacing() { return option(28); }
  void setSuppressBottomSpacing(boolean v) { option(28, v); }
  boolean getWpSpaceWidth() { return option(29); }
  void setWpSpaceWidth(boolean v) { option(29, v); }
  boolean getWpJustification() { return option(30); }
  void setWpJustification(boolean v) { option(30, v); }
  boolean getUsePrinterMetrics() { return option(31); }
  void setUsePrinterMetrics(boolean v) { option(31, v); }
  boolean getShapeLayoutLikeWW8() { return option(32); }
  void setShapeLayoutLikeWW8(boolean v) { option(32, v); }
  boolean getFootnoteLayoutLikeWW8() { return option(33); }
  void setFootnoteLayoutLikeWW8(boolean v) { option(33, v); }
  boolean getDoNotUseHTMLParagraphAutoSpacing() { return option(34); }
  void setDoNotUseHTMLParagraphAutoSpacing(boolean v) { option(34, v); }
  boolean getAdjustLineHeightInTable() { return option(35); }
  void setAdjustLineHeightInTable(boolean v) { option(35, v); }
  boolean getForgetLastTabAlignment() { return option(36); }
  void setForgetLastTabAlignment(boolean v) { option(36, v); }
  boolean getAutoSpaceLikeWord95() { return option(37); }
  void setAutoSpaceLikeWord95(boolean v) { option(37, v); }
  boolean getAlignTablesRowByRow() { return option(38); }
  void setAlignTablesRowByRow(boolean v) { option(38, v); }
  boolean getLayoutRawTableWidth() { return option(39); }
  void setLayoutRawTableWidth(boolean v) { option(39, v); }
  boolean getLayoutTableRowsApart() { return option(40); }
  void setLayoutTableRowsApart(boolean v) { option(40, v); }
  boolean getUseWord97LineBreakingRules() { return option(41); }
  void setUseWord97LineBreakingRules(boolean v) { option(41, v); }
  boolean getDoNotBreakWrappedTables() { return option(42); }
  void setDoNotBreakWrappedTables(boolean v) { option(42, v); }
  boolean getDoNotSnapToGridInCell() { return option(43); }
  void setDoNotSnapToGridInCell(boolean v) { option(43, v); }
  boolean selectFldWithFirstOrLastChar() { return option(44); }
  void setSelectFldWithFirstOrLastChar(boolean v) { option(44, v); }
  boolean getApplyBreakingRules() { return option(45); }
  void setApplyBreakingRules(boolean v) { option(45, v); }
  boolean getDoNotWrapTextWithPunct() { return option(46); }
  void setDoNotWrapTextWithPunct(boolean v) { option(46, v); }
  boolean doNotUseEastAsianBreakRules() { return option(47); }
  void setDoNotUseEastAsianBreakRules(boolean v) { option(47, v); }
  boolean getUseWord2002TableStyleRules() { return option(48); }
  void setUseWord2002TableStyleRules(boolean v) { option(48, v); }
  boolean getGrowAutofit() { return option(49); }
  void setGrowAutofit(boolean v) { option(49, v); }
  boolean useNormalStyleForList() { return option(50); }
  void setUseNormalStyleForList(boolean v) { option(50, v); }
  boolean doNotUseIndentAsNumberingTabStop() { return option(51); }
  void setDoNotUseIndentAsNumberingTabStop(boolean v) { option(51, v); }
  boolean useAltKinsokuLineBreakRules() { return option(52); }
  void setUseAltKinsokuLineBreakRules(boolean v) { option(52, v); }
  boolean allowSpaceOfSameStyleInTable() { return option(53); }
  void setAllowSpaceOfSameStyleInTable(boolean v) { option(53, v); }
  boolean doNotSuppressIndentation() { return option(54); }
  void setDoNotSuppressIndentation(boolean v) { option(54, v); }
  boolean doNotAutofitConstrainedTables() { return option(55); }
  void setDoNotAutofitConstrainedTables(boolean v) { option(55, v); }
  boolean autofitToFirstFixedWidthCell() { return option(56); }
  void setAutofitToFirstFixedWidthCell(boolean v) { option(56, v); }
  boolean underlineTabInNumList() { return option(57); }
  void setUnderlineTabInNumList(boolean v) { option(57, v); }
  boolean displayHangulFixedWidth() { return option(58); }
  void setDisplayHangulFixedWidth(boolean v) { option(58, v); }
  boolean splitPgBreakAndParaMark() { return option(59); }
  void setSplitPgBreakAndParaMark(boolean v) { option(59, v); }
  boolean doNotVertAlignCellWithSp() { return option(60); }
  void setDoNotVertAlignCellWithSp(boolean v) { option(60, v); }
  boolean doNotBreakConstrainedForcedTable() { return option(61); }
  void setDoNotBreakConstrainedForcedTable(boolean v) { option(61, v); }
  boolean doNotVertAlignInTxbx() { return option(62); }
  void setDoNotVertAlignInTxbx(boolean v) { option(62, v); }
  boolean useAnsiKerningPairs() { return option(63); }
  void setUseAnsiKerningPairs(boolean v) { option(63, v); }
  boolean cachedColBalance() { return option(64); }
  void setCachedColBalance(boolean v) { option(64, v); }
  /**
   * Reads key 65, which no preset sets, so it is false on every preset object unless set
   * afterwards.
   */
  boolean useFELayout() { return option(65); }
  void setUseFELayout(boolean v) { option(65, v); }
  boolean getUiCompat97To2003() { return option(66); }
  void setUiCompat97To2003(boolean v) { option(66, v); }
  // Keys above the defaults of 67 to 70.
  boolean isFormerLineSpacing() { return option(71); }
  /**
   * Keys 71 to 75 lie outside both the numbered accessors and the defaults, so only these named
   * methods reach them; only 71 to 73 have getters.
   */
  void setUseFormerLineSpacing(boolean v) { option(71, v); }
  boolean isAddParaTableSpacing() { return option(72); }
  void setAddParaTableSpacing(boolean v) { option(72, v); }
  boolean isEmbedded() { return option(73); }
  void setEmbedded(boolean v) { option(73, v); }
  /**
   * Storing key 74 or 75 still adds an entry to values, so calling either method, even with false,
   * makes keys 67 to 70 read false afterwards.
   */
  void enableLegacyCompat(boolean v) { option(74, v); }
  void enableCompat(boolean v) { option(75, v); }
}
