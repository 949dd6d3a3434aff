package app.chart;

/// <summary>Maps format ids to their names, MIME types and file extensions.</summary>
/// <remarks>
/// For each format id only the first name, MIME type and extension registered are kept.
/// </remarks>
public class FormatRegistry {

	/**
	 * These maps are declared above the static block, so they already exist when register fills
	 * them. Static initializers run in textual order.
	 */
	private static CharMap namesById = new CharMap(50);
	private static Metrics idByMime = new Metrics(false);
	private static Metrics idByExtension = new Metrics(false);

	private static CharMap mimeById = new CharMap();
	private static CharMap extensionById = new CharMap();
	static {
		// Entries come in groups of four: id, name, MIME type, extension.
		register(
			1, "Xml", "text/xml", null,
			1, "Xml", "application/xml", null,
			8, "Tiff", "image/tiff", "tif",
			8, "Tiff", null, "tiff",
			7, "Bmp", "image/bmp", "bmp",
			6, "Png", "image/png", "png",
			5, "Jpeg", "image/jpeg", "jpeg",
			5, "Jpeg", null, "jpg",
			2, "Emf", "image/x-emf", "emf",
			3, "Wmf", "image/x-wmf", "wmf",
			4, "Pict", "image/x-pict", "pict",
			4, "Pict", null, "pct",
			9, "Gif", "image/gif", "gif",
			31, "Xps", "application/vnd.ms-xpsdocument", "xps",
			32, "Oxps", "application/oxps", "oxps",
			30, "Pdf", "application/pdf", "pdf",
			38, "Ps", "application/postscript", "ps",
			33, "Swf", "application/x-shockwave-flash", "swf",
			34, "Svg", "image/svg+xml", "svg",
			28, "Epub", "application/epub+zip", "epub",
			25, "Html", "text/html", "html",
			25, "Html", null, "htm",
			25, "Html", null, "xhtml",
			26, "HtmlFixed", null, "html",
			29, "Txt", "text/plain", "txt",
			11, "Doc", "application/msword", "doc",
			12, "Dot", "application/msword", "dot",
			10, "DocPreWord97", null, "doc",
			24, "Rtf", "application/rtf", "rtf",
			17, "WordML", "text/xml", "wml",
			17, "WordML", null, "wordml",
			17, "WordML", null, "xml",
			27, "Mhtml", "multipart/related", "mht",
			27, "Mhtml", null, "mhtml",
			27, "Mhtml", null, "mhtm",
			27, "Mhtml", null, "msg",
			27, "Mhtml", null, "eml",
			13, "Docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx",
			14, "Docm", "application/vnd.ms-word.document.macroEnabled.12", "docm",
			15, "Dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template", "dotx",
			16, "Dotm", "application/vnd.ms-word.template.macroEnabled.12", "dotm",
			22, "Odt", "application/vnd.oasis.opendocument.text", "odt",
			23, "Ott", "application/vnd.oasis.opendocument.text-template", "ott",
			18, "FlatOpc", "application/vnd.openxmlformats-officedocument.wordprocessingml.document+xml", "fopc",
			19, "FlatOpcMacroEnabled", "application/vnd.ms-word.document.macroEnabled.main+xml", "fopc",
			20, "FlatOpcTemplate",
			"application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml", "fopc",
			21, "FlatOpcTemplateMacroEnabled",
			"application/vnd.ms-word.template.macroEnabledTemplate.main+xml", "fopc",
			36, "XamlFlow", "application/xaml+xml", "xaml",
			37, "XamlFlowPack", "application/xaml+xml", "xamlpack",
			35, "XamlFixed", "application/xml", "xaml",
			39, "QuickTimeMovie", "application/movie", "mov");
	}

	public static int getFormatId(String text) {
		// Null, empty or unregistered text yields 0, which no entry uses as an id. Only extensions
		// are looked up, never MIME types.
		int id = 0;
		if (CommonUtil.isNotEmpty(text))
		{
			// Only one leading dot is removed, so ".tif" and "tif" both give 8.
			String lookup = text.startsWith(".") ? text.substring(1) : text;
			Object value = idByExtension.get(lookup);
			id = value == null ? 0 : ((Integer)value).intValue();
		}

		return id;
	}

	/// <summary>Resolves the MIME type for a format identifier.</summary>
	/// <param name="formatId">The format identifier.</param>
	public static String getMimeType(int formatId) { return (String) mimeById.get((char) formatId); }

	/**
	 * The order of the entries decides the lookups because the first one wins. So "html" resolves
	 * to 25 rather than 26, "doc" to 11 rather than 10, and "text/xml" to 1 rather than 17.
	 */
	private static void register(Object ... values) {
		for (int i = 0; i < values.length; i += 4)
		{
			// Values must come in groups of four with an Integer id first, or the casts or the
			// indexing throw.
			int formatId = (Integer) values[i];
			String name = (String) values[i + 1];
			String mime = (String) values[i + 2];
			String extension = (String) values[i + 3];
			if (!namesById.hasKey(formatId))
				namesById.add((char) formatId, name);
			// An entry with a null MIME type adds only its name and extension. Format 26 therefore
			// has no MIME type, and getMimeType(26) returns null.
			if (mime != null)
			{
				if (!mimeById.hasKey(formatId))
					mimeById.add((char) formatId, mime);
				if (!idByMime.containsKey(mime))
					idByMime.add(mime, formatId);
			}
			if (extension != null)
			{
				if (!extensionById.hasKey(formatId))
					extensionById.add((char) formatId, extension);
				if (!idByExtension.containsKey(extension))
					idByExtension.add(extension, formatId);
			}
		}
	}

	/// <summary>Resolves the file extension for a format identifier.</summary>
	/// <remarks>A null result means no extension is registered for the requested identifier.</remarks>
	/// <param name="formatId">The format identifier.</param>
	public static String getExtension(int formatId) { return (String) extensionById.get((char) formatId); }
	/// <summary>Resolves a format identifier to its name; returns null when an unknown identifier is requested.</summary>
	public static String getName(int formatId) { return (String) namesById.get((char) formatId); }
}
