/*
 * Parses RTF row-definition words into the CellStyle of the current row held by the writer's field
 * state, using the numeric keys that RowPropertiesWriter reads back. handleControl dispatches on
 * the word's index in a keyword table. Paired words are handled in two steps: one stores a number
 * in a field, and its companion unit word applies that number only when the unit is 3.
 * handleKeyword tries alignment and frame-position tables in turn. When the field state's depth
 * and order differ, properties go to a private default style instead of the current row.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import java.io.IOException;

class TableRowHandler extends ControlHandler
{
	TableRowHandler( RtfWriterContext context )
	{
		super( context );
		m_defaultProps = new CellStyle();
	}

	private static int signCode( int value )
	{
		// Negative maps to 1, positive to 0 and zero to 2, so signCode(-300) is 1.
		if ( value < 0 )
			return 1;
		else if ( value > 0 )
			return 0;
		else
			return 2;
	}

	/**
	 * A word's position in this list is its case number in handleControl, so inserting or
	 * reordering entries shifts every case after it. The trailing comments give the indices.
	 */
	private static final AttributeIndex TABLE_KEYWORDS = new AttributeIndex( "\\trowd", //0
		"\\lastrow", "\\trleft", "\\tblind", "\\trautofit",//1-4
		"\\trhdr", "\\trkeep", "\\trbrdrl",//5-7
		"\\trbrdrr", "\\trbrdrt", "\\trbrdrb",//8-10
		"\\trbrdrh", "\\trbrdrv", "\\tdfrmtxtLeft",//11-13
		"\\tdfrmtxtRight", "\\tdfrmtxtTop", "\\tdfrmtxtBottom",//14-16
		"\\tabsnoovrlp", "\\ltrrow", "\\rtlrow", "\\trgaph",//17-20
		"\\trpaddl", "\\trpaddfl", "\\trpaddr",//21-23
		"\\trpaddfr",  "\\trpaddt", "\\trpaddft",//24-26
		"\\trpaddb", "\\trpaddfb", "\\trspdfl", //27-29
		"\\trspdfr",  "\\trspdtr", "\\trspdbr",//30-32
		"\\trspdl",  "\\trspdr",  "\\trspdt", //33-35
		"\\trspdb", "\\trwWidth", "\\trftsWidth",//36-38
		"\\trwWidthA", "\\trftsWidthA", "\\trwWidthB",//39-41
		"\\trftsWidthB", "\\trrh", "\\tposx",//42-44
		"\\tposnegx", "\\tposy", "\\tposnegy", //45-47
		"\\ts", "\\yts", "\\tposyil", //48-50
		"\\tbllkborder", "\\tbllkshading", "\\tbllkfont", //51-53
		"\\tbllkcolor", "\\tbllkbestfit", "\\tbllkhdrrows",//54-56
		"\\tbllklastrow", "\\tbllkhdrcols", "\\tbllklastcol",//57-59
		"\\tbllknorowband", "\\tbllknocolband", "\\taprtl",//60-62
		"\\trkeepfollow", "\\trspdfb", "\\trspdft", //63-65
		"\\trpadob", "\\trpadol", "\\trpador",//66-68
		"\\trpadot", "\\trpadofb", "\\trpadofl",//69-71
		"\\trpadofr", "\\trpadoft", "\\trspob",//72-74
		"\\trspol", "\\trspor", "\\trspofb", //75-77
		"\\trspofl", "\\trspofr", "\\trspoft",//78-80
		"\\tblindtype", "\\trcbpat", "\\trcfpat",//81-83
		"\\trpat", "\\trshdng", "\\trbgbdiag", //84-86
		"\\trbgdcross", "\\trbgcross", "\\trbgdkbdiag", //87-89
		"\\trbgdkcross", "\\trbgdkdcross", "\\trbgdkhor", //90-92
		"\\trbgdkvert", "\\trbgfdiag", "\\trbghoriz",//93-95
		"\\trbgvert", "\\clshdngraw", "\\rawclbghoriz",//96-98
		"\\rawclbgvert", "\\rawclbgfdiag", "\\rawclbgbdiag",//99-101
		"\\rawclbgcross", "\\rawclbgdcross", "\\rawclbgdkhor",//102-104
		"\\rawclbgdkvert", "\\rawclbgdkfdiag", "\\rawclbgdkbdiag",//105-107
		"\\rawclbgdkcross", "\\rawclbgdkdcross", "\\clcfpatraw",//108-110
		"\\clcbpatraw" );//111

	/**
	 * Ends the pending row if the row order is deeper than the next table level and it is the last row.
	 * @throws IOException
	 */
	private void flushPendingRow() throws IOException
	{
		// An order more than one deeper than the depth (for example order 3 at depth 1) closes the
		// open nested group, but only when the row is flagged as last.
		if ( getWriter().getFieldState().getOrder() > getWriter().getFieldState().getDepth() + 1 )
		{
			if ( getWriter().getFieldState().isLastRow() )
				getWriter().getHandler().closeNestedGroup();
		}
	}

	/**
	 * Resets the row spacing state and adds a cell for the current table depth.
	 */
	private void resetRowState()
	{
		// The pending padding values and width are cleared, and the current row is reset with its
		// order set to the depth at this moment. addCell then lifts a zero depth to 1, so starting
		// at depth 0 gives order 0 with depth 1.
		m_topWidth = m_bottomSpaceWidth = m_leftSpaceWidth = m_rightSpaceWidth = m_cellWidth = 0;
		getWriter().getFieldState().addCell( getWriter().getFieldState().getDepth() );
	}

	/**
	 * Gets current row properties.
	 */
	private CellStyle currentRowProps()
	{
		// Only when depth equals order do properties reach the live row; otherwise the private
		// default style receives them.
		return getWriter().getFieldState().getDepth() == getWriter().getFieldState().getOrder() ? getWriter().getFieldState().getCurrentRow() : m_defaultProps;
	}

	/**
	 * Handles a control token.
	 * @return <b>true</b> if control is handled, otherwise <b>false</b>
	 */
	@Override
	protected boolean handleControl( RtfToken token ) throws IOException
	{
		boolean handled = false;
		// A word missing from the table matches no case, so handled stays false.
		switch ( TABLE_KEYWORDS.indexOf( token.getString() ) )
		{
			case 0:
			{
				flushPendingRow();
				resetRowState();
				handled = true;
			}
			break;
			case 1:
			{
				// \lastrow is recorded through setCellMerge on the field state.
				getWriter().getFieldState().setCellMerge( true );
				handled = true;
			}
			break;
			case 2:
			{
				// The \trleft number is stored as the field state's cell count.
				getWriter().getFieldState().setCellCount( token.readNumber() );
				handled = true;
			}
			break;
			case 3:
				currentRowProps().setValue( 4340, token.readNumber() );
				handled = true;
				break;
			case 4:
				currentRowProps().setValue( 4240, token.isOnFlag() );
				handled = true;
				break;
			case 5:
				// \trhdr and \trkeep carry no value: their presence stores true under 4040 and
				// false under 4360 respectively.
				currentRowProps().setValue( 4040, true );
				handled = true;
				break;
			case 6:
				currentRowProps().setValue( 4360, false );
				handled = true;
				break;
			case 7:
				// Each border word hands the row style and its side key to beginImage. The keys
				// match the \trbrdr* cases in RowPropertiesWriter.
				getWriter().beginImage( currentRowProps(), 4060 );
				handled = true;
				break;
			case 8:
				getWriter().beginImage( currentRowProps(), 4080 );
				handled = true;
				break;

			case 9:
				getWriter().beginImage( currentRowProps(), 4050 );
				handled = true;
				break;

			case 10:
				getWriter().beginImage( currentRowProps(), 4070 );
				handled = true;
				break;
			case 11:
				getWriter().beginImage( currentRowProps(), 4090 );
				handled = true;
				break;
			case 12:
				getWriter().beginImage( currentRowProps(), 4100 );
				handled = true;
				break;
			case 13:
			{
				currentRowProps().setValue( 4210, token.readNumber() );
				handled = true;
			}
			break;
			case 14:
			{
				currentRowProps().setValue( 4270, token.readNumber() );
				handled = true;
			}
			break;
			case 15:
			{
				currentRowProps().setValue( 4220, token.readNumber() );
				handled = true;
			}
			break;
			case 16:
			{
				currentRowProps().setValue( 4280, token.readNumber() );
				handled = true;
			}
			break;
			case 17:
			{
				// Stored negated, matching the negation RowPropertiesWriter applies on output.
				currentRowProps().setValue( 4350, !token.isOnFlag() );
				handled = true;
			}
			break;
			case 18:
			{
				// \ltrrow stores false and \rtlrow stores true, both under 4380.
				currentRowProps().setValue( 4380, false );
				handled = true;
			}
			break;
			case 19:
			{
				currentRowProps().setValue( 4380, true );
				handled = true;
			}
			break;
			case 20:
			{
				// \trgaph sets both the left and right margins from readNumber.
				currentRowProps().setMarginLeft( token.readNumber() );
				currentRowProps().setMarginRight( token.readNumber() );
				handled = true;
			}
			break;
			case 21:
			{
				// The value word only stores its number. The matching unit word copies it into the
				// row when its number is 3, so \trpaddl120\trpaddfl3 sets the left margin to 120,
				// while \trpaddfl0 leaves it unchanged. A unit word that arrives first applies
				// whatever the field still holds, which is 0 after \trowd.
				m_topWidth = token.readNumber();
				handled = true;
			}
			break;
			case 22:
			{
				if ( token.readNumber() == 3 )
					currentRowProps().setMarginLeft( m_topWidth );
				handled = true;
			}
			break;
			case 23:
			{
				m_bottomSpaceWidth = token.readNumber();
				handled = true;
			}
			break;
			case 24:
			{
				if ( token.readNumber() == 3 )
					currentRowProps().setMarginRight( m_bottomSpaceWidth );
				handled = true;
			}
			break;
			case 25:
			{
				m_leftSpaceWidth = token.readNumber();
				handled = true;
			}
			break;
			case 26:
			{
				if ( token.readNumber() == 3 )
					currentRowProps().setInnerLeft( m_leftSpaceWidth );
				handled = true;
			}
			break;
			case 27:
				m_rightSpaceWidth = token.readNumber();
				handled = true;
				break;

			case 28:
				if ( token.readNumber() == 3 )
					currentRowProps().setInnerTop( m_rightSpaceWidth );
				handled = true;
				break;

			case 29:
				// All four spacing unit words write the single key 4290, so the last one with unit
				// 3 wins, and RowPropertiesWriter spreads that value over all sides. Their values
				// come from cases 33 to 36, which \trowd does not clear.
				if ( token.readNumber() == 3 )
					currentRowProps().setValue( 4290, m_leftPadding );
				handled = true;
				break;

			case 30:
				if ( token.readNumber() == 3 )
					currentRowProps().setValue( 4290, m_rightPadding );
				handled = true;
				break;

			case 31:
				if ( token.readNumber() == 3 )
					currentRowProps().setValue( 4290, m_topPadding );
				handled = true;
				break;

			case 32:
				if ( token.readNumber() == 3 )
					currentRowProps().setValue( 4290, m_bottomPadding );
				handled = true;
				break;

			case 33:
				m_leftPadding = token.readNumber();
				handled = true;
				break;

			case 34:
				m_rightPadding = token.readNumber();
				handled = true;
				break;

			case 35:
				m_topPadding = token.readNumber();
				handled = true;
				break;

			case 36:
				m_bottomPadding = token.readNumber();
				handled = true;
				break;

			case 37:
				m_cellWidth = token.readNumber();
				// Width and type arrive as separate words in either order, so each one rebuilds
				// the WidthValue from the latest pair: \trftsWidth3\trwWidth5000 ends as
				// WidthValue.of(3, 5000). The type is not cleared by \trowd.
				currentRowProps().setValue( 4230, WidthValue.of( m_preferredWidthType, m_cellWidth ) );
				handled = true;
				break;

			case 38:
				m_preferredWidthType = token.readNumber();
				currentRowProps().setValue( 4230, WidthValue.of( m_preferredWidthType, m_cellWidth ) );
				handled = true;
				break;

			case 39:
				currentRowProps().setValue( 4260, token.readNumber() );
				handled = true;
				break;

			case 40:
				// \trftsWidthA, and \trftsWidthB below, are accepted and ignored;
				// RowPropertiesWriter writes type 3 for those widths.
				handled = true;
				break;

			case 41:
				currentRowProps().setValue( 4250, token.readNumber() );
				handled = true;
				break;

			case 42:
				handled = true;
				break;

			case 43:
				// The height magnitude goes under 4120 and its signCode under 4110.
				currentRowProps().setValue( 4120, Math.abs( token.readNumber() ) );
				currentRowProps().setValue( 4110, signCode( token.readNumber() ) );
				handled = true;
				break;

			case 44:
			case 45:
				// \tposx and \tposnegx share key 4170, and \tposy and \tposnegy share 4190, with
				// the value's sign kept.
				currentRowProps().setValue( 4170, token.readNumber() );
				handled = true;
				break;

			case 46:
			case 47:
				currentRowProps().setValue( 4190, token.readNumber() );
				handled = true;
				break;

			case 48:
			case 49:
				// \ts and \yts share key 4005, which RowPropertiesWriter skips.
				currentRowProps().setValue( 4005, token.readNumber() );
				handled = true;
				break;

			case 50:
				// \tposyil is accepted with no effect.
				handled = true;
				break;

			case 51: //"\\tbllkborder",
			case 52: //"\\tbllkshading",  
			case 53: //"\\tbllkfont",  
			case 54: //"\\tbllkcolor",  
			case 55: //"\\tbllkbestfit",  
			case 56: //"\\tbllkhdrrows", 
			case 57: //"\\tbllklastrow",
			case 58: //"\\tbllkhdrcols",
			case 59: //"\\tbllklastcol",
			case 60: //"\\tbllknorowband",
			case 61: //"\\tbllknocolband", 
			case 62: //"\\taprtl",
			case 63: //"\\trkeepfollow",
			case 64: //"\\trspdfb",
			case 65: //"\\trspdft",
			case 66: //"\\trpadob",
			case 67: //"\\trpadol",
			case 68: //"\\trpador",
			case 69: //"\\trpadot",
			case 70: //"\\trpadofb",
			case 71: //"\\trpadofl",
			case 72: //"\\trpadofr",
			case 73: //"\\trpadoft",
			case 74: //"\\trspob",
			case 75: //"\\trspol",
			case 76: //"\\trspor",
			case 77: //"\\trspofb",
			case 78: //"\\trspofl",
			case 79: //"\\trspofr",
			case 80: //"\\trspoft",
			case 81: //"\\tblindtype",
			case 82: //"\\trcbpat",
			case 83: //"\\trcfpat",
			case 84: //"\\trpat",  
			case 85: //"\\trshdng",
			case 86: //"\\trbgbdiag",
			case 87: //"\\trbgdcross",
			case 88: //"\\trbgcross",
			case 89: //"\\trbgdkbdiag",
			case 90: //"\\trbgdkcross",
			case 91: //"\\trbgdkdcross",
			case 92: //"\\trbgdkhor",
			case 93: //"\\trbgdkvert",
			case 94: //"\\trbgfdiag",
			case 95: //"\\trbghoriz",
			case 96: //"\\trbgvert",
			case 97: //"\\clshdngraw",
			case 98: //"\\rawclbghoriz", 
			case 99: //"\\rawclbgvert", 
			case 100: //"\\rawclbgfdiag",
			case 101: //"\\rawclbgbdiag", 
			case 102: //"\\rawclbgcross",
			case 103: //"\\rawclbgdcross", 
			case 104: //"\\rawclbgdkhor",
			case 105: //"\\rawclbgdkvert",
			case 106: //"\\rawclbgdkfdiag", 
			case 107: //"\\rawclbgdkbdiag",
			case 108: //"\\rawclbgdkcross",
			case 109: //"\\rawclbgdkdcross", 
			case 110: //"\\clcfpatraw", 
			case 111: //"\\clcbpatraw"
				// Every table-style word passes one fixed notice string to writeStringChunk
				// instead of being dropped silently.
				getWriter().writeStringChunk( 0xFF0000, "Table style is not supported in Rtf by Nimbus.Docs." );
				handled = true;
				break;
		}

		return handled;
	}

	/**
	 * Handles a keyword.
	 * @param token keyword to be handled.
	 * @return <b>true</b> if keyword is handled, otherwise <b>false</b>
	 */
	@Override
	protected boolean handleKeyword( RtfToken token )
	{
		boolean handled = true;
		// Each lookup returns Integer.MIN_VALUE for an unknown word. The tables are tried in the
		// order alignment, horizontal position, vertical position, horizontal frame, vertical
		// frame, and the first match chooses the key.
		int align = RtfFrameTables.getRowAlignment( token.getString() );
		if ( align != Integer.MIN_VALUE )
			currentRowProps().setValue( 5101, align );
		else
		{
			int horizontal = RtfFrameTables.getHorizontalPosition( token.getString() );
			if ( horizontal != Integer.MIN_VALUE )
				currentRowProps().setValue( 4180, horizontal );
			else
			{
				int vertical = RtfFrameTables.getVerticalPosition( token.getString() );
				if ( vertical != Integer.MIN_VALUE )
					currentRowProps().setValue( 4200, vertical );
				else
				{
					int hFrame = RtfFrameTables.getHorizontalFrame( token.getString() );
					if ( hFrame != Integer.MIN_VALUE )
						currentRowProps().setValue( 4150, hFrame );
					else
					{
						int vFrame = RtfFrameTables.getVerticalFrame( token.getString() );
						if ( vFrame != Integer.MIN_VALUE )
							currentRowProps().setValue( 4160, vFrame );
						else
							handled = false;
					}
				}
			}
		}
		return handled;
	}

	/**
	 * Holding fields for the two-step words. The padding values and m_cellWidth are zeroed by
	 * \trowd; the spacing values and m_preferredWidthType carry over between rows.
	 */
	private int m_topWidth;
	private int m_rightSpaceWidth;
	private int m_bottomSpaceWidth;
	private int m_leftSpaceWidth;
	private int m_cellWidth;
	private int m_leftPadding;
	private int m_rightPadding;
	private int m_topPadding;
	private int m_bottomPadding;
	private int m_preferredWidthType;
	/**
	 * Receives properties whenever the field state's depth and order differ.
	 */
	private CellStyle m_defaultProps;
}
