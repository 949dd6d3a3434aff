/*
 * Loads a license from a stream. Both switches test constants set to Professional, so the path
 * always taken checks that the stream is not null and passes it to License.loadLicense. The
 * default branches are not reached with these constants.
 */
package com.solteto.writer;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DocumentLoader {

    public void load(InputStream stream)
            throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, SignatureException,
            InvalidKeySpecException, ParseException,
            ParserConfigurationException, SAXException {
        Edition edition = Edition.Professional;
        switch (edition) {
            case Professional:
            case Enterprise: {
                Edition innerEdition = Edition.Professional;
                switch (innerEdition) {
                    case Professional:
                    case Enterprise:
                        // A null stream is rejected with an NPE naming the argument before any
                        // license parsing starts.
                        if (stream == null) {
                            throw new NullPointerException("stream");
                        }
                        new License().loadLicense(stream);
                        return;
                    default:
                        throw new IllegalStateException("Invalid edition type.");
                }
            }
            default:
                throw new IllegalStateException("Invalid edition type.");
        }
    }
}
