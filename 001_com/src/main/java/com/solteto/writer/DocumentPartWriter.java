package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.DataStream;
import app.chart.FileUtil;
import app.chart.FileUtils;
import app.chart.ListUtils;
import app.chart.RegexPattern;
import app.chart.StringKeyMap;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class DocumentPartWriter extends DrawingVisitor {

	private Document2 context;

	private SaveOptions2 options;

	private String outputPath;

	private String directory;

	private String extension;

	private LinkCollector saver;

	private boolean hasOutputFile;

	private PendingElementSink sink;

	private String baseName;

	private CellRef currentPart;

	private int currentIndex;

	private EventRouter filter;

	private StringKeyMap partsByName;

	private int nestingDepth;

	private int fieldDepth;

	private ArrayList parts;

	private DataStream document;

	DocumentPartWriter(Document2 context, String outputPath,
			DataStream document, SaveOptions2 options, EventRouter filter,
			LinkCollector saver, PendingElementSink sink) throws IOException,
			IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		this.context = context;
		this.outputPath = outputPath;
		this.document = document;
		this.options = options;
		this.filter = filter;
		this.saver = saver;
		this.sink = sink;

		parts = new ArrayList();
		partsByName = new StringKeyMap(false);
		initNames();

		enterSection();
		this.context.accept(this);
		updatePartName();

		currentIndex = -1;
	}

	// Starts a new part after each break character whose flag bit is set.
	private void splitAtPageBreaks(TextElement run) {
		if (isSuppressed()) {
			return;
		}
		if (isNested()) {
			return;
		}

		int mode = options.getMinimum();
		if ((mode & 3) == 0) {
			return;
		}

		String text = run.getText();
		int length = text.length();

		for (int i = 0; i < length; i++) {
			int ch = text.charAt(i);
			switch (ch) {
			case '\f':
				if ((mode & 1) != 0) {
					splitRunAt(run, i, length);
				}
				break;
			case '\u000e':
				if ((mode & 2) != 0) {
					splitRunAt(run, i, length);
				}
				break;
			}
		}
	}

	private void splitRunAt(AbstractNode node, int i, int length) {
		AbstractNode parent = node;
		AbstractNode next = node;
		int index = i + 1;

		if (index >= length) {
			next = node.getNextNode();
			index = 0;
			parent = node;

			while (next == null) {
				parent = parent.getParentNode();
				if (parent == null) {
					break;
				}
				next = parent.getNextNode();
			}
		}

		startPart(node, i, next, index);
	}

	private void startPart(AbstractNode run, int charIndex, AbstractNode next,
			int nextCharIndex) {

		boolean flag = true;
		if (charIndex == 0 && currentPart.startIndex == 0) {

			ParentElement ancestor = run.getParentNode();
			AbstractNode descendant = run;

			while (ancestor != null) {
				if (noBreakBetween(ancestor, descendant)) {
					if (ancestor == currentPart.startRef) {
						flag = false;
						break;
					} else {
						descendant = ancestor;
						ancestor = ancestor.getParentNode();
					}
				} else {
					break;
				}
			}
		}

		if (flag) {
			currentPart.endRef = run;
			currentPart.endIndex = charIndex;
			if (next != null) {
				updatePartName();

				currentPart = new CellRef();
				currentPart.startRef = next;
				currentPart.startIndex = nextCharIndex;
				ListUtils.add(parts, currentPart);
			}
		}
	}

	// False when a child of one of the listed node types comes before b.
	private static boolean noBreakBetween(ParentElement a, AbstractNode b) {
		boolean result = true;
		for (AbstractNode each = a.firstChild(); each != b; each = each.getNextNode()) {
			switch (each.getNodeType()) {
			case 5:
			case 8:
			case 17:
			case 18:
			case 21:
			case 26:
			case 34:
				result = false;
				return result;
			}
		}
		return result;
	}

	private boolean isFieldInRange(ParagraphFormat format) {
		int style = format.getStyleId();
		if (!PresentationAttributes.isOneToNine(style)) {
			return false;
		}
		if (style > options.getPriority()) {
			return false;
		}
		return true;
	}

	private void prepareCurrentPartStream() {
		CellRef reference = currentPart();
		DocumentSink stream;
		if (hasCustomStreams()) {
			stream = new DocumentSink(new ByteArrayBuffer(), true);
			reference.owner = stream;
			return;
		}

		if (reference.owner != null) {
			return;
		}

		if (!hasOutputFile) {
			throw new IllegalStateException(
					"Document part file cannot be written. When saving the document "
							+ "either output file name should be specified or custom streams "
							+ "should be provided via DocumentPartSavingCallback. Please see documentation for details.");
		}

		String fileName = FileUtil.resolvePath(directory, reference.sheetName);
		stream = new DocumentSink(FileUtils.openFile(fileName), false);
		reference.owner = stream;
	}

	private void updatePartName() {
		boolean isSingle = (parts.size() == 1);
		currentPart.sheetName = (isSingle) ? StringUtils.format("{0}{1}",
				new Object[] { baseName, extension }) : StringUtils.format(
				"{0}-{1:D2}{2}", new Object[] { baseName,
						Integer.valueOf(parts.size() - 1), extension });

		DocumentSink stream = null;
		if (options.getFrameListener() != null) {
			ExportTarget reference = new ExportTarget(context,
					currentPart.sheetName);
			options.getFrameListener().onFrame(reference);
			if (hasCustomStreams() && reference.hasStream()) {
				throw new IllegalStateException(
						"DocumentPartStream cannot be specified. When saving to EPUB format that is "
								+ "a container based on HTML, all document parts must be encapsulated into the output package.");
			}
			currentPart.sheetName = reference.getName();
			if (reference.hasStream()) {
				stream = reference.openWriter();
			}
		}

		if (stream == null && isSingle && document != null) {
			stream = new DocumentSink(document, true);
		}

		currentPart.owner = stream;
	}

	private static RegexPattern UNSAFE_CHARS = new RegexPattern(
			"[^-_a-zA-Z0-9 ]*", 0);

	private void initNames() {
		hasOutputFile = !Strings.isEmpty(outputPath);
		if (hasOutputFile) {
			baseName = FileUtil.getBaseName(outputPath);
			directory = FileUtil.getDirectory(outputPath);
			extension = FileUtil.getExtension(outputPath);
		} else {
			String title = context.getDocumentProperties().getTitle();
			title = StringUtils.trim(title);
			baseName = UNSAFE_CHARS.replaceAll(title, "");
			baseName = (Strings.isEmpty(baseName)) ? "untitled" : baseName;
		}
		extension = (Strings.isEmpty(extension)) ? ".html"
				: extension;
	}

	private void enterSection() {
		nestingDepth++;
	}

	private void exitSection() {
		nestingDepth--;
	}

	private boolean hasCustomStreams() {
		return sink != null;
	}

	private boolean isNested() {
		return nestingDepth > 0;
	}

	// Counts the open fields whose code, or whole field when its kind is filtered out, is being
	// walked; nothing inside starts or names a part.
	private void beginBookmark() {
		fieldDepth++;
	}

	private void endBookmark() {
		fieldDepth--;
	}

	private boolean isSuppressed() {
		return fieldDepth > 0;
	}

	@Override
    public int visit(ContentBlock paragraph) throws IOException {
		if (isSuppressed()) {
			return 0;
		}
		if (isNested()) {
			return 0;
		}

		int mode = options.getMinimum();
		if ((mode & 9) == 0) {
			return 0;
		}

		ParagraphFormat format = paragraph.getParagraphFormat();

		boolean flag = false;

		boolean pageBreak = ((mode & 1) != 0)
				&& format.isPageBreakBefore();
		if (pageBreak) {
			flag = true;
		}

		boolean keepSection = false;
		if (!flag) {
			keepSection = ((mode & 8) != 0)
					&& isFieldInRange(format)
					&& StringUtils.trim(paragraph.getChildText()).length() != 0;
			if (keepSection) {
				flag = true;
			}
		}

		if (flag) {
			startPart(paragraph, 0, paragraph, 0);
		}

		return 0;
	}

	@Override
    public int visit(TextNode text) {
		splitAtPageBreaks(text);
		return 0;
	}

	@Override
    public int visit(Group group) {
		if (group.isFirstChild()) {
			currentPart = new CellRef();
			currentPart.startRef = group;
			ListUtils.add(parts, currentPart);
			return 0;
		}
		if (isSuppressed()) {
			return 0;
		}

		int mode = options.getMinimum();

		boolean flag = (mode & 4) != 0;

		if (!flag && (mode & 3) != 0) {
			int kind = group.getCache().getDisplay();
			flag = ((mode & 1) != 0)
					&& (kind == 2 || kind == 4 || kind == 3);
			flag = flag
					|| (((mode & 2) != 0) && kind == 1);
		}

		if (flag) {
			startPart(group, 0, group, 0);
		}

		return 0;
	}

	@Override
    public int visit(Shape shape) {
		enterSection();
		return 0;
	}

	@Override
    public int visit(CharRun text) {
		splitAtPageBreaks(text);
		return 0;
	}

	@Override
    public int visit(Table table) {
		enterSection();
		return 0;
	}

	@Override
    public int visit(Body wrapper) {
		exitSection();
		return 0;
	}

	@Override
    public int visit(BookmarkStartNode node) {
		if (isSuppressed()) {
			return 0;
		}

		partsByName.put(node.getName(), currentPart);
		return 0;
	}

	@Override
    public int visit(Comment comment) {
		enterSection();
		return 0;
	}

	@Override
    public int visit(FieldEndMarker field) {
		if (field.isFlag()) {
			if (filter.allowsKind(field.getIndex3())) {
				endBookmark();
			}
		} else {
			endBookmark();
		}

		return 0;
	}

	@Override
    public int visit(FieldSeparatorMarker field) {
		if (!filter.allowsKind(field.getIndex3())) {
			endBookmark();
			return 0;
		}
		return 0;
	}

	@Override
    public int visit(FieldStartMarker field) {
		beginBookmark();
		return 0;
	}

	@Override
    public int visit(NoteElement footnote) {
		enterSection();
		return 0;
	}

	CellRef currentPart() {
		return (CellRef) parts.get(currentIndex);
	}

	CellRef partByName(String name) {
		return (CellRef) partsByName.get(name);
	}

	@Override
    public int leave(Shape shape) {
		exitSection();
		return 0;
	}

	@Override
    public int leave(Table table) {
		exitSection();
		return 0;
	}

	@Override
    public int leave(Body wrapper) {
		enterSection();
		return 0;
	}

	@Override
    public int leave(Comment comment) {
		exitSection();
		return 0;
	}

	@Override
    public int leave(NoteElement footnote) {
		exitSection();
		return 0;
	}

	boolean moveToNextPart() throws IOException {
		finishCurrentPart();

		int nextIndex = (currentIndex + 1);
		boolean atLeastOne = nextIndex < parts.size();
		if (atLeastOne) {
			currentIndex = nextIndex;
			prepareCurrentPartStream();
		} else {
			currentIndex = -1;
		}

		return atLeastOne;
	}

	boolean hasNextPart() {
		return (currentIndex + 1) < parts.size();
	}

	void finishCurrentPart() throws IOException {
		if (currentIndex >= 0) {
			CellRef cell = currentPart();
			DocumentSink stream = cell.owner;

			if (sink != null) {
				byte[] data = Strings.readAll(stream.getBox());

				EpubEntry entry = new EpubEntry(options.getEncoding(), options
						.getContentType(), cell.sheetName, data);
				sink.add(entry);
			}

			if (stream != null) {
				stream.finish();
			}

			cell.owner = null;

			if (saver != null) {
				saver.collect(cell.sheetName);
			}
		}
	}

}
