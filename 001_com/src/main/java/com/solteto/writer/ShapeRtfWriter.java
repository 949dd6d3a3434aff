/*
 * Writes one shape as RTF. It first writes a header of \shp control words for the shape's
 * placement. It then writes a run of \sp groups, each holding an \sn name and an \sv value, built
 * from the shape's numeric property set, and ends with a few derived properties. writeShape drives
 * the work: it walks the PropertySet in stored order, maps each known id to a property name, and
 * hands the value to a small writer that emits through the RtfBuilder taken from the StyleContext.
 * Scalar values go through writeStringProp, while arrays go through openProperty, a size-and-count
 * header, the elements, and closeGroups. The fields inBackground, pseudoInline and filled carry
 * per-shape state between the header, the property loop and the trailing properties, so one
 * instance writes one shape at a time.
 */
package com.solteto.writer;

import app.chart.ValueCodec;
import app.chart.ArgbColor;
import app.chart.Strings;
import app.chart.UriUtils;
import app.chart.Units;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Package-private. Callers create it with a StyleContext and then call writeShape,
 * writeStandardShape, writeBackground or writeDefaultShape. All output goes to the context's
 * builder, and the picture and blip paths also hand the context to PictWriter.
 */
class ShapeRtfWriter
{
	/**
	 * Static, so it is shared by every instance. Only the default branch of the property switch
	 * reads it, and unknown ids produce no output whatever its value.
	 */
	static boolean traceUnknown = false;

	/**
	 * Supplies the RtfBuilder, which builder() fetches again on each call, and the render state
	 * that gives each shape its \shpz index.
	 */
	private StyleContext context;
	/**
	 * True only while writeBackground runs. It forces the bounds block into the header and adds
	 * fBackground 1 after the properties.
	 */
	private boolean inBackground;
	/**
	 * Set from shape.isKeepInList() after the header has been written. While it is true,
	 * writeBoolProp writes every lock flag as 0 and a trailing fPseudoInline 1 is added. It keeps
	 * its value until the next writeShape call.
	 */
	private boolean pseudoInline;
	/**
	 * Reset to true at the start of each writeShape. Case 385 clears it when the fill colour has
	 * alpha 0, so that case 443 does not write a second fFilled.
	 */
	private boolean filled;

	ShapeRtfWriter(StyleContext context)
	{
		this.context = context;
	}

	/**
	 * Ends the \sv and \sp groups that openProperty leaves open. Every openProperty call in this
	 * class is followed by exactly one closeGroups, and dropping either one leaves the RTF groups
	 * unbalanced.
	 */
	private void closeGroups() throws IOException
	{
		builder().endGroup();
		builder().endGroup();
	}

	/**
	 * Maps the shape type id to the shapeType property. -1 writes nothing, -2 and 201 are both
	 * written as 75, and any other value, for example 1, is written unchanged.
	 */
	private void writeShapeType(int shapeType) throws IOException
	{
		switch (shapeType)
		{
			case -1: break;
			case -2:
			case 201:
				writeIntProp("shapeType", 75);
				break;
			default:
				writeIntProp("shapeType",  shapeType);
				break;
		}
	}

	// array header: element size, then element count
	private void writePoint(int count, int elementSize) throws IOException
	{
		// For three vertices, writeVertexProp calls this with count 3 and size 8, so the output
		// holds 8 and then 3 ahead of the first pair.
		builder().writeSpace();
		builder().writeInt(elementSize);
		builder().endControl();
		builder().writeInt(count);
		builder().endControl();
	}


	/**
	 * Writes one (x,y) element. Callers pass last true for the final element, so the endControl
	 * separator appears only between elements; three pairs get two separators.
	 */
	private void writePair(int x, int y, boolean last) throws IOException
	{
		builder().writeRawText("(");
		builder().writeInt(x);
		builder().writeRawText(",");
		builder().writeInt(y);
		builder().writeRawText(")");
		if (!last)
			builder().endControl();
	}


	/**
	 * Flip code 0 sets neither flag, 1 sets horizontal, 2 sets vertical and 3 sets both; any other
	 * code writes both as 0. Top-level shapes get fFlipH/fFlipV and nested ones get
	 * fRelFlipH/fRelFlipV. This path uses writeBoolValue, so pseudoInline does not clear these
	 * flags.
	 */
	private void writeFlips(int flip, boolean absolute) throws IOException
	{
		writeBoolValue(absolute? "fFlipH" : "fRelFlipH", flip == 1 || flip == 3);
		writeBoolValue(absolute? "fFlipV" : "fRelFlipV", flip == 2 || flip == 3);
	}

	/**
	 * Opens \sp, writes the \sn name and opens \sv without closing it. The caller then writes a
	 * structured value and must call closeGroups afterwards.
	 */
	private void openProperty(String propName) throws IOException
	{
		builder().writeGroupText("\\sp");
		builder().writeGroupString("\\sn", propName);
		builder().writeGroupText("\\sv");
	}

	/**
	 * The decimal text of an int is never empty, so an int property is always written, including
	 * zero and negative values.
	 */
	private void writeIntProp(String propName, int value) throws IOException
	{
		writeStringProp(propName, Integer.toString(value));
	}

	/**
	 * ColorConverter.toRtfColor supplies the text. If it yields an empty string, writeStringProp
	 * drops the property.
	 */
	private void writeColorProp(String propName, ArgbColor value) throws IOException
	{
		writeStringProp(propName, ColorConverter.toRtfColor(value));
	}

	/**
	 * Writes a complete \sp group in one step. A value that Strings.isNotEmpty rejects, such as
	 * the empty string, produces no output at all, so empty names, descriptions and script strings
	 * vanish from the RTF.
	 */
	private void writeStringProp(String propName, String value) throws IOException
	{
		if (Strings.isNotEmpty(value))
		{
			builder().writeGroupText("\\sp");
			builder().writeGroupString("\\sn", propName);
			builder().writeGroupString("\\sv", value);
			builder().endGroup();
		}
	}

	/**
	 * Used only for lock flags, ids 119 to 127 and 828. The stored value is written unless
	 * pseudoInline is set; for example, fLockPosition true on a keep-in-list shape comes out as 0.
	 */
	private void writeBoolProp(String propName, boolean value) throws IOException
	{
		boolean writtenValue = value;

		// pseudo-inline shapes get all lock flags cleared
		if (pseudoInline) {
			writtenValue = false;
		}


		writeBoolValue(propName, writtenValue);
	}

	/**
	 * blipUid is passed straight to PictWriter.write. The caller unboxes it from a companion
	 * property, so if that property is absent the unboxing throws NullPointerException.
	 */
	private void writeBinaryProp(String propName, byte []value, int blipUid) throws IOException, IllegalAccessException,
		InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		openProperty(propName);

		// PictWriter receives the raw blip bytes and writes the picture inside the open \sv group.
		// Here the first flag is true and the caller's uid is passed, whereas writePictureInfo
		// passes false and 255.
		PictWriter image = new PictWriter(context, value);
		image.write(true, false, blipUid);

		closeGroups();
	}

	/**
	 * Writes plain ints with a declared element size of 4. An empty array still yields the header
	 * with count 0 and no elements between the groups.
	 */
	private void writeIntArrayProp(String propName, int []value) throws IOException
	{
		openProperty(propName);

		writePoint(value.length, 4);
		for (int i=0; i < value.length; i++)
			writeIntValue(value[i], i == value.length-1);

		closeGroups();
	}

	private void writeVertexProp(String propName, Position[] verticies) throws IOException
	{
		openProperty(propName);
		// Each vertex is an (x, y) pair with a declared size of 8 bytes. Coordinates pass through
		// ArrayRecord.toRawIndex first.
		writePoint(verticies.length, 8);
		for (int i=0; i < verticies.length; i++)
		{
			Position v = verticies[i];
			// Both coordinates pass through ArrayRecord.toRawIndex before writePair, and the last
			// flag stops the separator after the final vertex.
			writePair(ArrayRecord.toRawIndex(v.getX()), ArrayRecord.toRawIndex(v.getY()), i == verticies.length-1);
		}
		closeGroups();
	}


	/**
	 * Each margin becomes four 32-bit ints, so the declared element size is 4 * 4 = 16. writeRect
	 * adds the short count/count/size triple after the text header.
	 */
	private void writeInscribeProp(Margins []margins) throws IOException
	{
		openProperty("pInscribe");
		writeRect(margins.length, 16);
		for (int i=0; i < margins.length; i++)
		{
			Margins m = margins[i];
			// The edges are written in the fixed order top, left, right, bottom, each through
			// ArrayRecord.toRawIndex. Nothing labels them, so their position is their only
			// identity.
			builder().writeInt32(ArrayRecord.toRawIndex(m.top));
			builder().writeInt32(ArrayRecord.toRawIndex(m.left));
			builder().writeInt32(ArrayRecord.toRawIndex(m.right));
			builder().writeInt32(ArrayRecord.toRawIndex(m.bottom));
		}
		closeGroups();
	}

	/**
	 * Each PathCommand becomes one int through RuleUtils.encodeRule. The ints are written as
	 * decimal text with a declared element size of 2.
	 */
	private void writeSegmentProp(PathCommand []segments) throws IOException
	{
		openProperty("pSegmentInfo");
		writePoint(segments.length, 2);


		for (int i=0; i < segments.length; i++)
			writeIntValue(RuleUtils.encodeRule(segments[i]), i == segments.length -1);
		closeGroups();
	}


	private void writeAdjustHandles(StyleFlags []handles) throws IOException
	{
		openProperty("pAdjustHandles");

		// Each handle has one packed flag word and eight values, nine 4-byte entries in all. 4 +
		// 8*4 = 36 matches the nine writeInt32 calls below. Adding a field means changing
		// this size too.
		writeRect(handles.length, 4 + 8*4);
		for (int i=0; i < handles.length; i++)
		{
			StyleFlags h = handles[i];
			// The nine values carry no labels in the output, so their order is fixed: packed
			// flags, startCell, endCell, left, top, right, width, bottom, height.
			builder().writeInt32(h.packFlags());
			builder().writeInt32(h.startCell.intValue());
			builder().writeInt32(h.endCell.intValue());
			builder().writeInt32(h.left.getValue());
			builder().writeInt32(h.top.getValue());
			builder().writeInt32(h.right.getValue());
			builder().writeInt32(h.width.getValue());
			builder().writeInt32(h.bottom.getValue());
			builder().writeInt32(h.height.getValue());
		}
		closeGroups();
	}

	/**
	 * Each gradient stop becomes a pair: its node's colour index from ColorConverter.toColorIndex,
	 * then its own index. The element size is 8.
	 */
	private void writeFillShadeColors(GradientStop []stops) throws IOException
	{
		openProperty("fillShadeColors");
		writePoint(stops.length, 8);
		for (int i=0; i < stops.length; i++)
		{
			GradientStop s = stops[i];
			writePair(ColorConverter.toColorIndex(s.node), s.index, i == stops.length -1);
		}
		closeGroups();
	}


	/**
	 * Each guide packs into two ints. first holds left in bits 0 to 7, flags from bit 8 and top
	 * from bit 16, while second holds right in the low bits and bottom from bit 16. For example,
	 * left 2, flags 1, top 3, right 4 and bottom 5 give first 0x30102 and second 0x50004.
	 */
	private void writeGuides(Attributes[] guides) throws IOException
	{
		openProperty("pGuides");
		writePoint(guides.length, 8);
		for (int i=0; i < guides.length; i++)
		{
			Attributes g = guides[i];
			int first = 0;
			first |= 0xFF & g.left;
			// Only left is masked. Flags, top, right and bottom are shifted and ORed in as given,
			// so a value wider than its slot spreads into the neighbouring bits.
			first |= g.flags << 8;
			first |= g.top << 16;

			int second = 0;
			second |= g.right;
			second |= g.bottom << 16;
			writePair(first, second, i == guides.length -1);
		}
		closeGroups();
	}

	/**
	 * Each row is three 32-bit ints, first, second and third, which matches the element size of
	 * 12.
	 */
	private void writeRelationTable(Triple []table) throws IOException
	{
		openProperty("pRelationTbl");

		writeRect(table.length, 12);
		for (int i=0; i < table.length; i++)
		{
			Triple r = table[i];
			builder().writeInt32(r.first);
			builder().writeInt32(r.second);
			builder().writeInt32(r.third);
		}
		closeGroups();
	}

	/**
	 * Looks the builder up from the context on every call rather than caching it, so a builder
	 * change in the context takes effect immediately.
	 */
	private RtfBuilder builder() { return context.getBuilder(); }


	// array header followed by count, count and element size as shorts
	private void writeRect(int count, int rectSize) throws IOException
	{
		writePoint(count, rectSize);
		builder().writeShort((short) count);
		builder().writeShort((short) count);
		builder().writeShort((short) rectSize);

	}

	/**
	 * Follows the same separator rule as writePair: endControl is written only between elements,
	 * never after the last.
	 */
	private void writeIntValue(int value, boolean last) throws IOException
	{
		builder().writeInt(value);
		if (!last)
			builder().endControl();
	}

	/**
	 * Writes the \shp header words. The bounds block depends on inBackground, so writeBackground
	 * must set that flag before this method runs.
	 */
	private void writeShapeHeader(ShapeElement shape, boolean headerBelowText) throws IOException
	{
		builder().writeControlWord("\\shplid", shape.getRenderModeValue());

		// don't set bounds on root container unless writing the background.
		boolean wantBounds = inBackground || shape.isTopLevel() && !(shape.isRoot() && !shape.isDrawable());

		// && binds tighter than ||, so any background shape gets bounds. Otherwise only top-level
		// shapes get them, excluding a root whose isDrawable() is false; a drawable top-level root
		// still gets them.
		if (wantBounds)
		{
			ShapeBounds b = ShapeBounds.fromShape(shape);
			// Right and bottom add width and height before conversion, so each edge is rounded
			// once. For example, left 10 and width 5 give twentiethsRounded(15) for \shpright.
			builder().writeControlWord("\\shpleft", Units.twentiethsRounded(b.left));
			builder().writeControlWord("\\shpright", Units.twentiethsRounded(b.left+b.width));
			builder().writeControlWord("\\shptop", Units.twentiethsRounded(b.top));
			builder().writeControlWord("\\shpbottom", Units.twentiethsRounded(b.top+b.height));
			// \shpfhdr takes its value from the headerBelowText argument, which writeStandardShape
			// always passes as false.
			builder().writeControlString("\\shpfhdr", headerBelowText? "1" : "0");
			// The z-order is the number the render state gave the shape for this save.
			builder().writeControlWord("\\shpz", context.getRenderState().getIndex(shape));
			// \shpfblwtxt is taken from shape.isCurved() as it stands: 1 when true, 0 otherwise.
			builder().writeControlString("\\shpfblwtxt", shape.isCurved()? "1" : "0");
			// ShapePosition picks the x keyword from getFontSize() and the y keyword from
			// getStrokeWidth(). Each goes through writeIfValid, as do the fixed ignore words after
			// it.
			builder().writeIfValid(ShapePosition.xPositionKeyword(shape.getFontSize()));
			builder().writeIfValid("\\shpbxignore");
			builder().writeIfValid(ShapePosition.yPositionKeyword(shape.getStrokeWidth()));
			builder().writeIfValid("\\shpbyignore");

			int pageIndex = shape.getPageIndex();
			// A page index of 0 is written as 3. Other indexes are encoded through
			// ValueCodec.toCode.
			builder().writeControlWord("\\shpwr", pageIndex ==0? 3 : ValueCodec.toCode(pageIndex));
			// The layer index is always encoded, with no special case for 0 as \shpwr has.
			builder().writeControlWord("\\shpwrk", ValueCodec.toCode(shape.getLayerIndex()));

			// writeControlFlag receives isEnabled() as the condition for \shplockanchor.
			builder().writeControlFlag("\\shplockanchor", shape.isEnabled());
		}

		// Written for every top-level shape, even when wantBounds was false, such as a top-level
		// non-drawable root. The value comes from isRotated().
		if (shape.isTopLevel())
		{
			writeBoolValue("fLayoutInCell", shape.isRotated());
		}
	}
	/**
	 * Writes 1 or 0 exactly as given, without the pseudoInline override that writeBoolProp
	 * applies.
	 */
	private void writeBoolValue(String propName, boolean value) throws IOException
	{
		writeStringProp(propName, value ? "1" : "0");
	}

	/**
	 * Does nothing unless hasType() is true. In that case the shape must be a Shape, or the cast
	 * fails.
	 */
	private void writePictureInfo(ShapeElement shape) throws IOException, IllegalAccessException, InstantiationException,
		NoSuchMethodException, InvocationTargetException
	{

		if (shape.hasType()) {
			Shape typedShape = (Shape) shape;
			GraphicsState gs = typedShape.getTextBody();

			// A visible text body writes its name from getLabel() and pibFlags 14 when fixed, 10
			// otherwise. A hidden one writes its name from getName() and no pibFlags.
			if (gs.isVisible())
			{
				writeStringProp("pibName", gs.getLabel());
				writeIntProp("pibFlags", gs.isFixed() ? 14 : 10);
			}
			else {
				writeStringProp("pibName", gs.getName());
			}

			// The picture is embedded only when the body has a buffer and the shape is not the
			// root. PictWriter writes it inside the open pib \sv group with uid 255.
			if (gs.hasBuffer() && !shape.isRoot())
			{
				openProperty("pib");
				PictWriter image = new PictWriter(context, typedShape);
				image.write(false, false, 255);
				closeGroups();
			}
		}
	}

	private void writeHyperlink(ShapeElement shape) throws IOException
	{
		// The URL comes from getNameLocal(), even though writeShape checks hasNameU() before
		// calling this method.
		String url = shape.getNameLocal();


		openProperty("pihlShape");

		// The \*\hl group is opened and closed inside the pihlShape value. \hlsrc gets the URL
		// without its fragment, \hlloc only the fragment, and \hlfr the whole URL; closeGroups
		// then ends \sv and \sp.
		builder().writeGroupText("\\*\\hl");
		builder().writeGroupString("\\hlsrc", UriUtils.stripFragment(url));
		builder().writeGroupString("\\hlloc", UriUtils.getFragment(url));
		builder().writeGroupString("\\hlfr", url);
		builder().endGroup();

		closeGroups();
	}

	/**
	 * Top-level shapes with a type get no properties here. Top-level shapes with no type get only
	 * group bounds. Nested shapes get relative bounds, plus group bounds when they have no type.
	 */
	private void writeRelativeBounds(ShapeElement shape) throws IOException
	{
		if (shape.isTopLevel() && !shape.isTypeNone())
			return;

		int left,right,top,bottom;
		if (shape.isTopLevel())
		{
			left = shape.getOffset().getX();
			right = shape.getOffset().getX() + shape.getLocalSize().getWidth();
			top = shape.getOffset().getY();
			bottom = shape.getOffset().getY() + shape.getLocalSize().getHeight();
		}
		else {
			// Nested shapes take their edges from ShapeBounds, and each sum is cut to an int by
			// the cast rather than rounded.
			ShapeBounds b  = ShapeBounds.fromShape(shape);
			left = (int) b.left;
			right = (int) (b.left + b.width);
			top = (int) b.top;
			bottom = (int) (b.top + b.height);
		}

		// Group bounds always use offset plus local size. For example, offset (100, 50) and size
		// 200 x 80 give groupLeft 100, groupRight 300, groupTop 50 and groupBottom 130.
		if (shape.isTypeNone())
		{
			writeIntProp("groupLeft", shape.getOffset().getX());
			writeIntProp("groupRight", shape.getOffset().getX() + shape.getLocalSize().getWidth());
			writeIntProp("groupTop", shape.getOffset().getY());
			writeIntProp("groupBottom", shape.getOffset().getY() + shape.getLocalSize().getHeight());
		}

		// Top-level shapes reach this point only when they have no type, and they never get rel
		// properties.
		if (!shape.isTopLevel())
		{
			writeIntProp("relLeft", left);
			writeIntProp("relRight", right);
			writeIntProp("relTop", top);
			writeIntProp("relBottom", bottom);
		}

	}


	/**
	 * Sets inBackground around one writeStandardShape call, which forces bounds into the header
	 * and adds fBackground. The flag is cleared again after a normal return.
	 */
	void writeBackground(ShapeElement shape) throws
		IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		inBackground = true;
		writeStandardShape(shape);
		inBackground = false;
	}

	/**
	 * Output order matters. The header comes before pseudoInline is updated, then the properties
	 * in PropertySet order, then shapeType, the bounds, fBackground, fPseudoInline, the picture
	 * info and the hyperlink.
	 */
	void writeShape(ShapeElement shape, boolean headerBelowText) throws
		IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// Reset here so that a transparent fill on the previous shape does not suppress fFilled
		// for this one.
		filled = true;
		writeShapeHeader(shape, headerBelowText);

		// Set before the loop so that every lock flag written through writeBoolProp sees this
		// shape's value.
		pseudoInline = shape.isKeepInList();

		PropertySet propset = shape.getPropertiesRef();

		// Iterates by position, so properties come out in the set's stored order. Each case casts
		// propval to the type it expects, and a value of another type ends the write with
		// ClassCastException.
		for (int i=0; i < propset.size(); i++)
		{
			int propid = propset.keyAt(i);
			Object propval = propset.valueAt(i);


			// Ids not listed reach default and write nothing. Ids listed with a bare break are
			// recognised but also produce no output.
			switch (propid)
			{
				// Plain ints are written as decimal text through writeIntProp, with no scaling or
				// range check.
				case 4:
					int rotation = (Integer) propval;
					writeIntProp("rotation", rotation); break;
				// Lock flags 119 to 127 go through writeBoolProp, so they are forced to 0 while
				// pseudoInline is set.
				case 119:
					boolean lockRotation = (Boolean) propval;
					writeBoolProp("fLockRotation", lockRotation); break;
				case 120:
					boolean lockAspectRatio = (Boolean) propval;
					writeBoolProp("fLockAspectRatio", lockAspectRatio); break;
				case 121:
					boolean lockPosition = (Boolean) propval;
					writeBoolProp("fLockPosition", lockPosition); break;
				case 122:
					boolean lockAgainstSelect = (Boolean) propval;
					writeBoolProp("fLockAgainstSelect", lockAgainstSelect); break;
				case 123:
					boolean lockCropping = (Boolean) propval;
					writeBoolProp("fLockCropping", lockCropping); break;
				case 124:
					boolean lockVerticies = (Boolean) propval;
					writeBoolProp("fLockVerticies", lockVerticies); break;
				case 125:
					boolean lockText = (Boolean) propval;
					writeBoolProp("fLockText", lockText); break;
				case 126:
					boolean lockAdjustHandles = (Boolean) propval;
					writeBoolProp("fLockAdjustHandles", lockAdjustHandles); break;
				case 127:
					boolean lockAgainstGrouping = (Boolean) propval;
					writeBoolProp("fLockAgainstGrouping", lockAgainstGrouping); break;

				// Text ids 128 to 138 mix plain ints with coded values that go through
				// ValueCodec.toCode.
				case 128:
					int lTxid = (Integer) propval;
					writeIntProp("lTxid", lTxid); break;
				case 129:
					int dxTextLeft = (Integer) propval;
					writeIntProp("dxTextLeft", dxTextLeft); break;
				case 130:
					int dyTextTop = (Integer) propval;
					writeIntProp("dyTextTop", dyTextTop); break;
				case 131:
					int dxTextRight = (Integer) propval;
					writeIntProp("dxTextRight", dxTextRight); break;
				case 132:
					int dyTextBottom = (Integer) propval;
					writeIntProp("dyTextBottom", dyTextBottom); break;
				case 133:

					// ValueCodec.toCode receives the boxed value itself, so the coded cases do not
					// cast propval.
					writeIntProp("WrapText", ValueCodec.toCode(propval)); break;
				case 134:
					int scaleText = (Integer) propval;
					writeIntProp("scaleText", scaleText); break;
				case 135:
					writeIntProp("anchorText", ValueCodec.toCode(propval));
					break;
				case 136:
					writeIntProp("txflTextFlow", ValueCodec.toCode(propval)); break;
				case 137:
					writeIntProp("cdirFont", ValueCodec.toCode(propval)); break;
				case 138:
					int hspNext = (Integer) propval;
					writeIntProp("hspNext", hspNext); break;


				// From here on, boolean properties use writeBoolValue and are written exactly as
				// stored, whatever pseudoInline is.
				case 187:
					boolean selectText = (Boolean) propval;
					writeBoolValue("fSelectText", selectText); break;
				case 188:
					boolean autoTextMargin = (Boolean) propval;
					writeBoolValue("fAutoTextMargin", autoTextMargin); break;
				case 189:
					boolean rotateText = (Boolean) propval;
					writeBoolValue("fRotateText", rotateText); break;
				case 190:
					boolean fitShapeToText = (Boolean) propval;
					writeBoolValue("fFitShapeToText", fitShapeToText); break;
				case 191:
					boolean fitTextToShape = (Boolean) propval;
					writeBoolValue("fFitTextToShape", fitTextToShape); break;

				case 192:
					// String properties such as gtextUNICODE and gtextFont are dropped when empty,
					// following writeStringProp.
					String gtextUnicode = (String) propval;
					writeStringProp("gtextUNICODE", gtextUnicode); break;
				case 193:
					boolean gtextRTF = (Boolean) propval;
					writeBoolValue("gtextRTF", gtextRTF); break;
				case 195:
					int gtextSize = (Integer) propval;
					writeIntProp("gtextSize", gtextSize); break;
				case 196:
					int gtextSpacing = (Integer) propval;
					writeIntProp("gtextSpacing", gtextSpacing); break;
				case 197:
					String gtextFont = (String) propval;
					writeStringProp("gtextFont", gtextFont); break;

				case 240:
					boolean gtextFReverseRows = (Boolean) propval;
					writeBoolValue("gtextFReverseRows", gtextFReverseRows); break;
				case 241:
					boolean gtext = (Boolean) propval;
					writeBoolValue("fGtext", gtext); break;
				case 242:
					boolean gtextFVertical = (Boolean) propval;
					writeBoolValue("gtextFVertical", gtextFVertical); break;
				case 243:
					boolean gtextFKern = (Boolean) propval;
					writeBoolValue("gtextFKern", gtextFKern); break;
				case 244:
					boolean gtextFTight = (Boolean) propval;
					writeBoolValue("gtextFTight", gtextFTight); break;
				case 245:
					boolean gtextFStretch = (Boolean) propval;
					writeBoolValue("gtextFStretch", gtextFStretch); break;
				case 246:
					boolean gtextFShrinkFit = (Boolean) propval;
					writeBoolValue("gtextFShrinkFit", gtextFShrinkFit); break;
				case 247:
					boolean gtextFBestFit = (Boolean) propval;
					writeBoolValue("gtextFBestFit", gtextFBestFit); break;
				case 248:
					boolean gtextFNormalize = (Boolean) propval;
					writeBoolValue("gtextFNormalize", gtextFNormalize); break;
				case 249:
					boolean gtextFDxMeasure = (Boolean) propval;
					writeBoolValue("gtextFDxMeasure", gtextFDxMeasure); break;
				case 250:
					boolean gtextFBold = (Boolean) propval;
					writeBoolValue("gtextFBold", gtextFBold); break;
				case 251:
					boolean gtextFItalic = (Boolean) propval;
					writeBoolValue("gtextFItalic", gtextFItalic); break;
				case 252:
					boolean gtextFUnderline = (Boolean) propval;
					writeBoolValue("gtextFUnderline", gtextFUnderline); break;
				case 253:
					boolean gtextFShadow = (Boolean) propval;
					writeBoolValue("gtextFShadow", gtextFShadow); break;
				case 254:
					boolean gtextFSmallcaps = (Boolean) propval;
					writeBoolValue("gtextFSmallcaps", gtextFSmallcaps); break;
				case 255:
					boolean gtextFStrikethrough = (Boolean) propval;
					writeBoolValue("gtextFStrikethrough", gtextFStrikethrough); break;


				case 256:
					// Crop values are written as stored, with no unit conversion.
					int cropFromTop = (Integer) propval;
					writeIntProp("cropFromTop", cropFromTop); break;
				case 257:
					int cropFromBottom = (Integer) propval;
					writeIntProp("cropFromBottom", cropFromBottom); break;
				case 258:
					int cropFromLeft = (Integer) propval;
					writeIntProp("cropFromLeft", cropFromLeft); break;
				case 259:
					int cropFromRight = (Integer) propval;
					writeIntProp("cropFromRight", cropFromRight); break;
				case 263:
					// Colour properties go through ColorConverter.toRtfColor and are dropped if
					// that yields an empty string.
					ArgbColor pictureTransparent = (ArgbColor) propval;
					writeColorProp("pictureTransparent", pictureTransparent); break;
				case 264:
					int pictureContrast = (Integer) propval;
					writeIntProp("pictureContrast", pictureContrast); break;
				case 265:
					int pictureBrightness = (Integer) propval;
					writeIntProp("pictureBrightness", pictureBrightness); break;
				case 266:
					int pictureGamma = (Integer) propval;
					writeIntProp("pictureGamma", pictureGamma); break;
				case 267:
					int pictureId = (Integer) propval;
					writeIntProp("pictureId", pictureId); break;
				case 268:
					int pictureDblCrMod = (Integer) propval;
					writeIntProp("pictureDblCrMod", pictureDblCrMod); break;
				case 269:
					int pictureFillCrMod = (Integer) propval;
					writeIntProp("pictureFillCrMod", pictureFillCrMod); break;
				case 270:
					int pictureLineCrMod = (Integer) propval;
					writeIntProp("pictureLineCrMod", pictureLineCrMod); break;

				case 317:
					boolean pictureGray = (Boolean) propval;
					writeBoolValue("pictureGray", pictureGray); break;
				case 318:
					boolean pictureBiLevel = (Boolean) propval;
					writeBoolValue("pictureBiLevel", pictureBiLevel); break;
				case 319:
					boolean pictureActive = (Boolean) propval;
					writeBoolValue("pictureActive", pictureActive); break;


				case 325:
					Position []vertices = (Position []) propval;
					// A vertex list also writes shapePath with value 4 ahead of the pVerticies
					// array. The vertex data itself goes through writeVertexProp.
					writeIntProp("shapePath", 4);
					writeVertexProp("pVerticies", vertices);
					break;
				case 326:
					// Segments are written on their own, so either 325 or 326 can appear without
					// the other.
					PathCommand []pathCommands = (PathCommand []) propval;
					writeSegmentProp(pathCommands);
					break;

				case 327:
					// adjustValue through adjust10Value are the consecutive ids 327 to 336, each
					// written as a plain int.
					int adjustValue = (Integer) propval;
					writeIntProp("adjustValue", adjustValue); break;
				case 328:
					int adjust2Value = (Integer) propval;
					writeIntProp("adjust2Value", adjust2Value); break;
				case 329:
					int adjust3Value = (Integer) propval;
					writeIntProp("adjust3Value", adjust3Value); break;
				case 330:
					int adjust4Value = (Integer) propval;
					writeIntProp("adjust4Value", adjust4Value); break;
				case 331:
					int adjust5Value = (Integer) propval;
					writeIntProp("adjust5Value", adjust5Value); break;
				case 332:
					int adjust6Value = (Integer) propval;
					writeIntProp("adjust6Value", adjust6Value); break;
				case 333:
					int adjust7Value = (Integer) propval;
					writeIntProp("adjust7Value", adjust7Value); break;
				case 334:
					int adjust8Value = (Integer) propval;
					writeIntProp("adjust8Value", adjust8Value); break;
				case 335:
					int adjust9Value = (Integer) propval;
					writeIntProp("adjust9Value", adjust9Value); break;
				case 336:
					int adjust10Value = (Integer) propval;
					writeIntProp("adjust10Value", adjust10Value); break;
				case 337:
					// Connection sites use the same vertex encoding but write no shapePath
					// property.
					Position []connectionSites = (Position []) propval;
					writeVertexProp("pConnectionSites", connectionSites);
					break;
				case 339:
					int xLimo = (Integer) propval;
					writeIntProp("xLimo", xLimo); break;
				case 340:
					int yLimo = (Integer) propval;
					writeIntProp("yLimo", yLimo); break;
				case 341:
					// Ids 341, 342 and 343 each hold an array and write one structured property
					// through their own helper.
					StyleFlags []handles = (StyleFlags []) propval;
					writeAdjustHandles(handles);
					break;
				case 342:
					Attributes []guides = (Attributes []) propval;
					writeGuides(guides);

					break;
				case 343:
					Margins []inscribeMargins = (Margins []) propval;
					writeInscribeProp(inscribeMargins);

					break;
				case 344:
					writeIntProp("cxk", ValueCodec.toCode(propval));
					break;

				case 378:
					boolean shadowOK = (Boolean) propval;
					writeBoolValue("fShadowOK", shadowOK); break;
				case 379:
					boolean threeDOK = (Boolean) propval;
					writeBoolValue("f3DOK", threeDOK); break;
				case 380:
					boolean lineOK = (Boolean) propval;
					writeBoolValue("fLineOK", lineOK); break;
				case 381:
					boolean gtextOK = (Boolean) propval;
					writeBoolValue("fGtextOK", gtextOK); break;
				case 382:
					boolean fillShadeShapeOK = (Boolean) propval;
					writeBoolValue("fFillShadeShapeOK", fillShadeShapeOK); break;
				case 383:
					boolean fillOK = (Boolean) propval;
					writeBoolValue("fFillOK", fillOK); break;
				case 384:
					writeIntProp("fillType", ValueCodec.toCode(propval)); break;
				case 385:

					// a fully transparent fill colour turns the fill off
					ArgbColor fillColor = (ArgbColor) propval;
					// The colour is written first even when fully transparent, and alpha 0 then
					// adds fFilled 0. This suppresses only a later id 443; if 443 was met earlier
					// in the set, its fFilled is already out and a second fFilled follows.
					writeColorProp("fillColor", fillColor);

					if (fillColor.getAlpha() == 0)
					{
						writeBoolValue("fFilled", false);
						filled = false;
					}

					break;

				case 386:
					int fillOpacity = (Integer) propval;
					writeIntProp("fillOpacity", fillOpacity); break;
				case 387:
					ArgbColor fillBackColor = (ArgbColor) propval;
					writeColorProp("fillBackColor", fillBackColor); break;
				case 388:
					int fillBackOpacity = (Integer) propval;
					writeIntProp("fillBackOpacity", fillBackOpacity); break;
				case 389:
					int fillCrMod = (Integer) propval;
					writeIntProp("fillCrMod", fillCrMod); break;
				case 391:
					String fillBlipName = (String) propval;
					writeStringProp("fillBlipName", fillBlipName); break;

				case 395:
					int fillAngle = (Integer) propval;
					writeIntProp("fillAngle", fillAngle); break;
				case 396:
					int fillFocus = (Integer) propval;
					writeIntProp("fillFocus", fillFocus); break;
				case 397:
					int fillToLeft = (Integer) propval;
					writeIntProp("fillToLeft", fillToLeft); break;
				case 398:
					int fillToTop = (Integer) propval;
					writeIntProp("fillToTop", fillToTop); break;
				case 399:
					int fillToRight = (Integer) propval;
					writeIntProp("fillToRight", fillToRight); break;
				case 400:
					int fillToBottom = (Integer) propval;
					writeIntProp("fillToBottom", fillToBottom); break;

				case 405:
					writeIntProp("fillDztype", ValueCodec.toCode(propval)); break;

				case 407:
					GradientStop []fillShadeColors = (GradientStop []) propval;

					writeFillShadeColors(fillShadeColors);

					break;
				case 408:
					int fillOriginX = (Integer) propval;
					writeIntProp("fillOriginX", fillOriginX); break;
				case 409:
					int fillOriginY = (Integer) propval;
					writeIntProp("fillOriginY", fillOriginY); break;
				case 410:
					int fillShapeOriginX = (Integer) propval;
					writeIntProp("fillShapeOriginX", fillShapeOriginX); break;
				case 411:
					int fillShapeOriginY = (Integer) propval;
					writeIntProp("fillShapeOriginY", fillShapeOriginY); break;
				case 412:
					writeIntProp("fillShadeType", ValueCodec.toCode(propval)); break;

				case 441:
					boolean recolorFillAsPicture = (Boolean) propval;
					writeBoolValue("fRecolorFillAsPicture", recolorFillAsPicture); break;
				case 442:
					boolean useShapeAnchor = (Boolean) propval;
					writeBoolValue("fUseShapeAnchor", useShapeAnchor); break;
				case 443:
					// Skipped when case 385 has already written fFilled 0 for this shape;
					// otherwise the stored flag is written.
					if (filled) // else we already set it false
					{
						boolean shapeFilled = (Boolean) propval;
						writeBoolValue("fFilled", shapeFilled);
					}
					break;
				case 444:
					boolean hitTestFill = (Boolean) propval;
					writeBoolValue("fHitTestFill", hitTestFill); break;
				case 445:
					boolean fillShape = (Boolean) propval;
					writeBoolValue("fillShape", fillShape); break;
				case 446:
					boolean fillUseRect = (Boolean) propval;
					writeBoolValue("fillUseRect", fillUseRect); break;
				case 447:
					boolean noFillHitTest = (Boolean) propval;
					writeBoolValue("fNoFillHitTest", noFillHitTest); break;
				case 448:
					ArgbColor lineColor = (ArgbColor) propval;
					writeColorProp("lineColor", lineColor); break;
				case 449:
					int lineOpacity = (Integer) propval;
					writeIntProp("lineOpacity", lineOpacity); break;
				case 450:
					ArgbColor lineBackColor = (ArgbColor) propval;
					writeColorProp("lineBackColor", lineBackColor); break;
				case 452:
					writeIntProp("lineType", ValueCodec.toCode(propval)); break;
				case 454:
					String lineFillBlipName = (String) propval;
					writeStringProp("lineFillBlipName", lineFillBlipName); break;
				case 456:
					int lineFillWidth = (Integer) propval;
					writeIntProp("lineFillWidth", lineFillWidth); break;
				case 457:
					int lineFillHeight = (Integer) propval;
					writeIntProp("lineFillHeight", lineFillHeight); break;
				case 458:
					writeIntProp("lineFillDztype", ValueCodec.toCode(propval)); break;
				case 459:
					int lineWidth = (Integer) propval;
					writeIntProp("lineWidth", lineWidth); break;
				case 460:
					int lineMiterLimit = (Integer) propval;
					writeIntProp("lineMiterLimit", lineMiterLimit); break;

				case 461:
					// Line style, dashing, arrowhead, join and cap ids 461 to 471 are all coded
					// values passed through ValueCodec.toCode.
					writeIntProp("lineStyle", ValueCodec.toCode(propval));
					break;
				case 462:
					writeIntProp("lineDashing", ValueCodec.toCode(propval));
					break;
				case 464:
					writeIntProp("lineStartArrowhead", ValueCodec.toCode(propval)); break;
				case 465:
					writeIntProp("lineEndArrowhead", ValueCodec.toCode(propval));
					break;
				case 466:
					writeIntProp("lineStartArrowWidth", ValueCodec.toCode(propval)); break;
				case 467:
					writeIntProp("lineStartArrowLength", ValueCodec.toCode(propval)); break;
				case 468:
					writeIntProp("lineEndArrowWidth", ValueCodec.toCode(propval)); break;
				case 469:
					writeIntProp("lineEndArrowLength", ValueCodec.toCode(propval));
					break;
				case 470:
					writeIntProp("lineJoinStyle", ValueCodec.toCode(propval));
					break;
				case 471:
					writeIntProp("lineEndCapStyle", ValueCodec.toCode(propval));
					break;

				case 507:
					boolean arrowheadsOK = (Boolean) propval;
					writeBoolValue("fArrowheadsOK", arrowheadsOK); break;
				case 508:
					boolean line = (Boolean) propval;
					writeBoolValue("fLine", line); break;
				case 509:
					boolean hitTestLine = (Boolean) propval;
					writeBoolValue("fHitTestLine", hitTestLine); break;

				case 511:
					boolean noLineDrawDash = (Boolean) propval;
					writeBoolValue("fNoLineDrawDash", noLineDrawDash); break;
				case 512:
					// In the shadow block, 512 is coded, 513 and 514 are colours, and 515 to 529
					// are plain ints.
					writeIntProp("shadowType", ValueCodec.toCode(propval));
					break;
				case 513:
					ArgbColor shadowColor = (ArgbColor) propval;
					writeColorProp("shadowColor", shadowColor); break;
				case 514:
					ArgbColor shadowHighlight = (ArgbColor) propval;
					writeColorProp("shadowHighlight", shadowHighlight); break;
				case 515:
					int shadowCrMod = (Integer) propval;
					writeIntProp("shadowCrMod", shadowCrMod); break;

				case 516:
					int shadowOpacity = (Integer) propval;
					writeIntProp("shadowOpacity", shadowOpacity); break;
				case 517:
					int shadowOffsetX = (Integer) propval;
					writeIntProp("shadowOffsetX", shadowOffsetX); break;
				case 518:
					int shadowOffsetY = (Integer) propval;
					writeIntProp("shadowOffsetY", shadowOffsetY); break;
				case 519:
					int shadowSecondOffsetX = (Integer) propval;
					writeIntProp("shadowSecondOffsetX", shadowSecondOffsetX); break;
				case 520:
					int shadowSecondOffsetY = (Integer) propval;
					writeIntProp("shadowSecondOffsetY", shadowSecondOffsetY); break;

				case 521:
					int shadowScaleXToX = (Integer) propval;
					writeIntProp("shadowScaleXToX", shadowScaleXToX); break;
				case 522:
					int shadowScaleYToX = (Integer) propval;
					writeIntProp("shadowScaleYToX", shadowScaleYToX); break;
				case 523:
					int shadowScaleXToY = (Integer) propval;
					writeIntProp("shadowScaleXToY", shadowScaleXToY); break;
				case 524:
					int shadowScaleYToY = (Integer) propval;
					writeIntProp("shadowScaleYToY", shadowScaleYToY); break;
				case 525:
					int shadowPerspectiveX = (Integer) propval;
					writeIntProp("shadowPerspectiveX", shadowPerspectiveX); break;
				case 526:
					int shadowPerspectiveY = (Integer) propval;
					writeIntProp("shadowPerspectiveY", shadowPerspectiveY); break;
				case 527:
					int shadowWeight = (Integer) propval;
					writeIntProp("shadowWeight", shadowWeight); break;
				case 528:
					int shadowOriginX = (Integer) propval;
					writeIntProp("shadowOriginX", shadowOriginX); break;
				case 529:
					int shadowOriginY = (Integer) propval;
					writeIntProp("shadowOriginY", shadowOriginY); break;

				case 574:
					boolean shadow = (Boolean) propval;
					writeBoolValue("fShadow", shadow); break;
				case 575:
					boolean shadowObscured = (Boolean) propval;
					writeBoolValue("fShadowObscured", shadowObscured); break;
				case 576:
					// In the perspective block, 576 is coded and 577 to 587 are plain ints.
					writeIntProp("perspectiveType", ValueCodec.toCode(propval));
					break;
				case 577:
					int perspectiveOffsetX = (Integer) propval;
					writeIntProp("perspectiveOffsetX", perspectiveOffsetX); break;
				case 578:
					int perspectiveOffsetY = (Integer) propval;
					writeIntProp("perspectiveOffsetY", perspectiveOffsetY); break;
				case 579:
					int perspectiveScaleXToX = (Integer) propval;
					writeIntProp("perspectiveScaleXToX", perspectiveScaleXToX); break;
				case 580:
					int perspectiveScaleYToX = (Integer) propval;
					writeIntProp("perspectiveScaleYToX", perspectiveScaleYToX); break;
				case 581:
					int perspectiveScaleXToY = (Integer) propval;
					writeIntProp("perspectiveScaleXToY", perspectiveScaleXToY); break;
				case 582:
					int perspectiveScaleYToY = (Integer) propval;
					writeIntProp("perspectiveScaleYToY", perspectiveScaleYToY); break;
				case 583:
					int perspectivePerspectiveX = (Integer) propval;
					writeIntProp("perspectivePerspectiveX", perspectivePerspectiveX); break;
				case 584:
					int perspectivePerspectiveY = (Integer) propval;
					writeIntProp("perspectivePerspectiveY", perspectivePerspectiveY); break;
				case 585:
					int perspectiveWeight = (Integer) propval;
					writeIntProp("perspectiveWeight", perspectiveWeight); break;
				case 586:
					int perspectiveOriginX = (Integer) propval;
					writeIntProp("perspectiveOriginX", perspectiveOriginX); break;
				case 587:
					int perspectiveOriginY = (Integer) propval;
					writeIntProp("perspectiveOriginY", perspectiveOriginY); break;

				case 639:
					boolean perspective = (Boolean) propval;
					writeBoolValue("fPerspective", perspective); break;
				case 640:
					// The 3D ids from 640 to 730 are plain ints, except 646 and 713, which are
					// coded, and 647, which is a colour. Ids 700 to 703 in between are booleans.
					int c3DSpecularAmt = (Integer) propval;
					writeIntProp("c3DSpecularAmt", c3DSpecularAmt); break;
				case 641:
					int c3DDiffuseAmt = (Integer) propval;
					writeIntProp("c3DDiffuseAmt", c3DDiffuseAmt); break;
				case 642:
					int c3DShininess = (Integer) propval;
					writeIntProp("c3DShininess", c3DShininess); break;
				case 643:
					int c3DEdgeThickness = (Integer) propval;
					writeIntProp("c3DEdgeThickness", c3DEdgeThickness); break;
				case 644:
					int c3DExtrudeForward = (Integer) propval;
					writeIntProp("c3DExtrudeForward", c3DExtrudeForward); break;
				case 645:
					int c3DExtrudeBackward = (Integer) propval;
					writeIntProp("c3DExtrudeBackward", c3DExtrudeBackward); break;
				case 646:
					writeIntProp("c3DExtrudePlane", ValueCodec.toCode(propval));
					break;
				case 647:
					ArgbColor c3DExtrusionColor = (ArgbColor) propval;
					writeColorProp("c3DExtrusionColor", c3DExtrusionColor); break;
				case 648:
					int c3DCrMod = (Integer) propval;
					writeIntProp("c3DCrMod", c3DCrMod); break;

				case 700:
					boolean threeD = (Boolean) propval;
					writeBoolValue("f3D", threeD); break;
				case 701:
					boolean c3DMetallic = (Boolean) propval;
					writeBoolValue("fc3DMetallic", c3DMetallic); break;
				case 702:
					boolean c3DUseExtrusionColor = (Boolean) propval;
					writeBoolValue("fc3DUseExtrusionColor", c3DUseExtrusionColor); break;
				case 703:
					boolean c3DLightFace = (Boolean) propval;
					writeBoolValue("fc3DLightFace", c3DLightFace); break;
				case 704:
					int c3DYRotationAngle = (Integer) propval;
					writeIntProp("c3DYRotationAngle", c3DYRotationAngle); break;
				case 705:
					int c3DXRotationAngle = (Integer) propval;
					writeIntProp("c3DXRotationAngle", c3DXRotationAngle); break;
				case 706:
					int c3DRotationAxisX = (Integer) propval;
					writeIntProp("c3DRotationAxisX", c3DRotationAxisX); break;
				case 707:
					int c3DRotationAxisY = (Integer) propval;
					writeIntProp("c3DRotationAxisY", c3DRotationAxisY); break;
				case 708:
					int c3DRotationAxisZ = (Integer) propval;
					writeIntProp("c3DRotationAxisZ", c3DRotationAxisZ); break;
				case 709:
					int c3DRotationAngle = (Integer) propval;
					writeIntProp("c3DRotationAngle", c3DRotationAngle); break;
				case 710:
					int c3DRotationCenterX = (Integer) propval;
					writeIntProp("c3DRotationCenterX", c3DRotationCenterX); break;
				case 711:
					int c3DRotationCenterY = (Integer) propval;
					writeIntProp("c3DRotationCenterY", c3DRotationCenterY); break;
				case 712:
					int c3DRotationCenterZ = (Integer) propval;
					writeIntProp("c3DRotationCenterZ", c3DRotationCenterZ); break;
				case 713:
					writeIntProp("c3DRenderMode", ValueCodec.toCode(propval));
					break;

				case 714:
					int c3DTolerance = (Integer) propval;
					writeIntProp("c3DTolerance", c3DTolerance); break;
				case 715:
					int c3DXViewpoint = (Integer) propval;
					writeIntProp("c3DXViewpoint", c3DXViewpoint); break;
				case 716:
					int c3DYViewpoint = (Integer) propval;
					writeIntProp("c3DYViewpoint", c3DYViewpoint); break;
				case 717:
					int c3DZViewpoint = (Integer) propval;
					writeIntProp("c3DZViewpoint", c3DZViewpoint); break;
				case 718:
					int c3DOriginX = (Integer) propval;
					writeIntProp("c3DOriginX", c3DOriginX); break;
				case 719:
					int c3DOriginY = (Integer) propval;
					writeIntProp("c3DOriginY", c3DOriginY); break;
				case 720:
					int c3DSkewAngle = (Integer) propval;
					writeIntProp("c3DSkewAngle", c3DSkewAngle); break;
				case 721:
					int c3DSkewAmount = (Integer) propval;
					writeIntProp("c3DSkewAmount", c3DSkewAmount); break;

				case 722:
					int c3DAmbientIntensity = (Integer) propval;
					writeIntProp("c3DAmbientIntensity", c3DAmbientIntensity); break;
				case 723:
					int c3DKeyX = (Integer) propval;
					writeIntProp("c3DKeyX", c3DKeyX); break;
				case 724:
					int c3DKeyY = (Integer) propval;
					writeIntProp("c3DKeyY", c3DKeyY); break;
				case 725:
					int c3DKeyZ = (Integer) propval;
					writeIntProp("c3DKeyZ", c3DKeyZ); break;
				case 726:
					int c3DKeyIntensity = (Integer) propval;
					writeIntProp("c3DKeyIntensity", c3DKeyIntensity); break;
				case 727:
					int c3DFillX = (Integer) propval;
					writeIntProp("c3DFillX", c3DFillX); break;
				case 728:
					int c3DFillY = (Integer) propval;
					writeIntProp("c3DFillY", c3DFillY); break;
				case 729:
					int c3DFillZ = (Integer) propval;
					writeIntProp("c3DFillZ", c3DFillZ); break;
				case 730:
					int c3DFillIntensity = (Integer) propval;
					writeIntProp("c3DFillIntensity", c3DFillIntensity); break;

				case 763:
					boolean c3DConstrainRotation = (Boolean) propval;
					writeBoolValue("fc3DConstrainRotation", c3DConstrainRotation); break;
				case 764:
					boolean c3DRotationCenterAuto = (Boolean) propval;
					writeBoolValue("fC3DRotationCenterAuto", c3DRotationCenterAuto); break;
				case 765:
					boolean c3DParallel = (Boolean) propval;
					writeBoolValue("fc3DParallel", c3DParallel); break;
				case 766:
					boolean c3DKeyHarsh = (Boolean) propval;
					writeBoolValue("fc3DKeyHarsh", c3DKeyHarsh); break;
				case 767:
					boolean c3DFillHarsh = (Boolean) propval;
					writeBoolValue("fc3DFillHarsh", c3DFillHarsh); break;

				case 771:
					// The black-and-white and diagram ids 771 to 778 listed here are all coded
					// values.
					writeIntProp("cxstyle", ValueCodec.toCode(propval));
					break;
				case 772:
					writeIntProp("bWMode", ValueCodec.toCode(propval));
					break;
				case 773:
					writeIntProp("bWModePureBW", ValueCodec.toCode(propval));
					break;
				case 774:
					writeIntProp("bWModeBW", ValueCodec.toCode(propval));
					break;


				case 777:
					writeIntProp("dgmLayout", ValueCodec.toCode(propval));
					break;
				case 778:
					writeIntProp("dgmNodeKind", ValueCodec.toCode(propval));
					break;

				case 826:
					boolean oleIcon = (Boolean) propval;
					writeBoolValue("fOleIcon", oleIcon); break;
				case 827:
					boolean preferRelativeResize = (Boolean) propval;
					writeBoolValue("fPreferRelativeResize", preferRelativeResize); break;
				case 828:
					// 828 is the only lock flag outside 119 to 127, and like them it goes through
					// writeBoolProp.
					boolean lockShapeType = (Boolean) propval;
					writeBoolProp("fLockShapeType", lockShapeType); break;
				case 830:
					boolean deleteAttachedObject = (Boolean) propval;
					writeBoolValue("fDeleteAttachedObject", deleteAttachedObject); break;
				case 832:
					writeIntProp("spcot", ValueCodec.toCode(propval));
					break;
				case 833:
					int dxyCalloutGap = (Integer) propval;
					writeIntProp("dxyCalloutGap", dxyCalloutGap); break;
				case 834:
					writeIntProp("spcoa", ValueCodec.toCode(propval));
					break;
				case 835:
					writeIntProp("spcod", ValueCodec.toCode(propval));
					break;
				case 836:
					int dxyCalloutDropSpecified = (Integer) propval;
					writeIntProp("dxyCalloutDropSpecified", dxyCalloutDropSpecified); break;
				case 837:
					int dxyCalloutLengthSpecified = (Integer) propval;
					writeIntProp("dxyCalloutLengthSpecified", dxyCalloutLengthSpecified); break;
				case 889:
					boolean callout = (Boolean) propval;
					writeBoolValue("fCallout", callout); break;
				case 890:
					boolean calloutAccentBar = (Boolean) propval;
					writeBoolValue("fCalloutAccentBar", calloutAccentBar); break;
				case 891:
					boolean calloutTextBorder = (Boolean) propval;
					writeBoolValue("fCalloutTextBorder", calloutTextBorder); break;
				case 892:
					boolean calloutMinusX = (Boolean) propval;
					writeBoolValue("fCalloutMinusX", calloutMinusX); break;
				case 893:
					boolean calloutMinusY = (Boolean) propval;
					writeBoolValue("fCalloutMinusY", calloutMinusY); break;
				case 894:
					boolean calloutDropAuto = (Boolean) propval;
					writeBoolValue("fCalloutDropAuto", calloutDropAuto); break;
				case 895:
					boolean calloutLengthSpecified = (Boolean) propval;
					writeBoolValue("fCalloutLengthSpecified", calloutLengthSpecified); break;

				case 896:
					String wzName = (String) propval;
					writeStringProp("wzName", wzName); break;
				case 897:
					String wzDescription = (String) propval;
					writeStringProp("wzDescription", wzDescription); break;

				case 898:
					// 898 is recognised and not written, as are 949, 951, 1282, 1283, 1855, 4112
					// and 4113.
					break;
				case 899:
					Position []wrapPolygonVertices = (Position []) propval;
					writeVertexProp("pWrapPolygonVertices", wrapPolygonVertices);
					break;
				case 900:
					// Wrap distances 900 to 903 are written only for top-level shapes; for nested
					// shapes the value is not even unboxed.
					if (shape.isTopLevel())
						writeIntProp("dxWrapDistLeft", (Integer) propval);
					break;
				case 901:
					if (shape.isTopLevel())
						writeIntProp("dyWrapDistTop", (Integer) propval);
					break;
				case 902:
					if (shape.isTopLevel())
						writeIntProp("dxWrapDistRight", (Integer) propval);
					break;
				case 903:
					if (shape.isTopLevel())
						writeIntProp("dyWrapDistBottom", (Integer) propval);
					break;
				case 904:
					int lidRegroup = (Integer) propval;
					writeIntProp("lidRegroup", lidRegroup); break;

				case 909:
					String wzTooltip = (String) propval;
					writeStringProp("wzTooltip", wzTooltip); break;
				case 910:
					String wzScript = (String) propval;
					writeStringProp("wzScript", wzScript); break;
				case 911:
					// Position ids 911 to 914 follow the same rule and apply only to top-level
					// shapes.
					if (shape.isTopLevel())
						writeIntProp("posh", ValueCodec.toCode(propval));
					break;
				case 912:
					if (shape.isTopLevel())
						writeIntProp("posrelh", ValueCodec.toCode(propval));
					break;
				case 913:
					if (shape.isTopLevel())
						writeIntProp("posv", ValueCodec.toCode(propval));
					break;
				case 914:
					if (shape.isTopLevel())
						writeIntProp("posrelv", ValueCodec.toCode(propval));
					break;
				case 915:
					int pctHR = (Integer) propval;
					writeIntProp("pctHR", pctHR); break;
				case 916:
					writeIntProp("alignHR", ValueCodec.toCode(propval));
					break;

				case 919:
					String wzScriptExtAttr = (String) propval;
					writeStringProp("wzScriptExtAttr", wzScriptExtAttr); break;
				case 920:
					int scriptLang = (Integer) propval;
					writeIntProp("scriptLang", scriptLang); break;
				case 922:
					String wzScriptLangAttr = (String) propval;
					writeStringProp("wzScriptLangAttr", wzScriptLangAttr); break;
				case 923:
					ArgbColor borderTopColor = (ArgbColor) propval;
					writeColorProp("borderTopColor", borderTopColor); break;
				case 924:
					ArgbColor borderLeftColor = (ArgbColor) propval;
					writeColorProp("borderLeftColor", borderLeftColor); break;
				case 925:
					ArgbColor borderBottomColor = (ArgbColor) propval;
					writeColorProp("borderBottomColor", borderBottomColor); break;
				case 926:
					ArgbColor borderRightColor = (ArgbColor) propval;
					writeColorProp("borderRightColor", borderRightColor); break;
				case 945:
					boolean isBullet = (Boolean) propval;
					writeBoolValue("fIsBullet", isBullet); break;
				case 946:
					boolean standardHR = (Boolean) propval;
					writeBoolValue("fStandardHR", standardHR); break;
				case 947:
					boolean noshadeHR = (Boolean) propval;
					writeBoolValue("fNoshadeHR", noshadeHR); break;
				case 948:
					boolean horizRule = (Boolean) propval;
					writeBoolValue("fHorizRule", horizRule);
					// A horizontal rule also writes its size: dxHeightHR from getHeight() and
					// dxWidthHR from getWidth(), each through Units.twentiethsRounded.
					if (horizRule)
					{
						writeIntProp("dxHeightHR", Units.twentiethsRounded(shape.getHeight()));
						writeIntProp("dxWidthHR", Units.twentiethsRounded(shape.getWidth()));
					}
					break;
				case 949:
					break;
				case 950:
					// Top-level only. The break inside the if ends the switch, so both paths leave
					// the case without falling through.
					if (shape.isTopLevel())
					{
						boolean allowOverlap = (Boolean) propval;
						writeBoolValue("fAllowOverlap", allowOverlap); break;
					}
					else
						break;
				case 951:
					break;
				case 952:
					boolean scriptAnchor = (Boolean) propval;
					writeBoolValue("fScriptAnchor", scriptAnchor); break;
				case 953:
					boolean editedWrap = (Boolean) propval;
					writeBoolValue("fEditedWrap", editedWrap); break;
				case 954:

					// Follows the same top-level-only rule as 950.
					if (shape.isTopLevel())
					{
						boolean behindDocument = (Boolean) propval;
						writeBoolValue("fBehindDocument", behindDocument); break;

					}
					else
						break;
				case 955:

					boolean onDblClickNotify = (Boolean) propval;
					writeBoolValue("fOnDblClickNotify", onDblClickNotify); break;

				case 956:
					boolean isButton = (Boolean) propval;
					writeBoolValue("fIsButton", isButton); break;
				case 957:
					boolean oneD = (Boolean) propval;
					writeBoolValue("fOneD", oneD); break;

				case 958:
					boolean hidden = (Boolean) propval;
					writeBoolValue("fHidden", hidden); break;
				case 959:
					boolean print = (Boolean) propval;
					writeBoolValue("fPrint", print); break;

				case 1280:
					final int DGM_UNDEFINED = 0;
					int dgmt = (Integer) propval;
					// Negative diagram type codes are skipped. Values of 0 and above are passed,
					// as the boxed value, to ValueCodec.toCode.
					if (dgmt >= DGM_UNDEFINED)
					{
						writeIntProp("dgmt", ValueCodec.toCode(propval));
					}
					break;
				case 1281:
					int dgmtStyle = (Integer) propval;
					writeIntProp("dgmtStyle", dgmtStyle); break;
				case 1282:
					break;
				case 1283:
					break;
				case 1284:
					Triple []relationTable = (Triple []) propval;
					// Each relation row becomes three 32-bit ints through writeRelationTable.
					writeRelationTable(relationTable);
					break;
				case 1285:
					int dgmScaleX = (Integer) propval;
					writeIntProp("dgmScaleX", dgmScaleX); break;
				case 1286:
					int dgmScaleY = (Integer) propval;
					writeIntProp("dgmScaleY", dgmScaleY); break;
				case 1287:
					int dgmDefaultFontSize = (Integer) propval;
					writeIntProp("dgmDefaultFontSize", dgmDefaultFontSize); break;
				case 1288:
					// dgmConstrainBounds is a plain int array with element size 4.
					int []constrainBounds = (int []) propval;
					writeIntArrayProp("dgmConstrainBounds", constrainBounds); break;
				case 1340:
					boolean doFormat = (Boolean) propval;
					writeBoolValue("fDoFormat", doFormat); break;
				case 1341:
					boolean reverse = (Boolean) propval;
					writeBoolValue("fReverse", reverse); break;
				case 1342:
					boolean doLayout = (Boolean) propval;
					writeBoolValue("fDoLayout", doLayout); break;
				case 1855:
					break;

				case 1792:
				{
					// Ink data is written as raw bytes inside a \*\svb group nested in \sv, and
					// that inner group is closed before closeGroups. Two flags follow as separate
					// properties: fInkAnnotation from isHiddenFlag() and fRenderInk, which is
					// always 1.
					openProperty("pInkData");
					builder().writeGroupText("\\*\\svb");
					builder().writeBytes((byte [])propval);
					builder().endGroup();
					closeGroups();
					writeBoolValue("fInkAnnotation", shape.isHiddenFlag());
					writeBoolValue("fRenderInk", true);
					break;
				}

				case 1921:
					// Signature setup strings 1921 to 1928 are cast inline and dropped when empty.
					writeStringProp("wzSigSetupId", (String) propval);
					break;
				case 1922:
					writeStringProp("wzSigSetupProvId", (String) propval);
					break;
				case 1923:
					writeStringProp("wzSigSetupSuggSigner", (String) propval);
					break;
				case 1924:
					writeStringProp("wzSigSetupSuggSigner2", (String) propval);
					break;
				case 1925:
					writeStringProp("wzSigSetupSuggSignerEmail", (String) propval);
					break;
				case 1926:
					writeStringProp("wzSigSetupSignInst", (String) propval);
					break;
				case 1927:
					writeStringProp("wzSigSetupAddlXml", (String) propval);
					break;
				case 1928:
					writeStringProp("wzSigSetupProvUrl", (String) propval);
					break;
				case 1980:
					boolean sigSetupShowSignDate = (Boolean) propval;
					writeBoolValue("fSigSetupShowSignDate", sigSetupShowSignDate); break;

				case 1981:
					boolean sigSetupAllowComments = (Boolean) propval;
					writeBoolValue("fSigSetupAllowComments", sigSetupAllowComments); break;
				case 1982:
					boolean sigSetupSignInstSet = (Boolean) propval;
					writeBoolValue("fSigSetupSignInstSet", sigSetupSignInstSet); break;
				case 1983:
					boolean isSignatureLine = (Boolean) propval;
					writeBoolValue("fIsSignatureLine", isSignatureLine); break;
				case 1984:
					// Percent sizes 1984 to 1987 are unboxed explicitly, while 1988 and 1989 are
					// coded.
					writeIntProp("pctHoriz", ((Integer) propval).intValue());
					break;
				case 1985:
					writeIntProp("pctVert", ((Integer) propval).intValue());
					break;
				case 1986:
					writeIntProp("pctHorizPos", ((Integer) propval).intValue());
					break;
				case 1987:
					writeIntProp("pctVertPos", ((Integer) propval).intValue());
					break;
				case 1988:
					writeIntProp("sizerelh", ValueCodec.toCode(propval));
					break;
				case 1989:
					writeIntProp("sizerelv", ValueCodec.toCode(propval));
					break;

				case 4096:
					// 4096 holds the flip code. isTopLevel() chooses between the absolute and the
					// relative flag names.
					writeFlips((Integer) propval, shape.isTopLevel());
					break;

				case 4110:
					// The uid comes from the companion id 4110 + 11 = 4121, which the list of
					// unwritten ids also covers, so it is not output a second time.
					writeBinaryProp("lineFillBlip", (byte []) propval, (Integer) propset.getValue(4110+11));
					break;

				case 4111:
					// Follows the same pattern, with the uid read from id 4111 + 11 = 4122.
					writeBinaryProp("fillBlip", (byte []) propval, (Integer) propset.getValue(4111+11));
					break;
				case 4112:
					break;
				case 4113:
					break;

				// properties that are not written
				case 338:
				case 414:
				case 415:
				case 416:
				case 417:
				case 421:
				case 422:
				case 476:
				case 480:
				case 533:
				case 537:
				case 652:
				case 779:
				case 938:
				case 944:
				case 1087:
				case 4121:
				case 4122:

				case 4102:
				case 4103:
				case 4104:

				case 4106:
				case 4107:
				case 4108:
				case 4109:

				case 4097:
				case 4098:
				case 4099:
					break;
				case 4125:
				{
					// Geometry edges 4125 to 4128 are written only for shapes that have a type.
					// Left and top are written as stored.
					if (!shape.isTypeNone())
					{
						writeIntProp("geoLeft", (Integer) propval);
					}
					break;
				}
				case 4126:
				{
					if (!shape.isTypeNone())
					{
						writeIntProp("geoTop", (Integer) propval);
					}
					break;
				}
				case 4127:
				{
					if (!shape.isTypeNone())
					{
						int x = shape.getLocalX();
						// Right and bottom add the shape's local x or y. For example, a stored 500
						// with getLocalX() 20 gives geoRight 520.
						writeIntProp("geoRight", (Integer) propval + x);
					}
					break;
				}
				case 4128:
				{
					if (!shape.isTypeNone())
					{
						int y = shape.getLocalY();
						writeIntProp("geoBottom", (Integer) propval + y);
					}
					break;
				}
				default:
				{
					if (traceUnknown)
					{
					}
					break;
				}
			}
		}

		// The shape type and the bounds follow all set properties, whatever their ids.
		writeShapeType(shape.getShapeType());
		writeRelativeBounds(shape);

		// inBackground and pseudoInline each add one closing flag, written only when true.
		if (inBackground)
			writeBoolValue("fBackground", true);

		if (pseudoInline)
			writeBoolValue("fPseudoInline", true);

		// Picture info and the hyperlink come last. writePictureInfo and writeBinaryProp use
		// PictWriter, whose reflective exceptions this method declares.
		writePictureInfo(shape);
		if (shape.hasNameU())
		{
			writeHyperlink(shape);
		}
	}


	/**
	 * Writes a shape with headerBelowText false. writeBackground also enters here after setting
	 * inBackground.
	 */
	void writeStandardShape(ShapeElement shape) throws
		IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		writeShape(shape, false);
	}

	/**
	 * Writes fixed defaults with no property set, bounds or picture, so it throws only
	 * IOException.
	 */
	void writeDefaultShape(ShapeElement shape) throws IOException
	{
		builder().writeIfValid("\\defshp");
		builder().writeControlWord("\\shplid", shape.getRenderModeValue());

		// writeShapeType writes 75 unchanged, since only -1, -2 and 201 are remapped.
		writeShapeType(75);

		writeBoolValue("fFlipH", false);
		writeBoolValue("fFlipV", false);

		// These use writeBoolValue, so the locks stay 1 whatever pseudoInline holds from the last
		// writeShape.
		writeBoolValue("fLockRotation", true);
		writeBoolValue("fLockPosition", true);
		writeBoolValue("fLayoutInCell", true);
		writeBoolValue("fPseudoInline", true);
	}
}
