/*
 * Turns one label's text into a list of runs. WhitespaceRunTokenizer splits the label into pieces,
 * and MissingGlyphMap yields tokens for each piece using the style's font metrics. Each token
 * becomes a TextRun or a SpaceRun according to the tokenizer's current run type. When the map
 * reports a match, the token gets a fallback font name looked up by its first character. A new
 * factory is created on every buildRuns call, so the runs list always starts empty.
 */
package app.chart;

import java.util.ArrayList;

class RunFactory {
    private ArrayList runs = new ArrayList();
    private WhitespaceRunTokenizer runType = new WhitespaceRunTokenizer();

    private RunFactory() {
    }

    private RunItem createRun(LabelHolder component, String text,
                              String fallbackFont) {
        RunItem item;
        FontMetricsInfo meta = component.getStyle().getOutline();
        // With a fallback name, the metrics are rebuilt with the same size and flags over the font
        // registered under that name.
        if (Strings.isNotEmpty(fallbackFont)) {
            FontFile font = FontRegistry.getInstance().findFont(fallbackFont, 0);
            meta = new FontMetricsInfo(meta.getSize(), meta.getFlags(), font);
        }

        switch (runType.getRunType()) {
            case 0:
            case 1:
                // The run type is passed as the run's index, which RunListBuilder later turns into
                // the segment kind.
                item = new TextRun(component, meta, text, runType
                        .getRunType());
                break;
            case 2:
                item = new SpaceRun(component, meta, text, runType
                        .getRunType());
                break;
            default:
                // Run types outside 0 to 2 are rejected.
                throw new IllegalArgumentException();
        }

        return item;
    }

    private ArrayList getRuns() {
        return runs;
    }

    public static ArrayList buildRuns(LabelHolder component) {
        RunFactory factory = new RunFactory();
        factory.fillRuns(component);
        return factory.getRuns();
    }

    private void fillRuns(LabelHolder component) {
        runType.setText(component.getLabel());
        while (runType.nextRun()) {
            FontMetricsInfo meta = component.getStyle().getOutline();
            MissingGlyphMap map = new MissingGlyphMap(runType.getRun(), meta);
            while (map.advance()) {
                String text = map.currentToken();
                String fonts = null;
                if (map.isMatched()) {
                    // Only the token's first character is used to choose the fallback font.
                    fonts = FallbackFonts.findFallbackFont(meta.getFontName(),
                            text.charAt(0));
                }

                RunItem item = createRun(component, text, fonts);
                ListUtils.add(runs, item);
            }
        }
    }
}
