/*
 * Works on path text only. lastSeparator and extensionStart find the last folder break and the dot
 * of a real extension, and the getters, combine and normalize build on them. The only file-system
 * call is the check in File.isAbsolute. Several public methods are aliases that forward to one
 * implementation. Most methods return null for a null path, but replaceFileName and toSafeName
 * need input that is not null.
 */
package app.chart;

import java.io.File;

/**
 * Path text helpers. Both '/' and '\\' separate folders; an extension is returned with its dot
 * (".ttf"), and "" when the name has none.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * Returns -1 when neither separator occurs, so substring(lastSeparator + 1) then gives the
     * whole path.
     */
    private static int lastSeparator(String path) {
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }

    private static int extensionStart(String path) {
        int dot = path.lastIndexOf('.');
        // A dot inside a folder name does not count: "a.b/c" gives -1.
        return dot > lastSeparator(path) ? dot : -1;
    }

    public static String getFileName(String path) {
        return path == null ? null : path.substring(lastSeparator(path) + 1);
    }

    public static String getName(String path) {
        return getFileName(path);
    }

    public static String getFileNameWithoutExtension(String path) {
        if (path == null) {
            return null;
        }
        String name = getFileName(path);
        // Cuts at the last dot of the name: "a.tar.gz" gives "a.tar", and ".ttf" gives "".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static String getBaseName(String path) {
        return getFileNameWithoutExtension(path);
    }

    public static String getIdentifier(String path) {
        return getFileNameWithoutExtension(path);
    }

    public static String getExtension(String path) {
        if (path == null) {
            return null;
        }
        int dot = extensionStart(path);
        // A trailing dot counts as no extension: "a." gives "".
        return dot < 0 || dot == path.length() - 1 ? "" : path.substring(dot);
    }

    public static String extensionOf(String path) {
        return getExtension(path);
    }

    /** The extension without its dot, lower case: "docx" for "a/b.DOCX". */
    public static String getFileType(String path) {
        String ext = getExtension(path);
        return ext == null || ext.isEmpty() ? "" : ext.substring(1).toLowerCase();
    }

    public static boolean hasExtension(String path) {
        return path != null && !getExtension(path).isEmpty();
    }

    public static String changeExtension(String path, String extension) {
        if (path == null) {
            return null;
        }
        int dot = extensionStart(path);
        // Only the last extension is replaced: "a.tar.gz" with "zip" gives "a.tar.zip". A null or
        // empty extension leaves just the stem.
        String stem = dot < 0 ? path : path.substring(0, dot);
        if (extension == null) {
            return stem;
        }
        return extension.isEmpty() || extension.startsWith(".") ? stem + extension : stem + "." + extension;
    }

    public static String replaceFileName(String path, String fileName) {
        // The trailing separator is kept; a bare name is replaced as a whole.
        return path.substring(0, lastSeparator(path) + 1) + fileName;
    }

    /** The folder part without the last separator, or "" for a bare name. */
    public static String getDirectory(String path) {
        if (path == null) {
            return null;
        }
        int sep = lastSeparator(path);
        return sep < 0 ? "" : path.substring(0, sep);
    }

    public static String getParent(String path) {
        return getDirectory(path);
    }

    public static boolean isAbsolute(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        char c = path.charAt(0);
        // Accepts a leading slash or backslash, any second character ':' as in "c:", or whatever
        // File.isAbsolute reports on the running platform.
        return c == '/' || c == '\\' || (path.length() > 1 && path.charAt(1) == ':') || new File(path).isAbsolute();
    }

    /** name under folder; an absolute name is returned as it is. */
    public static String combine(String folder, String name) {
        // A null or empty folder returns name unchanged, even when name is null.
        if (folder == null || folder.isEmpty() || isAbsolute(name)) {
            return name;
        }
        if (name == null || name.isEmpty()) {
            return folder;
        }
        char last = folder.charAt(folder.length() - 1);
        // A separator is added only when the folder lacks one, and the added one is the platform
        // separator.
        return last == '/' || last == '\\' ? folder + name : folder + File.separator + name;
    }

    public static String join(String folder, String name) {
        return combine(folder, name);
    }

    public static String resolvePath(String folder, String name) {
        return normalize(combine(folder, name));
    }

    /** Folds "." and "name/.." steps; the separators stay as written. */
    public static String normalize(String path) {
        if (path == null) {
            return null;
        }
        // A backslash is used only when the path has no '/' at all, so a path with both kinds
        // comes back with '/'.
        char sep = path.indexOf('\\') >= 0 && path.indexOf('/') < 0 ? '\\' : '/';
        // The -1 keeps empty parts, so a leading separator and doubled separators survive as empty
        // entries.
        String[] parts = path.split("[/\\\\]", -1);
        java.util.ArrayList<String> out = new java.util.ArrayList<String>();
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            // A path that is only "." is kept as it is.
            if (p.equals(".") && parts.length > 1) {
                continue;
            }
            // A ".." removes the previous part unless nothing is left, the previous part is itself
            // "..", or the previous part is empty, as at the root. "a/b/../c" gives "a/c", while
            // "/../a" stays "/../a".
            if (p.equals("..") && !out.isEmpty() && !out.get(out.size() - 1).equals("..")
                    && !out.get(out.size() - 1).isEmpty()) {
                out.remove(out.size() - 1);
                continue;
            }
            out.add(p);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < out.size(); i++) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(out.get(i));
        }
        return sb.toString();
    }

    /** A relative reference with '/' separators, as a URI path uses. */
    public static String normalizePath(String path) {
        return path == null ? null : normalize(path.replace('\\', '/'));
    }

    /** The name with every character a file system refuses replaced by '_'. */
    public static String toSafeName(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Control characters below 32 and the nine characters in the set become '_'.
            sb.append(c < 32 || "<>:\"/\\|?*".indexOf(c) >= 0 ? '_' : c);
        }
        return sb.toString();
    }
}
