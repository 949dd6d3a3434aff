/*
 * Serializes a document tree into a compound file whose content type is application/msword. map
 * prepares the save context and opens three temporary output streams: main text, table and Data.
 * writeMainBody then walks the tree as a visitor, appending characters to the run list in
 * pieceTable and recording offsets in the property tables. buildCompoundFile writes the text, the
 * run tables and the table stream, then rewrites the header with the final offsets and adds every
 * stream and storage to the file. The visitor callbacks share state through pieceTable's run
 * stack, nestingLevel, inHiddenRun, currentStyle and styleStack.
 */
package com.solteto.writer;

import app.chart.BlipHeader;
import app.chart.ByteWriter;
import app.chart.CompoundFile;
import app.chart.ListUtils;
import app.chart.DataStream;
import app.chart.NodeStack;
import app.chart.PlcfTable;
import app.chart.StorageDirectory;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.TextEncoding;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The tree visitor that turns document nodes into text and property entries. Most visit and leave
 * methods return 0; visit(FormInput) returns 1 for inputs that are not form fields.
 */
class DocWriter extends DrawingVisitor
    implements ElementHandler, ChartParser, Mapper
{

    /**
     * The steps must run in order: initWriters creates the writers that writeMainBody fills, and
     * buildCompoundFile serializes what writeMainBody collected. The returned content type is
     * fixed and does not depend on the page type.
     */
    @Override
    public ContentType map(SaveContext writer)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
        	   NoSuchMethodException, InvocationTargetException, URISyntaxException, 
        	   InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
        	   NoSuchPaddingException
    {
        // The context is prepared before any of its fields are read into docModel or docContext.
        writer.prepare();
        try
        {
            // The collector must exist before initWriters, which opens all three temporary outputs
            // from it.
            tableStream = new TempFileCollector(writer);
            docModel = writer;
            docContext = writer.context;
            initWriters();
            writeMainBody();
            // The compound file is built and saved inside the try block, so the temporary outputs
            // it reads are still open.
            buildCompoundFile().save(writer.output);
        }
        finally
        {
            // Runs on success and on any exception, so the temporary outputs opened in initWriters
            // are closed either way.
            tableStream.closeAll();
        }
        return new ContentType("application/msword");
    }

    
    /**
     * The header block is written twice. The first pass at offset 0 reserves its space, the text
     * and tables follow, and the second pass overwrites it once every offset and length is known.
     * The streams are then added to a new compound file under the root storage.
     */
    private CompoundFile buildCompoundFile()
        throws IOException
    {
    	DocumentSettings3 documentvaria = docContext.getDocumentSettings();
        CompoundFile documentfile;
        
        // Only page types 10 and 11 are accepted. Any other value throws before anything has been
        // written to mainStream.
        switch(docModel.getPageType())
        {
        case 11: // '\013'
            fibWriter.templateFlag = true;
            break;

        case 10: // '\n'
            fibWriter.templateFlag = false;
            break;

        default:
            throw new IllegalStateException("Unexpected save format.");
        }
        // The header takes its read-only and protection flags from the protection settings;
        // protection is on when an owner name is set.
        fibWriter.lockRevisions = documentvaria.protection.isReadOnly();
        fibWriter.protectDocument = Strings.isNotEmpty(documentvaria.protection.getOwner());
        fibWriter.hideWhiteSpace = true;
        // First pass: the header is written with placeholder offsets so that its bytes occupy the
        // start of the stream.
        fibWriter.writeFib(mainStream);
        
        // Writes the text of all runs from offset 2048 and records their lengths in fibWriter.
        writeFib();
        Strings.padTo(mainStream, 512);
        
        // Both run tables are written into mainStream after the text. buildCharPropsTable can also
        // copy long records into the Data stream.
        buildFileRuns();
        buildCharPropsTable();
        charPropWriter.writeEntries(mainStreamWriter);
        // Fills the table stream and stores each structure's offset and length in
        // fibWriter.mainInfo.
        writeFibTable();
        // Recorded after every write to mainStream, so the value is the full main stream length.
        fibWriter.printFlagsValue = (int)mainStream.getLength();
        // Rewinds so that the second writeFib overwrites the placeholder header at offset 0.
        mainStream.seek(0L, 0);
        
        // Applies only when the document name is non-empty, the same test that made writeFibTable
        // create encryptionData.
        if(isWordFileFormat())
        {
            fibWriter.trackRevisions = true;
            fibWriter.autoSummary = false;
            fibWriter.documentDateTime = 52;
        }
        fibWriter.writeFib(mainStream);
        
        // BIFF_GUID is the class id given to the file's root.
        documentfile = new CompoundFile(BIFF_GUID);
        documentfile.getRoot().addStream("WordDocument", mainStream);
        documentfile.getRoot().addStream(fibWriter.getTableStreamName(), dataStream);
        // The Data stream is added only when something was written to it, for example by
        // writeHyperlinkField, form fields or long character records.
        if(dataStreamWriter.getLength() > 0L)
            documentfile.getRoot().addStream("Data", dataStreamWriter);
        // encryptionData is set only in writeFibTable under the same name test, so this call never
        // sees a null reference. It runs after the main, table and Data streams have been added to
        // the file.
        if(isWordFileFormat())
            encryptionData.protectDocument(documentfile, fibWriter.getTableStreamName());
        // The optional streams and storages are added only when the context provides them.
        if(docContext.getFileStream() != null)
            documentfile.getRoot().addStream("\001CompObj", docContext.getFileStream());
        if(docContext.hasRawData())
            documentfile.getRoot().addStorage("Macros", docContext.getImageRecord());
        if(docModel.leadingBuffer.size() > 0)
            documentfile.getRoot().addStorage("ObjectPool", docModel.leadingBuffer);
        // toMap can return null, and in that case no storage is added.
        StorageDirectory docmsoDataStore = DataStoreItems.toMap(docContext.getXmlParts());
        if(docmsoDataStore != null)
            documentfile.getRoot().addStorage("MsoDataStore", docmsoDataStore);

        // Document properties are written last, directly into the root storage.
        new DocPropertyWriter(getDocumentProperties()).write(docContext.getDocumentProperties(), docContext.getListProperties(), documentfile.getRoot());
        return documentfile;
    }

    /**
     * All seven runs are written in index order as one block starting at 2048. Each run's byte
     * length goes into its own header field. fromMarginX must equal the seek target, because the
     * header uses it as the text's start offset.
     */
    private void writeFib() throws IOException
    {
        fibWriter.fromMarginX = 2048;
        mainStream.seek(2048L, 0);
        fibWriter.mainTextLength = pieceTable.getRun(0).writeText(mainStreamWriter);
        fibWriter.footnoteTextLength = pieceTable.getRun(1).writeText(mainStreamWriter);
        fibWriter.headerTextLength = pieceTable.getRun(2).writeText(mainStreamWriter);
        fibWriter.commentTextLength = pieceTable.getRun(3).writeText(mainStreamWriter);
        fibWriter.endnoteTextLength = pieceTable.getRun(4).writeText(mainStreamWriter);
        fibWriter.textboxTextLength = pieceTable.getRun(5).writeText(mainStreamWriter);
        fibWriter.headerTextboxLength = pieceTable.getRun(6).writeText(mainStreamWriter);
        // When any run other than run 0 has text, the last recorded length is lowered by one.
        if(fibWriter.footnoteTextLength > 0 || fibWriter.headerTextLength > 0 || fibWriter.commentTextLength > 0 || fibWriter.endnoteTextLength > 0 || fibWriter.textboxTextLength > 0 || fibWriter.headerTextboxLength > 0)
            fibWriter.headerTextboxLength--;
        // Records where the text block ends. For example, with 2048 as the start and 300 bytes
        // written, it is 2348.
        fibWriter.fromMarginY = (int)mainStream.getPosition();
    }

    /**
     * For nearly every structure, left is set to the table stream position before the write and
     * top to the size returned by the write. The writes must stay strictly sequential: any write
     * placed between reading a position and the matching structure's write would shift every later
     * offset.
     */
    private void writeFibTable()
        throws IOException
    {
        // When the document name is non-empty, the encryption header is the first thing written
        // into the table stream.
        if(isWordFileFormat())
        {
            encryptionData = new DocumentDecryptor();
            encryptionData.writeEncryption(tableStreamWriter, getDocument().getName());
        }
        // The style sheet is recorded under two header entries with the same offset and length.
        int i = (int)dataStream.getPosition();
        fibWriter.mainInfo.styleSheetOriginal.left = i;
        fibWriter.mainInfo.styleTable.left = i;
        StyleSheetCodec stylesheetWriter = new StyleSheetCodec(fontTable, docContext.getSections());
        i = stylesheetWriter.write(tableStreamWriter);
        fibWriter.mainInfo.styleSheetOriginal.top = i;
        fibWriter.mainInfo.styleTable.top = i;
        fibWriter.mainInfo.frameRange.left = (int)dataStream.getPosition();
        i = charPropWriter.writeRecords(tableStreamWriter);
        fibWriter.mainInfo.frameRange.top = i;
        fibWriter.mainInfo.fillOffsets((int)dataStream.getPosition());
        fibWriter.mainInfo.headerPlc.left = (int)dataStream.getPosition();
        i = sectionWriter.writeRecords(tableStreamWriter);
        fibWriter.mainInfo.headerPlc.top = i;
        fibWriter.mainInfo.annotationPlc.left = (int)dataStream.getPosition();
        i = mainBookmarkWriter.writeRecords(tableStreamWriter);
        fibWriter.mainInfo.annotationPlc.top = i;
        fibWriter.mainInfo.bookmarkPlc.left = (int)dataStream.getPosition();
        i = tableBookmarkWriter.writeRecords(tableStreamWriter);
        fibWriter.mainInfo.bookmarkPlc.top = i;
        // These three writers store their own offsets in fibWriter instead of returning a size.
        footnoteWriter.read(fibWriter, tableStreamWriter);
        endnoteWriter.read(fibWriter, tableStreamWriter);
        fieldWriter.write(fibWriter, tableStreamWriter);
        fibWriter.mainInfo.fieldsMain.left = (int)dataStream.getPosition();
        // Field tables are written per run in the order 0, 2, 1, 3, 4, 5, 6, so the header-run
        // table comes before the footnote-run table in the stream.
        i = pieceTable.getRun(0).getRotations().writeRecords(tableStreamWriter);
        fibWriter.mainInfo.fieldsMain.top = i;
        fibWriter.mainInfo.fieldsHeader.left = (int)dataStream.getPosition();
        i = pieceTable.getRun(2).getRotations().writeRecords(tableStreamWriter);
        fibWriter.mainInfo.fieldsHeader.top = i;
        fibWriter.mainInfo.fieldsFootnote.left = (int)dataStream.getPosition();
        i = pieceTable.getRun(1).getRotations().writeRecords(tableStreamWriter);
        fibWriter.mainInfo.fieldsFootnote.top = i;
        fibWriter.mainInfo.fieldsAnnotation.left = (int)dataStream.getPosition();
        i = pieceTable.getRun(3).getRotations().writeRecords(tableStreamWriter);
        fibWriter.mainInfo.fieldsAnnotation.top = i;
        fibWriter.mainInfo.fieldsEndnote.left = (int)dataStream.getPosition();
        i = pieceTable.getRun(4).getRotations().writeRecords(tableStreamWriter);
        fibWriter.mainInfo.fieldsEndnote.top = i;
        fibWriter.mainInfo.fieldsTextbox.left = (int)dataStream.getPosition();
        i = pieceTable.getRun(5).getRotations().writeRecords(tableStreamWriter);
        fibWriter.mainInfo.fieldsTextbox.top = i;
        fibWriter.mainInfo.fieldsHeaderTextbox.left = (int)dataStream.getPosition();
        i = pieceTable.getRun(6).getRotations().writeRecords(tableStreamWriter);
        fibWriter.mainInfo.fieldsHeaderTextbox.top = i;
        fibWriter.mainInfo.drawingInfo.left = (int)dataStream.getPosition();
        // True when run 2 had text in writeFib; the tracker writes into both the table stream and
        // the main stream.
        boolean flag = fibWriter.headerTextLength > 0;
        i = fieldsHandler.getTracker().serialize(tableStreamWriter, mainStreamWriter, flag);
        fibWriter.mainInfo.drawingInfo.top = i;
        mainDocPropWriter.writeProps(fibWriter, tableStreamWriter);
        tableDocPropWriter.writeProps(fibWriter, tableStreamWriter);
        // These run-list tables receive the total text length so they can close their last range.
        pieceTable.getXPositions().readFrom(fibWriter, tableStreamWriter, pieceTable.totalLength());
        pieceTable.getDxValues().writeAll(fibWriter, tableStreamWriter);
        pieceTable.getDyValues().write(fibWriter, tableStreamWriter);
        pieceTable.getAdvances().write(fibWriter, tableStreamWriter, pieceTable.totalLength());
        // Raw data is copied unchanged, and its byte count is recorded as the length.
        if(docContext.getRawData() != null)
        {
            fibWriter.mainInfo.propertyInfo.left = (int)dataStream.getPosition();
            tableStreamWriter.writeBytes(docContext.getRawData());
            fibWriter.mainInfo.propertyInfo.top = docContext.getRawData().length;
        }
        (new ListSerializer(fontTable, docContext.getStyles())).write(fibWriter, tableStreamWriter);
        BinaryStructureCodec.writeStructure(fibWriter, tableStreamWriter, docContext.getStyles(), docContext.getFrameset());
        BorderWriter2.writeRecords(fibWriter, tableStreamWriter, docContext.getLists());
        // Sheet settings are written only when they exist and the save options flag is set;
        // otherwise documentWidth keeps its earlier value.
        if(docContext.getSheetSettings() != null && getDocument().isFlag())
        {
            fibWriter.mainInfo.documentWidth.left = (int)dataStream.getPosition();
            i = docContext.getSheetSettings().write(tableStreamWriter, docContext.getDocumentSettings().sheetCodepage);
            fibWriter.mainInfo.documentWidth.top = i;
        }
        TableSerializer tableSerializer = new TableSerializer();
        fibWriter.mainInfo.tableInfo.left = (int)dataStream.getPosition();
        i = tableSerializer.write(docContext, tableStreamWriter);
        fibWriter.mainInfo.tableInfo.top = i;
        fibWriter.mainInfo.variablesRange.left = (int)dataStream.getPosition();
        i = DocVariables.writeVariables(docContext, tableStreamWriter);
        fibWriter.mainInfo.variablesRange.top = i;
        // The second fillOffsets call uses the position reached after the variables block.
        i = (int)dataStream.getPosition();
        fibWriter.mainInfo.fillOffsets(i);
        // A single piece descriptor covers the whole text, from 0 to totalLength, starting at file
        // offset 2048, the same offset writeFib used.
        PieceTable piecetablewriter = new PieceTable();
        PieceDescriptor piecedescriptorwriter = new PieceDescriptor(0, pieceTable.totalLength(), 2048, true);
        piecetablewriter.add(piecedescriptorwriter);
        fibWriter.mainInfo.pieceTableInfo.left = (int)dataStream.getPosition();
        piecetablewriter.write(tableStreamWriter);
        // write returns no size here, so the length is the difference between the positions after
        // and before the write.
        fibWriter.mainInfo.pieceTableInfo.top = (int)dataStream.getPosition() - fibWriter.mainInfo.pieceTableInfo.left;
        fibWriter.ignoreOtherFlag = false;
        fibWriter.fieldGrouping = 15;
        DocFontTableCodec.writeFontTables(docContext.getSettings(), fibWriter, tableStreamWriter, mainStreamWriter);
        fibWriter.mainInfo.sectionInfo.left = (int)dataStream.getPosition();
        i = WordBinaryWriter.writeFib(docContext, tableStreamWriter, getDocumentProperties());
        fibWriter.mainInfo.sectionInfo.top = i;
        // This offset is stored under macroInfo and not mainInfo; writeDocPropsData returns 0 when
        // there are no macro strings.
        fibWriter.macroInfo.stringPool.left = (int)dataStream.getPosition();
        i = writeDocPropsData();
        fibWriter.macroInfo.stringPool.top = i;
        fibWriter.mainInfo.associatedStrings.left = (int)dataStream.getPosition();
        fibWriter.mainInfo.associatedStrings.top = writeStringTable();
        fibWriter.mainInfo.nameTablePosition.left = (int)dataStream.getPosition();
        i = stringTable.readFrom(tableStreamWriter);
        fibWriter.mainInfo.nameTablePosition.top = i;
        // The entry table is filled by DocumentWriter and by the run rotations before it is
        // written itself, so these three calls must keep this order.
        EntryTable entryTableWriter = new EntryTable();
        DocumentWriter documentwriter = new DocumentWriter();
        documentwriter.write(docContext.getDocumentSettings().summaryInfo, fibWriter, entryTableWriter, tableStreamWriter);
        pieceTable.getRotations().writeRuns(fibWriter, entryTableWriter, tableStreamWriter);
        fibWriter.mainInfo.entryInfo.left = (int)dataStream.getPosition();
        i = entryTableWriter.writeAll(tableStreamWriter);
        fibWriter.mainInfo.entryInfo.top = i;
        // The fixed fibTail bytes go last; the recorded length is the array length.
        fibWriter.extendedInfo.tail.left = (int)dataStream.getPosition();
        fibWriter.extendedInfo.tail.top = fibTail.length;
        tableStreamWriter.writeBytes(fibTail);
    }

    /**
     * Returns the number of bytes written, which for this encoding can differ from the number of
     * characters in macroStrings.
     */
    private int writeDocPropsData()
        throws IOException
    {
    	byte bytes[];
    	
        // When macroStrings is empty, nothing is written and the recorded length is 0.
        if(!Strings.isNotEmpty(docContext.getDocumentSettings().macroStrings))
            return 0;
            
        // The text is encoded with the same Unicode encoding as every ByteWriter in initWriters.
        bytes = TextEncoding.getUnicodeEncoding().getBytes(docContext.getDocumentSettings().macroStrings);
        tableStreamWriter.writeBytes(bytes);
        
        return bytes.length;
    }

    /**
     * Builds a string table of exactly 18 entries, whose positions are fixed: the "" entries hold
     * places, and the protection owner is always last. Each value passes through truncateName, so
     * every input must be non-null.
     */
    private int writeStringTable()
        throws IOException
    {
        ArrayList listbuilder = new ArrayList();
        
        // Slots 1 and 6 and the seven slots from the loop are always empty strings.
        ListUtils.add(listbuilder, truncateName(""));
        ListUtils.add(listbuilder, truncateName(docContext.getDocumentSettings().attachedTemplate));
        ListUtils.add(listbuilder, truncateName(docContext.getDocumentProperties().getTitle()));
        ListUtils.add(listbuilder, truncateName(docContext.getDocumentProperties().getSubject()));
        ListUtils.add(listbuilder, truncateName(docContext.getDocumentProperties().getKeywords()));
        ListUtils.add(listbuilder, truncateName(""));
        ListUtils.add(listbuilder, truncateName(docContext.getDocumentProperties().getAuthor()));
        ListUtils.add(listbuilder, truncateName(docContext.getDocumentProperties().getLastSavedBy()));
        ListUtils.add(listbuilder, truncateName(docContext.getDocumentSettings().summaryInfo.getSubject()));
        ListUtils.add(listbuilder, truncateName(docContext.getDocumentSettings().summaryInfo.getHint()));
        // Seven empty slots come before the final owner entry.
        for(int i = 0; i < 7; i++)
            ListUtils.add(listbuilder, truncateName(""));

        ListUtils.add(listbuilder, truncateName(docContext.getDocumentSettings().protection.getOwner()));
        
        // Returns the size that writeStringTable reports to writeFibTable as the length of
        // associatedStrings.
        return StringListTable.writeList(tableStreamWriter, listbuilder);
    }

    /**
     * Builds character property pages from every run's style ranges. Entry i spans positions i and
     * i+1, so each position list holds one more entry than its object count. The resulting PLC is
     * written later into the table stream at bookmarkPlc.
     */
    private void buildCharPropsTable() throws IOException
    {
        RecordPoolFactory factory = new RecordPoolFactory();
        for(Iterator iterator = pieceTable.iterator(); iterator.hasNext();)
        {
            StoryText run = (StoryText)iterator.next();
            StyleList rangeOfStyles = run.getXPositions();
            for(int i = 0; i < rangeOfStyles.getObjectCount(); i++)
            {
            	ByteDataRecord datarecord_1 = rangeOfStyles.getStyleAt(i);
                
                // Long records are copied into the Data stream, and the entry then refers to the
                // copy through copyWithId.
                if(ByteDataRecord.isLong(datarecord_1))
                    datarecord_1 = ByteDataRecord.copyWithId(dataStreamWriter, datarecord_1);
                
                // Positions come straight from the run, with no merging of neighbours, unlike in
                // buildFileRuns.
                factory.addEntry(rangeOfStyles.getPosition(i), rangeOfStyles.getPosition(i + 1), datarecord_1);
            }

        }

        // The pages go into mainStream right after the file-run pages; the returned PLC is kept
        // for writeFibTable.
        tableBookmarkWriter = factory.writeTo(mainStream);
    }

    private void buildFileRuns()
	throws IOException
    {
        // Merges the run-property ranges of all text runs into file runs. pendingStart and pendingEnd hold the start
        // and end of the pending range, and run holds its properties. The pending range carries
        // over from one text run to the next, so merges cross text-run boundaries. Given [0,5) A,
        // [5,9) A and [9,12) B, the entries added are [0,9) A and [9,12) B.
        PoolFactory sgmldocumentextractor = new PoolFactory();
        ByteArrayValue run = null;
        int pendingEnd = 0;
        int pendingStart = 0;
        for(Iterator iterator = pieceTable.iterator(); iterator.hasNext();)
        {
        	StoryText textRun = (StoryText)iterator.next();
            ListItemList rangeOfStyles = textRun.getYPositions();
            for(int item = 0; item < rangeOfStyles.getObjectCount(); item++)
            {
                int start = rangeOfStyles.getPosition(item);
                int end = rangeOfStyles.getPosition(item + 1);
                ByteArrayValue bytearrayvalue = rangeOfStyles.getListItem(item);
                if(run != null)
                {
                    // adjacent runs with equal properties are merged into one
                    if(run.hasSameProperties(bytearrayvalue))
                    {
                        // The gap check runs only when two ranges merge; a range whose properties
                        // differ from the pending one is accepted even when a gap lies before it.
                        if(pendingEnd != start)
                            throw new IllegalStateException("Found a gap between file runs.");
                        bytearrayvalue = run;
                        start = pendingStart;
                    }
                    else
                    {
                        // The pending range is flushed before the new range replaces it.
                        sgmldocumentextractor.addEntry(pendingStart, pendingEnd, run);
                    }
                }
                pendingEnd = end;
                pendingStart = start;
                run = bytearrayvalue;
            }

        }

        // The last pending range has no successor to flush it, so it is added here; when there
        // were no ranges at all, nothing is added.
        if(run != null)
            sgmldocumentextractor.addEntry(pendingStart, pendingEnd, run);
        // Written into mainStream after the text; writeFibTable later puts the returned PLC into
        // the table stream at annotationPlc.
        mainBookmarkWriter = sgmldocumentextractor.writeTo(mainStream);
    }

    /**
     * Text is appended in a fixed order: the six header stories into run 2, the body sections into
     * run 0, the subdocument closings, and then an extra paragraph in run 6 if any subdocument
     * produced text. After layoutRuns, each PLC receives a final end position so that its last
     * range is closed.
     */
    private void writeMainBody()
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
        	   NoSuchMethodException, InvocationTargetException, URISyntaxException, 
        	   InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
        	   NoSuchPaddingException
    {

        // Each call pushes run 2 and adds a section entry, even when get(i) is null.
        writeChildren(docContext.getHeaderState().get(0));
        writeChildren(docContext.getHeaderState().get(1));
        writeChildren(docContext.getHeaderState().get(2));
        writeChildren(docContext.getHeaderState().get(3));
        writeChildren(docContext.getHeaderState().get(4));
        writeChildren(docContext.getHeaderState().get(5));
        
        // Run 0 is pushed only around the body sections, so their text lands in the main run.
        pieceTable.pushRun(0); // 0x0
        // Each top-level child is cast to Group, so any other node type would throw
        // ClassCastException.
        for(AbstractNode rowIterator = docContext.firstChild(); rowIterator != null; rowIterator = rowIterator.getNextNode())
            writeTableRow((Group)rowIterator);
        
        pieceTable.popRun();
        boolean hasNotes;
        // The non-short-circuit |= makes every subdocument writer run; with || the later ones
        // would be skipped once one returned true.
        hasNotes = writeFootnoteRef(0);
        hasNotes |= writeFootnotes();
        hasNotes |= writeEndnotes();
        hasNotes |= writeFootnoteRef(1);
        hasNotes |= writeFootnoteSubdoc(5);
        hasNotes |= writeFootnoteSubdoc(6);
        // Run 6 gets a trailing paragraph only when some subdocument wrote text.
        if(hasNotes)
        {
        	writeFieldEnd();
        }
        	
        // Run offsets are laid out from 2048, so totalLength is read only after this call.
        pieceTable.layoutRuns(2048);
        
        int size = pieceTable.totalLength();
        
        charPropWriter.addPosition(size);
        footnoteWriter.getRefTable().addPosition(size);
        fieldWriter.getFontPlc().addPosition(size);
        // The end of the main text plus 2; for example, a main text of 100 characters gives 102.
        int mainTextEnd = pieceTable.getRun(0).getTextLength() + 2;
        fieldWriter.getFontSlots().addPosition(mainTextEnd);
        fieldWriter.getSizeSlots().addPosition(mainTextEnd);
        endnoteWriter.getRefTable().addPosition(size);
        mainDocPropWriter.getCharProps().addPosition(size);
        mainDocPropWriter.getParaProps().addPosition(size);
        // This table ends at the section writer's last position and not at the total length.
        tableDocPropWriter.getCharProps().addPosition(sectionWriter.getLastPosition());
        tableDocPropWriter.getParaProps().addPosition(size);
    }

    /**
     * Writes one section. First its properties are recorded at the current offset, then its body
     * is visited, and then its six header stories by code 0 to 5 are added to run 2. writeChildren
     * handles a null from findByCode, but any non-ParentElement result fails the cast.
     */
    private void writeTableRow(Group tr)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
        	   NoSuchMethodException, InvocationTargetException, URISyntaxException, 
        	   InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
        	   NoSuchPaddingException
    {
    	AnchorRecord charformatwriter = new AnchorRecord();
    	
        // The section state is wrapped into the owner record before the entry is added.
        charformatwriter.owner = fontFactory.wrapSection(tr.getState());
        
        charPropWriter.addEntry(pieceTable.currentOffset(), charformatwriter);
        
        // The body text is visited first, so it lands in whatever run is current, which is run 0
        // from writeMainBody.
        tr.childText().accept(this);
        writeChildren((ParentElement)tr.getSettings().findByCode(0));
        writeChildren((ParentElement)tr.getSettings().findByCode(1));
        writeChildren((ParentElement)tr.getSettings().findByCode(2));
        writeChildren((ParentElement)tr.getSettings().findByCode(3));
        writeChildren((ParentElement)tr.getSettings().findByCode(4));
        writeChildren((ParentElement)tr.getSettings().findByCode(5));
    }

    /**
     * Appends one paragraph to run 6. It copies the property map and attributes of the last
     * section's final body paragraph, so the closing paragraph matches that formatting.
     */
    private void writeFieldEnd()
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
        	   NoSuchMethodException, InvocationTargetException, URISyntaxException, 
        	   InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
        	   NoSuchPaddingException
    {
    	ContentBlock other;
    	ContentBlock prev_par;
    	
        pieceTable.pushRun(6);
        
        // Requires a last section with a body paragraph.
        prev_par = docContext.getLastSection().getBody().getParagraph();
        other = new ContentBlock(docContext, prev_par.getPropertyMap(), prev_par.getAttributes());
        
        other.accept(this);
        pieceTable.popRun();
    }

    /**
     * Only types 0 and 1 are accepted; getFootnoteWriter throws for any other.
     */
    private boolean writeFootnoteRef(int i)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
        	   NoSuchMethodException, InvocationTargetException, URISyntaxException, 
        	   InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
        	   NoSuchPaddingException
    {
        return writeSubdocument(FootnoteTable.sizeFor(i), getFootnoteWriter(i).getTextTable(), null);
    }

    private boolean writeFootnotes()
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
        	   NoSuchMethodException, InvocationTargetException, URISyntaxException, 
        	   InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
        	   NoSuchPaddingException
    {
        return writeSubdocument(2, sectionWriter, null);
    }

    private boolean writeEndnotes()
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
        	   NoSuchMethodException, InvocationTargetException, URISyntaxException, 
        	   InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
        	   NoSuchPaddingException
    {
        return writeSubdocument(3, fieldWriter.getNameTable(), null);
    }

    /**
     * Only runs 5 and 6 are passed in. When the run has text, a paragraph entry with startX -1 is
     * added at the run's text length and a section descriptor with first = 65535, before the
     * closing paragraph is written. When the run is empty, nothing is touched and the result is
     * false.
     */
    private boolean writeFootnoteSubdoc(int i)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
        	   NoSuchMethodException, InvocationTargetException, URISyntaxException, 
        	   InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
        	   NoSuchPaddingException
    {
        if(pieceTable.getRun(i).getTextLength() > 0)
        {
            PageLayoutTables sepwriter = getSubdocument(i);
            PropertyRecord localpropertyrecord = new PropertyRecord();
            // Both markers are set before writeSubdocument, so they are recorded ahead of its
            // closing paragraph.
            localpropertyrecord.startX = -1;
            sepwriter.getParaProps().addEntry(pieceTable.getRun(i).getTextLength(), localpropertyrecord);
            ShortTriplet sepdescwriter = new ShortTriplet();
            sepdescwriter.first = 65535;
            // The return value is not needed because the text length was already checked above.
            writeSubdocument(i, sepwriter.getSectionProps(), sepdescwriter);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * When the run has text, a closing paragraph is appended inside that run and framed by a start
     * entry and an end position in plcfwriter; sepdesc may be null. When the run is empty, the
     * table is cleared so that it has no entries.
     */
    private boolean writeSubdocument(int i, PlcfTable plcfwriter, ShortTriplet sepdesc)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
        	   NoSuchMethodException, InvocationTargetException, URISyntaxException, 
        	   InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
        	   NoSuchPaddingException
    {
        if(pieceTable.getRun(i).getTextLength() > 0)
        {
            pieceTable.pushRun(i);
            // The start entry is taken at the run's current offset, before the empty paragraph is
            // written.
            plcfwriter.addEntry(pieceTable.currentOffset(), sepdesc);
            (new ContentBlock(docContext)).accept(this);
            // The end is 2 past the offset after the paragraph; for example, 520 becomes 522.
            plcfwriter.addPosition(pieceTable.currentOffset() + 2);
            pieceTable.popRun();
            return true;
        } else
        {
            // Clearing leaves no stale entries for a run that will have no text.
            plcfwriter.clear();
            return false;
        }
    }

    /**
     * Pushes run 2 and adds a section entry at the current offset, whether or not flow is null.
     * When flow has children, each is visited and an empty paragraph follows them.
     */
    private void writeChildren(ParentElement flow)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
        	   NoSuchMethodException, InvocationTargetException, URISyntaxException, 
        	   InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
        	   NoSuchPaddingException
    {
        pieceTable.pushRun(2);
        // The entry marks where this story starts within run 2.
        sectionWriter.addEntry(pieceTable.currentOffset(), null);
        if(flow != null)
        {
            for(AbstractNode elementiterator = flow.firstChild(); elementiterator != null; elementiterator = elementiterator.getNextNode())
                elementiterator.accept(this);

            // The closing paragraph is added only for a non-empty flow.
            if(flow.hasChildren())
                (new ContentBlock(docContext)).accept(this);
        }
        pieceTable.popRun();
    }

    /**
     * Opens the three outputs in a fixed order. mainStream gets the text. dataStream is the table
     * stream wrapped by tableStreamWriter and saved under getTableStreamName. dataStreamWriter is
     * the Data stream wrapped by dataStreamOut.
     */
    private void initWriters()
	throws IOException
    {
        // All three writers use the same Unicode encoding.
        mainStream = tableStream.openOutput();
        mainStreamWriter = new ByteWriter(mainStream, TextEncoding.getUnicodeEncoding());
        dataStream = tableStream.openOutput();
        tableStreamWriter = new ByteWriter(dataStream, TextEncoding.getUnicodeEncoding());
        dataStreamWriter = tableStream.openOutput();
        dataStreamOut = new ByteWriter(dataStreamWriter, TextEncoding.getUnicodeEncoding());
        stringTable = new NameRegistry();
        // fontTable must exist before the four readers below, which each take it in their
        // constructors.
        fontTable = ShapeContext2.createWithGeometry(docContext.getSettings(), stringTable, docContext.getLayoutEngine(), getDocumentProperties());
        fontFactory = new DocSprmReader(fontTable);
        listFactory = new DocParagraphReader(fontTable);
        paragraphFactory = new TableSprmReader(fontTable);
        tableFactory = new DocModifierReader(fontTable);
        pieceTable = new TextRunList();
        charPropWriter = new FrameList();
        sectionWriter = new ParagraphTable();
        footnoteWriter = new FootnoteTable(0);
        endnoteWriter = new FootnoteTable(1);
        fieldWriter = new FontTable();
        mainDocPropWriter = new PageLayoutTables(0);
        tableDocPropWriter = new PageLayoutTables(2);
        fieldsHandler = new ShapeSerializer(this);
        fieldsHandler.getTracker().setBackground(docContext.getBackgroundShape());
        // useTable1 is set here, before getTableStreamName is called in buildCompoundFile.
        fibWriter = new FileInformationBlock();
        fibWriter.useTable1 = true;
    }

    /**
     * The nesting depth goes into count. Deeper than 1 sets cleared and hasRight; otherwise only
     * hasLeft is set.
     */
    private ByteDataRecord createParagraphProperties()
	throws IOException
    {
        LayoutFlags tfflags = new LayoutFlags();
        tfflags.count = pieceTable.currentNesting();
        // A depth of 1 or less, including 0, takes the hasLeft branch.
        if(pieceTable.currentNesting() > 1)
        {
            tfflags.cleared = true;
            tfflags.hasRight = true;
        } else
        {
            tfflags.hasLeft = true;
        }

        return listFactory.writeRecord(new ParagraphProperties(), tfflags);
    }

    /**
     * Writes a \001 marker run, then a block in the Data stream: a length int, the short 0x44,
     * 0x3E zero bytes and the bytes of s. The length is patched in afterwards. For 20 bytes of s
     * it is 4 + 2 + 62 + 20 = 88.
     */
    private void writeHyperlinkField(String s, TextStyle run) throws IOException
    {
    	ParseFlags flags;
    	
    	flags = new ParseFlags();
    	flags.isBold = true;
    	flags.isItalic = true;
        // level holds the Data stream position read before the marker run is written.
        flags.level = (int)dataStreamWriter.getPosition();
        nestingLevel++;
        
        // The raised nestingLevel makes writeNamedRun pass true to readNodes for this marker only.
        writeNamedRun(Character.toString('\001'), run, flags);
        nestingLevel--;
        
        long startOffset, endOffset;
        startOffset = dataStreamWriter.getPosition();				/* start of field block        */
        // A zero placeholder that is overwritten once the block size is known.
        dataStreamOut.writeInt(0);				/* placeholder for field length */
        dataStreamOut.writeShort((short)0x44);
        dataStreamOut.writeBytes(new byte[0x3E]);
        dataStreamOut.writeBytes(DocumentBytes.toBytes(s));
        endOffset = dataStreamWriter.getPosition();
        // Seeks back to patch the length, then returns to the end so that later writes append.
        dataStreamWriter.setPosition(startOffset);			/* move to field block start   */
        dataStreamOut.writeInt((int)(endOffset - startOffset)); /* set field length */
        dataStreamWriter.setPosition(endOffset);
    }

    /**
     * Runs 0 and 5 use the main layout tables, and runs 2 and 6 the table ones. Any other run
     * index, such as 1, 3 or 4, throws, so callers that use currentRunIndex must be inside one of
     * these four runs.
     */
    private PageLayoutTables getSubdocument(int i)
    {
        PageLayoutTables sepwriter;
		
        switch(i)
        {
        case 0: // '\0'
        case 5: // '\005'
            sepwriter = mainDocPropWriter;
            break;

        case 2: // '\002'
        case 6: // '\006'
            sepwriter = tableDocPropWriter;
            break;

        default:
            throw new IllegalStateException("Unexpected subdocument type.");
        }
        
        return sepwriter;
    }

    /**
     * Type 0 selects footnoteWriter and type 1 endnoteWriter; any other type throws.
     */
    private FootnoteTable getFootnoteWriter(int i)
    {
        FootnoteTable footwriter;
        
        switch(i)
        {
        case 0: // '\0'
            footwriter = footnoteWriter;
            break;

        case 1: // '\001'
            footwriter = endnoteWriter;
            break;

        default:
            throw new IllegalStateException("Unknown footnote type.");
        }
        
        return footwriter;
    }

    /**
     * The returned handler receives warnings in handle and is passed to several writers.
     */
    private ElementHandler getDocumentProperties()
    {
        return getDocument().getOutline();
    }

    /**
     * Strings longer than 255 characters are replaced with "" and not shortened; 300 characters
     * give "", 255 stay as they are. s must be non-null.
     */
    private static String truncateName(String s)
    {

        return s.length() <= 255 ? s : "";
    }

    /**
     * Casts pageInfo to SaveOptions, so any other type there throws ClassCastException.
     */
    private SaveOptions getDocument()
    {

        return (SaveOptions)docModel.pageInfo;
    }

    /**
     * True when the document name is non-empty. That name also decides encryption in writeFibTable
     * and the extra header flags in buildCompoundFile.
     */
    private boolean isWordFileFormat()
    {

        return Strings.isNotEmpty(getDocument().getName());
    }

    /**
     * Links are skipped only while writing run 2 and when skipLinksInHeaders is set.
     */
    private boolean isSkippingLinks()
    {
        return getCurrentSection() == 2 && docModel.skipLinksInHeaders;
    }

    /**
     * Chooses the terminator that leave(ContentBlock) writes after a paragraph.
     */
    private String resolveFontStyleType(ContentBlock p)
    {
    	String result;
        
        // A root-owned paragraph gets bel at a nesting of 1 or less and carriageReturnAlt deeper.
        // A first list item gets formFeedAlt unless its first run is the last child.
        if(p.isRootOwner())
        	result = pieceTable.currentNesting() <= 1 ? SpecialChars.bel : SpecialChars.carriageReturnAlt;
        else if(p.isFirstListItem())
        	result = p.getFirstRun().isLastChild() ? SpecialChars.carriageReturnAlt : SpecialChars.formFeedAlt;
        else
        	result = SpecialChars.carriageReturnAlt;
          
        return result;
    }

    /**
     * These package-level accessors expose writer state to collaborators such as the
     * ShapeSerializer constructed with this.
     */
    Document2 getTextStream()
    {
        return docContext;
    }

    /**
     * Returns the writer over the Data stream, not a character property table.
     */
    ByteWriter getCharPropsTable()
    {
        return dataStreamOut;
    }

    SaveContext getTextWriter()
    {
        return docModel;
    }

    int getCurrentSection()
    {
        return pieceTable.currentRunIndex();
    }

    boolean isInFieldInstruction()
    {
        return inHiddenRun;
    }

    /**
     * For index and TOC entry types no style span is added. nestingLevel, raised in writeTextRun,
     * is lowered only after the end character, so everything between the two is written as nested.
     * Type 95 forces the wrap, low and middle flags on. Otherwise the wrap flag (16) carries the
     * locked state and the low flag (4) the separator flag, as DocBodyReader reads them back.
     */
    void writeFieldChar(FieldEndMarker textRun1)
        throws IOException
    {
        if(!FieldUtil.isIndexOrTocEntry(textRun1.getIndex3()))
        {
            PackedFlags fastcharstyle = new PackedFlags(21, 0);
            fastcharstyle.setTopBit(textRun1.isFlag());
            if(textRun1.getIndex3() == 95)
            {
                fastcharstyle.setWrapFlag(true);
                fastcharstyle.setLowFlag(true);
                fastcharstyle.setMiddleFlag(true);
            } else
            {
                fastcharstyle.setWrapFlag(textRun1.isLocked());
                fastcharstyle.setLowFlag(textRun1.isFlag());
            }
            pieceTable.addStyleSpan(fastcharstyle);
        }
        
        writeNamedRun(SpecialChars.deviceControl3, textRun1.getRunProps(), defaultStyleSheet);
        
        if(FieldUtil.isIndexOrTocEntry(textRun1.getIndex3()))
            nestingLevel--;
            
    }

    void writeStringRun(String s, TextStyle runfont) throws IOException
    {
        writeNamedRun(s, runfont, defaultStyle);
    }

    /**
     * Index and TOC entry types only raise nestingLevel, which writeFieldChar lowers again. Other
     * types add a style span that pairs a style byte with the type's low 8 bits.
     */
    void writeTextRun(int i, TextStyle runfont)
        throws IOException
    {
    	PackedFlags fastcharstyle;
    	byte styleByte;
    	
        // No span is added here, matching writeFieldChar, which also adds none for these types.
        if(FieldUtil.isIndexOrTocEntry(i))
        {
            nestingLevel++;
        } else
        {
        	// 95 uses 147 and every other type uses 19.
        	styleByte = i != 95 ? (byte) 19 : (byte) 147;
            // The & 255 masks undo sign extension: 147 is stored as -109 in a byte and comes back
            // as 147, and type 300 becomes 44.
            fastcharstyle = new PackedFlags(styleByte & 255, (byte) i & 255);
            pieceTable.addStyleSpan(fastcharstyle);
        }
        writeNamedRun(SpecialChars.deviceControl1, runfont, defaultStyleSheet);
        
    }

    /**
     * Wraps the arguments in a FieldEndMarker, so the flag rules of writeFieldChar apply.
     */
    void writeCharRun(int i, TextStyle runfont, boolean flag)
        throws IOException
    {
        writeFieldChar(new FieldEndMarker(getTextStream(), runfont, i, flag));
    }

    void writeText(TextStyle runfont) throws IOException
    {
        writeStyleRun(runfont, defaultStyleSheet);
    }

    /**
     * Strike and underline are set, and level carries the formatting level passed in.
     */
    void writeTextWithIndent(TextStyle runfont, int i) throws IOException
    {
        ParseFlags spancharstyle = ParseFlags.createDefault();
        spancharstyle.isStrike = true;
        spancharstyle.isUnderline = true;
        spancharstyle.level = i;
        writeStyleRun(runfont, spancharstyle);
    }

    /**
     * When result text is found, the hyperlink block is written before the separator run.
     */
    void writeHyperlink(FieldSeparatorMarker bookmarkend) throws IOException
    {
        String s = FieldUtil.findResultText(bookmarkend, getFileTextSettings());
        
        // An empty or missing result skips the block but still writes the separator.
        if(Strings.isNotEmpty(s))
            writeHyperlinkField(s, bookmarkend.getRunProps());
            
        writeText(bookmarkend.getRunProps());
    }

    /**
     * Adds to the current run's section table; valid only in runs 0, 2, 5 and 6.
     */
    void writeCharProps(ShortTriplet sepdescwriter)
    {
        getSubdocument(pieceTable.currentRunIndex()).getSectionProps().addEntry(pieceTable.currentOffset(), sepdescwriter);
    }

    void writeListProps(LineStyle fparaprops)
    {
        getSubdocument(pieceTable.currentRunIndex()).getCharProps().addEntry(pieceTable.currentOffset(), fparaprops);
    }

    /**
     * Each warning is tagged with source 11 and passed to handle.
     */
    void writeWarning(int i, String s)
    {
        handle(new WarningSource(i, 11, s));
    }

    @Override
    public void handle(WarningSource source)
    {
        // Passed on to the document's callback; dropped when there is none.
        if(getDocumentProperties() != null)
            getDocumentProperties().handle(source);
    }

    /**
     * Returns the value from addEntry; valid only in runs 0, 2, 5 and 6.
     */
    int writePropertyRecord(PropertyRecord textflusher)
    {
        PageLayoutTables sepwriter = getSubdocument(pieceTable.currentRunIndex());
        return sepwriter.getParaProps().addEntry(pieceTable.currentOffset(), textflusher);
    }

    /**
     * The text is not written into any run; it is reported as a warning.
     */
    void writeRawText(String s)
    {
        writeWarning(0x1000000, s);
    }

    /**
     * Each call must be paired with endSection so that the run stack stays balanced.
     */
    void startSection(int l)
    {
    	pieceTable.pushRun(l);
    }

    void endSection()
    {
        pieceTable.popRun();
    }

    /**
     * Adds span (20, 255) and then the separator character.
     */
    private void writeStyleRun(TextStyle runfont, ParseFlags spancharstyle) throws IOException
    {
        pieceTable.addStyleSpan(new PackedFlags(20, 255));
        writeNamedRun(SpecialChars.deviceControl2, runfont, spancharstyle);
    }

    /**
     * The paragraph record is attached before its terminator. A nesting of exactly 1 gives bel,
     * and any other value, including 0, gives carriageReturnAlt.
     */
    private void writeParagraph(ByteDataRecord fparaprops) throws IOException
    {
    	pieceTable.addAnnotation((fparaprops));
    	writeNamedRun(pieceTable.currentNesting() != 1 ? SpecialChars.carriageReturnAlt : SpecialChars.bel,
        			  null, defaultStyle);    
    }

    /**
     * Returns null when no table is open.
     */
    private ListInfo currentStyleState()
    {
        return styleStack.count() <= 0 ? null : (ListInfo)styleStack.peek();
    }

    /**
     * Attributes are flattened only inside a table whose state is not reset; outside tables they
     * are returned as they are.
     */
    private AttributeSet resolveStyle(AttributeSet attributeset)
    {
        return currentStyleState() == null || currentStyleState().isReset() ? attributeset : attributeset.flatten();
    }

    /**
     * The collector walks the whole document on first use and is then cached, so later calls
     * return the same result.
     */
    private HandlerList getFileTextSettings()
    {
        if(fileTextFactory == null)
        {
            fileTextFactory = new NodeCollector(true);
            fileTextFactory.walkNode((AbstractNode)docContext);
        }
        return fileTextFactory.getCollected();
    }

    /**
     * Appends s to the current run and adds a paint span from the offset before to the offset
     * after. A null runfont reuses the previous run's style. Nested runs are encoded as nested
     * whenever nestingLevel is above 0.
     */
    void writeNamedRun(String s, TextStyle runfont, ParseFlags spancharstyle)
        throws IOException
    {
        // An empty string adds neither text nor a span.
        if(StringUtils.equal(s, ""))
            return;
        
        int i = pieceTable.currentOffset();
        pieceTable.appendText(s);
        int j = pieceTable.currentOffset();
        // currentStyle is updated below, so a later null runfont inherits this run's style.
        if(runfont == null)
            runfont = currentStyle;
        // Encodes the run properties together with the span flags.
        ByteArrayValue paintpair = tableFactory.readNodes(runfont, spancharstyle, nestingLevel > 0);
        pieceTable.addPaintSpan(i, j, paintpair);
        // currentStyle changes only here, after the span has been added.
        currentStyle = runfont;
        
    }

    /**
     * Encodes the paragraph properties and attaches them before the children are visited. Outside
     * any nesting, the shared emptyStyle is used without being changed.
     */
    @Override
    public int visit(ContentBlock paragraph)
        throws IOException
    {
    	LayoutFlags tfFlags;
    	
        tfFlags = emptyStyle;
        
        // Inside a nesting, count records its depth. cleared is set only for root-owned paragraphs
        // deeper than 1.
        if(pieceTable.currentNesting() > 0)
        {
            tfFlags = new LayoutFlags();
            tfFlags.count = pieceTable.currentNesting();
            
            if(paragraph.isRootOwner() && pieceTable.currentNesting() > 1)
                tfFlags.cleared = true;
        }
        // The style id must be set on the map before it is encoded.
        paragraph.getPropertyMap().setLevel(paragraph.getParagraphFormat().getStyleId());
        ByteDataRecord paraformat = listFactory.writeRecord((ParagraphProperties)resolveStyle(paragraph.getPropertyMap()), tfFlags);
        
        pieceTable.addAnnotation(paraformat);
        NodeWalker.visitChildren(paragraph, this);
        return 0;
    }

    /**
     * Picture bullets, then the children in reverse, then the terminator from
     * resolveFontStyleType.
     */
    @Override
    public int leave(ContentBlock paragraph)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
        	   NoSuchMethodException, InvocationTargetException, URISyntaxException, 
        	   InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
        	   NoSuchPaddingException
    {
        // Bullets are written only when the paragraph needs them and the styles define at least
        // one.
        if(paragraph.needsPictureBullets() && docContext.getStyles().getPictureBulletCount() > 0)
            writePictureBullets();
        // The children are visited in reverse order before the terminator is written.
        NodeWalker.visitChildrenReverse(paragraph, this);
        writeNamedRun(resolveFontStyleType(paragraph), (TextStyle)resolveStyle(paragraph.getAttributes()), defaultStyle);
        return 0;
    }

    /**
     * Each openNesting is matched by closeNesting in leave(StyledElement).
     */
    @Override
    public int visit(StyledElement styledelement)
    {
        pieceTable.openNesting();
        return 0;
    }

    /**
     * The terminator is written before closeNesting, so writeParagraph still sees the inner
     * nesting depth.
     */
    @Override
    public int leave(StyledElement styledelement)
        throws IOException
    {
    	// Cell properties are encoded together with the current table state and can write to the
    	// Data stream.
    	ByteDataRecord fparaprops = paragraphFactory.encodeTableCells(styledelement, createParagraphProperties(), dataStreamOut, currentStyleState());
        writeParagraph(fparaprops);
        pieceTable.closeNesting();
        return 0;
    }

    /**
     * Text equal to FormInput.whitespaceMarker is written with defaultStyleSheet, and other text
     * with defaultStyle.
     */
    @Override
    public int visit(TextNode textnode) throws IOException
    {
    	ParseFlags spancharstyle;
    	
        spancharstyle = defaultStyle;
        
        // The check compares the whole string, not a prefix.
        if(StringUtils.equal(textnode.getText(), FormInput.whitespaceMarker))
            spancharstyle = defaultStyleSheet;
            
        writeNamedRun(textnode.getText(), (TextStyle)resolveStyle((AttributeSet)textnode.getProperties()), spancharstyle);
        return 0;
    }

    /**
     * Shape writing is delegated to fieldsHandler, whose result becomes the visit result.
     */
    @Override
    public int visit(Shape shape) throws IOException, IllegalAccessException, InstantiationException, 
    				InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, 
    				InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
    				NoSuchPaddingException
    {
        return fieldsHandler.writeShape(shape);
    }

    @Override
    public int leave(Shape shape)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
        	   NoSuchMethodException, InvocationTargetException, URISyntaxException, 
        	   InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
        	   NoSuchPaddingException
    {
        return fieldsHandler.writeDrawingIfPresent(shape);
    }

    /**
     * The span is added and removed under the same test. Because runs are balanced, the current
     * run is the same at visit and leave, so both take the same branch.
     */
    @Override
    public int visit(ElementLink elementref)
    {
    	
        if(!isSkippingLinks())
            pieceTable.addFontSpan(elementref);
        return 0;
    }

    @Override
    public int leave(ElementLink elementref)
    {
        if(!isSkippingLinks())
            pieceTable.removeFontSpan(elementref);
        return 0;
    }

    @Override
    public int visit(CharRun run) throws IOException
    {
        writeNamedRun(run.getText(), run.getRecords(), defaultStyleSheet);
        return 0;
    }

    /**
     * Type 67 sets inHiddenRun, and the type-67 FieldEndMarker clears it. Reference fields become
     * hyperlinks; others are written with or without an indent level.
     */
    @Override
    public int visit(FieldSeparatorMarker bookmarkend)
        throws IOException
    {
        // The flag is set before the separator is written.
        if(bookmarkend.getIndex3() == 67)
            inHiddenRun = true;
        // A reference field takes precedence over any formatting.
        if(FieldUtil.isReferenceField(bookmarkend.getIndex3()))
            writeHyperlink(bookmarkend);
        else
        if(bookmarkend.getFormatting() != null)
            writeTextWithIndent(bookmarkend.getRunProps(), bookmarkend.getFormatting().getLevel());
        else
            writeText(bookmarkend.getRunProps());
        return 0;
    }

    /**
     * Clears the flag before the end character is written.
     */
    @Override
    public int visit(FieldEndMarker fieldend) throws IOException
    {
        if(fieldend.getIndex3() == 67)
            inHiddenRun = false;
        writeFieldChar(fieldend);
        return 0;
    }

    @Override
    public int visit(ContentControl structuredelement)
    {
        writeWarning(1, "Structured Document Tags feature is not supported in DOC.");
        return 0;
    }

    /**
     * The start marker's type decides between a style span and a nesting increase in writeTextRun.
     */
    @Override
    public int visit(FieldStartMarker bookmark)
        throws IOException
    {
        writeTextRun(bookmark.getIndex3(), bookmark.getRecords());
        return 0;
    }

    @Override
    public int visit(ExternalStyle externalstyle)
    {
        pieceTable.addTextNode(externalstyle);
        return 0;
    }

    /**
     * The reference mark goes into the current run, and then the note's own run is pushed, so the
     * note content lands there until leave pops it.
     */
    @Override
    public int visit(NoteElement noteelement)
        throws IOException
    {
    	FootnoteTable footwriter;
    	
        footwriter = getFootnoteWriter(noteelement.getType());
        // The flag is recorded at the offset of the reference, before its mark is written.
        footwriter.setFlag(pieceTable.currentOffset(), noteelement.hasCustomMark());
        if(noteelement.hasCustomMark())
        	writeNamedRun(SpecialChars.stx, noteelement.getRunPropsRef(), defaultStyleSheet);
        else
        	writeNamedRun(noteelement.getText6(), noteelement.getRunPropsRef(), defaultStyle);
        // The run index comes from FootnoteTable.sizeFor for this note type.
        pieceTable.pushRun(FootnoteTable.sizeFor(noteelement.getType()));
        footwriter.removeAt(pieceTable.currentOffset());
        return 0;
    }

    @Override
    public int leave(NoteElement noteelement)
    {
        pieceTable.popRun();
        return 0;
    }

    /**
     * Form fields are written as nested runs whose level points into the Data stream, followed by
     * their form data.
     */
    @Override
    public int visit(FormInput forminput)
        throws IOException
    {
    	ParseFlags spancharstyle;
    	
        // Non-form inputs write nothing and return 1.
        if(FieldUtil.isFormField(forminput.getFormType()))
        {
            spancharstyle = new ParseFlags();
            spancharstyle.isBold = true;
            spancharstyle.isItalic = true;
            spancharstyle.level = (int)dataStreamWriter.getPosition();
            nestingLevel++;
            writeNamedRun(forminput.getText(), forminput.getRunProps(), spancharstyle);
            nestingLevel--;
            FormFieldCodec.writeFormFieldData(forminput, dataStreamOut);
            return 0;
        } else
        {
            // This is the only non-zero result among these visit methods.
            return 1;
        }
    }

    /**
     * Pushes the table state that resolveStyle and cell encoding read until leave pops it.
     */
    @Override
    public int visit(Table blocktable)
        throws IOException
	{
        styleStack.push(new ListInfo(docContext, blocktable));
        // Warns when the state is reset and the style identifier is not 11; the id is formatted as
        // two hex digits.
        if(currentStyleState().isReset() && blocktable.getStyle().getStyleIdentifier() != 11)
            writeWarning(0x10000, StringUtils.format("Table style 0x{0:x2} can not be preserved and will be converted to direct formatting.", new Object[] {
                Integer.valueOf(blocktable.getStyle().getStyleIdentifier())
            }));
        return 0;
	}

    /**
     * Pops the state pushed in visit(Table).
     */
    @Override
    public int leave(Table blocktable)
    {
        styleStack.pop();
        return 0;
    }

    @Override
    public int visit(CounterNode fittext)
    {
        pieceTable.addSpacing(fittext);
        return 0;
    }

    @Override
    public int visit(EditableRangeStartNode morphtext)
    {
        pieceTable.addKerning(morphtext);
        return 0;
    }

    @Override
    public int visit(FieldCollection elementcollection)
    {
        writeWarning(1, "Glossary Document feature is not supported in DOC.");
        return 0;
    }

    @Override
    public int visit(Scanner whitespacetree)
        throws IOException
    {
        writeWarning(0xff0000, "Absolute position tabs are not supported in DOC, using regular tab character.");
        writeStringRun(StringUtils.repeat('\t', 1), whitespacetree.getRunProps());
        return 0;
    }

    @Override
    public int visit(BookmarkStartNode bookmarkstart)
    {
        pieceTable.addStringAttr(bookmarkstart.getName(), bookmarkstart.getFlags());
        return 0;
    }

    @Override
    public int visit(RangeEnd rangeend)
    {
        fieldWriter.addSlot(pieceTable.currentOffset(), rangeend.getIndex());
        return 0;
    }

    @Override
    public int visit(RangeStart rangestart)
    {
        fieldWriter.setNameIndex(pieceTable.currentOffset(), rangestart.getIndex());
        return 0;
    }

    /**
     * Works like a note: the reference mark goes into the current run and the comment content goes
     * into run 3, until leave pops it.
     */
    @Override
    public int visit(Comment comment)
        throws IOException
    {
        fieldWriter.addFont(pieceTable.currentOffset(), comment);
        writeNamedRun(SpecialChars.enq, comment.getRecords(), defaultStyleSheet);
        // Run 3 is pushed after the mark is written, so the mark stays in the outer run.
        pieceTable.pushRun(3);
        fieldWriter.removeSlot(pieceTable.currentOffset());
        return 0;
    }

    @Override
    public int leave(Comment comment)
    {
        pieceTable.popRun();
        return 0;
    }

    @Override
    public int leave(FieldCollectionFlag elementcollectionflag)
    {
        return fieldsHandler.skipAnchor(elementcollectionflag);
    }

    /**
     * Only kind 1 writes the opening marker; leave applies the same test for the closing one.
     */
    @Override
    public int visit(FieldCode fieldcode) throws IOException
    {
        if(fieldcode.getKind() == 1)
            serializeField(fieldcode);
        return 0;
    }

    @Override
    public int leave(FieldCode datanode) throws IOException
    {
        if(datanode.getKind() == 1)
            deserializeField(datanode);
        return 0;
    }

    /**
     * The closing character is written before the reference is removed, so it falls inside the
     * reference.
     */
    @Override
    public void deserializeField(FieldCode cliprefmarker)
        throws IOException
    {
        writeNamedRun(SpecialChars.greaterThan, new TextStyle(), defaultStyleSheet);
        pieceTable.removeClipRef(cliprefmarker);
    }

    @Override
    public int visit(NamedNode bookmarkend)
    {
        pieceTable.addTextAttr(bookmarkend.getName());
        return 0;
    }

    /**
     * The reference is added before the opening character, so both markers fall inside it.
     */
    @Override
    public void serializeField(FieldCode ej)
        throws IOException
    {
        pieceTable.addClipRef(ej);
        writeNamedRun(SpecialChars.lessThan, new TextStyle(), defaultStyleSheet);
    }

    @Override
    public int visit(FieldCollectionFlag elementcollectionflag)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
        	   NoSuchMethodException, InvocationTargetException, URISyntaxException, 
        	   InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
        	   NoSuchPaddingException
    {
        return fieldsHandler.writeAnchor(elementcollectionflag);
    }

    /**
     * Wraps the picture bullet shapes in a bookmark named _PictureBullets, written as a start node
     * and an end node.
     */
    private void writePictureBullets()
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
        NoSuchMethodException, InvocationTargetException, URISyntaxException, 
        InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
        NoSuchPaddingException
    {

        // The bookmark start is recorded at the current offset, before any bullet shape is
        // written.
        visit(new BookmarkStartNode(docContext, "_PictureBullets"));
        for(int i = 0; i < docContext.getStyles().getPictureBulletCount(); i++)
        {
            Shape shape = docContext.getStyles().getPictureBullet(i);
            // Key 945 is the picture-bullet flag (o:bullet), as addPictureBullet sets it.
            shape.setHiddenFlag(true);
            shape.accept(this);
        }

        // The end is recorded after the last shape; with a count of 0 the loop writes nothing, but
        // leave(ContentBlock) only calls this when the count is above 0.
        visit(new NamedNode(docContext, "_PictureBullets"));
    }

    /**
     * The class id of the saved compound file's root.
     */
    private static BlipHeader BIFF_GUID = new BlipHeader("00020906-0000-0000-C000-000000000046");
    /**
     * Default flags for ordinary text runs; a new instance, not built by createDefault.
     */
    private static ParseFlags defaultStyle = new ParseFlags();
    /**
     * Flags from createDefault, used for marker characters and field runs; package-visible.
     */
    static ParseFlags defaultStyleSheet = ParseFlags.createDefault();
    /**
     * One shared instance used for paragraphs outside any nesting; changing it would affect all of
     * them.
     */
    private static LayoutFlags emptyStyle = new LayoutFlags();
    /**
     * Fixed bytes appended at the end of the table stream by writeFibTable.
     */
    private static byte fibTail[] = {
    	(byte)255, (byte)255, (byte)1, (byte)0, (byte)8, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, 
    	(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)255, (byte)255, (byte)1, (byte)0, 
    	(byte)0, (byte)0, (byte)0, (byte)0, (byte)255, (byte)255, (byte)0, (byte)0, (byte)2, (byte)0, 
    	(byte)255, (byte)255, (byte)0, (byte)0, (byte)0, (byte)0, (byte)255, (byte)255, (byte)0, (byte)0, 
    	(byte)2, (byte)0, (byte)255, (byte)255, (byte)0, (byte)0, (byte)0, (byte)0
    };
    /**
     * The style of the last written run, reused when writeNamedRun gets a null style.
     */
    private TextStyle currentStyle;
    private ShapeSerializer fieldsHandler;
    /**
     * A counter; while it is above 0, runs are encoded as nested.
     */
    private int nestingLevel;
    /**
     * Despite its name, this is the collector that opens and closes all temporary outputs.
     */
    private TempFileCollector tableStream;
    private ShapeContext2 fontTable;
    private DocumentDecryptor encryptionData;
    /**
     * True between the separator and end markers of a type-67 entry; exposed through
     * isInFieldInstruction.
     */
    private boolean inHiddenRun;
    /**
     * Built lazily by getFileTextSettings.
     */
    private NodeCollector fileTextFactory;
    private Document2 docContext;
    private SaveContext docModel;
    private DataStream mainStream;
    private ByteWriter mainStreamWriter;
    /**
     * The table stream; tableStreamWriter writes into it, and its position gives the offsets in
     * writeFibTable.
     */
    private DataStream dataStream;
    private ByteWriter tableStreamWriter;
    /**
     * The Data stream, written through dataStreamOut.
     */
    private DataStream dataStreamWriter;
    private ByteWriter dataStreamOut;
    private NameRegistry stringTable;
    private DocSprmReader fontFactory;
    private DocParagraphReader listFactory;
    private TableSprmReader paragraphFactory;
    private DocModifierReader tableFactory;
    /**
     * Holds the text runs, the run stack and the span tables that the whole visit fills.
     */
    private TextRunList pieceTable;
    private FrameList charPropWriter;
    private ParagraphTable sectionWriter;
    private FootnoteTable footnoteWriter;
    private FootnoteTable endnoteWriter;
    private FontTable fieldWriter;
    private PageLayoutTables mainDocPropWriter;
    private PageLayoutTables tableDocPropWriter;
    private FileInformationBlock fibWriter;
    /**
     * Set by buildFileRuns and written to the table stream at annotationPlc.
     */
    private PlcfIntegerList mainBookmarkWriter;
    private PlcfIntegerList tableBookmarkWriter;
    /**
     * The stack of open table states; it is empty outside tables.
     */
    private NodeStack styleStack = new NodeStack();

}
