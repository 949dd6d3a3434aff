package app.chart;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The state shared by all objects of one PDF file: the options, the object numbering, the
 * document-wide resources, the form and the encryption.
 */
public class PdfDocument {
	private PdfOptions options;
	private StyleSheet documentInfo;
	private String language;
	private int objectCount;
	private ResourceManager xref;
	private BorderInfo resourceCache;
	private AcroForm acroForm;
	private StandardEncryption encryption;
	private OutlineBuilder outlines;
	private PageTree pageTree;
	private StructureTreeWriter structure;
	private LinkTargets annotations = new LinkTargets();
	private ArrayList<String> warnings = new ArrayList<String>();
	private HashSet<String> fieldNames = new HashSet<String>();

	/**
	 * documentId seeds the encryption keys; it is only read when the options ask for encryption.
	 * structure is the tagged content that tagged output builds its structure tree from.
	 */
	public PdfDocument(PdfOptions options, StyleSheet documentInfo, String language, byte[] documentId, Composable structure) {
		this.options = options;
		this.documentInfo = documentInfo;
		this.language = language;
		this.xref = new ResourceManager(this);
		this.resourceCache = new BorderInfo(this);
		this.acroForm = new AcroForm(this);
		this.outlines = new OutlineBuilder(this);
		this.pageTree = new PageTree(this);
		if (options.getEncryption() != null) {
			this.encryption = new StandardEncryption(this, documentId);
		}
		if (options.isTagged()) {
			this.structure = new StructureTreeWriter(this, structure);
		}
	}

	public PdfOptions getOptions() {
		return options;
	}

	StyleSheet getDocumentInfo() {
		return documentInfo;
	}

	String getLanguage() {
		return language;
	}

	ResourceManager getXref() {
		return xref;
	}

	BorderInfo getResourceCache() {
		return resourceCache;
	}

	AcroForm getAcroForm() {
		return acroForm;
	}

	/**
	 * The bookmarks, registered while pages are written.
	 */
	OutlineBuilder getOutlines() {
		return outlines;
	}

	/**
	 * The links of all pages and the named destinations they resolve against.
	 */
	LinkTargets getAnnotations() {
		return annotations;
	}

	/**
	 * The /Pages node that every page is registered in.
	 */
	PageTree getPageTree() {
		return pageTree;
	}

	/**
	 * The structure tree of tagged output; there is none otherwise.
	 */
	StructureTreeWriter getFormFields() {
		return structure;
	}

	StandardEncryption getEncryption() {
		return encryption;
	}

	/**
	 * PDF/A output: transparency is dropped and pages get no transparency group.
	 */
	boolean isCompressed() {
		return options.isPdfA();
	}

	/**
	 * Tagged output: pages mark their content for the structure tree.
	 */
	boolean hasFormFields() {
		return options.isTagged();
	}

	/**
	 * Object numbers start at 1 and follow creation order.
	 */
	int nextObjectNumber() {
		return ++objectCount;
	}

	/**
	 * Records a warning about the output; kind 2 marks content changed to keep conformance.
	 */
	void setEntry(int kind, String message) {
		warnings.add(message);
	}

	void log(int kind, String message) {
		setEntry(kind, message);
	}

	/**
	 * A field without a name gets one made from its object number; a name already taken gets the
	 * number appended.
	 */
	String uniqueFieldName(Object name, int id) {
		String text = name == null ? "" : name.toString();
		if (!Strings.isNotEmpty(text)) {
			text = StringUtils.format("Field{0}", id);
		} else if (fieldNames.contains(text)) {
			text = StringUtils.format("{0}{1}", text, id);
		}
		fieldNames.add(text);
		return text;
	}
}
