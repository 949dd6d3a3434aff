/*
 * Turns a file path or URL string into a java.net.URI and reads it back as a local path, ASCII
 * string, scheme or URL. Construction routes the text through parsePath, which sends drive-letter
 * and UNC paths to File-based conversion and everything else through scheme-separator
 * normalisation and URL parsing. Kind 1 goes to initRelative, which throws
 * UnsupportedOperationException. The URI built during construction is the only state the getters
 * read.
 */
package app.chart;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class PathUri {
    private URI uri;

    public PathUri(String path, int kind) throws URISyntaxException {
        path = path.trim();
        // Kinds 0 and 2 share the same parsing; any kind other than 0, 1 or 2 throws
        // IllegalArgumentException.
        switch (kind) {
            case 0:
            case 2:
                parsePath(path);
                break;
            case 1:
                initRelative(path);
                break;
            default:
                throw new IllegalArgumentException("Illegal UriKind: " + kind);
        }
    }

    /**
     * Unlike the two-argument constructor, this one does not trim the path first.
     */
    public PathUri(String path) throws URISyntaxException {
        parsePath(path);
    }

    public static String toUriString(String filePath) throws URISyntaxException {
        return new PathUri(filePath).toAsciiString();
    }

    /**
     * True when the text at start is a drive designator: a letter, then ':' or '|', then a slash
     * or backslash, with more than two characters left from start; "C:/x" at 0 passes, "C:" fails.
     */
    private static boolean isWindowsDriveAt(String path, int start) {
        if ((path.length() - start) > 2 && Character.isLetter(path.charAt(start))
                && (path.charAt(start + 1) == ':' || path.charAt(start + 1) == '|') && isSeparatorAt(path, start + 2)) {
            return true;
        }
        return false;
    }

    private void initRelative(String path) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    private static boolean isSeparatorAt(String path, int index) {
        return path.charAt(index) == '\\' || path.charAt(index) == '/';
    }

    private void parsePath(String path) throws URISyntaxException{
        // Outside Android, backslashes become forward slashes, so "C:\temp" is checked as
        // "C:/temp"; the drive and UNC checks accept either separator.
        if (!XmlNames.isAndroid()) {
            path = path.replace('\\', '/');
        }
        if (isUncPath(path) || isDosPath(path)) {
            // Path-rooted volume designator, such as C:\temp or \\machine\share.
            uri = toFileUri(path);
        } else { // Assume it is a URL.
            // normalize the separators after the scheme
            String s = fixSchemeSeparators(path);

            // Spaces are percent-encoded so URL and URI parsing accept them; other characters are
            // passed on as they are.
            s = s.replace(" ", "%20");
            uri = parseUrl(s);
        }
    }

    private URI toFileUri(String path) {
        URI uri;
        File file = new File(path);
        // File.toURI is the fallback whenever the URL route throws.
        try {
            uri = file.toURL().toURI();
        } catch (MalformedURLException e) {
            uri = file.toURI();
        } catch (URISyntaxException e) {
            uri = file.toURI();
        }
        return uri;
    }

    private URI parseUrl(String path) throws URISyntaxException {
        URI uri;
        try {
            uri = new URL(path).toURI();
        } catch (MalformedURLException e) {
            String msg = e.getMessage();
            // A non-numeric port or unknown scheme is reported as URISyntaxException; any other
            // malformed URL, such as text with no scheme, gets a second try as a plain URI.
            if (msg.equals("For input string: \"port\"")) {
                throw new URISyntaxException(path, msg);
            } else if (msg.startsWith("unknown protocol")) {
                throw new URISyntaxException(path, msg);
            } else {
                uri = new URI(path);
            }
        }
        return uri;
    }

    private static String fixSchemeSeparators(String path) {
        int i = 0;
        int length = path.length();
        StringBuilder urlBuilder = new StringBuilder(length + 2);
        while (i < length) {
            char c = path.charAt(i);
            if (!Character.isWhitespace(c)) {
                break;
            }
            i++;
        }

        while (i < length) {
            char c = path.charAt(i++);
            if (c == ':') {
                break;
            }
            urlBuilder.append(c);
        }

        // Reached when there is no ':' or it is the last character; the text so far comes back
        // without the colon, so "abc:" gives "abc".
        if (i == length) {
            return urlBuilder.toString();
        }

        String protocol = urlBuilder.toString();

        int slashCount = 0;
        while (i < length) {    // skip '\' in between protocol and path
            char c = path.charAt(i);
            if (isSeparatorAt(path, i)) {
                i++;
                slashCount++;
            } else {
                break;
            }
        }

        if ("file".equals(protocol) && (isWindowsDriveAt(path, i) || slashCount == 3)) {
            // Use three slashes for a drive letter or an already triple-slashed path.
            urlBuilder.append(":///");
        } else {
            urlBuilder.append("://");
        }

        urlBuilder.append(path, i, length);
        return urlBuilder.toString();
    }

    private boolean isFileScheme() throws MalformedURLException {
        return "file".equals(uri.toURL().getProtocol());
    }

    /**
     * Two leading separators and no ':' anywhere, so "//server/share" counts but "//host:80/x"
     * does not.
     */
    private boolean isUncPath(String path) {
        return isSeparatorAt(path, 0) && isSeparatorAt(path, 1) && !path.contains(":");
    }

    //NOTICE: path.lenght() > 2
    private boolean isDosPath(String path) {
        return path.length() > 2 && Character.isLetter(path.charAt(0))
                && (path.charAt(1) == ':' || path.charAt(1) == '|')
                && isSeparatorAt(path, 2);
    }

    public String getLocalPath() throws UnsupportedEncodingException, MalformedURLException {
        String path = uri.getPath();
        // URI paths carry a slash before a drive letter; dropping it turns "/C:/temp" into
        // "C:/temp".
        if (path.length() > 2 && path.charAt(0) == '/' && path.charAt(1) != '/' && path.charAt(2) == ':') {
            path = path.substring(1);
        }

        String host = uri.getHost();
        if (!StringUtils.isEmpty(host) && isFileScheme()) {
            path = "//" + host + path;
        }

        return path;
    }

    public boolean isAbsolute() {
        return uri.isAbsolute();
    }

    public String toAsciiString() {
        return uri.toASCIIString();
    }

    public String getScheme() {
        return uri.getScheme();
    }

    public URL toUrl() throws MalformedURLException {
        return uri.toURL();
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
