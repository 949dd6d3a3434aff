package app.chart;

import java.io.OutputStreamWriter;

/** Makes StreamXmlWriters with the settings of its config. */
public class XmlWriterFactory {
    private final Config config = new Config();

    public Config getConfig() {
        return config;
    }

    /** Empty elements as "<a/>", structure checked, names and content not checked. */
    public void applyDefaults() {
        config.setAutomaticEmptyElements(true);
        config.setFixContent(true);
        config.setValidateNames(false);
        config.setValidateContent(false);
        config.setValidateStructure(true);
        config.setTextEscaper(XmlEscapers.textEscaper());
        config.setAttributeEscaper(XmlEscapers.attributeEscaper());
    }

    public StreamXmlWriter createWriter(OutputStreamWriter out) throws XmlStreamException {
        return new StreamXmlWriter(out, config.copy());
    }

    public static class Config {
        boolean automaticEmptyElements;
        boolean fixContent;
        boolean validateNames;
        boolean validateContent;
        boolean validateStructure;
        XmlEscapers textEscaper = XmlEscapers.textEscaper();
        XmlEscapers attributeEscaper = XmlEscapers.attributeEscaper();

        Config copy() {
            Config c = new Config();
            c.automaticEmptyElements = automaticEmptyElements;
            c.fixContent = fixContent;
            c.validateNames = validateNames;
            c.validateContent = validateContent;
            c.validateStructure = validateStructure;
            c.textEscaper = textEscaper;
            c.attributeEscaper = attributeEscaper;
            return c;
        }

        public void setAutomaticEmptyElements(boolean value) {
            automaticEmptyElements = value;
        }

        /** Content that cannot stand as written ("--" in a comment) is mended instead of refused. */
        public void setFixContent(boolean value) {
            fixContent = value;
        }

        /** Names must not be empty or hold spaces or markup characters. */
        public void setValidateNames(boolean value) {
            validateNames = value;
        }

        public void setValidateContent(boolean value) {
            validateContent = value;
        }

        /** Attributes only on an open start tag, end tags only for open elements. */
        public void setValidateStructure(boolean value) {
            validateStructure = value;
        }

        public void setTextEscaper(XmlEscapers value) {
            textEscaper = value;
        }

        public void setAttributeEscaper(XmlEscapers value) {
            attributeEscaper = value;
        }
    }
}
