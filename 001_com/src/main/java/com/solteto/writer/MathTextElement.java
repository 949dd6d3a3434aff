/*
 * Lays out math text as styled-text drawing items. layout picks a font named by getText() and, for
 * Cambria Math, can map letters to math code points. It then splits the text into operator
 * characters and the runs between them. Operators get a space on each side, shared with a
 * neighbouring operator, and runs get none. Each piece is split again by MissingGlyphMap so that
 * fallback fonts can be used. width, maxAscent and afterSpace build up across these calls and
 * finally set the bounds.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.FallbackFonts;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.FontMetricsInfo;
import app.chart.FontRegistry;
import app.chart.IntIntMap;
import app.chart.MissingGlyphMap;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.StyledText;
import app.chart.SurrogatePairUtils;

class MathTextElement extends Box {
    private static IntIntMap charMap = new IntIntMap();
    private static char[] operatorChars;
    private static char[] relationChars;
    private boolean afterSpace;
    private float width;
    private float maxAscent;
    private float spaceWidth;
    private String text;
    private boolean useMathFont;

    static {
        //0x1d44e <- 0x61
        for (char i = 'a'; i <= 'z'; i++) {
            // Shifts each lowercase letter by a fixed offset; for example, 'b' (98) maps to
            // 119887, one past the entry for 'a'.
            charMap.add(i, 119789 + i);
        }
        //0x1d434 <- 0x41
        for (char i = 'A'; i <= 'Z'; i++) {
            // Capitals use the same scheme, so 'A' (65) gives 119860.
            charMap.add(i, 119795 + i);
        }
        //0x1d6fc <- 0x03b1
        for (char i = 'α'; i <= 'ω'; i++) {
            charMap.add(i, 119627 + i);
        }

        charMap.add('ϑ', 0x1d717);
        charMap.add('ϕ', 0x1d719);
        charMap.add('ϖ', 0x1d71b);
        charMap.add('ϰ', 0x1d718);
        charMap.add('ϱ', 0x1d71a);
        charMap.add('ϵ', 0x1d716);
        // The lowercase loop above has already added 'h'; this line writes it again with a
        // separate value.
        charMap.add('h', 0x0210e);
        charMap.add('-', 0x02012);
        charMap.add('*', 0x02217);
    }

    MathTextElement(String text, TextStyle textStyle, boolean mathFont) {
        super(null, textStyle);
        this.text = text;
        this.useMathFont = mathFont;
    }

    private static String toMathChar(char arg) {
        // A missing entry returns the character itself as a one-char string. A hit returns the
        // code point as a String, which needs two chars for values above 0xFFFF.
        int index = charMap.get(arg);
        return IntIntMap.isMissing(index)
                ? StringUtils.repeat(arg, 1)
                : SurrogatePairUtils.fromCodePoint(index);
    }

    private void convertCambriaText(FontMetricsInfo metrics) {
        // Runs only for a font named Cambria Math and only when the constructor got mathFont true.
        // The text can grow here, and surrogate halves match neither operator list, so each pair
        // stays inside one unspaced run.
        if ("Cambria Math".equals(metrics.getFontName()) && useMathFont) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < this.text.length(); i++) {
                StringBuilderUtil.appendNonNull(text, toMathChar(this.text.charAt(i)));
            }
            this.text = text.toString();
        }
    }

    private void layoutSpaced(FontMetricsInfo metrics, ArgbColor brush, String text) {
        // Adds a leading space unless the previous piece already ended with one, so adjacent
        // operators share a single space.
        if (!afterSpace) {
            width += spaceWidth;
        }
        layoutRuns(metrics, brush, text);
        afterSpace = true;
    }

    private static boolean containsChar(char[] array, char item) {
        boolean result = false;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == item) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void layoutUnspaced(FontMetricsInfo metrics, ArgbColor brush, String text) {
        // A run that comes right after an operator gets the space that follows the operator.
        if (afterSpace) {
            width += spaceWidth;
        }
        layoutRuns(metrics, brush, text);
        afterSpace = false;
    }

    private static boolean isOperatorChar(char input) {
        boolean found = false;
        if (containsChar(operatorChars, input)) {
            found = true;
        } else if ((input >= relationChars[0]) && (input <= relationChars[relationChars.length - 1])) {
            found = containsChar(relationChars, input);
        }
        return found;
    }

    // Font style flags (1 bold, 2 italic, 4 underline); none for Cambria Math.
    private int wrapLines() {
        int style = 0;
        if (!"Cambria Math".equals(getText())) {
            if (this.getElement().getValue().booleanValue())
                style |= 1;
            if (this.getElement().getTrailValue().booleanValue())
                style |= 2;
            if (this.getElement().getUnderline() != 0)
                style |= 4;
        }
        return style;
    }

    private void layoutRuns(FontMetricsInfo infos, ArgbColor brush, String text) {
        if (Strings.isNotEmpty(text)) {
            MissingGlyphMap runs = new MissingGlyphMap(text, infos);
            while (runs.advance()) {
                FontMetricsInfo inf = infos;
                if (runs.isMatched()) {
                    // A matched run looks for a fallback font by its first character, and keeps
                    // the base font when none is found.
                    String alt = FallbackFonts.findFallbackFont(infos.getFontName(), runs.currentToken().charAt(0));
                    if (Strings.isNotEmpty(alt)) {
                        inf = FontRegistry.getInstance().createFont(alt, this.getElement().getFontSize(), wrapLines());
                    }
                }

                FloatSize size = inf.measure(runs.currentToken());
                // Each run starts at the current width, with y set to the ascent of the font
                // actually used for that run.
                Point2 location = new Point2(width, inf.getAscent());
                width += size.getWidth();
                // maxAscent keeps the tallest measured run height, which becomes the box height in
                // layout.
                maxAscent = Math.max(size.getHeight(), maxAscent);
                StyledText item = new StyledText(inf, brush,
                        ArgbColor.TRANSPARENT, location, runs.currentToken(), size,
                        this.getElement().getKerning());
                this.getDrawing().add(item);
            }
        }
    }

    @Override
    void layout() {
        FontMetricsInfo fontMetrics = FontRegistry.getInstance().createFont(this.getText(), this.getElement().getFontSize(), wrapLines());
        convertCambriaText(fontMetrics);
        spaceWidth = fontMetrics.charWidth(32);
        ArgbColor brush;
        // A transparent colour falls back to black.
        if (ArgbColor.sameColor(getElement().getColor(), ArgbColor.TRANSPARENT)) {
            brush = ArgbColor.BLACK;
        } else {
            brush = getElement().getColor();
        }
        String pendingUnspaced = "";
        for (int i = 0; i < this.text.length(); i++) {
            char item = this.text.charAt(i);
            if (isOperatorChar(item)) {
                if (pendingUnspaced.length() > 0) {
                    layoutUnspaced(fontMetrics, brush, pendingUnspaced);
                    pendingUnspaced = "";
                }
                layoutSpaced(fontMetrics, brush, Character.toString(item));
            } else {
                pendingUnspaced += item;
            }
        }
        // Flushes the last run even when it is empty. For "a+", this final call still adds a space
        // after '+', so the width is a, space, +, space.
        this.layoutUnspaced(fontMetrics, brush, pendingUnspaced);
        this.bounds = new FloatRect(this.bounds.getX(), this.bounds.getY(),
                this.width, this.maxAscent);
        this.addBackground();
    }

    @Override
    void addChild(Box item) {
        throw new UnsupportedOperationException("Text element cannot have children.");
    }

    String getMathText() {
        return text;
    }

    static {
        // This second static block fills the arrays after the map is built and before any instance
        // exists.
        operatorChars = new char[]{'*', '+', '-', '<', '=', '>', '±', '×', '÷', '‒', '†', '‡', '△'};
        relationChars = new char[]{'∈', '∉', '∋', '∓', '∔', '∕', '∖', '∗', '∘',
                '∙', '∝', '∥', '∧', '∨', '∩', '∪', '∴', '∵', '∶',
                '∸', '∼', '∽', '≀', '≃', '≄', '≇', '≈', '≉', '≊', '≍', '≎', '≏', '≐', '≑', '≒', '≓', '≖', '≗',
                '≜', '≝', '≠', '≡', '≢', '≤', '≥', '≦', '≧', '≪', '≫', '≬', '≮', '≯', '≰', '≱', '≲', '≳', '≶',
                '≷', '≺', '≻', '≼', '≼', '≽', '≽', '≾', '≿', '⊂', '⊃', '⊆', '⊆', '⊇', '⊇', '⊎', '⊏', '⊐', '⊑',
                '⊒', '⊓', '⊔', '⊕', '⊖', '⊗', '⊘', '⊙', '⊚', '⊛', '⊝', '⊞', '⊟', '⊠', '⊡', '⊢', '⊣', '⊥',
                '⊨', '⊩', '⊪', '⊲', '⊳', '⊴', '⊵', '⊺', '⋄', '⋅', '⋆', '⋇', '⋈', '⋈', '⋉', '⋊', '⋋', '⋌',
                '⋍', '⋎', '⋏', '⋐', '⋑', '⋒', '⋓', '⋔', '⋖', '⋗', '⋘', '⋙', '⋚', '⋛', '⋜', '⋝', '⋞', '⋟'
        };
    }
}
