/*
 * Keeps the app's settings in an INI file, easyprint.conf, in the app's files directory, using one
 * static Ini object that init loads and that every other method reads or writes, so init must run
 * first. Favorites live in an in-memory list mirrored in the "Favorites" section, and each change
 * to them rewrites the whole file with store(). Named string lists are saved as sections with keys
 * k0, k1 and so on. A first-run flag is kept under the current app version code.
 */
package com.ixlavik.easyprint;

import android.content.Context;

import com.ixlavik.lib.appupdater.AppUpdater;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ini4j.Ini;

public class AppConfigIni {
    private static Ini ini;
    private static List<String> FavoriteFiles;
    private static Context context;

    public static void init(Context ctx) {
        try {
            context = ctx;
            ini = new Ini();
            // createNewFile does nothing if the file exists; on first launch it creates an empty
            // file so load() has something to read.
            String filePath = context.getFilesDir().getPath().toString() + "/easyprint.conf";
            File file = new File(filePath);
            file.createNewFile();

            ini.setFile(file);
            ini.load();

            FavoriteFiles = new ArrayList<String>();
            Map<String, String> map = ini.get("Favorites");
            if (map != null) {
                for (String path : map.values()) {
                    // Duplicate paths in the section are kept only once in memory.
                    if (FavoriteFiles.indexOf(path) < 0) {
                        FavoriteFiles.add(path);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Returns "" instead of null when the section or key is absent, so callers can compare the
     * result without a null check.
     */
    public static String getString(String section, String key) {
        String val = ini.get(section, key);
        if (val == null) val = "";
        return val;
    }

    /**
     * Replaces the whole section named key with the list in order, e.g. ["a","b"] becomes k0=a,
     * k1=b; an empty list leaves the section removed.
     */
    public static void saveList(String key, List<String> items) {
        ini.remove(key);
        for (int i = 0; i < items.size(); i++) {
            ini.put(key, "k" + i, items.get(i));
        }
        try {
            ini.store();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears items and refills it from the section's values, skipping duplicates; a missing
     * section leaves items empty.
     */
    public static void readList(String key, List<String> items) {
        items.clear();
        Map<String, String> map = ini.get(key);
        if (map != null) {
            for (String value : map.values()) {
                if (items.indexOf(value) < 0) {
                    items.add(value);
                }
            }
        }
    }

    public static List<String> getFavorites() {
        // Returns a fresh copy on each call, so callers can change it without touching the stored
        // favorites.
        List<String> list = new ArrayList<String>();
        for (int i=0; i<FavoriteFiles.size(); i++) {
            list.add(FavoriteFiles.get(i));
        }
        return list;
    }

    public static void addFavorite(String path) {
        if (FavoriteFiles.indexOf(path) < 0) {
            FavoriteFiles.add(path);
            // The key uses the list size after adding, e.g. a third favorite is written as file3;
            // a duplicate path writes nothing.
            ini.put("Favorites", "file" + FavoriteFiles.size(), path);
            try {
                ini.store();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void removeFavorite(String path) {
        for (int i=0; i<FavoriteFiles.size(); i++) {
            if (FavoriteFiles.get(i).contentEquals(path)) {
                FavoriteFiles.remove(i);
                break;
            }
        }
        // Only the first matching entry is removed; then the section is rebuilt as file0, file1, …
        // so keys stay contiguous, and the file is written even if the path was not found.
        ini.remove("Favorites");
        for (int i=0; i<FavoriteFiles.size(); i++) {
            ini.put("Favorites", "file" + i, FavoriteFiles.get(i));
        }
        try {
            ini.store();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isFavorite(String path) {
        return FavoriteFiles.indexOf(path) >= 0;
    }

    public static void setFavorite(String path, boolean favorite) {
        if (favorite) {
            addFavorite(path);
        } else {
            removeFavorite(path);
        }
    }

    public static void setIsFirstRunFalse() {
        // Dropping the section first means only the current version code's flag is kept.
        ini.remove("FirstRun");
        ini.put("FirstRun", "" + AppUpdater.getCurrentVersionCode(context), "0");
        try {
            ini.store();
        } catch (IOException e) {
            System.out.println(e.toString());
        }
    }

    public static boolean getIsFirstRun() {
        String isFirstRun = getString("FirstRun", "" + AppUpdater.getCurrentVersionCode(context));
        // Any value but "0", including the "" for a missing key, counts as a first run, so this is
        // true once after each new version code until setIsFirstRunFalse runs.
        return isFirstRun == null || !isFirstRun.contentEquals("0");
    }

}
