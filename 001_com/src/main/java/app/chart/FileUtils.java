/*
 * Creates OutputFile objects from numeric mode and access codes, and checks for or deletes plain
 * files on disk.
 */
package app.chart;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

    public static OutputFile openFile(String s) {
        return new OutputFile(s, 2, 3);
    }

    public static OutputFile openFile(String s, int i) {
        // When no access code is given, mode 6 gets access 2 and every other mode gets 3.
        return openFile(s, i, ((i != 6) ? 3 : 2));
    }

    public static OutputFile openFile(String s, int i, int access) {
        return new OutputFile(s, i, access);
    }

    public static OutputFile openFileTyped(String s) {
        return new OutputFile(s, 3, 1);
    }

    public static boolean fileExists(String s) {
        if ((s == null) || ("".equals(s))) {
            return false;
        }
        File f = new File(s);
        // Directories give false, so only a path to an existing non-directory counts.
        return f.exists() && (!f.isDirectory());
    }

    public static void deleteFile(String s) throws IOException {
        File f = new File(s);
        // A missing file counts as already deleted; only a failed delete of an existing file
        // throws.
        if (!f.exists()) {
            return;
        }
        if (!f.delete()) {
            throw new IOException("Can't delete " + s + ".");
        }
    }
}
