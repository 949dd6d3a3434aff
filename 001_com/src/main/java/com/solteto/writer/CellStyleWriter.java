/*
 * Writes the style:table-cell-properties element for one table cell. writeCellStyle resets the
 * per-cell state, then reads the cell's attributes through readCellProperties. If those attributes
 * carry a Revision under key 10010, its properties are read in a second pass into the same state.
 * Each pass fills border styles, background, writing mode and alignment, then gives sides still
 * lacking a border a table or row default and sets padding from margins. The collected values are
 * then written as attributes, with the side borders written by OdfBorderSet.
 */
package com.solteto.writer;

import java.io.IOException;

class CellStyleWriter
{
	private CellStyleState cellStyle;
	private OdfWriterContext document;
	private int textOrientation;
	private int verticalAlign;
	
	CellStyleWriter(OdfWriterContext document)
	{
		this.document = document;
	}
	
	/**
	 * Each margin comes from the cell's own properties when its key is present and otherwise from
	 * the parent's CellStyle. A margin of 0 leaves that side's padding untouched.
	 */
	private void applyBorderWidths(CellElement cell, CellProperties properties)
	{
		CellStyle parentCellProperties = cell.getDocument2().getProperties();
		OdfBorderSet borders = this.cellStyle.sideBorders;
		int leftMargin;
		
		if (properties.hasProperty(3070))
		{
			leftMargin = properties.getLeftMargin();
		}
		else
		{
			leftMargin = parentCellProperties.innerLeft();
		}
		
		int rightMargin;
		
		if (properties.hasProperty(3080))
		{
			rightMargin = properties.getRightMargin();
		}
		else
		{
			rightMargin = parentCellProperties.innerTop();
		}
		
		int topMargin;
		
		if (properties.hasProperty(3090))
		{
			topMargin = properties.getTopMargin();
		}
		else
		{
			topMargin = parentCellProperties.marginLeft();
		}
		
		int bottomMargin;
		
		if (properties.hasProperty(3100))
		{
			bottomMargin = properties.getBottomMargin();
		}
		else
		{
			bottomMargin = parentCellProperties.marginRight();
		}
		
		// When the width does not exceed the sum of the two margins read under keys 3090 and 3100,
		// both are dropped. For example, width 100 with margins 60 and 40 gives 100 <= 100, so
		// neither padding is written.
		if (properties.getWidth() <= topMargin + bottomMargin)
		{
			bottomMargin = 0;
			topMargin = 0;
		}
		
		if (leftMargin != 0)
		{
			borders.top.padding = OdfValueConverter.formatTwips(Integer.valueOf(leftMargin));
		}
		
		if (rightMargin != 0)
		{
			borders.bottom.padding = OdfValueConverter.formatTwips(Integer.valueOf(rightMargin));
		}
		
		if (topMargin != 0)
		{
			borders.left.padding = OdfValueConverter.formatTwips(Integer.valueOf(topMargin));
		}
		
		if (bottomMargin != 0)
		{
			borders.right.padding = OdfValueConverter.formatTwips(Integer.valueOf(bottomMargin));
		}
		
	}
	
	/**
	 * Walks every key/value pair and skips null values. It reports each remaining key to the
	 * document as cell formatting, flagged by isTableCellProperty, before the switch. Keys that
	 * the switch does not list are therefore reported but not stored.
	 */
	private void readCellProperties(CellElement cell, AttributeSet attrs) throws IOException
	{
		OdfBorderSet borders = this.cellStyle.sideBorders;
		
		for (int nIndex = 0; nIndex < attrs.size(); ++nIndex)
		{
			int key = attrs.keyAt(nIndex);
			Object value = attrs.getValue(nIndex);
			if (value != null)
			{
				this.document.reportFormatting(key, "cell", this.isTableCellProperty(key), false);
				switch (key)
				{
					case 3110:
						borders.top.styleInfo = (BorderAttributes)value;
						break;
					
					case 3120:
						borders.left.styleInfo = (BorderAttributes)value;
						break;
					
					case 3130:
						borders.bottom.styleInfo = (BorderAttributes)value;
						break;
					
					case 3140:
						borders.right.styleInfo = (BorderAttributes)value;
						break;
					
					case 3050:
						// Orientation is kept in a field as well as being mapped to a writing
						// mode, because the vertical alignment computed after the loop needs it.
						textOrientation = (Integer)value;
						this.cellStyle.writingMode = StyleMapping.textDirection((Integer)value);
						break;
					
					case 3060:
						verticalAlign = (Integer)value;
						break;
					
					case 3170:
						this.cellStyle.backgroundColor = OdfValueConverter.fillToCss((Style)value);
						break;
					
					case 10010:
						// A Revision stored here makes writeCellStyle run a second pass over its
						// properties.
						this.cellStyle.cellBorders = (Revision)value;
				}
			}
		}
		
		// Runs after the loop, so the alignment sees the final orientation. Both default to 0 when
		// their keys are absent; a later pass keeps the earlier values of keys it does not carry.
		this.cellStyle.verticalAlign = StyleMapping.verticalAlignment(verticalAlign, textOrientation, cell.getFirstParagraph().getParagraphFormat().getAlignment());
		this.applyInheritedBorders(cell);
		// Padding is applied last. In a second pass, only margins that come out non-zero overwrite
		// padding from the first pass.
		this.applyBorderWidths(cell, (CellProperties)attrs);
	}
	
	/**
	 * Fills a side only when it has no style yet and the flag is true. A border read from the
	 * cell's own attributes therefore always wins over the defaults.
	 */
	private void applyDefaultBorder(boolean flag, BorderAttributes border, SideSpacing side)
	{
		if (side.styleInfo == null && flag)
		{
			side.styleInfo = border;
		}
		
	}
	
	private boolean isTableCellProperty(int property)
	{
		return property == 3020 || property == 3150 || property == 3160 || property == 3190 || property == 3200 || property == 3210 || property == 3220 || 
			property == 3900;
	}
	
	/**
	 * The two flags for each side are complementary, so each side gets exactly one candidate. For
	 * example, a cell that is not first in its parent gets the table's horizontalBorder on top,
	 * while a cell that is first gets rowFormatting's topBorder there. Either way, only if no top
	 * style was read earlier.
	 */
	private void applyInheritedBorders(CellElement cell) throws IOException
	{
		StyledElement cellDocumentInfo = cell.getDocument2();
		CellStyle cellFormatting = cellDocumentInfo.getProperties();
		OdfBorderSet borders = this.cellStyle.sideBorders;
		this.applyDefaultBorder(!cellDocumentInfo.isFirstInParent(), cellFormatting.horizontalBorder(), borders.top);
		this.applyDefaultBorder(!cellDocumentInfo.isLastInParent(), cellFormatting.horizontalBorder(), borders.bottom);
		this.applyDefaultBorder(!cell.isFirst(), cellFormatting.verticalBorder(), borders.left);
		this.applyDefaultBorder(!cell.isLast(), cellFormatting.verticalBorder(), borders.right);
		CellStyle rowFormatting = cell.childText().childText().getProperties();
		this.applyDefaultBorder(cellDocumentInfo.isFirstInParent(), rowFormatting.topBorder(), borders.top);
		this.applyDefaultBorder(cellDocumentInfo.isLastInParent(), rowFormatting.bottomBorder(), borders.bottom);
		this.applyDefaultBorder(cell.isFirst(), rowFormatting.rightBorder(), borders.left);
		this.applyDefaultBorder(cell.isLast(), rowFormatting.leftBorder(), borders.right);
		borders.resolve(true, false);
	}
	
	void writeCellStyle(CellElement cell) throws IOException
	{
		OdfContentWriter writer = this.document.getCurrentStream();
		// A fresh state and zeroed orientation and alignment on each call keep one cell's values
		// from leaking into the next. Within one call they carry over from the first pass to the
		// second.
		this.cellStyle = new CellStyleState();
		this.textOrientation = 0;
		this.verticalAlign = 0;
		this.readCellProperties(cell, (AttributeSet)cell.getAttributes());
		
		if (this.cellStyle.cellBorders != null)
		{
			this.readCellProperties(cell, this.cellStyle.cellBorders.getRevisionProperties());
		}
		
		writer.beginElement("style:table-cell-properties");
		writer.writeOptionalString("fo:background-color", this.cellStyle.backgroundColor);
		writer.writeOptionalString("style:vertical-align", this.cellStyle.verticalAlign);
		this.cellStyle.sideBorders.write(writer);
		
		// The writing mode is written only when the document part is non-empty.
		if (!this.document.getDocumentPart().isEmpty())
		{
			writer.writeOptionalString("style:writing-mode", this.cellStyle.writingMode);
		}
		
		// Key 3180 is read with its default, so wrap-option is written for every cell as either
		// wrap or no-wrap.
		writer.writeOptionalString("fo:wrap-option", (Boolean)cell.getAttributes().getValueOrDefault(3180) ? "wrap" : "no-wrap");
		writer.closeElement("style:table-cell-properties");
	}
}
