/*
 * Gathers platform helpers. getOsType reads system properties and backs isUnix and isAndroid.
 * loadResource and loadFromUri read classpath resources, URLs or files fully into in-memory
 * ByteArrayBuffer streams rewound to the start. Other methods list font directories, and setLocale
 * and getLocaleTag read and write the locale held by DefaultLocales. Resource lookup first tries a
 * "/resources/" path, then a variant in which dots become slashes.
 */
package app.chart;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.Locale;

public class PlatformUtil {
	public static final int FONT_MAC = 2;
	public static final int FONT_UNIX = 1;
	public static final int FONT_ANDROID = 3;
	private static final int FONT_WINDOWS = 0;
	private static final String RESOURCE_START = "/resources/";
	private static final String RESOURCES_SENTINEL = ".Resources.";
	private static final String ANDROID_RUNTIME = "java.runtime.name";
	private static final String USER_HOME = "user.home";
	private static final Locale defaultLocale = Locale.getDefault();
	private static final Locale nzLocale = new Locale("en", "NZ");

	private PlatformUtil() {
	}

	/**
	 * Windows and Mac OS are detected by their os.name prefix. Any other system returns
	 * FONT_ANDROID when java.runtime.name starts with "Android", and FONT_UNIX otherwise. Both
	 * properties must be set.
	 */
	public static int getOsType() {
		String osName = System.getProperty("os.name");
		if (osName.startsWith("Windows")) {
			return FONT_WINDOWS;
		}
		if (osName.startsWith("Mac OS")) {
			return FONT_MAC;
		}
		String runtimeName = System.getProperty(ANDROID_RUNTIME);
		return runtimeName.startsWith("Android") ? FONT_ANDROID : FONT_UNIX;
	}

	/**
	 * When neither the primary nor the dotted-to-slashed path exists, this throws
	 * IllegalStateException naming the primary path. The stream is closed in finally whether or
	 * not the copy succeeds.
	 */
	public static DataStream loadResource(String resName) throws IOException {
		String primary = toResourcePath(resName);
		InputStream stream = PlatformUtil.class.getResourceAsStream(primary);
		if (stream == null) {
			String secondary = toAltResourcePath(primary);
			if (secondary != null) {
				stream = PlatformUtil.class.getResourceAsStream(secondary);
			}
			if (stream == null) {
				throw new IllegalStateException("Cannot find resource " + primary + ".");
			}
		}
		ByteArrayBuffer output = new ByteArrayBuffer();
		try {
			StreamCopier.copy(stream, output);
		} finally {
			stream.close();
		}
		output.seek(0L);
		return output;
	}

	public static void registerFontSource(StringKeyMap sources) {
	}

	/**
	 * A location with a scheme is fetched through URLConnection with a fixed User-Agent.
	 * Exceptions during the fetch are caught and ignored, so the caller gets whatever bytes were
	 * copied, possibly none, rewound to 0. Locations without a scheme go to
	 * FileUtils.openFileTyped.
	 */
	public static DataStream loadFromUri(String location) throws IOException, URISyntaxException {
		if (UriUtils.hasScheme(location)) {
			URL url = new PathUri(UriUtils.escapeIfNeeded(location)).toUrl();
			InputStream stream = null;
			ByteArrayBuffer stream2 = new ByteArrayBuffer();
			try {
				URLConnection connection = url.openConnection();
				connection.setRequestProperty("User-Agent",
						"Mozilla/5.0 (compatible; DocKit for Java; MSIE 9.0)");
				connection.connect();
				stream = connection.getInputStream();
				StreamCopier.copy(stream, stream2);
			} catch (Exception ex) {
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
			stream2.seek(0L);
			return stream2;
		}
		return FileUtils.openFileTyped(location);
	}

	public static boolean isUnix() {
		return getOsType() == FONT_UNIX;
	}

	public static String getSystemFontDir() {
		String result;
		String windir = "";
		try {
			// The Fonts subfolder is appended to the root from XmlNames when it has one, otherwise
			// to the WINDIR environment variable. An empty root or any exception gives an empty
			// result.
			windir = XmlNames.hasSystemRoot() ? XmlNames.getSystemRoot() : System.getenv("WINDIR");
			if (Strings.isNotEmpty(windir)) {
				result = FileUtil.join(windir, "Fonts");
			} else {
				result = "";
			}
			return result;
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Example: "en-NZ" splits into two parts and gives Locale("en", "NZ"). "fr" gives
	 * Locale("fr"). "a-b-c" has three parts, so the whole string is used as the language.
	 */
	public static void setLocale(String locale) {
		String[] parts = locale.split("-");
		if (parts.length == 2) {
			DefaultLocales.set(new Locale(parts[0], parts[1]));
		} else if (parts.length == 1) {
			DefaultLocales.set(new Locale(parts[0]));
		} else {
			DefaultLocales.set(new Locale(locale));
		}
	}

	/**
	 * Example: "x.Resources.icon.png" becomes "/resources/icon.png". A name without the marker, or
	 * one that begins with it (position 0), is appended whole, so "logo.png" becomes
	 * "/resources/logo.png".
	 */
	private static String toResourcePath(String primary) {
		int pos = primary.indexOf(RESOURCES_SENTINEL);
		String suffix = pos > 0 ? primary.substring(pos + RESOURCES_SENTINEL.length()) : primary;
		return RESOURCE_START + suffix;
	}

	public static String[] getFontDirectories() {
		// The user directory comes first. It is an empty string when user.home is unset or empty.
		String userFontDir = getUserFontDir();
		return new String[] { userFontDir, "/usr/share/fonts", "/usr/local/share/fonts", "/usr/X11R6/lib/X11/fonts" };
	}

	public static String getUserFontDir() {
		String home = System.getProperty(USER_HOME);
		return Strings.isNotEmpty(home) ? FileUtil.join(home, ".fonts") : "";
	}

	// Turns every dot before the file extension into a path separator.
	private static String toAltResourcePath(String primary) {
		// 46 is the code of '.'. Example: "/resources/fonts.list.txt" becomes
		// "/resources/fonts/list.txt". At least two dots are needed; otherwise the result is null
		// and only the primary path is tried.
		int lastSep = primary.lastIndexOf(46);
		int prevSep = primary.lastIndexOf(46, lastSep - 1);
		return lastSep >= 0 && prevSep >= 0 ? primary.substring(0, lastSep).replace('.', '/')
				+ primary.substring(lastSep, primary.length()) : null;
	}

	public static String getLocaleTag() {
		Locale locale = DefaultLocales.get();
		// Joins language and country with a hyphen, e.g. "en-NZ". A locale without a country gives
		// a trailing hyphen, as in "fr-".
		return MessageFormat.format("{0}-{1}", locale.getLanguage(), locale.getCountry());
	}

	public static String[] getAndroidFontDirs() {
		return new String[] { "/system/fonts", "/system/font", "/data/fonts" };
	}

	public static boolean isAndroid() {
		return getOsType() == FONT_ANDROID;
	}
}
