/*
 * Writes comment annotations into the current output stream. writeAnnotation acts only on a
 * comment whose parent is not a RunElement, or on any comment met while already inside an
 * annotation. It then suppresses breaks and either writes a span style (body or note) or, in phase
 * 1, opens a span and an office:annotation element holding the author. finish closes both in phase
 * 1 and always lifts the break suppression.
 */
package com.solteto.writer;

import java.io.IOException;

class AnnotationWriter
{
	private OdfWriterContext document;
	private SpanTextWriter annotationBuilder;
	private OdfStyleWriter commentWriter;
	
	AnnotationWriter(OdfWriterContext document)
	{
		this.document = document;
		this.annotationBuilder = new SpanTextWriter(this.document);
		this.commentWriter = new OdfStyleWriter(this.document);
	}
	
	int finish()
	{
		if (this.document.getPhase() == 1)
		{
			this.document.getCurrentStream().closeElement("office:annotation");
			this.annotationBuilder.closeSpan();
		}
		
		this.document.setBreakSuppressed(false);
		return 0;
	}
	
	int writeAnnotation(Comment annot) throws IOException
	{
		// The result stays 1 when the comment is left unhandled and becomes 0 once one of the
		// branches below has run.
		int flags = 1;
		
		if (!(annot.getParentNode() instanceof RunElement) || this.document.isInAnnotation())
		{
			this.document.setBreakSuppressed(true);
			
			if (this.document.isBodyOrNote())
			{
				this.commentWriter.writeSpanStyle(annot);
			}
			else if (this.document.getPhase() == 1)
			{
				this.annotationBuilder.openSpan();
				this.document.getCurrentStream().beginElement("office:annotation");
				this.document.getCurrentStream().writeElement("dc:creator", annot.getAuthorName());
			}
			
			flags = 0;
		}
		
		return flags;
	}
}
