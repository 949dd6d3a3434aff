package com.solteto.writer;

import app.chart.Base64Codec2;
import app.chart.Color2;
import app.chart.Strings;
import app.chart.UriUtils;
import app.chart.Units;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Writes one shape's properties as RTF shape-property groups. The per-shape state lives in fields
 * (inBackground, pseudoInline, filled), so an instance can write only one shape at a time.
 */
class ShapeRtfWriter
{
	static boolean traceUnknown = false;

	private StyleContext context;
	private boolean inBackground;
	private boolean pseudoInline;
	private boolean filled;

	ShapeRtfWriter(StyleContext context)
	{
		this.context = context;
	}

	/**
	 * openProperty leaves two groups open, \sp and \sv. These two calls close them in that order.
	 * writeGroupString closes its own group, which is why writeStringProp needs only one endGroup.
	 */
	private void closeGroups() throws IOException
	{
		builder().endGroup();
		builder().endGroup();
	}

	/**
	 * -1 writes no shapeType at all. -2 and 201 are written as 75, and any other value is written
	 * unchanged.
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
		// The size argument is written before the count, so writePoint(count, size) emits size
		// then count. For example, writePoint(3, 4) writes 4 then 3. Swapping the call arguments
		// would corrupt every array header.
		builder().writeSpace();
		builder().writeInt(elementSize);
		builder().endControl();
		builder().writeInt(count);
		builder().endControl();
	}


	/**
	 * The separator after the pair is left out for the last element, so callers must pass last
	 * correctly. An empty array writes only the header.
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
	 * Flip codes: 1 means horizontal, 2 means vertical, 3 means both, and any other value means
	 * neither. absolute picks the top-level names instead of the relative ones.
	 */
	private void writeFlips(int flip, boolean absolute) throws IOException
	{
		writeBoolValue(absolute? "fFlipH" : "fRelFlipH", flip == 1 || flip == 3);
		writeBoolValue(absolute? "fFlipV" : "fRelFlipV", flip == 2 || flip == 3);
	}

	/**
	 * Every call must be paired with closeGroups, or the property value can be followed by its own
	 * nested groups. The \sn name group is closed here, but \sp and \sv stay open.
	 */
	private void openProperty(String propName) throws IOException
	{
		builder().writeGroupText("\\sp");
		builder().writeGroupString("\\sn", propName);
		builder().writeGroupText("\\sv");
	}

	private void writeIntProp(String propName, int value) throws IOException
	{
		writeStringProp(propName, Integer.toString(value));
	}

	private void writeColorProp(String propName, Color2 value) throws IOException
	{
		writeStringProp(propName, ColorConverter.toRtfColor(value));
	}

	/**
	 * Nothing at all is written when the value is empty, neither the name nor the groups. A colour
	 * that converts to an empty string therefore produces no property.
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
	 * Used only for the lock flags. While the current shape is pseudo-inline, every lock written
	 * through here comes out as 0, whatever the stored value is.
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

		PictWriter image = new PictWriter(context, value);
		image.write(true, false, blipUid);

		closeGroups();
	}

	private void writeIntArrayProp(String propName, int []value) throws IOException
	{
		openProperty(propName);

		// Plain int arrays use 4 bytes per element.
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
			writePair(ArrayRecord.toRawIndex(v.getX()), ArrayRecord.toRawIndex(v.getY()), i == verticies.length-1);
		}
		closeGroups();
	}


	private void writeInscribeProp(Margins []margins) throws IOException
	{
		openProperty("pInscribe");
		// Each margin entry is four 4-byte values, giving 16 bytes. They are written in the order
		// top, left, right, bottom, not in the order of the field declarations.
		writeRect(margins.length, 16);
		for (int i=0; i < margins.length; i++)
		{
			Margins m = margins[i];
			builder().writeInt32(ArrayRecord.toRawIndex(m.top));
			builder().writeInt32(ArrayRecord.toRawIndex(m.left));
			builder().writeInt32(ArrayRecord.toRawIndex(m.right));
			builder().writeInt32(ArrayRecord.toRawIndex(m.bottom));
		}
		closeGroups();
	}

	private void writeSegmentProp(PathCommand []segments) throws IOException
	{
		openProperty("pSegmentInfo");
		// Segment entries are declared as 2 bytes each, although each is written through
		// writeIntValue as a decimal int.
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

	private void writeFillShadeColors(PositionedNode2 []stops) throws IOException
	{
		openProperty("fillShadeColors");
		writePoint(stops.length, 8);
		for (int i=0; i < stops.length; i++)
		{
			PositionedNode2 s = stops[i];
			// Each stop is written as (colour index, position), with the colour first.
			writePair(ColorConverter.toColorIndex(s.node), s.index, i == stops.length -1);
		}
		closeGroups();
	}


	private void writeGuides(Attributes[] guides) throws IOException
	{
		openProperty("pGuides");
		writePoint(guides.length, 8);
		for (int i=0; i < guides.length; i++)
		{
			Attributes g = guides[i];
			// Only left is masked to 8 bits. flags and top are shifted in unmasked, so flags must
			// fit in 8 bits. Likewise right must fit in 16 non-negative bits, or it spills into
			// the bottom half. Example: left 0x12, flags 0x03, top 5 packs to 0x00050312.
			int first = 0;
			first |= 0xFF & g.left;
			first |= g.flags << 8;
			first |= g.top << 16;

			int second = 0;
			second |= g.right;
			second |= g.bottom << 16;
			writePair(first, second, i == guides.length -1);
		}
		closeGroups();
	}

	private void writeRelationTable(Triple []table) throws IOException
	{
		openProperty("pRelationTbl");

		// Three 4-byte values per row give the element size of 12.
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
	 * The builder is fetched from the context on every call, so output always goes to the
	 * context's current builder.
	 */
	private RtfWriter2 builder() { return context.getBuilder(); }


	// array header followed by count, count and element size as shorts
	private void writeRect(int count, int rectSize) throws IOException
	{
		// The text header gives the full count, but the casts below keep only 16 bits. A count
		// above 32767 wraps in the short fields while the text header stays correct.
		writePoint(count, rectSize);
		builder().writeShort((short) count);
		builder().writeShort((short) count);
		builder().writeShort((short) rectSize);

	}

	/**
	 * Same rule as writePair: there is no separator after the final value.
	 */
	private void writeIntValue(int value, boolean last) throws IOException
	{
		builder().writeInt(value);
		if (!last)
			builder().endControl();
	}

	private void writeShapeHeader(ShapeElement shape, boolean headerBelowText) throws IOException
	{
		builder().writeControlWord("\\shplid", shape.getRenderModeValue());

		// don't set bounds on root container unless writing the background.
		boolean wantBounds = inBackground || shape.isTopLevel() && !(shape.isRoot() && !shape.isDrawable());

		// && binds tighter than ||, so a background shape always gets bounds. Any other shape gets
		// them only when it is top-level and is not a non-drawable root.
		if (wantBounds)
		{
			ShapeBounds b = ShapeBounds.fromShape(shape);
			builder().writeControlWord("\\shpleft", Units.twentiethsRounded(b.left));
			// Right and bottom are rounded from the summed value. They can therefore differ by one
			// from the rounded left plus the rounded width.
			builder().writeControlWord("\\shpright", Units.twentiethsRounded(b.left+b.width));
			builder().writeControlWord("\\shptop", Units.twentiethsRounded(b.top));
			builder().writeControlWord("\\shpbottom", Units.twentiethsRounded(b.top+b.height));
			builder().writeControlString("\\shpfhdr", headerBelowText? "1" : "0");
			// The z-order is the number the render state gave the shape for this save.
			builder().writeControlWord("\\shpz", context.getRenderState().getIndex(shape));
			builder().writeControlString("\\shpfblwtxt", shape.isCurved()? "1" : "0");
			builder().writeIfValid(ShapePosition.xPositionKeyword(shape.getFontSize()));
			builder().writeIfValid("\\shpbxignore");
			builder().writeIfValid(ShapePosition.yPositionKeyword(shape.getStrokeWidth()));
			builder().writeIfValid("\\shpbyignore");

			int pageIndex = shape.getPageIndex();
			// A page index of 0 is written as 3. Other indexes are encoded through
			// Base64Codec2.toCode.
			builder().writeControlWord("\\shpwr", pageIndex ==0? 3 : Base64Codec2.toCode(pageIndex));
			builder().writeControlWord("\\shpwrk", Base64Codec2.toCode(shape.getLayerIndex()));

			builder().writeControlFlag("\\shplockanchor", shape.isEnabled());
		}

		// Written for every top-level shape, even when bounds were skipped. It goes through
		// writeBoolValue, so pseudo-inline does not clear it.
		if (shape.isTopLevel())
		{
			writeBoolValue("fLayoutInCell", shape.isRotated());
		}
	}
	private void writeBoolValue(String propName, boolean value) throws IOException
	{
		writeStringProp(propName, value ? "1" : "0");
	}

	private void writePictureInfo(ShapeElement shape) throws IOException, IllegalAccessException, InstantiationException,
		NoSuchMethodException, InvocationTargetException
	{

		// Only typed shapes carry picture info. The cast to Shape relies on hasType.
		if (shape.hasType()) {
			Shape typedShape = (Shape) shape;
			GraphicsState gs = typedShape.getTextBody();

			if (gs.isVisible())
			{
				writeStringProp("pibName", gs.getLabel());
				// A visible text body gets its label as the name plus a flag word. Otherwise only
				// the name is written.
				writeIntProp("pibFlags", gs.isFixed() ? 14 : 10);
			}
			else {
				writeStringProp("pibName", gs.getName());
			}

			// The picture data is never embedded for the root shape, even when a buffer exists.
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
		// The same string feeds all three parts: the address without its fragment, the fragment
		// alone, and the full value.
		String url = shape.getNameLocal();


		openProperty("pihlShape");

		// The \*\hl group is closed by its own endGroup, and closeGroups then closes \sv and \sp.
		builder().writeGroupText("\\*\\hl");
		builder().writeGroupString("\\hlsrc", UriUtils.stripFragment(url));
		builder().writeGroupString("\\hlloc", UriUtils.getFragment(url));
		builder().writeGroupString("\\hlfr", url);
		builder().endGroup();

		closeGroups();
	}

	private void writeRelativeBounds(ShapeElement shape) throws IOException
	{
		// A top-level shape that is not of type none gets no relative or group bounds.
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
			// Nested bounds are truncated toward zero by the int casts, unlike the header bounds,
			// which are rounded.
			ShapeBounds b  = ShapeBounds.fromShape(shape);
			left = (int) b.left;
			right = (int) (b.left + b.width);
			top = (int) b.top;
			bottom = (int) (b.top + b.height);
		}

		// A group gets its group* extent from its offset plus its local size. A nested group also
		// gets rel* below.
		if (shape.isTypeNone())
		{
			writeIntProp("groupLeft", shape.getOffset().getX());
			writeIntProp("groupRight", shape.getOffset().getX() + shape.getLocalSize().getWidth());
			writeIntProp("groupTop", shape.getOffset().getY());
			writeIntProp("groupBottom", shape.getOffset().getY() + shape.getLocalSize().getHeight());
		}

		// The top-level values computed above are written only for nested shapes. For a top-level
		// group only group* is emitted.
		if (!shape.isTopLevel())
		{
			writeIntProp("relLeft", left);
			writeIntProp("relRight", right);
			writeIntProp("relTop", top);
			writeIntProp("relBottom", bottom);
		}

	}


	void writeBackground(ShapeElement shape) throws
		IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// The flag is cleared only on a normal return. An exception leaves it set, so the next
		// shape on this writer is treated as a background.
		inBackground = true;
		writeStandardShape(shape);
		inBackground = false;
	}

	void writeShape(ShapeElement shape, boolean headerBelowText) throws
		IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// filled is reset for each shape. It records whether a transparent fill colour has already
		// forced fFilled to 0.
		filled = true;
		writeShapeHeader(shape, headerBelowText);

		// This is set only after the header has been written. Until this point it still holds the
		// previous shape's value, so the header must not use writeBoolProp.
		pseudoInline = shape.isKeepInList();

		PropertySet propset = shape.getPropertiesRef();

		// Properties are written in the order the property set yields them. Properties derived
		// from the shape itself follow after the loop.
		for (int i=0; i < propset.size(); i++)
		{
			int propid = propset.keyAt(i);
			Object propval = propset.valueAt(i);


			// Each case casts the value to the type its id must carry. A value of the wrong type
			// throws ClassCastException, and a null unboxed to int or boolean throws
			// NullPointerException. Either way the shape is left half written.
			switch (propid)
			{
				case 4:
					int v = (Integer) propval;
					writeIntProp("rotation", v); break;
				case 119:
					boolean v119 = (Boolean) propval;
					writeBoolProp("fLockRotation", v119); break;
				case 120:
					boolean v120 = (Boolean) propval;
					writeBoolProp("fLockAspectRatio", v120); break;
				case 121:
					boolean v121 = (Boolean) propval;
					writeBoolProp("fLockPosition", v121); break;
				case 122:
					boolean v122 = (Boolean) propval;
					writeBoolProp("fLockAgainstSelect", v122); break;
				case 123:
					boolean v123 = (Boolean) propval;
					writeBoolProp("fLockCropping", v123); break;
				case 124:
					boolean v124 = (Boolean) propval;
					writeBoolProp("fLockVerticies", v124); break;
				case 125:
					boolean v125 = (Boolean) propval;
					writeBoolProp("fLockText", v125); break;
				case 126:
					boolean v126 = (Boolean) propval;
					writeBoolProp("fLockAdjustHandles", v126); break;
				case 127:
					boolean v127 = (Boolean) propval;
					writeBoolProp("fLockAgainstGrouping", v127); break;

				case 128:
					int v128 = (Integer) propval;
					writeIntProp("lTxid", v128); break;
				case 129:
					int v129 = (Integer) propval;
					writeIntProp("dxTextLeft", v129); break;
				case 130:
					int v130 = (Integer) propval;
					writeIntProp("dyTextTop", v130); break;
				case 131:
					int v131 = (Integer) propval;
					writeIntProp("dxTextRight", v131); break;
				case 132:
					int v132 = (Integer) propval;
					writeIntProp("dyTextBottom", v132); break;
				case 133:

					writeIntProp("WrapText", Base64Codec2.toCode(propval)); break;
				case 134:
					int v134 = (Integer) propval;
					writeIntProp("scaleText", v134); break;
				case 135:
					writeIntProp("anchorText", Base64Codec2.toCode(propval));
					break;
				case 136:
					writeIntProp("txflTextFlow", Base64Codec2.toCode(propval)); break;
				case 137:
					writeIntProp("cdirFont", Base64Codec2.toCode(propval)); break;
				case 138:
					int v138 = (Integer) propval;
					writeIntProp("hspNext", v138); break;


				case 187:
					boolean v187 = (Boolean) propval;
					writeBoolValue("fSelectText", v187); break;
				case 188:
					boolean v188 = (Boolean) propval;
					writeBoolValue("fAutoTextMargin", v188); break;
				case 189:
					boolean v189 = (Boolean) propval;
					writeBoolValue("fRotateText", v189); break;
				case 190:
					boolean v190 = (Boolean) propval;
					writeBoolValue("fFitShapeToText", v190); break;
				case 191:
					boolean v191 = (Boolean) propval;
					writeBoolValue("fFitTextToShape", v191); break;

				case 192:
					String s192 = (String) propval;
					writeStringProp("gtextUNICODE", s192); break;
				case 193:
					boolean v193 = (Boolean) propval;
					writeBoolValue("gtextRTF", v193); break;
				case 195:
					int v195 = (Integer) propval;
					writeIntProp("gtextSize", v195); break;
				case 196:
					int v196 = (Integer) propval;
					writeIntProp("gtextSpacing", v196); break;
				case 197:
					String v197 = (String) propval;
					writeStringProp("gtextFont", v197); break;

				case 240:
					boolean v240 = (Boolean) propval;
					writeBoolValue("gtextFReverseRows", v240); break;
				case 241:
					boolean v241 = (Boolean) propval;
					writeBoolValue("fGtext", v241); break;
				case 242:
					boolean v242 = (Boolean) propval;
					writeBoolValue("gtextFVertical", v242); break;
				case 243:
					boolean v243 = (Boolean) propval;
					writeBoolValue("gtextFKern", v243); break;
				case 244:
					boolean v244 = (Boolean) propval;
					writeBoolValue("gtextFTight", v244); break;
				case 245:
					boolean v245 = (Boolean) propval;
					writeBoolValue("gtextFStretch", v245); break;
				case 246:
					boolean v246 = (Boolean) propval;
					writeBoolValue("gtextFShrinkFit", v246); break;
				case 247:
					boolean v247 = (Boolean) propval;
					writeBoolValue("gtextFBestFit", v247); break;
				case 248:
					boolean v248 = (Boolean) propval;
					writeBoolValue("gtextFNormalize", v248); break;
				case 249:
					boolean v249 = (Boolean) propval;
					writeBoolValue("gtextFDxMeasure", v249); break;
				case 250:
					boolean v250 = (Boolean) propval;
					writeBoolValue("gtextFBold", v250); break;
				case 251:
					boolean v251 = (Boolean) propval;
					writeBoolValue("gtextFItalic", v251); break;
				case 252:
					boolean v252 = (Boolean) propval;
					writeBoolValue("gtextFUnderline", v252); break;
				case 253:
					boolean v253 = (Boolean) propval;
					writeBoolValue("gtextFShadow", v253); break;
				case 254:
					boolean v254 = (Boolean) propval;
					writeBoolValue("gtextFSmallcaps", v254); break;
				case 255:
					boolean v255 = (Boolean) propval;
					writeBoolValue("gtextFStrikethrough", v255); break;


				case 256:
					int v256 = (Integer) propval;
					writeIntProp("cropFromTop", v256); break;
				case 257:
					int v257 = (Integer) propval;
					writeIntProp("cropFromBottom", v257); break;
				case 258:
					int v258 = (Integer) propval;
					writeIntProp("cropFromLeft", v258); break;
				case 259:
					int v259 = (Integer) propval;
					writeIntProp("cropFromRight", v259); break;
				case 263:
					Color2 v263 = (Color2) propval;
					writeColorProp("pictureTransparent", v263); break;
				case 264:
					int v264 = (Integer) propval;
					writeIntProp("pictureContrast", v264); break;
				case 265:
					int v265 = (Integer) propval;
					writeIntProp("pictureBrightness", v265); break;
				case 266:
					int v266 = (Integer) propval;
					writeIntProp("pictureGamma", v266); break;
				case 267:
					int v267 = (Integer) propval;
					writeIntProp("pictureId", v267); break;
				case 268:
					int v268 = (Integer) propval;
					writeIntProp("pictureDblCrMod", v268); break;
				case 269:
					int v269 = (Integer) propval;
					writeIntProp("pictureFillCrMod", v269); break;
				case 270:
					int v270 = (Integer) propval;
					writeIntProp("pictureLineCrMod", v270); break;

				case 317:
					boolean v317 = (Boolean) propval;
					writeBoolValue("pictureGray", v317); break;
				case 318:
					boolean v318 = (Boolean) propval;
					writeBoolValue("pictureBiLevel", v318); break;
				case 319:
					boolean v319 = (Boolean) propval;
					writeBoolValue("pictureActive", v319); break;


				case 325:
					Position []v325 = (Position []) propval;
					// shapePath is emitted immediately before the vertex array, so every
					// pVerticies array is preceded by a shapePath of 4.
					writeIntProp("shapePath", 4);
					writeVertexProp("pVerticies", v325);
					break;
				case 326:
					PathCommand []pathCommands = (PathCommand []) propval;
					writeSegmentProp(pathCommands);
					break;

				case 327:
					int v327 = (Integer) propval;
					writeIntProp("adjustValue", v327); break;
				case 328:
					int v328 = (Integer) propval;
					writeIntProp("adjust2Value", v328); break;
				case 329:
					int v329 = (Integer) propval;
					writeIntProp("adjust3Value", v329); break;
				case 330:
					int v330 = (Integer) propval;
					writeIntProp("adjust4Value", v330); break;
				case 331:
					int v331 = (Integer) propval;
					writeIntProp("adjust5Value", v331); break;
				case 332:
					int v332 = (Integer) propval;
					writeIntProp("adjust6Value", v332); break;
				case 333:
					int v333 = (Integer) propval;
					writeIntProp("adjust7Value", v333); break;
				case 334:
					int v334 = (Integer) propval;
					writeIntProp("adjust8Value", v334); break;
				case 335:
					int v335 = (Integer) propval;
					writeIntProp("adjust9Value", v335); break;
				case 336:
					int v336 = (Integer) propval;
					writeIntProp("adjust10Value", v336); break;
				case 337:
					Position []v337 = (Position []) propval;
					writeVertexProp("pConnectionSites", v337);
					break;
				case 339:
					int v339 = (Integer) propval;
					writeIntProp("xLimo", v339); break;
				case 340:
					int v340 = (Integer) propval;
					writeIntProp("yLimo", v340); break;
				case 341:
					StyleFlags []handles = (StyleFlags []) propval;
					writeAdjustHandles(handles);
					break;
				case 342:
					Attributes []v342 = (Attributes []) propval;
					writeGuides(v342);

					break;
				case 343:
					Margins []v343 = (Margins []) propval;
					writeInscribeProp(v343);

					break;
				case 344:
					writeIntProp("cxk", Base64Codec2.toCode(propval));
					break;

				case 378:
					boolean v378 = (Boolean) propval;
					writeBoolValue("fShadowOK", v378); break;
				case 379:
					boolean v379 = (Boolean) propval;
					writeBoolValue("f3DOK", v379); break;
				case 380:
					boolean v380 = (Boolean) propval;
					writeBoolValue("fLineOK", v380); break;
				case 381:
					boolean v381 = (Boolean) propval;
					writeBoolValue("fGtextOK", v381); break;
				case 382:
					boolean v382 = (Boolean) propval;
					writeBoolValue("fFillShadeShapeOK", v382); break;
				case 383:
					boolean v383 = (Boolean) propval;
					writeBoolValue("fFillOK", v383); break;
				case 384:
					writeIntProp("fillType", Base64Codec2.toCode(propval)); break;
				case 385:

					// a fully transparent fill colour turns the fill off
					Color2 v385 = (Color2) propval;
					writeColorProp("fillColor", v385);

					// An alpha of 0 writes fFilled 0 here and clears filled, which makes case 443
					// skip its own value.
					if (v385.getAlpha() == 0)
					{
						writeBoolValue("fFilled", false);
						filled = false;
					}

					break;

				case 386:
					int v386 = (Integer) propval;
					writeIntProp("fillOpacity", v386); break;
				case 387:
					Color2 v387 = (Color2) propval;
					writeColorProp("fillBackColor", v387); break;
				case 388:
					int v388 = (Integer) propval;
					writeIntProp("fillBackOpacity", v388); break;
				case 389:
					int v389 = (Integer) propval;
					writeIntProp("fillCrMod", v389); break;
				case 391:
					String v391 = (String) propval;
					writeStringProp("fillBlipName", v391); break;

				case 395:
					int v395 = (Integer) propval;
					writeIntProp("fillAngle", v395); break;
				case 396:
					int v396 = (Integer) propval;
					writeIntProp("fillFocus", v396); break;
				case 397:
					int v397 = (Integer) propval;
					writeIntProp("fillToLeft", v397); break;
				case 398:
					int v398 = (Integer) propval;
					writeIntProp("fillToTop", v398); break;
				case 399:
					int v399 = (Integer) propval;
					writeIntProp("fillToRight", v399); break;
				case 400:
					int v400 = (Integer) propval;
					writeIntProp("fillToBottom", v400); break;

				case 405:
					writeIntProp("fillDztype", Base64Codec2.toCode(propval)); break;

				case 407:
					PositionedNode2 []v407 = (PositionedNode2 []) propval;

					writeFillShadeColors(v407);

					break;
				case 408:
					int v408 = (Integer) propval;
					writeIntProp("fillOriginX", v408); break;
				case 409:
					int v409 = (Integer) propval;
					writeIntProp("fillOriginY", v409); break;
				case 410:
					int v410 = (Integer) propval;
					writeIntProp("fillShapeOriginX", v410); break;
				case 411:
					int v411 = (Integer) propval;
					writeIntProp("fillShapeOriginY", v411); break;
				case 412:
					writeIntProp("fillShadeType", Base64Codec2.toCode(propval)); break;

				case 441:
					boolean v441 = (Boolean) propval;
					writeBoolValue("fRecolorFillAsPicture", v441); break;
				case 442:
					boolean v442 = (Boolean) propval;
					writeBoolValue("fUseShapeAnchor", v442); break;
				// This check only works if 385 is visited before 443. If the set yields 443 first,
				// its value is written and then a second fFilled 0 follows.
				case 443:
					if (filled) // else we already set it false
					{
						boolean v443 = (Boolean) propval;
						writeBoolValue("fFilled", v443);
					}
					break;
				case 444:
					boolean v444 = (Boolean) propval;
					writeBoolValue("fHitTestFill", v444); break;
				case 445:
					boolean v445 = (Boolean) propval;
					writeBoolValue("fillShape", v445); break;
				case 446:
					boolean v446 = (Boolean) propval;
					writeBoolValue("fillUseRect", v446); break;
				case 447:
					boolean v447 = (Boolean) propval;
					writeBoolValue("fNoFillHitTest", v447); break;
				case 448:
					Color2 v448 = (Color2) propval;
					writeColorProp("lineColor", v448); break;
				case 449:
					int v449 = (Integer) propval;
					writeIntProp("lineOpacity", v449); break;
				case 450:
					Color2 v450 = (Color2) propval;
					writeColorProp("lineBackColor", v450); break;
				case 452:
					writeIntProp("lineType", Base64Codec2.toCode(propval)); break;
				case 454:
					String v454 = (String) propval;
					writeStringProp("lineFillBlipName", v454); break;
				case 456:
					int v456 = (Integer) propval;
					writeIntProp("lineFillWidth", v456); break;
				case 457:
					int v457 = (Integer) propval;
					writeIntProp("lineFillHeight", v457); break;
				case 458:
					writeIntProp("lineFillDztype", Base64Codec2.toCode(propval)); break;
				case 459:
					int v459 = (Integer) propval;
					writeIntProp("lineWidth", v459); break;
				case 460:
					int v460 = (Integer) propval;
					writeIntProp("lineMiterLimit", v460); break;

				case 461:
					writeIntProp("lineStyle", Base64Codec2.toCode(propval));
					break;
				case 462:
					writeIntProp("lineDashing", Base64Codec2.toCode(propval));
					break;
				case 464:
					writeIntProp("lineStartArrowhead", Base64Codec2.toCode(propval)); break;
				case 465:
					writeIntProp("lineEndArrowhead", Base64Codec2.toCode(propval));
					break;
				case 466:
					writeIntProp("lineStartArrowWidth", Base64Codec2.toCode(propval)); break;
				case 467:
					writeIntProp("lineStartArrowLength", Base64Codec2.toCode(propval)); break;
				case 468:
					writeIntProp("lineEndArrowWidth", Base64Codec2.toCode(propval)); break;
				case 469:
					writeIntProp("lineEndArrowLength", Base64Codec2.toCode(propval));
					break;
				case 470:
					writeIntProp("lineJoinStyle", Base64Codec2.toCode(propval));
					break;
				case 471:
					writeIntProp("lineEndCapStyle", Base64Codec2.toCode(propval));
					break;

				case 507:
					boolean v507 = (Boolean) propval;
					writeBoolValue("fArrowheadsOK", v507); break;
				case 508:
					boolean v508 = (Boolean) propval;
					writeBoolValue("fLine", v508); break;
				case 509:
					boolean v509 = (Boolean) propval;
					writeBoolValue("fHitTestLine", v509); break;

				case 511:
					boolean v511 = (Boolean) propval;
					writeBoolValue("fNoLineDrawDash", v511); break;
				case 512:
					writeIntProp("shadowType", Base64Codec2.toCode(propval));
					break;
				case 513:
					Color2 v513 = (Color2) propval;
					writeColorProp("shadowColor", v513); break;
				case 514:
					Color2 v514 = (Color2) propval;
					writeColorProp("shadowHighlight", v514); break;
				case 515:
					int v515 = (Integer) propval;
					writeIntProp("shadowCrMod", v515); break;

				case 516:
					int v516 = (Integer) propval;
					writeIntProp("shadowOpacity", v516); break;
				case 517:
					int v517 = (Integer) propval;
					writeIntProp("shadowOffsetX", v517); break;
				case 518:
					int v518 = (Integer) propval;
					writeIntProp("shadowOffsetY", v518); break;
				case 519:
					int v519 = (Integer) propval;
					writeIntProp("shadowSecondOffsetX", v519); break;
				case 520:
					int v520 = (Integer) propval;
					writeIntProp("shadowSecondOffsetY", v520); break;

				case 521:
					int v521 = (Integer) propval;
					writeIntProp("shadowScaleXToX", v521); break;
				case 522:
					int v522 = (Integer) propval;
					writeIntProp("shadowScaleYToX", v522); break;
				case 523:
					int v523 = (Integer) propval;
					writeIntProp("shadowScaleXToY", v523); break;
				case 524:
					int v524 = (Integer) propval;
					writeIntProp("shadowScaleYToY", v524); break;
				case 525:
					int v525 = (Integer) propval;
					writeIntProp("shadowPerspectiveX", v525); break;
				case 526:
					int v526 = (Integer) propval;
					writeIntProp("shadowPerspectiveY", v526); break;
				case 527:
					int v527 = (Integer) propval;
					writeIntProp("shadowWeight", v527); break;
				case 528:
					int v528 = (Integer) propval;
					writeIntProp("shadowOriginX", v528); break;
				case 529:
					int v529 = (Integer) propval;
					writeIntProp("shadowOriginY", v529); break;

				case 574:
					boolean v574 = (Boolean) propval;
					writeBoolValue("fShadow", v574); break;
				case 575:
					boolean v575 = (Boolean) propval;
					writeBoolValue("fShadowObscured", v575); break;
				case 576:
					writeIntProp("perspectiveType", Base64Codec2.toCode(propval));
					break;
				case 577:
					int v577 = (Integer) propval;
					writeIntProp("perspectiveOffsetX", v577); break;
				case 578:
					int v578 = (Integer) propval;
					writeIntProp("perspectiveOffsetY", v578); break;
				case 579:
					int v579 = (Integer) propval;
					writeIntProp("perspectiveScaleXToX", v579); break;
				case 580:
					int v580 = (Integer) propval;
					writeIntProp("perspectiveScaleYToX", v580); break;
				case 581:
					int v581 = (Integer) propval;
					writeIntProp("perspectiveScaleXToY", v581); break;
				case 582:
					int v582 = (Integer) propval;
					writeIntProp("perspectiveScaleYToY", v582); break;
				case 583:
					int v583 = (Integer) propval;
					writeIntProp("perspectivePerspectiveX", v583); break;
				case 584:
					int v584 = (Integer) propval;
					writeIntProp("perspectivePerspectiveY", v584); break;
				case 585:
					int v585 = (Integer) propval;
					writeIntProp("perspectiveWeight", v585); break;
				case 586:
					int v586 = (Integer) propval;
					writeIntProp("perspectiveOriginX", v586); break;
				case 587:
					int v587 = (Integer) propval;
					writeIntProp("perspectiveOriginY", v587); break;

				case 639:
					boolean v639 = (Boolean) propval;
					writeBoolValue("fPerspective", v639); break;
				case 640:
					int v640 = (Integer) propval;
					writeIntProp("c3DSpecularAmt", v640); break;
				case 641:
					int v641 = (Integer) propval;
					writeIntProp("c3DDiffuseAmt", v641); break;
				case 642:
					int v642 = (Integer) propval;
					writeIntProp("c3DShininess", v642); break;
				case 643:
					int v643 = (Integer) propval;
					writeIntProp("c3DEdgeThickness", v643); break;
				case 644:
					int v644 = (Integer) propval;
					writeIntProp("c3DExtrudeForward", v644); break;
				case 645:
					int v645 = (Integer) propval;
					writeIntProp("c3DExtrudeBackward", v645); break;
				case 646:
					writeIntProp("c3DExtrudePlane", Base64Codec2.toCode(propval));
					break;
				case 647:
					Color2 v647 = (Color2) propval;
					writeColorProp("c3DExtrusionColor", v647); break;
				case 648:
					int v648 = (Integer) propval;
					writeIntProp("c3DCrMod", v648); break;

				case 700:
					boolean v700 = (Boolean) propval;
					writeBoolValue("f3D", v700); break;
				case 701:
					boolean v701 = (Boolean) propval;
					writeBoolValue("fc3DMetallic", v701); break;
				case 702:
					boolean v702 = (Boolean) propval;
					writeBoolValue("fc3DUseExtrusionColor", v702); break;
				case 703:
					boolean v703 = (Boolean) propval;
					writeBoolValue("fc3DLightFace", v703); break;
				case 704:
					int v704 = (Integer) propval;
					writeIntProp("c3DYRotationAngle", v704); break;
				case 705:
					int v705 = (Integer) propval;
					writeIntProp("c3DXRotationAngle", v705); break;
				case 706:
					int v706 = (Integer) propval;
					writeIntProp("c3DRotationAxisX", v706); break;
				case 707:
					int v707 = (Integer) propval;
					writeIntProp("c3DRotationAxisY", v707); break;
				case 708:
					int v708 = (Integer) propval;
					writeIntProp("c3DRotationAxisZ", v708); break;
				case 709:
					int v709 = (Integer) propval;
					writeIntProp("c3DRotationAngle", v709); break;
				case 710:
					int v710 = (Integer) propval;
					writeIntProp("c3DRotationCenterX", v710); break;
				case 711:
					int v711 = (Integer) propval;
					writeIntProp("c3DRotationCenterY", v711); break;
				case 712:
					int v712 = (Integer) propval;
					writeIntProp("c3DRotationCenterZ", v712); break;
				case 713:
					writeIntProp("c3DRenderMode", Base64Codec2.toCode(propval));
					break;

				case 714:
					int v714 = (Integer) propval;
					writeIntProp("c3DTolerance", v714); break;
				case 715:
					int v715 = (Integer) propval;
					writeIntProp("c3DXViewpoint", v715); break;
				case 716:
					int v716 = (Integer) propval;
					writeIntProp("c3DYViewpoint", v716); break;
				case 717:
					int v717 = (Integer) propval;
					writeIntProp("c3DZViewpoint", v717); break;
				case 718:
					int v718 = (Integer) propval;
					writeIntProp("c3DOriginX", v718); break;
				case 719:
					int v719 = (Integer) propval;
					writeIntProp("c3DOriginY", v719); break;
				case 720:
					int v720 = (Integer) propval;
					writeIntProp("c3DSkewAngle", v720); break;
				case 721:
					int v721 = (Integer) propval;
					writeIntProp("c3DSkewAmount", v721); break;

				case 722:
					int v722 = (Integer) propval;
					writeIntProp("c3DAmbientIntensity", v722); break;
				case 723:
					int v723 = (Integer) propval;
					writeIntProp("c3DKeyX", v723); break;
				case 724:
					int v724 = (Integer) propval;
					writeIntProp("c3DKeyY", v724); break;
				case 725:
					int v725 = (Integer) propval;
					writeIntProp("c3DKeyZ", v725); break;
				case 726:
					int v726 = (Integer) propval;
					writeIntProp("c3DKeyIntensity", v726); break;
				case 727:
					int v727 = (Integer) propval;
					writeIntProp("c3DFillX", v727); break;
				case 728:
					int v728 = (Integer) propval;
					writeIntProp("c3DFillY", v728); break;
				case 729:
					int v729 = (Integer) propval;
					writeIntProp("c3DFillZ", v729); break;
				case 730:
					int v730 = (Integer) propval;
					writeIntProp("c3DFillIntensity", v730); break;

				case 763:
					boolean v763 = (Boolean) propval;
					writeBoolValue("fc3DConstrainRotation", v763); break;
				case 764:
					boolean v764 = (Boolean) propval;
					writeBoolValue("fC3DRotationCenterAuto", v764); break;
				case 765:
					boolean v765 = (Boolean) propval;
					writeBoolValue("fc3DParallel", v765); break;
				case 766:
					boolean v766 = (Boolean) propval;
					writeBoolValue("fc3DKeyHarsh", v766); break;
				case 767:
					boolean v767 = (Boolean) propval;
					writeBoolValue("fc3DFillHarsh", v767); break;

				case 771:
					writeIntProp("cxstyle", Base64Codec2.toCode(propval));
					break;
				case 772:
					writeIntProp("bWMode", Base64Codec2.toCode(propval));
					break;
				case 773:
					writeIntProp("bWModePureBW", Base64Codec2.toCode(propval));
					break;
				case 774:
					writeIntProp("bWModeBW", Base64Codec2.toCode(propval));
					break;


				case 777:
					writeIntProp("dgmLayout", Base64Codec2.toCode(propval));
					break;
				case 778:
					writeIntProp("dgmNodeKind", Base64Codec2.toCode(propval));
					break;

				case 826:
					boolean v826 = (Boolean) propval;
					writeBoolValue("fOleIcon", v826); break;
				case 827:
					boolean v827 = (Boolean) propval;
					writeBoolValue("fPreferRelativeResize", v827); break;
				case 828:
					boolean v828 = (Boolean) propval;
					writeBoolProp("fLockShapeType", v828); break;
				case 830:
					boolean v830 = (Boolean) propval;
					writeBoolValue("fDeleteAttachedObject", v830); break;
				case 832:
					writeIntProp("spcot", Base64Codec2.toCode(propval));
					break;
				case 833:
					int v833 = (Integer) propval;
					writeIntProp("dxyCalloutGap", v833); break;
				case 834:
					writeIntProp("spcoa", Base64Codec2.toCode(propval));
					break;
				case 835:
					writeIntProp("spcod", Base64Codec2.toCode(propval));
					break;
				case 836:
					int v836 = (Integer) propval;
					writeIntProp("dxyCalloutDropSpecified", v836); break;
				case 837:
					int v837 = (Integer) propval;
					writeIntProp("dxyCalloutLengthSpecified", v837); break;
				case 889:
					boolean v889 = (Boolean) propval;
					writeBoolValue("fCallout", v889); break;
				case 890:
					boolean v890 = (Boolean) propval;
					writeBoolValue("fCalloutAccentBar", v890); break;
				case 891:
					boolean v891 = (Boolean) propval;
					writeBoolValue("fCalloutTextBorder", v891); break;
				case 892:
					boolean v892 = (Boolean) propval;
					writeBoolValue("fCalloutMinusX", v892); break;
				case 893:
					boolean v893 = (Boolean) propval;
					writeBoolValue("fCalloutMinusY", v893); break;
				case 894:
					boolean v894 = (Boolean) propval;
					writeBoolValue("fCalloutDropAuto", v894); break;
				case 895:
					boolean v895 = (Boolean) propval;
					writeBoolValue("fCalloutLengthSpecified", v895); break;

				case 896:
					String v896 = (String) propval;
					writeStringProp("wzName", v896); break;
				case 897:
					String v897 = (String) propval;
					writeStringProp("wzDescription", v897); break;

				case 898:
					break;
				case 899:
					Position []v899 = (Position []) propval;
					writeVertexProp("pWrapPolygonVertices", v899);
					break;
				// The wrap distances are written only for top-level shapes. For nested shapes they
				// are dropped.
				case 900:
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
					int v904 = (Integer) propval;
					writeIntProp("lidRegroup", v904); break;

				case 909:
					String v909 = (String) propval;
					writeStringProp("wzTooltip", v909); break;
				case 910:
					String v910 = (String) propval;
					writeStringProp("wzScript", v910); break;
				// The horizontal and vertical positioning values apply only to top-level shapes.
				case 911:
					if (shape.isTopLevel())
						writeIntProp("posh", Base64Codec2.toCode(propval));
					break;
				case 912:
					if (shape.isTopLevel())
						writeIntProp("posrelh", Base64Codec2.toCode(propval));
					break;
				case 913:
					if (shape.isTopLevel())
						writeIntProp("posv", Base64Codec2.toCode(propval));
					break;
				case 914:
					if (shape.isTopLevel())
						writeIntProp("posrelv", Base64Codec2.toCode(propval));
					break;
				case 915:
					int v915 = (Integer) propval;
					writeIntProp("pctHR", v915); break;
				case 916:
					writeIntProp("alignHR", Base64Codec2.toCode(propval));
					break;

				case 919:
					String v919 = (String) propval;
					writeStringProp("wzScriptExtAttr", v919); break;
				case 920:
					int v920 = (Integer) propval;
					writeIntProp("scriptLang", v920); break;
				case 922:
					String v922 = (String) propval;
					writeStringProp("wzScriptLangAttr", v922); break;
				case 923:
					Color2 v923 = (Color2) propval;
					writeColorProp("borderTopColor", v923); break;
				case 924:
					Color2 v924 = (Color2) propval;
					writeColorProp("borderLeftColor", v924); break;
				case 925:
					Color2 v925 = (Color2) propval;
					writeColorProp("borderBottomColor", v925); break;
				case 926:
					Color2 v926 = (Color2) propval;
					writeColorProp("borderRightColor", v926); break;
				case 945:
					boolean v945 = (Boolean) propval;
					writeBoolValue("fIsBullet", v945); break;
				case 946:
					boolean v946 = (Boolean) propval;
					writeBoolValue("fStandardHR", v946); break;
				case 947:
					boolean v947 = (Boolean) propval;
					writeBoolValue("fNoshadeHR", v947); break;
				case 948:
					boolean v948 = (Boolean) propval;
					writeBoolValue("fHorizRule", v948);
					// A true horizontal-rule flag also writes the shape's own height and width,
					// rounded with the same twentiethsRounded as the header bounds.
					if (v948)
					{
						writeIntProp("dxHeightHR", Units.twentiethsRounded(shape.getHeight()));
						writeIntProp("dxWidthHR", Units.twentiethsRounded(shape.getWidth()));
					}
					break;
				case 949:
					break;
				// The break sits inside both branches, so nested shapes write nothing for this id.
				case 950:
					if (shape.isTopLevel())
					{
						boolean v950 = (Boolean) propval;
						writeBoolValue("fAllowOverlap", v950); break;
					}
					else
						break;
				case 951:
					break;
				case 952:
					boolean v952 = (Boolean) propval;
					writeBoolValue("fScriptAnchor", v952); break;
				case 953:
					boolean v953 = (Boolean) propval;
					writeBoolValue("fEditedWrap", v953); break;
				case 954:

					if (shape.isTopLevel())
					{
						boolean v954 = (Boolean) propval;
						writeBoolValue("fBehindDocument", v954); break;

					}
					else
						break;
				case 955:

					boolean v955 = (Boolean) propval;
					writeBoolValue("fOnDblClickNotify", v955); break;

				case 956:
					boolean v956 = (Boolean) propval;
					writeBoolValue("fIsButton", v956); break;
				case 957:
					boolean v957 = (Boolean) propval;
					writeBoolValue("fOneD", v957); break;

				case 958:
					boolean v958 = (Boolean) propval;
					writeBoolValue("fHidden", v958); break;
				case 959:
					boolean v959 = (Boolean) propval;
					writeBoolValue("fPrint", v959); break;

				case 1280:
					final int DGM_UNDEFINED = 0;
					int v1280 = (Integer) propval;
					// Negative values are skipped, and zero and above are written. The value is
					// unboxed first, so a null value throws before the check.
					if (v1280 >= DGM_UNDEFINED)
					{
						writeIntProp("dgmt", Base64Codec2.toCode(propval));
					}
					break;
				case 1281:
					int v1281 = (Integer) propval;
					writeIntProp("dgmtStyle", v1281); break;
				case 1282:
					break;
				case 1283:
					break;
				case 1284:
					Triple []v1284 = (Triple []) propval;
					writeRelationTable(v1284);
					break;
				case 1285:
					int v1285 = (Integer) propval;
					writeIntProp("dgmScaleX", v1285); break;
				case 1286:
					int v1286 = (Integer) propval;
					writeIntProp("dgmScaleY", v1286); break;
				case 1287:
					int v1287 = (Integer) propval;
					writeIntProp("dgmDefaultFontSize", v1287); break;
				case 1288:
					int []v1288 = (int []) propval;
					writeIntArrayProp("dgmConstrainBounds", v1288); break;
				case 1340:
					boolean v1340 = (Boolean) propval;
					writeBoolValue("fDoFormat", v1340); break;
				case 1341:
					boolean v1341 = (Boolean) propval;
					writeBoolValue("fReverse", v1341); break;
				case 1342:
					boolean v1342 = (Boolean) propval;
					writeBoolValue("fDoLayout", v1342); break;
				case 1855:
					break;

				// The raw bytes sit in a \*\svb group nested inside \sv. That group is closed
				// here, and closeGroups then closes \sv and \sp. The two flags follow as separate
				// properties, and fRenderInk is always 1.
				case 1792:
				{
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
					boolean v1980 = (Boolean) propval;
					writeBoolValue("fSigSetupShowSignDate", v1980); break;

				case 1981:
					boolean v1981 = (Boolean) propval;
					writeBoolValue("fSigSetupAllowComments", v1981); break;
				case 1982:
					boolean v1982 = (Boolean) propval;
					writeBoolValue("fSigSetupSignInstSet", v1982); break;
				case 1983:
					boolean v1983 = (Boolean) propval;
					writeBoolValue("fIsSignatureLine", v1983); break;
				case 1984:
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
					writeIntProp("sizerelh", Base64Codec2.toCode(propval));
					break;
				case 1989:
					writeIntProp("sizerelv", Base64Codec2.toCode(propval));
					break;

				// Top-level shapes get the absolute flip names, and nested shapes get the relative
				// ones.
				case 4096:
					writeFlips((Integer) propval, shape.isTopLevel());
					break;

				// The companion value sits at this id plus 11, which is 4121 here and 4122 for
				// fillBlip. Both companion ids are listed below as not written, so they reach the
				// output only through this call.
				case 4110:
					writeBinaryProp("lineFillBlip", (byte []) propval, (Integer) propset.getValue(4110+11));
					break;

				case 4111:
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
				// 4121 and 4122 are read by the blip cases through getValueById.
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
				// Shapes of type none get no geo* values. Their extent is written as group* in
				// writeRelativeBounds instead.
				case 4125:
				{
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
				// geoLeft and geoTop are written as stored, but geoRight and geoBottom add the
				// shape's local offset. Example: a stored 100 with local X 20 writes 120.
				case 4127:
				{
					if (!shape.isTypeNone())
					{
						int x = shape.getLocalX();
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
				// Unlisted ids are dropped without output. traceUnknown is read only here, and
				// setting it changes nothing.
				default:
				{
					if (traceUnknown)
					{
					}
					break;
				}
			}
		}

		// These are written after the loop on every call. shapeType is omitted only for -1.
		writeShapeType(shape.getShapeType());
		writeRelativeBounds(shape);

		if (inBackground)
			writeBoolValue("fBackground", true);

		if (pseudoInline)
			writeBoolValue("fPseudoInline", true);

		writePictureInfo(shape);
		// The hyperlink property is written last and only when the shape has a name.
		if (shape.hasNameU())
		{
			writeHyperlink(shape);
		}
	}


	void writeStandardShape(ShapeElement shape) throws
		IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		writeShape(shape, false);
	}

	/**
	 * Writes fixed defaults with no bounds and no property loop. The locks go through
	 * writeBoolValue, so pseudo-inline never clears them here.
	 */
	void writeDefaultShape(ShapeElement shape) throws IOException
	{
		builder().writeIfValid("\\defshp");
		builder().writeControlWord("\\shplid", shape.getRenderModeValue());

		// 75 passes through writeShapeType's default branch and is written unchanged.
		writeShapeType(75);

		writeBoolValue("fFlipH", false);
		writeBoolValue("fFlipV", false);

		writeBoolValue("fLockRotation", true);
		writeBoolValue("fLockPosition", true);
		writeBoolValue("fLayoutInCell", true);
		writeBoolValue("fPseudoInline", true);
	}
}
