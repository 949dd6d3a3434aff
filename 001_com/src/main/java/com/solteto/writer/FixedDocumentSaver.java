/*
 * Base for savers that turn a laid-out document into fixed pages. map drives a save: it builds a
 * StyleSheet from the document properties and passes it to emitElement, hands pending warnings to
 * the outline callback, then renders booklet cells through renderNode or a page range through
 * renderChildren. Each rendered piece goes to handleNode, and createOutput supplies the result at
 * the end. Subclasses implement emitElement, handleNode and createOutput, and may override
 * shouldSkip and createContext.
 */
package com.solteto.writer;

import app.chart.ExportOptions;
import app.chart.FileUtil;
import app.chart.FixedDocument;
import app.chart.FloatSize;
import app.chart.StyleSheet;
import app.chart.Strings;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

abstract class FixedDocumentSaver implements Mapper
{
    /**
     * Each built-in property is copied into one StyleSheet field; the application name goes to
     * both title and footer, and the revision number becomes decimal text. Custom properties are
     * copied into flags only when addToFlags is set. When setWriterProperty is set, the title is
     * then overwritten with a fixed producer string, while the footer keeps the application name.
     */
    private static StyleSheet buildDocumentProperties(final DocumentProperties documentProperties, final EmptyPart properties, final boolean setWriterProperty, final boolean addToFlags) {
        final StyleSheet styleSheet = new StyleSheet();
        styleSheet.setSubtitle(documentProperties.getTitle());
        styleSheet.setLabel(documentProperties.getSubject());
        styleSheet.setCaption(documentProperties.getAuthor());
        styleSheet.setHeader(documentProperties.getKeywords());
        styleSheet.setTag(documentProperties.getComments());
        styleSheet.setKey(documentProperties.getCategory());
        styleSheet.setAltText(Integer.toString(documentProperties.getRevisionNumber()));
        styleSheet.setUrl(documentProperties.getLastSavedBy());
        styleSheet.setTitle(documentProperties.getApplicationName());
        styleSheet.setLineKind(documentProperties.getCreatedTime());
        styleSheet.setEffectKind(documentProperties.getLastSavedTime());
        styleSheet.setFooter(documentProperties.getApplicationName());
        if (addToFlags) {
            for (final DocumentProperty prop : (Iterable<DocumentProperty>)properties) {
                styleSheet.getFlags().setProperty(prop.getName(), prop.getValue());
            }
        }
        if (setWriterProperty) {
            styleSheet.setTitle("Aspose.Words for Android 1.7");
        }
        return styleSheet;
    }
    
    /**
     * Builds grid cells from the page count, a flag for document mode 4 and the font size of the
     * first section's box style, then renders them all with the bounds from computeBounds and that
     * section's z-index.
     */
    private void renderParagraphs(final SaveContext renderState, final RenderVisitor renderVisitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final Document2 context = renderState.context;
        final BoxStyle boxStyle = context.getFirstSection().getBoxStyle();
        renderNode(renderState, ImageLayoutUtil.buildGridCells(context.getPageCount(), boxStyle.getDocumentMode() == 4, boxStyle.getFontSize()), ImageLayoutUtil.computeBounds(context), context.getFirstSection().getBoxStyle().getZIndex(), renderVisitor);
    }
    
    /**
     * Layout-cache warnings are forwarded before style-collection entries; with a null callback
     * both lists are left as they are.
     */
    static void processDocument(final ElementHandler callback, final Document2 document) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        flushPendingNodes(callback, document);
        flushAnnotations(callback, document);
    }
    
    private void renderPageRange(final SaveContext renderState, final RenderVisitor renderVisitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A max of Integer.MAX_VALUE means no upper limit, and the count of pages from min onward is used instead.
        final PageSpan buffer = ((Provider)renderState.pageInfo).getBuffer();
        final int pageCount = (buffer.getMax() == Integer.MAX_VALUE) ? renderState.context.getPageCount() - buffer.getMin() : buffer.getMax();
        // Checks the start page and count against the document before any page is rendered.
        renderState.context.validatePageRange(buffer.getMin(), pageCount);
        // The end bound is min + pageCount, so pageCount acts as a count. With min 2 and pageCount 3, pages 2, 3 and 4 are
        // rendered.
        renderChildren(renderState, buffer.getMin(), pageCount + buffer.getMin(), renderVisitor);
    }
    
    /**
     * The list is cleared after hand-off, so a second call reports nothing until new warnings are
     * added.
     */
    private static void flushPendingNodes(final ElementHandler callback, final Document2 document) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (callback != null) {
            final Iterator<WarningSource> iterator = document.getLayoutCache().getChildren().iterator();
            while (iterator.hasNext()) {
                callback.handle(iterator.next());
            }
            document.getLayoutCache().getChildren().clear();
        }
    }
    
    /**
     * Only DocumentOptions with content enabled or PagedFormatOptions with keep-formatting give
     * true; any other format gives false.
     */
    private static boolean hasContent(final SaveFormat saveFormat) {
        boolean enabled = false;
        if (saveFormat instanceof DocumentOptions) {
            enabled = ((DocumentOptions)saveFormat).isContentEnabled();
        }
        else if (saveFormat instanceof PagedFormatOptions) {
            enabled = ((PagedFormatOptions)saveFormat).isKeepFormatting();
        }
        return enabled;
    }
    
    /**
     * Same hand-off and clear as flushPendingNodes, but over the style collection's entries.
     */
    private static void flushAnnotations(final ElementHandler callback, final Document2 document) {
        if (callback != null) {
            final Iterator<WarningSource> iterator = document.getStyleCollection().getEntries().iterator();
            while (iterator.hasNext()) {
                callback.handle(iterator.next());
            }
            document.getStyleCollection().getEntries().clear();
        }
    }
    
    /**
     * Called last in map, after every page or cell has gone to handleNode.
     */
    protected abstract ContentType createOutput() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
    
    @Override
    public ContentType map(final SaveContext renderState) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final Document2 context = renderState.context;
        final RenderVisitor renderVisitor = this.createContext(renderState);
        // shouldSkip decides whether custom properties are copied; its default false leaves them
        // out.
        this.emitElement(renderState, buildDocumentProperties(context.getDocumentProperties(), context.getListProperties(), renderState.pageInfo.isProducerWritten(), this.shouldSkip(renderState.pageInfo)));
        // The outline getter of pageInfo serves as the warning callback; when it returns null, no
        // warning is forwarded or cleared.
        processDocument(renderState.pageInfo.getOutline(), context);
        // Booklet rendering needs both book fold printing (print mode 3, or 4 for reversed) and a
        // format that asks for content. Otherwise pages are rendered by range.
        final int printMode = renderState.context.getDocumentSettings().printMode;
        if ((printMode == 3 || printMode == 4) && hasContent(renderState.pageInfo)) {
            this.renderParagraphs(renderState, renderVisitor);
        }
        else {
            this.renderPageRange(renderState, renderVisitor);
        }
        return this.createOutput();
    }
    
    /**
     * Receives each rendered FixedDocument, in page order or booklet-cell order.
     */
    protected abstract void handleNode(final FixedDocument p0) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
    
    /**
     * Fills in missing folders from outputPath. The font folder is the explicit value, else
     * the resource folder, else the base name of outputPath. The resource folder is kept when it has text,
     * else it becomes the directory of outputPath combined with its base name.
     */
    protected void applyFontName(final ExportOptions exportOptions, final String outputPath) {
        // Read before anything is set, so the fallback below sees the caller's original value.
        final String resourceFolder = exportOptions.getResourceFolder();
        String fontFolder = exportOptions.getFontFolder();
        // Only a null font folder is filled in; an empty string set by the caller is kept as it
        // is.
        if (exportOptions.getFontFolder() == null) {
            if (Strings.isNotEmpty(exportOptions.getResourceFolder())) {
                fontFolder = exportOptions.getResourceFolder();
            }
            else if (Strings.isNotEmpty(outputPath)) {
                fontFolder = FileUtil.getBaseName(outputPath);
            }
        }
        String resourceFolder2;
        // The resource folder is rebuilt only when it has no text and outputPath does; otherwise
        // the original value, even null, is written back.
        if (!Strings.isNotEmpty(exportOptions.getResourceFolder()) && Strings.isNotEmpty(outputPath)) {
            resourceFolder2 = FileUtil.combine(FileUtil.getDirectory(outputPath), FileUtil.getBaseName(outputPath));
        }
        else {
            resourceFolder2 = resourceFolder;
        }
        exportOptions.setResourceFolder(resourceFolder2);
        exportOptions.setFontFolder(fontFolder);
    }
    
    /**
     * Renders pages from start up to but not including end, in order, passing each one to handleNode.
     */
    protected void renderChildren(final SaveContext renderState, final int start, final int end, final RenderVisitor renderVisitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        for (int i = start; i < end; ++i) {
            this.handleNode(renderState.context.renderPage(i, renderVisitor));
        }
    }
    
    protected abstract void emitElement(final SaveContext p0, final StyleSheet p1) throws IOException;
    
    /**
     * Every cell is rendered with the same bounds and view; an empty array renders nothing.
     */
    protected void renderNode(final SaveContext renderState, final PageRange[] array, final FloatSize floatSize, final int view, final RenderVisitor renderVisitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        for (final PageRange pageRange : array) {
            this.handleNode(renderState.context.renderRange(pageRange, floatSize, view, renderVisitor));
        }
    }
    
    protected boolean shouldSkip(final SaveFormat saveFormat) {
        return false;
    }
    
    /**
     * One RenderVisitor is created per map call and shared by every page or cell of that save.
     */
    protected RenderVisitor createContext(final SaveContext renderState) {
        return new RenderVisitor();
    }
}
