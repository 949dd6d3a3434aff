/*
 * Holds LocaleSettings in insertion order and can rebuild them into a fixed table keyed by address
 * field index.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.Strings;
import app.chart.ListUtils;

public class GeometryList implements Iterable<LocaleSettings> {

  private ArrayList entries = new ArrayList();

  public int size() {
    return this.entries.size();
  }

  public int add(LocaleSettings value) {
    Strings.checkNotNull(value, "value");
    return ListUtils.addItem(this.entries, value);
  }

  public void clear() {
    this.entries.clear();
  }

  // Rebuilds the list as 30 slots ordered by field index, filling empty slots with defaults.
  void normalizeEntries() {
    // An empty list stays empty instead of becoming 30 defaults.
    if (this.size() == 0) {
      return;
    }
    else {
      LocaleSettings[] ckLocaleSettingsArray = new LocaleSettings[30];
      for (LocaleSettings ckLocaleSettings1 : (Iterable<LocaleSettings>) this) {
        // Entries with weight 1, and names that map to -1, are dropped; when two names map to the
        // same index, the later one wins.
        if (ckLocaleSettings1.getWeight() != 1) {
          int num = MailMergeValues.getAddressFieldIndex(ckLocaleSettings1.getDisplayName());
          if (num != -1) {
            ckLocaleSettingsArray[num] = ckLocaleSettings1;
          }
        }
      }
      for (int index = 0; index < ckLocaleSettingsArray.length; ++index) {
        if (ckLocaleSettingsArray[index] == null) {
          ckLocaleSettingsArray[index] = new LocaleSettings();
        }
      }
      // The list is cleared only after the array is built, since the loop above reads it;
      // afterwards it holds exactly 30 entries.
      this.clear();
      for (LocaleSettings ckLocaleSettings2 : ckLocaleSettingsArray) {
        this.add(ckLocaleSettings2);
      }
    }
  }

  public Iterator<LocaleSettings> iterator() {
    return this.entries.iterator();
  }

}
