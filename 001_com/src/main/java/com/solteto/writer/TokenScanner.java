package com.solteto.writer;

import app.chart.SpaceChars;
import java.io.IOException;

class TokenScanner {
    private int state;
    private int lastCode;
    private RegionCollector context;
    private DigitRange codeMap;

    TokenScanner(RegionCollector context, DigitRange codeMap) {
        this.context = context;
        this.codeMap = codeMap;
        this.state = 0;
    }

    private static int classifyChar(char c) {
        if (c == '\f') {
            return 2;
        }
        if (c == '\u000e') {
            return 3;
        }
        if (SpaceChars.isSpace(c)) {
            return 1;
        }
        return 0;
    }

    // Page and column breaks start a new scan
    private void resetState(int cls) {
        switch (cls) {
            case 2: 
            case 3: {
                this.state = 0;
                break;
            }
        }
    }

    private void scanCharacter(int cls, TextNode node) throws IOException {
        if (cls == 0) {
            if (node.needsRefresh()) {
                return;
            }
            this.lastCode = this.context.getModeResolver().levelOf(node, this.codeMap);
            if (DigitRange.isValidDigit(this.lastCode)) {
                this.state = 2;
            } else {
                this.state = 1;
            }
        }
    }

    int nextCode(TextNode node) throws IOException {
        if (this.state == 2) {
            this.state = 1;
            this.lastCode = -1;
        }
        for (int x = 0; x < node.getText().length(); ++x) {
            int cls = TokenScanner.classifyChar(node.getText().charAt(x));
            switch (this.state) {
                case 0: {
                    this.scanCharacter(cls, node);
                    break;
                }
                case 1: {
                    this.resetState(cls);
                }
            }
            if (this.state != 2) continue;
            break;
        }
        return this.lastCode;
    }
}
