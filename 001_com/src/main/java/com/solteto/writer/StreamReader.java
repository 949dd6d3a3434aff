/*
 * Transform that canonicalizes an XML stream and returns the result as a byte buffer.
 */
package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.CanonicalXmlSource;
import app.chart.DataStream;
import app.chart.XmlStreamReader;

class StreamReader extends Transform {

    @Override
    ByteArrayBuffer transform(DataStream source) {
        // Rewinds to the beginning so the whole stream is canonicalized, wherever earlier reads
        // left the position.
        source.seek(0L);

        CanonicalXmlSource xmlSource = new CanonicalXmlSource();
        xmlSource.canonicalize(source);

        return (ByteArrayBuffer) xmlSource
                .createOutput(ByteArrayBuffer.class);
    }

    /**
     * This transform takes no parameters, so nothing is read from the reader.
     */
    @Override
    protected void readParameters(XmlStreamReader reader) {

    }
}
