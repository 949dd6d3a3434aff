package com.solteto.writer;

import java.io.IOException;

class WhitespaceNormalizer
implements NodeAdjuster {
    private boolean keepTabs;
    private boolean keepVerticalTabs;

    WhitespaceNormalizer(boolean keepTabs, boolean keepVerticalTabs) {
        this.keepTabs = keepTabs;
        this.keepVerticalTabs = keepVerticalTabs;
    }

    @Override
    public AbstractNode adjust(AbstractNode newElement, AbstractNode child, boolean forward, Codec editor) throws IOException {
        AbstractNode result = child;
        if (newElement instanceof TextElement ? ((TextElement)newElement).needsRefresh() : false) {
            result = null;
        } else {
            switch (result.getNodeType()) {
                case 21: {
                    // Drops page and column breaks and turns unwanted tabs into spaces
                    TextNode tn = (TextNode)result;
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < tn.getText().length(); ++i) {
                        char ch = tn.getText().charAt(i);
                        if (ch == '\f' || ch == '\u000e') continue;
                        boolean skipTab = ch == '\t' && !this.keepTabs;
                        boolean skipVtab = ch == '\u000b' ? !this.keepVerticalTabs : false;
                        if (skipTab || skipVtab) {
                            sb.append(' ');
                            continue;
                        }
                        sb.append(ch);
                    }
                    tn.setText(sb.toString());
                    break;
                }
                case 19: 
                case 32: 
                case 33: {
                    result = null;
                    break;
                }
                case 20: {
                    result = null;
                    break;
                }
            }
        }
        return result;
    }
}
