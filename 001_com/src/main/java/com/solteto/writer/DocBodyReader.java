package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteArrayBuffer;
import app.chart.FontNameMapper;
import app.chart.ImageProbe;
import app.chart.ListUtils;
import app.chart.NodeStack;
import app.chart.ResizeSpec;
import app.chart.StringUtils;
import app.chart.Units;
import app.chart.PlcfCursor;
import java.io.IOException;

class DocBodyReader {
    private WordDocumentConverter document;
    private RunList pieces = new RunList();
    private BulletListHandler charTracker;
    private PictureBulletHandler paraTracker;
    private HandleLinker styleTracker;
    private SecondaryHandleLinker listTracker;
    private NamespaceDeclarer fieldTracker;
    private StateResetter fieldEndTracker;
    private SpacingBeforeSetter bookmarkTracker;
    private SpacingAfterSetter annotationTracker;
    private EmptyNodeHandler footnoteTracker;
    private EmptyNodeHandler endnoteTracker;
    private TextNodeBuilder shapeTracker;
    private NodeStack customXmlStack;
    private TableBuilder tableState;
    private int customXmlIndex;
    private int sectionIndex;
    private int storyType;
    private TextRun lastRange;
    private int nextSectionBreak;
    static boolean debugMode = false;

    DocBodyReader(WordDocumentConverter document) {
        this(document, 0);
    }

    private DocBodyReader(WordDocumentConverter document, int storyType) {
        this.charTracker = new BulletListHandler();
        this.paraTracker = new PictureBulletHandler();
        this.styleTracker = new HandleLinker();
        this.listTracker = new SecondaryHandleLinker();
        this.fieldTracker = new NamespaceDeclarer();
        this.fieldEndTracker = new StateResetter();
        this.bookmarkTracker = new SpacingBeforeSetter();
        this.annotationTracker = new SpacingAfterSetter();
        this.footnoteTracker = new EmptyNodeHandler();
        this.endnoteTracker = new EmptyNodeHandler();
        this.shapeTracker = new TextNodeBuilder();
        this.customXmlStack = new NodeStack();
        this.document = document;
        this.storyType = storyType;
        this.tableState = new TableBuilder(this.document.getTextBuilder());
    }

    void readDocument() throws IOException {
        this.document.getTextBuilder().beginDocument();
        this.readStoryPart(0);
        this.readStoryPart(1);
        this.readStoryPart(2);
        this.readStoryPart(3);
        this.readStoryPart(4);
        this.readStoryPart(5);
        SectionProperties sectionProps = this.document.readTextBox(0);
        if (sectionProps == null) {
            this.reportWarning("Section properties is missed, used defaults.");
            sectionProps = new SectionProperties();
        }

        this.document.getTextBuilder().beginSection(sectionProps);
        this.readAllHeaders();
        this.document.getTextBuilder().beginSectionBody();
        this.readTextRange(0, this.document.getFib().mainTextLength);
        this.document.getTextBuilder().endSectionBody();
        this.document.getTextBuilder().endSection();
        this.document.getTextBuilder().endDocument(this.document.hasTerminalTextBoundary());
    }

    private void readAllHeaders() throws IOException {
        this.readHeaderFooter(0);
        this.readHeaderFooter(1);
        this.readHeaderFooter(2);
        this.readHeaderFooter(3);
        this.readHeaderFooter(4);
        this.readHeaderFooter(5);
    }

    private void readHeaderFooter(int index) throws IOException {
        IntRange range = this.document.getSectionTable().rangeFor(this.sectionIndex, index);
        if (range != null && range.getLength() > 0) {
            DocBodyReader reader = new DocBodyReader(this.document, 2);
            this.document.getTextBuilder().beginHeaderFooter(index);
            reader.readTextRange(range.getStart(), range.getLength());
            this.document.getTextBuilder().endHeaderFooter();
        }

    }

    private void readStoryPart(int index) throws IOException {
        IntRange range = this.document.getSectionTable().range(index);
        if (range != null && range.getLength() > 0) {
            DocBodyReader reader = new DocBodyReader(this.document, 2);
            this.document.getTextBuilder().beginStory(index);
            reader.readTextRange(range.getStart(), range.getLength());
            this.document.getTextBuilder().endStory();
        }

    }

    private void readTextRange(int cp, int length) throws IOException {
        cp = this.document.getFib().mapSubdocPosition(this.storyType, cp);
        this.seekPosition(cp);
        int pieceIndex = this.document.getListData().indexForCp(cp);
        if (pieceIndex == -1) {
            this.reportWarning("Cannot find a piece for the position, continue.");
        } else {
            int skip = cp - this.document.getListData().getPiece(pieceIndex).getRange().getStart();

            for (int index = pieceIndex; length > 0 && index < this.document.getListData().size(); ++index) {
                PieceDescriptor piece = this.document.getListData().getPiece(index);
                int filePos = piece.cpEnd;
                int count = piece.getRange().getLength();
                if (skip > 0) {
                    int charSize = piece.compressed ? 2 : 1;
                    count -= skip;
                    filePos += charSize * skip;
                }

                this.document.getCharReader().getStream().seek(filePos);
                if (count > length) {
                    count = length;
                }

                ByteReader reader = piece.compressed ? this.document.getCharReader() : this.document.getByteReader();
                char[] chars = reader.readChars(count);
                this.readPieces(new TextRun(chars, new PiecePosition(piece, skip), filePos));
                length -= count;
                skip = 0;
            }

            if (this.pieces.size() > 0) {
                ParagraphState state = new ParagraphState(new ParagraphProperties(), new LayoutFlags(), new CellStyle());
                this.flushRun(this.pieces.getRun(0), 0, state);
            }
        }
    }

    private void readPieces(TextRun run) throws IOException {
        int start = 0;

        for(int index = 0; index < run.getChars().length; ++index) {
            if (this.isSectionEnd(run, index)) {
                this.readSectionBreak(run, start, index);
                start = index + 1;
            } else if (isSpecialBreak(run.getChars()[index]) && this.isSectionEndAt(run, index)) {
                ParagraphState state = this.buildSubPart(run, start, index, run.getChars()[index] == '\f');
                start = index + 1;
                this.flushRun(run, index, state);
            }
        }

        if (start < run.getChars().length) {
            ListUtils.add(this.pieces, new TextRun(run, start, run.getChars().length, false));
        }

    }

    private ParagraphState buildSubPart(TextRun run, int start, int end, boolean pageBreak) throws IOException {
        TextRun part = new TextRun(run, start, end + 1, pageBreak);
        ListUtils.add(this.pieces, part);
        ParagraphState state = this.document.resolveDrawing(run.scaledOffset(end), this.pieces.getFontInfo());
        return state;
    }

    private void readSectionBreak(TextRun run, int start, int end) throws IOException {
        boolean invalidBreak = true;
        char breakChar = run.getChars()[end];
        int cp = run.toGlobal(end + 1);
        SectionProperties sectionProps = this.document.readTextBox(cp);
        if (breakChar != 12) {
            this.reportWarning(StringUtils.format("Invalid section break character at CP: {0}.", new Object[]{cp}));
        } else {
            invalidBreak = false;
        }

        ParagraphState state = this.buildSubPart(run, start, end, invalidBreak);
        if (state.listState.count != 0) {
            this.reportWarning("Section breaks are not allowed inside tables by Aspose.Words.");
        } else {
            this.flushRun(run, end, state);
            if (this.tableState.getDepth() != 0) {
                this.reportWarning("Section breaks are not allowed inside tables by Aspose.Words.");
            } else if (this.storyType != 0) {
                this.reportWarning("Section breaks allowed only inside main document.");
            } else {
                this.document.getTextBuilder().endSectionBody();
                this.document.getTextBuilder().endSection();
                ++this.sectionIndex;
                this.document.getTextBuilder().beginSection(sectionProps);
                this.readAllHeaders();
                this.document.getTextBuilder().beginSectionBody();
            }
        }
    }

    private void flushRun(TextRun run, int index, ParagraphState state) throws IOException {
        this.tableState.adjustNesting(state.listState);
        if (state.listState.hasLeftOrRight()) {
            int cp = run.toGlobal(index);
            this.charTracker.iterate(cp);
            this.paraTracker.iterate(cp);
            this.styleTracker.iterate(cp);
            this.listTracker.iterate(cp);
        } else {
            this.readBody(state.paragraphProps);
        }

        this.tableState.processCell(state.listState, state.borders, this.pieces.last().lastChar());
        this.pieces.clear();
    }

    private boolean isSectionEnd(TextRun run, int index) {
        // Caches the offset of the next section break for the current run.
        if (run != this.lastRange) {
            this.lastRange = run;
            PlcfCursor cursor = this.document.getTextBoundaries().iterateFrom(run.toGlobal(index + 1));
            this.nextSectionBreak = !cursor.isAtEnd() ? cursor.offset - run.toGlobal(1) : -1;
        }

        boolean result;
        if (index == this.nextSectionBreak) {
            this.lastRange = null;
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    private void seekPosition(int cp) {
        BookmarkTable2 listProps = this.document.getFrameTable();
        this.charTracker.reset(this.document, listProps.getEntries(), cp);
        this.paraTracker.reset(this.document, listProps.getNames(), cp);
        BookmarkTable bookmarks = this.document.getFontTable();
        this.styleTracker.reset(this.document, bookmarks.getStartTable(), cp);
        this.listTracker.reset(this.document, bookmarks.getEndTable(), cp);
        DocumentTables fields = this.document.getPictureTable();
        this.fieldTracker.reset(this.document, fields.getAttributeTable(), cp);
        this.fieldEndTracker.reset(this.document, fields.getElementTable(), cp);
        FontTable annotations = this.document.getDocumentTable();
        this.bookmarkTracker.reset(this.document, annotations.getFontSlots(), cp);
        this.annotationTracker.reset(this.document, annotations.getSizeSlots(), cp);
        FootnoteTable footnotes = this.document.getCharPropsTable();
        FootnoteTable endnotes = this.document.getParaPropsTable();
        this.footnoteTracker.reset(this.document, footnotes.getRefTable(), cp);
        this.endnoteTracker.reset(this.document, endnotes.getRefTable(), cp);
        this.shapeTracker.reset(this.document, this.document.getPropertyTable().getAttributes(), cp);
    }

    private void readBody(ParagraphProperties paragraphProps) throws IOException {
        this.document.getTextBuilder().beginParagraph();
        boolean dataLost = false;
        int remaining = this.pieces.totalLength();
        TextStyle style = null;

        for(int runIndex = 0; runIndex < this.pieces.size(); ++runIndex) {
            TextRun run = this.pieces.getRun(runIndex);

            int count;
            for(int offset = 0; offset < run.getChars().length; offset += count) {
                char ch = run.getChars()[offset];
                int filePos = run.scaledOffset(offset);
                boolean savedDebug = SprmReader.debug;
                if (debugMode) {
                    SprmReader.debug = false;
                }

                TextStyle[] styleOut = new TextStyle[]{style};
                ParseFlags[] flagsOut = new ParseFlags[]{null};
                int runEnd = this.document.resolveCharacterRun(filePos, run.getAnchor().getPiece().getPrm(), styleOut, flagsOut);
                style = styleOut[0];
                ParseFlags flags = flagsOut[0];
                if (runEnd == filePos) {
                    break;
                }

                count = runEnd - filePos;
                if (count < (run.isDoubleWidth() ? 2 : 1)) {
                    count = run.isDoubleWidth() ? 2 : 1;
                    dataLost = true;
                }

                count >>= run.isDoubleWidth() ? 1 : 0;
                int available = run.getChars().length - offset;
                if (count > available) {
                    count = available;
                }

                if (debugMode) {
                    if (count > 0) {
                        for(int k = 0; k < count; ++k) {
                            char debugChar = run.getChars()[offset + k];
                        }
                    }

                    // Resolves the run once more with the saved flag restored.
                    SprmReader.debug = savedDebug;
                    TextStyle[] debugStyleOut = new TextStyle[]{null};
                    ParseFlags[] debugFlagsOut = new ParseFlags[]{null};
                    this.document.resolveCharacterRun(filePos, run.getAnchor().getPiece().getPrm(), debugStyleOut, debugFlagsOut);
                    TextStyle debugStyle = debugStyleOut[0];
                    ParseFlags debugFlags = debugFlagsOut[0];
                }

                this.readCharacters(style, flags, run, offset, count, remaining == count);
                remaining -= count;
            }
        }

        if (dataLost) {
            this.reportWarning(StringUtils.format("File is corrupted, data loss at FC: 0x{0:x4}.", new Object[]{this.pieces.getRun(0).scaledOffset(0)}));
        }

        this.document.getTextBuilder().endParagraph(paragraphProps, style);
    }

    private boolean isSectionEndAt(TextRun run, int index) {
        int filePos = run.scaledOffset(index + 1);
        return this.document.getBookmarks().getFlagAt(filePos) >= 0;
    }

    private void readCharacters(TextStyle style, ParseFlags flags, TextRun run, int index, int count, boolean isLast) throws IOException {
        if (!flags.isBold && count == 1 && run.getChars()[index] == '\u0015') {
            this.reportWarning(StringUtils.format("Field char is invalid at FC: 0x{0:x4}.", new Object[]{run.scaledOffset(index)}));
            flags.isBold = true;
        }

        int end = index + count;
        boolean atNote = false;
        int cpShift = run.toGlobal(index) - index;
        int textStart = index;

        for(; index < end; ++index) {
            int cp = index + cpShift;
            if (this.footnoteTracker.position() == cp || this.endnoteTracker.position() == cp) {
                atNote = true;
            }

            char ch = run.getChars()[index];
            if (ch == '\b' || flags.isBold
                    || this.charTracker.position() == cp
                    || this.paraTracker.position() == cp
                    || this.styleTracker.position() == cp
                    || this.listTracker.position() == cp
                    || this.fieldTracker.position() == cp
                    || this.fieldEndTracker.position() == cp
                    || this.bookmarkTracker.position() == cp
                    || this.annotationTracker.position() == cp
                    || this.shapeTracker.position() == cp
                    || atNote) {
                TextStyle runStyle = (TextStyle) style.copy();
                if (!flags.isBold && index > textStart) {
                    this.emitText(runStyle, run, textStart, index - textStart);
                    textStart = index;
                }

                this.charTracker.iterate(cp);
                this.styleTracker.iterate(cp);
                if (this.fieldTracker.position() == this.paraTracker.position() || this.fieldTracker.position() == this.listTracker.position()) {
                    this.paraTracker.iterate(cp);
                    this.listTracker.iterate(cp);
                    this.fieldTracker.iterate(cp);
                    this.fieldEndTracker.iterate(cp);
                } else {
                    this.fieldTracker.iterate(cp);
                    this.fieldEndTracker.iterate(cp);
                    this.paraTracker.iterate(cp);
                    this.listTracker.iterate(cp);
                }

                this.bookmarkTracker.iterate(cp);
                this.annotationTracker.iterate(cp);
                this.shapeTracker.iterate(cp);
                if (atNote) {
                    if (this.footnoteTracker.position() == cp) {
                        this.footnoteTracker.iterate(cp);
                    } else {
                        this.endnoteTracker.iterate(cp);
                    }

                    int[] kindOut = new int[]{0};
                    FlaggedRange range = this.lookupField(cp, kindOut);
                    int kind = kindOut[0];
                    boolean handled = false;
                    if (range != null) {
                        handled = this.readField(range, kind, run, index, end, flags, runStyle);
                    }

                    if (handled) {
                        textStart = end;
                    }

                    atNote = false;
                } else if (flags.isBold || this.isShapeAnchor(ch, cp)) {
                    this.handleSpecialChar(ch, cp, runStyle, flags);
                    textStart = index + 1;
                }
            }
        }

        if (isLast) {
            --index;
        }

        if (index > textStart) {
            this.emitText(style, run, textStart, index - textStart);
        }

    }

    private void emitText(TextStyle style, TextRun run, int start, int length) {
        if (length != 0) {
            this.emitString(new String(run.getChars(), start, length), style);
        }
    }

    private boolean readField(FlaggedRange range, int kind, TextRun run, int start, int end, ParseFlags flags, TextStyle style) throws IOException {
        boolean handled = false;
        range.flag = run.getChars()[start] == 2;
        if (!range.flag || flags.isBold) {
            String mark = null;
            if (!range.flag) {
                mark = new String(run.getChars(), start, end - start);
                if (flags.isBold && flags.lastChar != 0 && "(".equals(mark)) {
                    if (flags.value != null) {
                        style.setFontName(flags.value);
                    }

                    mark = new String(new char[]{FontNameMapper.toPrivateUse(flags.lastChar)});
                }
            }

            this.document.getTextBuilder().beginFootnote(kind, range.flag, mark, style);
            DocBodyReader reader = new DocBodyReader(this.document, FootnoteTable.sizeFor(kind));
            reader.readTextRange(range.getStart(), range.getLength());
            this.document.getTextBuilder().endFootnote();
            handled = true;
        }

        return handled;
    }

    private FlaggedRange lookupField(int cp, int[] kindOut) {
        FlaggedRange range = null;
        kindOut[0] = 0;
        if (this.storyType == 0) {
            int localCp = this.document.getFib().mapCharPosition(cp);
            range = this.document.getCharPropsTable().rangeAt(localCp);
            if (range == null) {
                kindOut[0] = 1;
                range = this.document.getParaPropsTable().rangeAt(localCp);
            }
        }

        return range;
    }

    private void readAnnotation(int localCp, TextStyle style) throws IOException {
        FontTable annotations = this.document.getDocumentTable();
        int refIndex = annotations.getFontPlc().findIndexOrNext(localCp);
        if (refIndex < 0) {
            this.reportWarning(StringUtils.format("Invalid annotation reference at local CP: 0x{0:x4}.", new Object[]{localCp}));
        } else {
            AnnotationRefRecord reference = annotations.getFontPlc().getItem(refIndex);
            String author = annotations.getName(reference.width);
            this.document.getTextBuilder().beginComment(reference.height, reference.name, author, reference.borderStyle, style);
            DocBodyReader reader = new DocBodyReader(this.document, 3);
            int start = annotations.getNameTable().getPosition(refIndex);
            int end = annotations.getNameTable().getPosition(refIndex + 1);
            reader.readTextRange(start, end - start);
            this.document.getTextBuilder().endComment();
        }
    }

    private void readShape(int localCp, TextStyle style) throws IOException {
        LineStyle anchor = this.document.getSubdocumentTable(this.storyType).findStyle(localCp);
        if (anchor == null) {
            this.reportWarning("Couldn't get FSPA structure for shape, shape is ignored.");
        } else {
            ShapeElement shape = this.document.takeShape(anchor.renderMode, TextCodec.subdocIndex(this.storyType));
            if (shape == null) {
                this.reportWarning("Couldn't get OfficeArt record for shape, shape is ignored.");
            } else {
                anchor.applyTo(shape, this.document.getFib().nFib > 193);
                shape.setUserData(style);
                if (!shape.isTypeNone()) {
                    this.applyShapeVisibility(shape);
                }

                this.document.getTextBuilder().addShape(shape);
                this.readShapeChildren(shape);
            }
        }
    }

    private void readShapeChildren(ShapeElement shape) throws IOException {
        if (shape.isTypeNone()) {
            for(AbstractNode child = ((FieldCollectionFlag) shape).getFirstChild(); child != null; child = child.getNextSibling()) {
                this.readShapeChildren((ShapeElement) child);
            }
        } else {
            IntRange textRange = this.document.getSubdocumentTable(this.storyType).findRange(shape.getRenderModeValue());
            if (textRange != null && textRange.getLength() > 0) {
                Shape textBox = (Shape) shape;
                this.document.getTextBuilder().beginTextBox(textBox);
                DocBodyReader reader = new DocBodyReader(this.document, TextCodec.subdocTextType(this.storyType));
                reader.readTextRange(textRange.getStart(), textRange.getLength());
                this.document.getTextBuilder().endTextBox(textBox);
            }
        }
    }

    private void applyShapeVisibility(ShapeElement shape) {
        if (this.document.isContentPending()) {
            shape.setHiddenFlag(true);
        } else if (shape.isLinked()) {
            shape.setHiddenFlag(false);
        }

    }

    private void readPicfShape(TextStyle style, int position) throws IOException {
        this.document.getDataStream().getStream().seek(position);
        PictureHeader header = new PictureHeader(this.document.getDataStream());
        if (header.headerLength != 68) {
            this.reportWarning(StringUtils.format("Invalid PICF structure at 0x{0:x4}, shape is ignored.", new Object[]{position}));
        } else {
            byte[] data;
            switch(header.mfpMm) {
                case 8:
                    int dataLength = header.version - header.headerLength;
                    data = this.document.getDataStream().readBytes(dataLength);
                    Shape shape = new Shape(this.document.getHandler(), 75);
                    shape.setPageIndex(0);
                    if (data.length > 0) {
                        shape.getTextBody().setImageBytes(data);
                    }

                    shape.setUserData(style);
                    header.applyTo(shape);
                    this.document.getTextBuilder().addShape((ShapeElement) shape);
                    break;
                case 100:
                    this.readPicture(header, style, header.version - header.headerLength);
                    break;
                case 102:
                    String name = TextCodec.readPrefixedString(this.document.getDataStream(), false, false);
                    this.readPicture(header, style, header.version - header.headerLength - name.length() - 1);
                    break;
                default:
                    this.reportWarning(StringUtils.format("Invalid PICF structure at 0x{0:x4}, shape is ignored.", new Object[]{position}));
            }
        }

    }

    private void readPicture(PictureHeader header, TextStyle style, int size) throws IOException {
        Shape picture = this.document.readPicture(size);
        if (picture != null && !matchesPicture(picture, header)) {
            if (!header.hasExtent()) {
                this.reportWarning("Invalid PICF structure, shape is ignored.");
            } else {
                picture.setUserData(style);
                header.applyTo(picture);
                this.applyShapeVisibility(picture);
                this.document.getTextBuilder().addShape((ShapeElement) picture);
            }
        }

    }

    private static boolean matchesPicture(Shape picture, PictureHeader header) {
        return picture.isTypeGroup() && !picture.getTextBody().hasImageData() && (header.bmType == 2 || header.bmType == 0);
    }

    private boolean isShapeAnchor(char ch, int cp) {
        return ch == '\b' && (this.storyType == 0 || this.storyType == 2) && this.document.getSubdocumentTable(this.storyType).findStyle(this.document.getFib().mapCharPosition(cp)) != null;
    }

    private static boolean isSpecialBreak(char ch) {
        return ch == '\f' || ch == '\u0007' || ch == '\r';
    }

    private void emitPicture(TextStyle style, int position) throws IOException {
        if (FieldUtil.isFormField(this.document.getTextBuilder().getCurrentFieldType())) {
            this.document.getDataStream().getStream().seek(position);
            DocumentSettings formField = FormFieldCodec.readFormField(this.document.getDataStream());
            this.document.getTextBuilder().addFormField(formField, style);
        }

    }

    private void readOlePicture(TextStyle style, int objectId) throws IOException {
        OleEmbeddingPart oleObject = this.document.findEmbeddedObject(objectId);
        if (oleObject != null) {
            Shape shape = new Shape(this.document.getHandler());
            shape.setShapeType(-2);
            shape.setUserData(style);
            shape.setPageIndex(0);
            ByteArrayBuffer metaStream = oleObject.getMetaStream();
            if (metaStream != null && (metaStream.getLength() < 8L || metaStream.getLength() - 8L > Integer.MAX_VALUE)) {
                this.reportWarning("OLE 1.0 object stream 'META' has invalid length, image is ignored.");
            } else if (metaStream != null) {
                byte[] imageData = new byte[(int) (metaStream.getLength() - 8L)];
                metaStream.seek(0L);
                BinaryReader metaReader = new BinaryReader(metaStream);
                metaReader.readShort();
                int width = metaReader.readShort() & 0xffff;
                int height = metaReader.readShort() & 0xffff;
                metaReader.readShort();
                metaStream.read(imageData, 0, imageData.length);
                imageData = ImageProbe.createEmbeddedTiff(imageData, ResizeSpec.create((int) (width / 2540.0 * 1963), (int) (height / 2540.0 * 1963), 1963, 1963));
                shape.getTextBody().setImageBytes(imageData);
            } else {
                this.reportWarning("OLE 1.0 object stream 'META' is missing, possible image size problem.");
            }

            ByteArrayBuffer presStream = oleObject.getPresentationStream();
            if (presStream != null) {
                BinaryReader presReader = new BinaryReader(presStream);
                presStream.seek(12L);
                int originX = presReader.readShort() & 0xffff;
                presReader.readShort();
                int originY = presReader.readShort() & 0xffff;
                presReader.readShort();
                int widthTwips = presReader.readInt();
                int heightTwips = presReader.readInt();
                presStream.seek(44L);
                int scaleX = presReader.readInt();
                int scaleY = presReader.readInt();
                presReader.readInt();
                presReader.readInt();
                presReader.readInt();
                presReader.readInt();
                shape.setWidth(scaleX * Units.twentiethsToPoints(widthTwips) / 1000.0);
                shape.setHeight(Units.twentiethsToPoints(heightTwips) * scaleY / 1000.0);
            }

            this.document.getTextBuilder().addShape((ShapeElement) shape);
        }
    }

    private void emitString(String text, TextStyle style) {
        this.document.getTextBuilder().appendText(text, style);
    }

    private void reportWarning(String message) {
        this.sendMessage(16777216, message);
    }

    private void sendMessage(int level, String message) {
        this.document.getTextBuilder().writeIntString(level, message);
    }

    private void handleSpecialChar(char ch, int cp, TextStyle style, ParseFlags flags) throws IOException {
        String fieldName = null;
        OleEmbeddingPart oleObject = null;
        boolean separatorFlag = false;
        int localCp = this.document.getFib().mapCharPosition(cp);
        switch(ch) {
            case '\u0001':
                if (flags.isItalic) {
                    this.emitPicture(style, flags.level);
                } else if (flags.isStrike) {
                    this.readOlePicture(style, flags.level);
                } else {
                    this.readPicfShape(style, flags.level);
                }
                break;
            case '\u0005':
                if (this.storyType == 0) {
                    this.readAnnotation(localCp, style);
                } else {
                    this.document.getTextBuilder().appendSpecialChar(ch, style);
                }
                break;
            case '\b':
                this.readShape(localCp, style);
                break;
            case '\u0013':
                PackedFlags startDescriptor = this.document.getStylesTable().getField(this.storyType, localCp);
                if (startDescriptor == null) {
                    startDescriptor = new PackedFlags(19, 0);
                }

                int fieldIndex = this.document.getStylesTable().lookupIndex(this.storyType, localCp);
                HyperlinkTable nameTable = this.document.getHandler().getDocumentProperties().hyperlinkTable;
                if (nameTable != null) {
                    fieldName = nameTable.getEntry(this.storyType, fieldIndex);
                }

                this.document.getTextBuilder().beginField(style, startDescriptor.getIndex(), fieldName);
                break;
            case '\u0014':
                if (flags.isUnderline && flags.isStrike) {
                    oleObject = this.document.findEmbeddedObject(flags.level);
                }

                this.document.getTextBuilder().writePair(style, oleObject);
                break;
            case '\u0015':
                PackedFlags endDescriptor = this.document.getStylesTable().getField(this.storyType, localCp);
                boolean wrapFlag;
                if (endDescriptor != null) {
                    separatorFlag = endDescriptor.hasSeparatorFlag();
                    wrapFlag = endDescriptor.hasWrapFlag();
                } else {
                    wrapFlag = false;
                }

                this.document.getTextBuilder().endField(style, wrapFlag, separatorFlag);
                break;
            case '(':
                style.setFontName(flags.value);
                this.emitString(Character.toString(flags.lastChar), style);
                break;
            case '<':
                ListStyleEntry info = this.document.getShapeTable().getList(this.customXmlIndex++);
                if (info != null) {
                    FieldCode element = new FieldCode(this.document.getHandler(), info.getType());
                    element.setUri(info.getSource());
                    element.setElement(info.getName());
                    element.setPlaceholder(info.getTitle());
                    for (XmlAttribute attribute : (Iterable<XmlAttribute>) info.getAttributes()) {
                        element.getProperties().add(attribute);
                    }

                    this.document.getTextBuilder().beginCustomXml(element);
                    this.customXmlStack.push(element);
                } else {
                    this.sendMessage(1, StringUtils.format("Invalid Custom XML reference at 0x{0:x4} occurred while reading DOC file.", new Object[]{cp}));
                }
                break;
            case '>':
                if (this.customXmlStack.getCount() > 0) {
                    this.customXmlStack.pop();
                    this.document.getTextBuilder().endCustomXml();
                }
                break;
            default:
                this.document.getTextBuilder().appendSpecialChar(ch, style);
        }

    }
}
