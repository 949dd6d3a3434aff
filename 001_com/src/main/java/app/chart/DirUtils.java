/*
 * Wraps java.io.File directory operations: checking for a directory, creating one with any missing
 * parents, and listing the absolute paths of a directory's plain files or of its subdirectories.
 * Both listings return an empty array for an empty path.
 */
package app.chart;

import java.io.File;
import java.util.ArrayList;

public class DirUtils {

    public static boolean directoryExists(String s) {
        return new File(s).isDirectory();
    }

    public static void createDirectories(String s) {
        new File(s).mkdirs();
    }

    public static String[] listFiles2(String s) {
        String[] result;
        if ("".equals(s)) {
            result = new String[0];
        } else {
            File[] fs = new File(s).listFiles();
            ArrayList list = new ArrayList();
            // listFiles returns null for a path that is not a readable directory; iterating an
            // empty array instead yields an empty result rather than a NullPointerException.
            for (File f : fs != null ? fs : new File[0]) {
                if (f.isFile()) {
                    list.add(f.getAbsolutePath());
                }
            }
            result = (String[]) list.toArray(new String[list.size()]);
        }
        return result;
    }

    public static String[] listDirectories(String s) {
        String[] result;
        if ("".equals(s)) {
            result = new String[0];
        } else {
            File[] fs = new File(s).listFiles();
            ArrayList list = new ArrayList();
            for (File f : fs != null ? fs : new File[0]) {
                if (f.isDirectory()) {
                    list.add(f.getAbsolutePath());
                }
            }
            result = (String[]) list.toArray(new String[list.size()]);
        }
        return result;
    }
}
