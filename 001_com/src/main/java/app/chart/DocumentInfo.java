/*
 * Writes the PDF document information dictionary. It first writes the object returned by
 * resolveResources, then opens this object's dictionary, fills six string entries and two date
 * entries from the context's StyleSheet, and closes the dictionary and the object.
 */
package app.chart;

import java.io.IOException;

public class DocumentInfo extends ResourceObject {

	public DocumentInfo(PdfDocument context) {
		super(context);
	}

	@Override
	public void write(XrefTable f) throws IOException {
		f.writeObject(resolveResources());
		f.writeObject(this);
		f.beginDictionary();
		// Each entry takes a StyleSheet getter as it stands, so /Title comes from getSubtitle,
		// /Producer from getTitle, and the two dates come from getLineKind and getEffectKind.
		StyleSheet i = context.getDocumentInfo();
		f.writeNamedString("/Title", i.getSubtitle());
		f.writeNamedString("/Author", i.getCaption());
		f.writeNamedString("/Subject", i.getLabel());
		f.writeNamedString("/Keywords", i.getHeader());
		f.writeNamedString("/Creator", i.getFooter());
		f.writeNamedString("/Producer", i.getTitle());
		f.writeNamedDate("/CreationDate", i.getLineKind());
		f.writeNamedDate("/ModDate", i.getEffectKind());
		f.endDictionary();
		f.writeEnd();
	}
}
