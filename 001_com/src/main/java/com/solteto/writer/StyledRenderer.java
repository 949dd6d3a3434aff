/*
 * Renders document content as HTML by writing all formatting as inline style attributes.
 * Paragraphs, sections, images, forms, annotations and text runs each get a style built from their
 * own properties, and each relies on the base class for everything else. collectStyles contributes
 * an empty list.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;

import app.chart.ArgbColor;
import app.chart.StringUtils;

class StyledRenderer extends HtmlWriterBase {
    StyledRenderer(Document2 document, boolean fragment, SaveOptions2 options, ColorResolver colorResolver, Reporter reporter, ElementRenderer converter, ErrorReporter sourceReporter) throws IOException {
        super(document, fragment, options, reporter, converter, colorResolver, sourceReporter);
    }

    @Override
    protected StyleBuilder createStyle(ContentBlock paragraph, ParagraphProperties format, int offset) throws IOException {
        // Single-element arrays act as output parameters for computeBounds; only the max bound is
        // used below.
        double[] minOut = new double[]{0.0};
        double[] maxOut = new double[]{0.0};
        boolean[] flagOut = new boolean[]{false};
        paragraph.computeBounds(minOut, maxOut, flagOut);
        double max = maxOut[0];
        ParagraphFormat paragraphFormat = new ParagraphFormat(format, paragraph.getDocument().getSections());
        // The block style depends on the paragraph format, the max bound, the offset, and whether
        // the same tag comes before and after this paragraph. The fixed-layout and outline options
        // also feed in.
        StyleBuilder styleBuilder = BlockStyleFactory.buildBlockStyle(paragraphFormat, max, offset, this.getOptions().isFixedLayout(), this.isPrecededBySameTag(paragraph), this.isFollowedBySameTag(paragraph), this.getOptions().getOutline());
        int level = paragraph.getPropertyMap().getLevel();
        // Only heading levels 1 to 6 pass the paragraph on
        this.applyFontSizeFor(styleBuilder, level < 1 || level > 6 ? null : paragraph, true);
        return styleBuilder;
    }

    @Override
    ArrayList collectStyles() throws IOException {
        return new ArrayList();
    }

    @Override
    void writeAnnotation(StyledElement styledElement) {
        this.writeStyleAttribute(BlockLayoutWriter.heightStyle(styledElement.getStyleAccessor()));
    }

    @Override
    void writeSection(Group group) {
        // The base section output comes first; the writing-mode style is added after it.
        super.writeSection(group);
        StyleBuilder styleBuilder = new StyleBuilder();
        // The writing-mode flag is true only for groups that are not the first child and only when
        // the option is on.
        CssWriter.writeWritingMode(group.getCache(), styleBuilder, !group.isFirstChild() && this.getOptions().isUseWritingMode());
        this.writeStyle(styleBuilder);
    }

    @Override
    void writeImage(Table table, double dpi) throws IOException {
        this.writeStyleAttribute(BlockLayoutWriter.blockStyle(table, dpi, this.getOptions().getIndent()));
    }

    @Override
    void writeForm(Slot slot) throws IOException {
        this.writeStyleAttribute(BlockLayoutWriter.cellStyle(slot, this.getOptions().getIndent()));
    }

    @Override
    void writeText(Run run, int length, int index) throws IOException {
        StyleBuilder styleBuilder = new StyleBuilder();
        FontStyleWriter.writeFont(styleBuilder, run, length, index, this.getBackgroundSource(), this.getErrorHandler());
        // A colour is added only when the font writer set none and the run's colour differs from
        // the current colour; with no current colour nothing is added here.
        if (this.getCurrentColor() != null && styleBuilder.getValue("color") == null) {
            ArgbColor color = run.getColorValue();
            if (!ArgbColor.sameColor(color, this.getCurrentColor())) {
                styleBuilder.setValue("color", Term.color(color));
            }
        }
        this.applyFontSize(styleBuilder);
        String css = styleBuilder.toCss(this.getOptions().isCompact());
        // An empty style string writes no style attribute at all.
        if (!StringUtils.equal(css, "")) {
            this.getWriter().writeAttributeEscaped("style", css);
        }
    }
}
