package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.FontRegistry;
import app.chart.Units;

class LayoutUpdater {
    // Resolves a tentative list level indent once the paragraph is locked.
    void updateLayout(ContentBlock p) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (p.isLocked()) {
            ListLevelFormat pl = p.getCharFormat().getListLevel();
            // Only a tentative level is resolved; clearing the flag at the end makes a second call
            // a no-op.
            if (pl.numberingTentative) {
                // Key 1160 is the left indent (w:ind left, \lin), which getFirstLineIndent reads;
                // 1150, which getSpacingBefore reads, is the right indent.
                double indent = p.getParagraphFormat().getFirstLineIndent();
                // The number starts at the left indent plus the first-line indent (key 1170).
                double indentOfLaterLines = p.getParagraphFormat().getSpacingAfter() + indent;
                double tab = 0.0;
                double startMeasure;
                // With neither tab index nor start offset, the text starts at the left indent.
                if (pl.tabIndex == 0 && pl.startValueOffset == 0) {
                    startMeasure = p.getParagraphFormat().getFirstLineIndent();
                } else {
                    if (pl.startValueOffset != 0) {
                        Document2 atts = (Document2) p.getDocument();
                        // Styles are updated before the attribute cache is read for the label
                        // font.
                        atts.updateStyles();
                        ListLabelAttributes ra = p.getTableFormat();
                        String fontName = ra.getAttributeCache().getFontName();
                        float fontSize = (float) ra.getAttributeCache().getFontSizeValue();
                        app.chart.FontFile font = FontRegistry.getInstance().createFont(fontName, fontSize, 0).getFont();
                        String text = ra.getLabelText();
                        // Label width plus the offset in points; for example, a label 12 wide with
                        // an offset of 200 twentieths (10 points) gives 22.
                        tab = font.measureText(text, 0f) + Units.twentiethsToPoints(pl.startValueOffset);
                    }
                    // The larger of the tab stop and label width, placed after the later-line
                    // indent.
                    startMeasure = Math.max(Units.twentiethsToPoints(pl.tabIndex), tab) + indentOfLaterLines;
                }
                pl.setIndentAndTab(startMeasure);
                // 0 when the start lies past the later-line indent, otherwise 2.
                pl.setIndentTwips(startMeasure > indentOfLaterLines ? 0 : 2);
                pl.numberingTentative = false;
            }
        }
    }
}
