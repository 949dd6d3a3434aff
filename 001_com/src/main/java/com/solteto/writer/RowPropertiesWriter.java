/*
 * Translates a row's CellStyle into RTF row-definition control words through the context's
 * RtfBuilder. writeRow first emits the row direction unless the page info is enabled. It then
 * walks the style's key/value pairs in stored order, mapping each known key to control words and
 * skipping the rest. Finally it appends the row height, then the horizontal and vertical table
 * position. All output goes to whatever sink the builder holds at that moment, so the caller
 * decides where it lands.
 */
package com.solteto.writer;

import java.io.IOException;

/**
 * Provides method for writing the rows properties in Rtf format.
 */
class RowPropertiesWriter
{
	RowPropertiesWriter( StyleContext context )
	{
		m_context = context;
	}

	private RtfBuilder getRtfWriter()
	{
		return m_context.getWriter();
	}

	private void writeRowHeight( CellStyle attrs ) throws IOException
	{
		// The branch is chosen by colSpan and the magnitude comes from rowSpan. colSpan 0 writes
		// rowSpan unchanged, and 1 writes it negated, so rowSpan 300 gives \trrh with -300. Any
		// other colSpan writes 0.
		switch ( attrs.colSpan() )
		{
			case 0:
				getRtfWriter().writeControlWord( "\\trrh", attrs.rowSpan() );
				break;
			case 1:
				getRtfWriter().writeControlWord( "\\trrh", -attrs.rowSpan() );
				break;
			default:
				getRtfWriter().writeControlWord( "\\trrh", 0 );
				break;
		}
	}

	private void writePosition( CellStyle attrs ) throws IOException
	{
		writeHorizontalPosition( attrs );
		writeVerticalPosition( attrs );
	}

	private void writeVerticalPosition( CellStyle attrs ) throws IOException
	{
		if ( attrs.hasPadding() )
			getRtfWriter().writeControlWord( attrs.padding() < 0 ? "\\tposnegy" : "\\tposy", attrs.padding() );
		if ( attrs.hasLeftWidth() )
		{
			int vertical = attrs.leftWidth();
			// Values 0 and -1 write no named vertical position. Instead, -1 adds a zero table
			// indent of type 3, but only when key 4340 is absent, so an indent stored from \tblind
			// by TableRowHandler is not overridden.
			if ( ( vertical != 0 ) && ( vertical != -1 ) )
				getRtfWriter().writeIfValid( RtfFrameTables.getVerticalPositionName( vertical ) );
			if ( ( vertical == -1 ) && !attrs.hasProperty( 4340 ) )
				getRtfWriter().writeIfValid( "\\tblind0\\tblindtype3" );
		}
	}

	private void writeHorizontalPosition( CellStyle attrs ) throws IOException
	{
		if ( attrs.hasTopWidth() )
			getRtfWriter().writeControlWord( attrs.topWidth() < 0 ? "\\tposnegx" : "\\tposx", attrs.topWidth() );
		if ( attrs.hasBottomWidth() )
		{
			int horizontal = attrs.bottomWidth();
			// A horizontal value of 0 emits nothing.
			if ( horizontal != 0 )
				getRtfWriter().writeIfValid( RtfFrameTables.getHorizontalPositionName( horizontal ) );
		}
	}

	/**
	 * Writes in Rtf format row properties.
	 */
	void writeRow( CellStyle attrs ) throws IOException
	{
		// The direction keyword is skipped in compact mode. isSelectable picks right-to-left.
		if ( !m_context.getPageInfo().isEnabled() )
			getRtfWriter().writeIfValid( attrs.isSelectable() ? "\\rtlrow" : "\\ltrrow" );
		// Control words appear in the order the keys are stored in the style. Keys with empty
		// cases produce no output here.
		for ( int i = 0; i < attrs.count(); i++ )
		{
			int id = attrs.keyAt( i );
			Object value = attrs.valueAt( i );
			switch ( id )
			{
				case 4005:
					break;
				case 4010:
				{
					int align = (Integer)value;
					// In right-to-left rows, as reported by isSelectable, the alignment is
					// mirrored through flipSide before the name lookup.
					if ( attrs.isSelectable() )
						align = CellStyle.flipSide( align );
					getRtfWriter().writeIfValid( RtfFrameTables.getRowAlignmentName( align ) );
				}
				break;
				case 4020:
					// One stored value feeds both the half-gap word and the left padding word.
					getRtfWriter().writeControlWord( "\\trgaph", ( (Integer)value ).intValue() );
					getRtfWriter().writeControlWord( "\\trpaddl", ( (Integer)value ).intValue() );
					getRtfWriter().writeIfValid( "\\trpaddfl3" );
					break;
				case 4040:
					getRtfWriter().writeControlFlag( "\\trhdr", ( (Boolean)value ).booleanValue() );
					break;
				case 4050:
					// Border keys hold null when no border was set. A non-null value writes the
					// side keyword, then the border description. Keys 4050 to 4100 mirror the
					// \trbrdr* keywords that TableRowHandler maps to them.
					if ( value != null )
					{
						getRtfWriter().writeIfValid( "\\trbrdrt" );
						BorderWriter.writeBorderIfSet( m_context, (BorderAttributes)value );
					}
					break;
				case 4060:
					if ( value != null )
					{
						getRtfWriter().writeIfValid( "\\trbrdrl" );
						BorderWriter.writeBorderIfSet( m_context, (BorderAttributes)value );
					}
					break;
				case 4070:
					if ( value != null )
					{
						getRtfWriter().writeIfValid( "\\trbrdrb" );
						BorderWriter.writeBorderIfSet( m_context, (BorderAttributes)value );
					}
					break;
				case 4080:
					if ( value != null )
					{
						getRtfWriter().writeIfValid( "\\trbrdrr" );
						BorderWriter.writeBorderIfSet( m_context, (BorderAttributes)value );
					}
					break;
				case 4090:
					if ( value != null )
					{
						getRtfWriter().writeIfValid( "\\trbrdrh" );
						BorderWriter.writeBorderIfSet( m_context, (BorderAttributes)value );
					}
					break;
				case 4100:
					if ( value != null )
					{
						getRtfWriter().writeIfValid( "\\trbrdrv" );
						BorderWriter.writeBorderIfSet( m_context, (BorderAttributes)value );
					}
					break;
				case 4110:
					break;
				case 4120:
					break;
				case 4140:
					break;
				case 4150:
					// Frame anchors are written only when hasBorderStyle or hasBorderWidth reports
					// one; otherwise the key is ignored.
					if ( attrs.hasBorderStyle() )
						getRtfWriter().writeIfValid( RtfFrameTables.getHorizontalFrameName( ( (Integer)value ).intValue() ) );
					break;
				case 4160:
					if ( attrs.hasBorderWidth() )
						getRtfWriter().writeIfValid( RtfFrameTables.getVerticalFrameName( ( (Integer)value ).intValue() ) );
					break;
				case 4170:
					break;
				case 4180:
					break;
				case 4190:
					break;
				case 4200:
					break;
				case 4210:
					if ( attrs.hasAnyBorder() )
						getRtfWriter().writeControlWord( "\\tdfrmtxtLeft", ( (Integer)value ).intValue() );
					break;
				case 4220:
					if ( attrs.hasAnyBorder() )
						getRtfWriter().writeControlWord( "\\tdfrmtxtTop", ( (Integer)value ).intValue() );
					break;
				case 4230:
					// WidthValue carries both the width and its type, which TableRowHandler builds
					// from \trwWidth and \trftsWidth, so both keywords are written from one value.
					getRtfWriter().writeCellWidth( "\\trwWidth", "\\trftsWidth", (WidthValue)value );
					break;
				case 4240:
					getRtfWriter().writeGroupBool( "\\trautofit", ( (Boolean)value ).booleanValue() );
					break;
				case 4250:
					getRtfWriter().writeControlWord( "\\trwWidthB", ( (Integer)value ).intValue() );
					// The B and A widths are always followed by type 3, whatever type was read.
					getRtfWriter().writeIfValid( "\\trftsWidthB3" );
					break;
				case 4260:
					getRtfWriter().writeControlWord( "\\trwWidthA", ( (Integer)value ).intValue() );
					getRtfWriter().writeIfValid( "\\trftsWidthA3" );
					break;
				case 4270:
					if ( attrs.hasAnyBorder() )
						getRtfWriter().writeControlWord( "\\tdfrmtxtRight", ( (Integer)value ).intValue() );
					break;
				case 4280:
					if ( attrs.hasAnyBorder() )
						getRtfWriter().writeControlWord( "\\tdfrmtxtBottom", ( (Integer)value ).intValue() );
					break;
				case 4290:
					// A single spacing value is applied to all four sides, each followed by its
					// unit keyword.
					getRtfWriter().writeControlWord( "\\trspdl", ( (Integer)value ).intValue() );
					getRtfWriter().writeIfValid( "\\trspdfl3" );
					getRtfWriter().writeControlWord( "\\trspdr", ( (Integer)value ).intValue() );
					getRtfWriter().writeIfValid( "\\trspdfr3" );
					getRtfWriter().writeControlWord( "\\trspdt", ( (Integer)value ).intValue() );
					getRtfWriter().writeIfValid( "\\trspdft3" );
					getRtfWriter().writeControlWord( "\\trspdb", ( (Integer)value ).intValue() );
					getRtfWriter().writeIfValid( "\\trspdfb3" );
					break;
				case 4300:
					getRtfWriter().writeControlWord( "\\trpaddt", ( (Integer)value ).intValue() );
					getRtfWriter().writeIfValid( "\\trpaddft3" );
					break;
				case 4310:
					getRtfWriter().writeControlWord( "\\trpaddb", ( (Integer)value ).intValue() );
					getRtfWriter().writeIfValid( "\\trpaddfb3" );
					break;
				case 4320:
					getRtfWriter().writeControlWord( "\\trpaddr", ( (Integer)value ).intValue() );
					getRtfWriter().writeIfValid( "\\trpaddfr3" );
					break;
				case 4330:
					break;
				case 4340:
					break;
				case 4350:
					if ( attrs.hasAnyBorder() )
						getRtfWriter().writeGroupBool( "\\tabsnoovrlp", !( (Boolean)value ).booleanValue() );
					break;
				case 4360:
					// TableRowHandler stores false when it meets \trkeep, so negating it here
					// writes the flag as true.
					getRtfWriter().writeControlFlag( "\\trkeep", !( (Boolean)value ).booleanValue() );
					break;
				case 4380:
					break;
				case 5000:
					break;
				case 5010:
					break;
				case 10010:
					break;
				default:
					// Unknown keys are skipped; the trace branch has no body.
					if ( traceEnabled )
					{
					}
					break;
			}
		}
		// Height and position always come after all keyed properties.
		writeRowHeight( attrs );
		writePosition( attrs );
	}

	/**
	 * A static flag shared by all instances and read only in the default case.
	 */
	static boolean traceEnabled = false;
	private StyleContext m_context;
}
