package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;

import app.chart.Color2;
import app.chart.StringUtils;

/**
 * Renderer that writes each element's CSS inline as a style attribute. It does not gather styles
 * into a shared list.
 */
class StyledRenderer extends HtmlWriterBase {
    StyledRenderer(Document2 document2, boolean bl, SaveOptions2 saveOptions2, ColorResolver colorResolver, Reporter reporter, ElementRenderer converter, ErrorReporter sourceReporter) throws IOException {
        super(document2, bl, saveOptions2, reporter, converter, colorResolver, sourceReporter);
    }

    @Override
    protected StyleBuilder createStyle(ContentBlock paragraph, PropertySet2 propertySet2, int n2) throws IOException {
        // One-element arrays serve as out parameters that computeBounds fills in.
        double[] dArray = new double[]{0.0};
        double[] dArray2 = new double[]{0.0};
        boolean[] blArray = new boolean[]{false};
        paragraph.computeBounds(dArray, dArray2, blArray);
        double d2 = dArray[0];
        double d3 = dArray2[0];
        boolean bl = blArray[0];
        ParagraphFormat paragraphFormat = new ParagraphFormat(propertySet2, paragraph.getDocument().getSections());
        // The second bound value feeds the block style. The layout options and neighbouring tags
        // of the same kind shape margins.
        StyleBuilder styleBuilder = BlockStyleFactory.buildBlockStyle(paragraphFormat, d3, n2, this.getOptions().isFixedLayout(), this.isPrecededBySameTag(paragraph), this.isFollowedBySameTag(paragraph), this.getOptions().getOutline());
        int n3 = paragraph.getPropertyMap().getLevel();
        // Only heading levels 1 to 6 pass the paragraph on
        this.applyFontSizeFor(styleBuilder, n3 < 1 || n3 > 6 ? null : paragraph, true);
        return styleBuilder;
    }

    @Override
    ArrayList collectStyles() throws IOException {
        // Styles are written inline, so there is nothing to collect.
        return new ArrayList();
    }

    @Override
    void writeAnnotation(StyledElement styledElement) {
        this.writeStyleAttribute(BlockLayoutWriter.heightStyle(styledElement.getStyleAccessor()));
    }

    @Override
    void writeSection(Group group) {
        super.writeSection(group);
        StyleBuilder styleBuilder = new StyleBuilder();
        // A writing mode is written only for a section that is not its parent's first child, and
        // only when the option is on.
        CssWriter.writeWritingMode(group.getCache(), styleBuilder, !group.isFirstChild() && this.getOptions().isUseWritingMode());
        this.writeStyle(styleBuilder);
    }

    @Override
    void writeImage(Table table, double d2) throws IOException {
        this.writeStyleAttribute(BlockLayoutWriter.blockStyle(table, d2, this.getOptions().getIndent()));
    }

    @Override
    void writeForm(Slot slot) throws IOException {
        this.writeStyleAttribute(BlockLayoutWriter.cellStyle(slot, this.getOptions().getIndent()));
    }

    @Override
    void writeText(Run run, int n2, int n3) throws IOException {
        StyleBuilder styleBuilder = new StyleBuilder();
        FontStyleWriter.writeFont(styleBuilder, run, n2, n3, this.getBackgroundSource(), this.getErrorHandler());
        // An explicit color is added only when a current color is in effect and writeFont set
        // none. A run whose color equals the current one gets no color entry.
        if (this.getCurrentColor() != null && styleBuilder.getValue("color") == null) {
            Color2 color2 = run.getColorValue();
            if (!Color2.sameColor(color2, this.getCurrentColor())) {
                styleBuilder.setValue("color", Term.color(color2));
            }
        }
        this.applyFontSize(styleBuilder);
        String string = styleBuilder.toCss(this.getOptions().isCompact());
        // An empty CSS string adds no style attribute.
        if (!StringUtils.equal(string, "")) {
            this.getWriter().writeAttributeEscaped("style", string);
        }
    }
}
