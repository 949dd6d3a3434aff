/*
 * Reads a compound-file document's signatures into a part list. verifySignatures first passes each
 * stream of the _xmlsignatures storage to SignatureParser, then reads the binary _signatures
 * stream. That stream holds a header, one ignored int and a zero-terminated series of entries.
 * Each entry is checked by SignatureVerifier against the whole root storage as written by
 * CompoundFileWriter, and every entry whose isEncrypted is false also sends a warning to the
 * handler.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.BinaryReader;
import app.chart.ByteArrayBuffer;
import app.chart.CompoundFile;
import app.chart.StorageDirectory;
import app.chart.TextEncoding;

class SignatureVerifier2 {
	/**
	 * With a positive leading int, skips two ints and then records until a zero int; each record
	 * is one further int and a size-prefixed block. A final 8 bytes follow. Zero or negative skips
	 * nothing.
	 */
	private static void skipSignatureHeader(BinaryReader binaryReader, int i) {
        if (i > 0) {
            binaryReader.readInt();
            binaryReader.readInt();
            while (binaryReader.readInt() != 0) {
                binaryReader.readInt();
                int size = binaryReader.readInt();
                binaryReader.skip(size);
            }
            binaryReader.skip(8);
        }
    }

	private static void verifySignatureEntries(BinaryReader binaryReader, DocumentPartList documentPartList,
			byte[] bArr, ElementHandler elementHandler) {
		// A non-zero int opens each entry and zero ends the list; verifySignature reads the entry
		// body. Every signature is added, but warnings need a handler.
		int nextTypeCode = binaryReader.readInt();
		while (nextTypeCode != 0) {
			DigitalSignature verifySignature = SignatureVerifier.verifySignature(binaryReader, bArr);
			documentPartList.add(verifySignature);
			if (!verifySignature.isEncrypted() && elementHandler != null) {
				elementHandler
						.handle(new WarningSource(16777216, 11, "Digital signature is invalid, document content was tampered."));
			}
			nextTypeCode = binaryReader.readInt();
		}
	}

	static void verifySignatures(CompoundFile document, DocumentPartList documentPartList, ElementHandler elementHandler)
			throws IOException, ParserConfigurationException, SAXException {
		verifyXmlSignatures(document, documentPartList, elementHandler);
		verifyBinarySignatures(document, documentPartList, elementHandler);
	}

	private static void verifyXmlSignatures(CompoundFile document, DocumentPartList documentPartList, ElementHandler elementHandler)
			throws IOException, ParserConfigurationException, SAXException {
		StorageDirectory storage = document.getRoot().getStorage("_xmlsignatures");
		if (storage != null) {
			Iterator<String> it = storage.keyCollection().iterator();
			while (it.hasNext())
				SignatureParser.read(storage.getStream(it.next()), new PathEntryResolver(document), documentPartList,
						elementHandler);
		}
	}

	private static void verifyBinarySignatures(CompoundFile document, DocumentPartList documentPartList, ElementHandler elementHandler) {
		ByteArrayBuffer stream = document.getRoot().getStream("_signatures");
		if (stream != null) {
			BinaryReader binaryReader = new BinaryReader(stream, TextEncoding.getUnicodeEncoding());
			// The header's first int decides whether the header is skipped; the next int is read
			// and discarded before the entries.
			skipSignatureHeader(binaryReader, binaryReader.readInt());
			binaryReader.readInt();
			verifySignatureEntries(binaryReader, documentPartList,
					new CompoundFileWriter(document.getRoot()).toBytes(), elementHandler);
		}
	}
}
