/*
 * Lists installed font names. getFontDirectories picks directories by the integer OS type from
 * PlatformUtil. addNames gathers the entries Strings.splitList yields for each existing directory
 * into a keyed map, then appends a NamedFontSource for each key to the caller's list.
 */
package app.chart;

import java.util.ArrayList;

public class SystemFontLister extends NameListSource {
    static String[] getFontDirectories() {
        String[] fontDirs;
        switch(PlatformUtil.getOsType()) {
            case 0:
                fontDirs = new String[] {
                    PlatformUtil.getSystemFontDir()
                };
                break;
            case 1:
                fontDirs = PlatformUtil.getFontDirectories();
                break;
            case 2:
                fontDirs = new String[] {
                    "/Library/Fonts"
                };
                break;
            case 3:
                fontDirs = PlatformUtil.getAndroidFontDirs();
                break;
            // Unknown OS types give an empty array, so addNames adds nothing from directories.
            default:
                fontDirs = new String[0];
        }
        return fontDirs;
    }
    @Override
    void addNames(ArrayList names) {
        try {
        // Each name maps to itself, so repeated names collapse into one entry.
        StringKeyMap nameTable = new StringKeyMap(false);
        for (String fontDir : getFontDirectories()) {
                if (Strings.isNotEmpty(fontDir) && DirUtils.directoryExists(fontDir)) {
                    for (String name : (ArrayList<String>) Strings.splitList(fontDir, true)) {
                        nameTable.put(name, name);
                    }
                }
        }
        // On OS type 0 the map is also handed to PlatformUtil.registerFontSource before it is
        // enumerated.
        if (PlatformUtil.getOsType() == 0) {
            PlatformUtil.registerFontSource(nameTable);
        }
        DictionaryEnumerator nam = nameTable.getEnumerator();
        while (nam.moveNext()) {
           ListUtils.add(names, new NamedFontSource(nam.getKey())); 
        }
        } catch (Exception ex) { }
    }
}
