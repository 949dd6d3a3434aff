/*
 * Builds XmlPullReaders. Each createReader call gets a new parser from XmlPullParserFactory,
 * configured from the shared Config, gives it the input, and hands parser and Config to the
 * reader. The Config is passed by reference. replaceEntities, lexicalEvents and preserveCData are
 * read by XmlPullReader.next on every call, so changing them later affects readers already made.
 * validating, namespaceAware and supportDtd apply only when a parser is created.
 */
package app.chart;

import java.io.InputStream;
import java.io.Reader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/** Makes XmlPullReaders over the platform's pull parser with the settings of its config. */
public class XmlReaderFactory {
    private final Config config = new Config();

    public Config getConfig() {
        return config;
    }

    public XmlPullReader createReader(InputStream in) throws XmlStreamException {
        try {
            XmlPullParser parser = newParser();
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(in, null);
            return new XmlPullReader(parser, config);
        } catch (XmlPullParserException e) {
            throw new XmlStreamException(e);
        }
    }

    public XmlPullReader createReader(Reader in) throws XmlStreamException {
        try {
            XmlPullParser parser = newParser();
            parser.setInput(in);
            return new XmlPullReader(parser, config);
        } catch (XmlPullParserException e) {
            throw new XmlStreamException(e);
        }
    }

    private XmlPullParser newParser() throws XmlPullParserException {
        // A new factory is obtained for every reader, so Config changes apply to the next parser.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(config.namespaceAware);
        factory.setValidating(config.validating);
        // The doctype feature is only ever switched on here; when supportDtd is false the
        // factory's default stays.
        if (config.supportDtd) {
            factory.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, true);
        }
        return factory.newPullParser();
    }

    public static class Config {
        boolean validating;
        boolean supportDtd;
        /**
         * By default, entities are replaced and namespaces processed; the other flags start false.
         */
        boolean replaceEntities = true;
        boolean namespaceAware = true;
        boolean lexicalEvents;
        boolean preserveCData;

        public void setValidating(boolean value) {
            validating = value;
        }

        public void setSupportDtd(boolean value) {
            supportDtd = value;
        }

        /** When false an entity reference that does not resolve comes as its own event. */
        public void setReplaceEntities(boolean value) {
            replaceEntities = value;
        }

        public void setNamespaceAware(boolean value) {
            namespaceAware = value;
        }

        /** Comments, processing instructions and the doctype come as events. */
        public void setLexicalEvents(boolean value) {
            lexicalEvents = value;
        }

        /** CDATA sections come as their own events instead of as characters. */
        public void setPreserveCData(boolean value) {
            preserveCData = value;
        }
    }
}
