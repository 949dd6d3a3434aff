/*
 * Reads WordprocessingML tracked-change markup into the model. Run-level insertions, deletions and
 * moves put a TrackedChange or RtfFieldRun in a converter field, call
 * BodyContentParser.parseContents, then clear the field, so the revision is set only while the
 * nested content is parsed. Property-change readers snapshot the live attribute set, clear or
 * adjust it, parse the nested properties into it, merge via copyFrom and attach the snapshot as a
 * Revision with author and date. Other readers build marker nodes or attach marks directly to run
 * and row styles.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;

/**
 * Handler class for revision tags.
 */
class RevisionHandlers
{
	/**
	 * Switch cases below use positions in this list: pPr 0, sectPr 1, rPr 2, tcPr 3, tblPr 4,
	 * tblPrEx 5, trPr 6. Reordering the list changes every case.
	 */
	static private final AttributeIndex elementKeys=new AttributeIndex(
		"pPr","sectPr","rPr","tcPr","tblPr","tblPrEx","trPr");
	
	/**
	 * Records width and padding before parsing and compares them after. If a value drops by
	 * exactly one, the earlier value is stored under its own key. For example, width 500 before
	 * and 499 after stores 500 under 4170, while 500 after stores nothing.
	 */
	static private void adjustCellWidth(AbstractDocumentConverter parser,
		CellStyle node) throws IOException
	{
		int width=node.topWidth();
		int spacing=node.padding();
		TblPrParser.parseTblPr(parser,node);
		int new_width=node.topWidth();
		int new_spacing=node.padding();
		if((new_width+1)==width)
		{
			node.setValue(4170,
				Integer.valueOf(width));
		}
		if((new_spacing+1)==spacing)
		{
			node.setValue(4190,
				Integer.valueOf(spacing));
		}
	}
	
	static void readInsertedRun(AbstractDocumentConverter converter_input)
		throws IOException,IllegalAccessException,
		InstantiationException,NoSuchMethodException,
		InvocationTargetException,ParserConfigurationException,
		SAXException
	{
		WordmlElementReader reader=converter_input.getReader();
		CommentInfo ins=new CommentInfo(reader);
		// Type 0 marks an insertion; the change is set only while the nested content is parsed.
		int title_revision_type=0;
		TrackedChange removal_event=new TrackedChange(
			title_revision_type,ins.getAuthor(),ins.getDate());
		converter_input.headerFirstPage=removal_event;
		BodyContentParser.parseContents(converter_input);
		converter_input.headerFirstPage=null;
	}
	
	/**
	 * Type 0 here and 1 in readDeletedRun match readTrackedRun's insertion and deletion actions.
	 * The CommentInfo is returned so that readRunRevision can pass the same author and date to the
	 * loop.
	 */
	static CommentInfo readInsertion(WordmlElementReader reader,
		TextStyle run)
	{
		CommentInfo ins=new CommentInfo(reader);
		int insertId=0;
		TrackedChange insertion=new TrackedChange(
			insertId,ins.getAuthor(),ins.getDate());
		run.setInsertedChange(insertion);
		return ins;
	}
	
	static CommentInfo readDeletedRun(WordmlElementReader reader,
		TextStyle run)
	{
		CommentInfo ins=new CommentInfo(reader);
		int title_id=1;
		TrackedChange removal_event=new TrackedChange(title_id,
			ins.getAuthor(),ins.getDate());
		run.setDeletedChange(removal_event);
		return ins;
	}
	
	static void readDeletion(AbstractDocumentConverter converter_input)
		throws IOException,IllegalAccessException,
		InstantiationException,NoSuchMethodException,
		InvocationTargetException,ParserConfigurationException,
		SAXException
	{
		WordmlElementReader reader=converter_input.getReader();
		CommentInfo ins=new CommentInfo(reader);
		// Type 1 marks a deletion, held in headerDefault during parsing.
		TrackedChange removal_event=new TrackedChange(1,
			ins.getAuthor(),ins.getDate());
		converter_input.headerDefault=removal_event;
		BodyContentParser.parseContents(converter_input);
		converter_input.headerDefault=null;
	}
	
	static void readMoveRange(AbstractDocumentConverter parser,
		boolean state_input) throws IOException,
		IllegalAccessException,
		InstantiationException,NoSuchMethodException,
		InvocationTargetException,ParserConfigurationException,
		SAXException
	{
		WordmlElementReader reader=parser.getReader();
		CommentInfo ins=new CommentInfo(reader);
		// true gives type 1, kept in footerDefault; false gives 0, kept in footerFirstPage.
		// DocumentStyleWriter writes 1 as w:moveTo.
		final int command_value=(state_input ? 1 : 0);
		RtfFieldRun removal_event=new RtfFieldRun(
			command_value,ins.getAuthor(),ins.getDate());
		if(state_input)
		{
			parser.footerDefault=removal_event;
		}
		else
		{
			parser.footerFirstPage=removal_event;
		}
		BodyContentParser.parseContents(parser);
		if(state_input)
		{
			parser.footerDefault=null;
		}
		else
		{
			parser.footerFirstPage=null;
		}
	}
	
	/**
	 * The original attribute feeds parseNumberingFormat, and the flagged state becomes the
	 * paragraph's root; numbered is not set here.
	 */
	static void readMoveRangeChange(WordmlElementReader reader,
		ParagraphProperties paragraphProps)
	{
		CommentInfo ins=new CommentInfo(reader);
		StyleState empty_style=new StyleState();
		empty_style.setAuthor(ins.getAuthor());
		empty_style.setDate(ins.getDate());
		String custom_levels=ins.getOriginal();
		WordElementHandler.parseNumberingFormat(empty_style,custom_levels);
		empty_style.setFlagged(true);
		paragraphProps.setRoot(empty_style);
	}
	
	/**
	 * Sets numbered, which DocumentStyleWriter writes as w:ins.
	 */
	static void readParagraphFormatChange(WordmlElementReader reader,
		ParagraphProperties target)
	{
		CommentInfo revision_info=new CommentInfo(reader);
		StyleState list=new StyleState();
		list.setAuthor(revision_info.getAuthor());
		list.setDate(revision_info.getDate());
		list.setNumbered(true);
		target.setRoot(list);
	}
	
	/**
	 * Nothing is added without an id. Columns follow the same rule as bookmarks: both bounds must
	 * be at least 0, and depth is the last column plus one.
	 */
	static void readTextBox(AbstractDocumentConverter tr,boolean input_is_open)
	{
		WordmlElementReader reader=tr.getReader();
		CommentInfo id=new CommentInfo(reader);
		if(id.hasId())
		{
			FieldBase box;
			if(input_is_open)
			{
				box=new ParagraphFieldStart(tr.getDocument(),
					id.getAnnotationId(),id.getAuthor(),
					id.getName(),id.getDate());
			}
			else
			{
				box=new ParagraphFieldOpen(tr.getDocument(),
					id.getAnnotationId(),id.getAuthor(),
					id.getName(),id.getDate());
			}
			if((id.getColFirst()>=0)&&(id.getColLast()>=0))
			{
				box.setLevel(id.getColFirst());
				box.setDepth(id.getColLast()+1);
			}
			tr.addElement(box);
		}
	}
	
	/**
	 * true adds a ParagraphFieldEnd and false a ParagraphFieldClose; only the id is carried.
	 */
	static void readStructuredTag(AbstractDocumentConverter tr,
		boolean open_value)
	{
		WordmlElementReader reader=tr.getReader();
		CommentInfo id=new CommentInfo(reader);
		if(id.hasId())
		{
			tr.addElement(open_value ? 
				new ParagraphFieldEnd(tr.getDocument(),id.getAnnotationId()) : 
				new ParagraphFieldClose(tr.getDocument(),id.getAnnotationId()));
		}
	}
	
	/**
	 * The action doubles as the change type: 0 sets the row's insertion and 1 its deletion. Any
	 * other value reads the attributes but changes nothing.
	 */
	static void readTrackedRun(AbstractDocumentConverter tr,CellStyle row,
		int action) 
	{
		WordmlElementReader reader=tr.getReader();
		CommentInfo revision=new CommentInfo(reader);
		switch(action)
		{
		case 0:
			TrackedChange removal_event=new TrackedChange(action,
				revision.getAuthor(),revision.getDate());
			row.setInsertion(removal_event);
			break;
		case 1:
			TrackedChange value=new TrackedChange(action,
				revision.getAuthor(),revision.getDate());
			row.setDeletion(value);
			break;
		default:
			break;
		}
	}
	
	static void readParagraphRunStyle(AbstractDocumentConverter parser,
		CellStyle paragraph) throws IOException
	{
		String parent_tag=parser.getReader().getElementName();
		readTrackedElements(parser,paragraph,parent_tag);
	}
	
	static void readRunStyle(AbstractDocumentConverter parser,CellStyle cpt)
		throws IOException
	{
		String parent_tag=parser.getReader().getElementName();
		readTrackedElements(parser,cpt,parent_tag);
	}
	
	/**
	 * The CommentInfo is read from the change element before the loop, so every nested property
	 * block shares its author and date. tblPr and tblPrEx take the table path and trPr the row
	 * path; other children are skipped.
	 */
	static private void readTrackedElements(AbstractDocumentConverter parser,
		CellStyle style,String sub_element) throws IOException
	{
		WordmlElementReader reader=parser.getReader();
		CommentInfo revision=new CommentInfo(reader);
		while(reader.findElement(sub_element))
		{
			String key=reader.getElementName();
			switch(elementKeys.indexOf(key))
			{
			case 4: // tblPr
				final boolean is_props_element=true;
				readCellRevision(parser,style,revision,is_props_element);
				break;
			case 6: // trPr
				final boolean is_row0=false;
				readCellRevision(parser,style,revision,is_row0);
				break;
			case 5: // tblPrEx
				final boolean is_row1=true;
				readCellRevision(parser,style,revision,
					is_row1);
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}
	
	/**
	 * Snapshots the live style before anything is parsed into it, because parsing overwrites the
	 * prior values. A pending state on the snapshot is cleared and key 10010 is removed from the
	 * live style. Then either table or row properties are read, merged into the snapshot, and the
	 * snapshot is attached as the Revision.
	 */
	static private void readCellRevision(AbstractDocumentConverter parser,
		CellStyle style,CommentInfo rev,boolean is_table) throws IOException
	{
		/* backup to prior values */
		AttributeSet orig_cpt=(AttributeSet)style.copyAttributes();
		if(orig_cpt.hasRevision())
		{
			orig_cpt.clearPending();
		}
		style.remove(10010);
		if(is_table)
		{
			adjustCellWidth(parser,style);
		}
		else
		{
			TableRowPropertyParser.readRowProperties(parser,style);
		}
		orig_cpt.copyFrom((AttributeSet)style);
		/* wrap originals for author and date info */
		Revision pair=new Revision(orig_cpt,rev.getAuthor(),rev.getDate());
		style.setRevision(pair);
	}
	
	static void readRunPropsChange(AbstractDocumentConverter parser,
		TextStyle cpt) throws IOException,
		IllegalAccessException,
		InstantiationException,NoSuchMethodException,
		InvocationTargetException,ParserConfigurationException,
		SAXException
	{
		WordmlElementReader reader=parser.getReader();
		String revision_name="rPrChange";
		CommentInfo ins=new CommentInfo(reader);
		readRevisionLoop(parser,reader,revision_name,cpt,ins);
	}
	
	/**
	 * The change is attached to cpt before the loop reads the children. The rPr inside ins or del
	 * is the run's own formatting, not a format change, so the revision the loop builds from it is
	 * dropped after the loop and cpt keeps the formatting read and the mark.
	 */
	static void readRunRevision(AbstractDocumentConverter parser,
		TextStyle cpt,boolean is_deletion) throws IOException,
		IllegalAccessException,
		InstantiationException,NoSuchMethodException,
		InvocationTargetException,ParserConfigurationException,
		SAXException
	{
		// The tag name bounds findElement, so the loop stops at the end of the ins or del element.
		String revision_name=(is_deletion ? "del" : "ins");
		WordmlElementReader reader=parser.getReader();
		readRevisionLoop(parser,reader,revision_name,cpt,
			is_deletion ? readDeletedRun(reader,cpt) : 
			readInsertion(reader,cpt));
		cpt.clearPending();
	}

	/**
	 * Only rPr children are handled, each passed with the style and revision details to
	 * CommentWriter.writeComment; the rest are skipped whole.
	 */
	static private void readRevisionLoop(AbstractDocumentConverter parser,
		WordmlElementReader reader,String appearance_tag,TextStyle cpt,
		CommentInfo ins) throws IOException,
		IllegalAccessException,
		InstantiationException,NoSuchMethodException,
		InvocationTargetException,ParserConfigurationException,
		SAXException
	{
		while(reader.findElement(appearance_tag))
		{
			String key=reader.getElementName();
			switch(elementKeys.indexOf(key))
			{
			case 2: // rPr
				CommentWriter.writeComment(
					parser,cpt,ins);
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}
	
	static void readParagraphPropsChange(AbstractDocumentConverter parser,
		ParagraphProperties cpp,TextStyle cpt) throws
		IOException,
		IllegalAccessException,
		InstantiationException,NoSuchMethodException,
		InvocationTargetException,ParserConfigurationException,
		SAXException
	{
		WordmlElementReader reader=parser.getReader();
		String wrapper_tag="pPrChange";
		CommentInfo ins=new CommentInfo(reader);
		// Each pPr child goes to CommentWriter.writeNote with both the paragraph and run
		// properties; other children are skipped.
		while(reader.findElement(wrapper_tag))
		{
			String key=reader.getElementName();
			switch(elementKeys.indexOf(key))
			{
			case 0: // pPr
				CommentWriter.writeNote(
					parser,cpp,cpt,ins);
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}
	
	static void readSectionPropsChange(AbstractDocumentConverter converter_input,
		Group section_element) throws IOException,IllegalAccessException,
		InstantiationException,NoSuchMethodException,
		InvocationTargetException,ParserConfigurationException,
		SAXException
	{
		SectionProperties sect_map=section_element.getState();
		WordmlElementReader reader=converter_input.getReader();
		CommentInfo revision=new CommentInfo(reader);
		while(reader.findElement("sectPrChange"))
		{
			String key=reader.getElementName();
			switch(elementKeys.indexOf(key))
			{
			case 1: // sectPr
				
				// Snapshot before clearing, since readSection then fills the live map with the
				// sectPr inside the change.
				final SectionProperties state=(SectionProperties)
					sect_map.copyAttributes();
				
				sect_map.clearAttributes();
				
				SectionParser.readSection(converter_input,
					section_element);
				
				// The merged snapshot becomes the revision attached to the live map.
				state.copyFrom((AttributeSet)sect_map);
				Revision rev=new Revision(state,
					revision.getAuthor(),revision.getDate());
				sect_map.setRevision(rev);
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}

	static void readCellPropsChange(AbstractDocumentConverter parser,
		CellProperties column_range) throws IOException
	{
		WordmlElementReader reader=parser.getReader();
		CommentInfo revision=new CommentInfo(reader);
		while(reader.findElement("tcPrChange"))
		{
			String key=reader.getElementName();
			switch(elementKeys.indexOf(key))
			{
			case 3: // tcPr
				// Same order as sections: snapshot, clear, read the nested tcPr into the live set,
				// then merge and attach.
				final AttributeSet cell_props=(AttributeSet)
					column_range.copyAttributes();
				column_range.clearAttributes();
				TableCellReader.readTableCell(parser,column_range);
				cell_props.copyFrom((AttributeSet)column_range);
				Revision rev=new Revision(cell_props,
					revision.getAuthor(),revision.getDate());
				column_range.setRevision(rev);
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}
}
