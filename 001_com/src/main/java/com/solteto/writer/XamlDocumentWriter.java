/*
 * Writes a document as XAML. It produces either a FlowDocument written straight to the output
 * stream, or, when the page type is 72, a Section stored in a package part with images added as
 * further parts. map stores the save context and runs writeDocument. That method builds the shared
 * writers in a set order, then writes the header, each section's body and finally the images. The
 * node visitor is given this object, and the emit and on* methods here write paragraphs, runs,
 * breaks and images. The list writer, link writer and style stack are kept in step across
 * paragraph start and end. Footnotes, horizontal rules, floating positioning and absolute tabs
 * produce warnings.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ByteArrayBuffer;
import app.chart.OpcPart;
import app.chart.NumberingDocument;
import app.chart.PackageFinalizer;
import app.chart.PartRegistrar;
import app.chart.DataStream;
import app.chart.StringUtils;
import app.chart.TextEncoding;
import app.chart.Units;

/**
 * Saves the document into XAML flow document format.
 */
class XamlDocumentWriter extends Emitter implements VisitorInterface, Mapper
{
    /**
     * Saves the document into XAML, either as a flow document or as a packaged XAML section.
     */
    @Override
    public ContentType map(SaveContext renderState) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Must be set before writeDocument, which reads all of its input from it.
        mRenderState = renderState;

        writeDocument();

        return new ContentType("application/xaml+xml");
    }

    /**
     * Writes the document either as a FlowDocument or as a Section stored in a package.
     */
    private void writeDocument() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        mDocument2 = mRenderState.context;
        mSavingToSection = mRenderState.getPageType() == 72;
        // Starts as the caller's output. For Section output it is redirected to the package part
        // below, and the caller's output receives the finished package.
        mXamlOutputStream = mRenderState.output;

        if (mSavingToSection)
        {
            mPackage = new NumberingDocument();

            // Create a Xaml part in the package.
            OpcPart xamlPart = new OpcPart("/Xaml/Document.xaml", "application/vnd.ms-wpf.xaml+xml");
            // The part is added here so that writeImages can find it by the same name later.
            mPackage.getParts().add(xamlPart);

            // Use the stream in the part for writing.
            mXamlOutputStream = xamlPart.getStream();

            // Links the package to the XAML part with the XAML entry relationship type.
            mPackage.getRelationships().addRelationship("DocPartRelId0", "http://schemas.microsoft.com/wpf/2005/10/xaml/entry", xamlPart.getName(), false);
        }

        mWriter = new ElementWriter(mXamlOutputStream, TextEncoding.getUtf8Encoding(), false, false);
        mWarningCollector = new WarningCollector(mRenderState.pageInfo.getOutline());

        mShapeRenderer = new CharSequenceRenderer(this, mDocument2.getFontTable(), 1);
        mListState = new ColorResolver(); // mListState required for mRunWriter
        mLinkWriter = new HyperlinkWriter(mWriter, mWarningCollector);
        mRunWriter = new RunWriter(mDocument2, mWriter, mListState);
        mListWriter = new ListWriter(mWriter, mRunWriter);
        // The image collector exists only for Section output. It is null otherwise, and
        // writeImages reads it only in the Section case.
        mYAxisWriter = mSavingToSection ? new ElementCollector() : null;
        // Must follow the mYAxisWriter assignment, because createImageFile hands that collector to
        // ImageFileSaver.
        mFallbackRenderer = new ElementRenderer(this, mLinkWriter, ((HtmlSaveOptions)mRenderState.pageInfo).getHtmlOptions(), createImageFile(mRenderState.name, (HtmlSaveOptions)mRenderState.pageInfo));
        // The link writer also serves as the session passed to the form-field writer.
        FormFieldWriter mFormFieldWriter = new FormFieldWriter(mDocument2, mShapeRenderer, mLinkWriter, mWarningCollector);
        XamlTableWriter mTableWriter = new XamlTableWriter(mWriter);

        BookmarkHandler mBookmarkWriter = new BookmarkHandler(mWarningCollector);
        mNodeWriter = new EmitterVisitor(mRenderState.context, mListWriter, this, mFormFieldWriter, mBookmarkWriter,
                mTableWriter, mWarningCollector, mListState, mFallbackRenderer );

        // Order matters, because writeImages closes the writer before copying images into the
        // package.
        writeHeader();
        writeBody();
        writeImages();

        // The package is finished, registered and sent to the real output only after the XAML part
        // stream is complete.
        if (mSavingToSection)
        {
            PackageFinalizer.finish(mPackage, false);
            PartRegistrar.register(mPackage, false);
            mPackage.setOutput(mRenderState.output);
        }
    }

    private void writeImages() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Closing first completes the XAML part stream. Each collected image then becomes a part
        // under /Xaml/ with its id as the content type, linked from the XAML part by a component
        // relationship. For example, href img1.png gives part /Xaml/img1.png.
        mWriter.close();

        if (mSavingToSection)
        {
            OpcPart xamlPart = mPackage.getParts().findByName("/Xaml/Document.xaml");
            for (PendingElement pendingElement : (ArrayList<PendingElement>) mYAxisWriter.getElements())
            {
                String imagePath = StringUtils.format("/Xaml/{0}", new Object[]{pendingElement.getHref()});
                OpcPart part = new OpcPart(imagePath, pendingElement.getId());

                ByteArrayBuffer buffer = pendingElement.build();
                try
                {
                    part.getStream().write(buffer.getData(), 0, (int)buffer.size());
                }
                finally
                {
                    // The buffer is closed even when writing to the part fails.
                    if (buffer != null)
                        buffer.close();
                }

                mPackage.getParts().add(part);
                xamlPart.getRelationships().addRelationship("http://schemas.microsoft.com/wpf/2005/10/xaml/component", imagePath, false);
            }
        }
    }

    private void writeSection(Group sectionNode) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Each section becomes a Section element. The list writer is flushed before the element
        // closes, so an open List ends inside it.
        mWriter.beginElement("Section");
        sectionNode.childText().accept(mNodeWriter);
        mListWriter.flush();
        mWriter.endElement();
    }

    private void writeHeader()
    {
        // The root is Section for packaged output and FlowDocument otherwise, and the namespace
        // and space attributes go on it.
        mWriter.writeElementIfAny(mSavingToSection ? "Section" : "FlowDocument");

        mWriter.writeOptionalString("xmlns", "http://schemas.microsoft.com/winfx/2006/xaml/presentation");
        mWriter.writeOptionalString("xmlns:x", "http://schemas.microsoft.com/winfx/2006/xaml");
        // By the XML standard, xml:space preserve keeps whitespace in runs, such as the spaces
        // written for list indents.
        mWriter.writeOptionalString("xml:space", "preserve");
    }

    private void writeBody() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Every top-level child is cast to Group, so only section nodes are expected here.
        for (AbstractNode sectionNode = mDocument2.getFirstChild(); sectionNode != null; sectionNode = sectionNode.getNextNode())
            writeSection((Group) sectionNode);
    }

    private void writeLineBreak()
    {
        mWriter.beginElement("LineBreak");
        mWriter.endElement();
    }

    /**
     * ImageFileSaver uses this message when it has nowhere to write image files.
     */
    private ImageFileSaver createImageFile(String fileName, HtmlSaveOptions pageInfo) throws IOException
    {
        String exceptionMessage = "Image file cannot be written to disk. " +
                "When saving the document to a stream either ImagesFolder should be " +
                "specified or custom streams should be provided via ImageSavingCallback. " +
                "Please see documentation for details.";

        return new ImageFileSaver(fileName, mYAxisWriter, pageInfo.getHeaderText(), pageInfo.getFooterText(), exceptionMessage, false);
    }

    /**
     * Writes a paragraph start tag and writes the paragraph formatting.
     */
    @Override
    int emitText(ContentBlock paragraph) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        ParagraphProperties propertySet = paragraph.buildProperties(3);
        // Pushes the paragraph style, and emitTextRun pops it, so each paragraph start must be
        // paired with its end.
        mListState.push(paragraph.getPropertyMap().getStyle());
        // Locked paragraphs go through the list writer, which opens List elements or a fallback
        // Paragraph. Other paragraphs first flush any open List, so it is closed before a normal
        // paragraph.
        if (paragraph.isLocked())
        {
            mListWriter.process(paragraph, propertySet, 0);
        }
        else
        {
            mListWriter.flush();
            mWriter.beginElement("Paragraph");
            XamlPropertyWriter.writeParagraph(mWriter, paragraph);
            XamlPropertyWriter.writeFontProperties(mWriter, paragraph.createFormatter(), mListState, true);
        }

        // The hyperlinks can continue across paragraphs.
        mLinkWriter.reopen();

        return 0;
    }

    @Override
    int emitDrawing(Comment node)
    {
        return 1;
    }

    @Override
    int emitStroke(RangeStart node)
    {
        return 1;
    }

    @Override
    int emitFill(RangeEnd node)
    {
        return 1;
    }

    @Override
    int emitGlyphs(NoteElement node)
    {
        mWarningCollector.report(1, "FootNotes/EndNotes are not supported in XAML yet.");
        return 1;
    }

    @Override
    int emitSpan(TextElement node) throws IOException
    {
        // Runs go to the character renderer that writeDocument built with this writer.
        mShapeRenderer.handleRun(node);
        return 0;
    }

    /**
     * Starts a canvas of the given size.
     */
    @Override
    void moveTo(double width, double height)
    {
        // Opens a Canvas element and leaves it open. The sizes are formatted with a pt unit.
        mWriter.beginElement("Canvas");

        mWriter.writeOptionalString("Width", XamlValues.formatLength(width, "pt"));
        mWriter.writeOptionalString("Height", XamlValues.formatLength(height, "pt"));
    }

    @Override
    void beginHeading(Shape node)
    {
        mWarningCollector.report(1, "Horizontal rules are not supported in XAML yet.");
    }

    @Override
    void emitNode(ShapeElement node, boolean link, String href, double width, double height, String title)
    {
        // Node type 18 that is not a root node raises the floating-shape warning, but the image is
        // still written inline below.
        if (node.getNodeType() == 18 && !node.isRoot() )
            mWarningCollector.report(65536, "Floating shapes positioning is not supported in XAML yet.");

        mWriter.beginElement("Image");
        mWriter.writeOptionalString("Width", XamlValues.formatLength(width, "pt"));
        mWriter.writeOptionalString("Height", XamlValues.formatLength(height, "pt"));

        mWriter.beginElement("Image.Source");
        mWriter.beginElement("BitmapImage");
        // Decode sizes are rounded pixel values of the point sizes.
        mWriter.writeIntValue("DecodePixelWidth", Units.pointsToPixelsRounded(width));
        mWriter.writeIntValue("DecodePixelHeight", Units.pointsToPixelsRounded(height));
        mWriter.writeOptionalString("UriSource", href);
        // In WPF, OnLoad makes the bitmap load fully when the image is loaded.
        mWriter.writeOptionalString("CacheOption", "OnLoad");

        mWriter.endElement(); // BitmapImage
        mWriter.endElement(); // Image.Source
        mWriter.endElement(); // Image
    }

    @Override
    void emitRule(Scanner node)
    {
        // Only a warning is raised, and no tab is written here.
        mWarningCollector.report(16711680, "Absolute position tabs are not supported in XAML, using regular tab character.");
    }

    @Override
    void emitTag(Run properties)
    {
    }

    /**
     * Writes run start tag, writes properties and begins writing run content.
     */
    @Override
    public void emitText(Run properties, String text, int limit) throws IOException
    {
        // The limit argument is ignored. RunWriter skips empty text and small-caps runs.
        mRunWriter.writeRun(properties, text);
    }

    @Override
    public void onDirection(Run properties, boolean specialChar) { }

    @Override
    public void onParagraph(Run properties) { }

    /**
     * Writes the paragraph end tag.
     */
    @Override
    int emitTextRun(ContentBlock paragraph) throws IOException
    {
        // Undoes emitText(ContentBlock) in reverse order: pop the style, close the hyperlink, end
        // the Paragraph, then end the ListItem for locked paragraphs.
        mListState.pop();
        mLinkWriter.close();
        mWriter.endElement();
        if (paragraph.isLocked())
            mListWriter.endListItem(paragraph);
        return 0;
    }

    @Override
    int emitDrawingAlt(Comment node)
    {
        return 1;
    }

    @Override
    int emitGlyphsAlt(NoteElement node)
    {
        return 0;
    }

    @Override
    void finishEmit()
    {
        // Ends the innermost open element.
        mWriter.endElement();
    }

    /**
     * Writes a line break.
     */
    @Override
    public void onLineBreak(Run properties)
    {
        writeLineBreak();
    }

    /**
     * Writes a line break.
     */
    @Override
    public void onPageBreak(Run properties)
    {
        // Page breaks are written as plain LineBreak elements as well.
        writeLineBreak();
    }

    /**
     * Writes a line break.
     */
    @Override
    public void onShiftOut(Run properties)
    {
        // Shift-out is also written as a LineBreak.
        writeLineBreak();
    }

    /**
     * Writes a Tab character.
     */
    @Override
    public void onTab(Run properties) throws IOException
    {
        // The tab is written as its own Run with the given formatting.
        mRunWriter.writeRun(properties, SpecialChars.tab);
    }

    /**
     * Writes a non-breaking space.
     */
    @Override
    public void onNoBreakSpace(Run properties) throws IOException
    {
        // Written as its own Run with the given formatting, like tabs.
        mRunWriter.writeRun(properties, SpecialChars.noBreakSpace);
    }

    /**
     * Writes a non-breaking hyphen.
     */
    @Override
    public void onNoBreakHyphen(Run properties) throws IOException
    {
        mRunWriter.writeRun(properties, SpecialChars.nonBreakingHyphen);
    }

    /**
     * Writes a soft hyphen.
     */
    @Override
    public void onSoftHyphen(Run properties) throws IOException
    {
        mRunWriter.writeRun(properties, SpecialChars.softHyphen);
    }

    // Collects the images that are stored in the package.
    private ElementCollector mYAxisWriter;

    private SaveContext mRenderState;
    private NumberingDocument mPackage;
    private Document2 mDocument2;
    private DataStream mXamlOutputStream;
    private boolean mSavingToSection;

    private WarningCollector mWarningCollector;
    private ElementWriter mWriter;
    private ListWriter mListWriter;
    private RunWriter mRunWriter;
    /**
     * Held as a Session because emitText and emitTextRun only reopen and close it.
     */
    private Session mLinkWriter;
    private ElementRenderer mFallbackRenderer;
    private CharSequenceRenderer mShapeRenderer;
    private EmitterVisitor mNodeWriter;
    /**
     * Style stack pushed for each paragraph and passed to XamlPropertyWriter when font properties
     * are written.
     */
    private ColorResolver mListState;
}
