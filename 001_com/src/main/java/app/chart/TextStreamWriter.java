/*
 * Writes PDF text operators for styled runs into a content stream, keeping the last text matrix
 * and position so each run emits only the move it needs. beginText opens a BT block once,
 * writeGlyphRun sets font, spacing, position, render mode and colors and then shows the glyphs,
 * and endText closes the block. The graphics state itself is held in the page's resource cache.
 */
package app.chart;

import java.io.IOException;

class TextStreamWriter {

    /**
     * True between BT and ET; keeps beginText and endText from repeating their operators.
     */
    private boolean inText;
    /**
     * Origin of the last run, possibly advanced past its text; compared with the next run's origin
     * to skip redundant moves.
     */
    private float lastX;
    private float lastY;
    private AffineMatrix lastMatrix;
    /**
     * Show operator for the next run: "'" after a move with dx 0, otherwise Tj.
     */
    private String lastOperator;
    private PdfDocument page;
    private PdfEntry writer;
    private ResourceDictionary resources;

    TextStreamWriter(PdfDocument page, PdfEntry writer, ResourceDictionary resources) {
        this.page = page;
        this.writer = writer;
        this.resources = resources;
    }

    private void setTextRenderMode(int mode) throws IOException {
        this.page.getResourceCache().setRenderMode(mode, this.writer);
    }

    /**
     * A full Tm is written when this or the last matrix differs from the plain flip (1,0,0,-1),
     * e.g. under the bold shear. Otherwise a move is written only when the origin differs from
     * lastX/lastY, measured from the last matrix and with y negated for the flipped axis: dx 0
     * becomes a leading change plus the "'" show, dy equal to the state's word spacing uses Td,
     * and any other dy uses TD and records dy as leading.
     */
    private void writeTextPosition(SimpleFont font, StyledText run) throws IOException {
        AffineMatrix matrix = buildMatrix(font, run);
        if (!isIdentityMatrix(matrix) || !isIdentityMatrix(this.lastMatrix)) {
            this.writeTextMatrix(matrix);
            this.storeLast(matrix);
            this.lastMatrix = matrix;
        } else if (matrix.getTranslateX() != this.lastX || matrix.getTranslateY() != this.lastY) {
            float dx = matrix.getTranslateX() - this.lastMatrix.getTranslateX();
            float dy = matrix.getTranslateY() - this.lastMatrix.getTranslateY();
            if (dx == 0.0F) {
                if (dy != this.page.getResourceCache().getState().getWordSpacing()) {
                    this.page.getResourceCache().setLeading(dy, this.writer);
                }

                this.lastOperator = "'";
            } else if (dy == this.page.getResourceCache().getState().getWordSpacing()) {
                this.writer.writeFormat("{0} {1} Td", new Object[]{PdfWriter.formatReal(dx), PdfWriter.formatReal(-dy)});
            } else {
                this.writer.writeFormat("{0} {1} TD", new Object[]{PdfWriter.formatReal(dx), PdfWriter.formatReal(-dy)});
                this.page.getResourceCache().getState().setLeading(dy);
            }

            this.storeLast(matrix);
            this.lastMatrix = matrix;
        }
    }

    private void writeTextMatrix(AffineMatrix matrix) throws IOException {
        this.writer.writeMatrix(matrix, "Tm");
    }

    /**
     * Returns addGlyphs' result; resetting to Tj makes "'" apply to one run only.
     */
    private boolean writeTextShow(StyledText run, SimpleFont actual) throws IOException {
        boolean success = actual.addGlyphs(run.getText(), this.writer.getContent());
        this.writer.writeOperator(this.lastOperator);
        this.lastOperator = "Tj";
        return success;
    }

    /**
     * Flips y with scaleY -1 and places the origin at the run's bounds; bold fonts add a fixed
     * horizontal shear.
     */
    private static AffineMatrix buildMatrix(SimpleFont font, StyledText run) {
        return new AffineMatrix(1.0F, 0.0F, font.isBold() ? 0.34906584F : 0.0F, -1.0F, run.getBounds().getX(), run.getBounds().getY());
    }

    private static boolean isIdentityMatrix(AffineMatrix matrix) {
        return matrix.getScaleX() == 1.0F && matrix.getShearY() == 0.0F && matrix.getShearX() == 0.0F && matrix.getScaleY() == -1.0F;
    }

    private void storeLast(AffineMatrix mt) {
        this.lastX = mt.getTranslateX();
        this.lastY = mt.getTranslateY();
    }

    /**
     * Resets lastMatrix so the first run in a block positions from a fresh matrix.
     */
    void beginText() throws IOException {
        if (!this.inText) {
            this.writer.writeOperator("BT");
            this.inText = true;
            this.lastOperator = "Tj";
            this.lastMatrix = new AffineMatrix();
        }
    }

    void writeGlyphRun(StyledText run) throws IOException {
        this.beginText();
        FontMetricsInfo logical = run.getFont();
        // Resolves the font actually used for this text; its glyphs are what writeTextShow emits.
        SimpleFont actual = this.resources.createColorSpace(logical, run.getText());
        this.page.getResourceCache().setFont(actual, logical.getSize(), this.writer);
        this.page.getResourceCache().setCharSpacing(run.getScale(), this.writer);
        this.writeTextPosition(actual, run);
        // Render mode 0 (fill) only when there is no outline and the font is not italic; otherwise
        // 2 (fill and stroke) when the fill is visible, else 1 (stroke only).
        boolean fill = ArgbColor.sameColor(run.getOutlineColor(), ArgbColor.TRANSPARENT) && !actual.isItalic();
        if (fill) {
            this.setTextRenderMode(0);
            this.page.getResourceCache().setColor(run.getFillColor(), false, this.writer, this.resources);
        } else {
            if (!ArgbColor.sameColor(run.getFillColor(), ArgbColor.TRANSPARENT)) {
                this.setTextRenderMode(2);
                this.page.getResourceCache().setColor(run.getFillColor(), false, this.writer, this.resources);
            } else {
                this.setTextRenderMode(1);
            }

            if (actual.isItalic()) {
                // Italic fonts stroke with width size/35, e.g. size 14 gives 0.4, in the fill
                // color when visible, else the outline color; other stroked runs use width 0.5 and
                // the outline color.
                float lineWidth = run.getFont().getSize() / 35.0F;
                this.writer.writeFormatted("{0} w", PdfWriter.formatReal(lineWidth));
                ArgbColor color2 = !ArgbColor.sameColor(run.getFillColor(), ArgbColor.TRANSPARENT) ? run.getFillColor() : run.getOutlineColor();
                this.page.getResourceCache().setColor(color2, true, this.writer, this.resources);
            } else {
                this.writer.writeFormatted("{0} w", PdfWriter.formatReal(0.5F));
                this.page.getResourceCache().setColor(run.getOutlineColor(), true, this.writer, this.resources);
            }
        }

        boolean empty = this.writeTextShow(run, actual);
        boolean zerof = run.getScale() != 0.0F;
        // lastX advances only when addGlyphs returned false and the run scale is 0: by the font's
        // width of the text when it is a single space, else by the run's padding width, so the
        // next run's origin is compared with the advanced position.
        if (!empty && !zerof) {
            float previousX = this.lastX;
            this.lastX = (" ".equals(run.getText()) ? run.getFont().stringWidth(run.getText()) : run.getPadding().getWidth()) + previousX;
        }

    }

    void endText() throws IOException {
        if (this.inText) {
            this.writer.writeOperator("ET");
            this.inText = false;
        }
    }
}
