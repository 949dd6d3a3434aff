package app.chart;

/**
 * Escapes XML text: &amp;, &lt; and &gt; always; in attribute values also the double quote and
 * the tab and line breaks, which would otherwise be normalized away.
 */
public final class XmlEscapers {
    private final boolean attribute;

    private XmlEscapers(boolean attribute) {
        this.attribute = attribute;
    }

    public static XmlEscapers textEscaper() {
        return new XmlEscapers(false);
    }

    public static XmlEscapers attributeEscaper() {
        return new XmlEscapers(true);
    }

    public void escape(String text, StringBuilder out) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append(attribute ? "&quot;" : "\""); break;
                case '\t': out.append(attribute ? "&#x9;" : "\t"); break;
                case '\n': out.append(attribute ? "&#xA;" : "\n"); break;
                case '\r': out.append(attribute ? "&#xD;" : "\r"); break;
                default: out.append(c);
            }
        }
    }

    public String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 8);
        escape(text, sb);
        return sb.toString();
    }
}
