/*
 * Opens and closes text:section markup around sections while writing. Markup needs more than one
 * node group or enforced border settings, a drawing context, and no numbering. When numbering is
 * needed, writeSection writes a soft page break instead and endSection writes no close tag, so
 * opens and closes stay paired.
 */
package com.solteto.writer;

class SectionExporter {
	private OdfWriterContext context;
	private OdfStyleWriter styleNamer;

	SectionExporter(OdfWriterContext context) {
		this.context = context;
		this.styleNamer = new OdfStyleWriter(this.context);
	}

	int endSection() {
		Document2 document = this.context.getDocument();
		if (this.context.isInDrawing() && ((document.getNodeGroup().getCount() > 1) || document.getDocumentSettings().borderSettings.isEnforced()) && !this.context.needsNumbering()) {
			this.context.getCurrentStream().closeElement("text:section");
		}
		return 0;
	}

	int writeSection(Group section) {
		Document2 document = this.context.getDocument();
		this.context.setCurrentShape(section);
		this.context.setMasterPagePending(true);
		// A document with one section gets section markup and a section style only when document
		// protection is enforced, so the section can carry it.
		if ((document.getNodeGroup().getCount() <= 1) && !document.getDocumentSettings().borderSettings.isEnforced()) {
			return 0;
		}
		if (this.context.isBodyOrNote()) {
			this.styleNamer.writeSection(section);
		}
		if (!this.context.isInDrawing()) {
			return 0;
		}
		OdfContentWriter writer = this.context.getCurrentStream();
		if (this.context.needsNumbering()) {
			writer.writeEmptyFlag("text:soft-page-break");
		} else {
			writer.startElement("text:section");
			writer.writeAttributeEscaped("text:style-name", this.styleNamer.nextSectionName());
			writer.writeAttributeEscaped("text:name", this.styleNamer.nextSectionName());
			// The inverse of the right-to-left flag is written here, so a section read with
			// protected="true" has that flag cleared and is written as protected.
			if (document.getDocumentSettings().borderSettings.getEditMode() == 2) {
				writer.writeAttributeEscaped("text:protected", section.getState().isRightToLeft() ? "false" : "true");
			}
		}
		return 0;
	}
}
