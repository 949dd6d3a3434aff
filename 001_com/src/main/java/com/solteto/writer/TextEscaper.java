package com.solteto.writer;

/**
 * Escapes text for XML character content: ampersand, less-than and greater-than become entities,
 * and control characters other than tab, line feed and carriage return are dropped, as XML 1.0
 * does not allow them.
 */
class TextEscaper {
    String escape(String text) {
        StringBuilder sb = null;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            String rep = null;
            if (ch == '&') {
                rep = "&amp;";
            } else if (ch == '<') {
                rep = "&lt;";
            } else if (ch == '>') {
                rep = "&gt;";
            } else if (ch < 0x20 && ch != '\t' && ch != '\n' && ch != '\r') {
                rep = "";
            }
            if (rep != null && sb == null) {
                sb = new StringBuilder(text.length() + 16);
                sb.append(text, 0, i);
            }
            if (sb != null) {
                if (rep != null) {
                    sb.append(rep);
                } else {
                    sb.append(ch);
                }
            }
        }
        return sb == null ? text : sb.toString();
    }
}
