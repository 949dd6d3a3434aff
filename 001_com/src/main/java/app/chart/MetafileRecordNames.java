/*
 * Maps numeric codes from three metafile record sets, WMF, EMF and EMF+, plus raster-operation
 * values, to fixed display names. Each of the four static methods is an independent switch over
 * exact int values with no shared state, so they can be called in any order and a given code
 * always yields the same name. The record sets reuse numbers, so the caller must pick the method
 * that matches the format the code came from. The three record-name methods fall back to an empty
 * string for unlisted codes, while the raster-operation method falls back to the number itself as
 * text.
 */
package app.chart;

class MetafileRecordNames {
	/**
	 * WMF codes are sparse, spread between 0 and 3907 with large gaps, so a value in a gap such as
	 * 31 or 1000 returns the empty default rather than a neighbour's name. Case 0 gives "None",
	 * which keeps a zero code distinguishable from an unknown one.
	 */
	public static String wmfRecordName(int code) {
		switch (code) {
		case 0:
			return "None";

		// Numbers overlap the EMF table: 30 yields "WmfSaveDC" here but "EmfIntersectClipRect"
		// from emfRecordName, and 53 yields "WmfRealizePalette" here but "EmfExtFloodFill" there.
		case 30:
			return "WmfSaveDC";

		case 53:
			return "WmfRealizePalette";

		case 55:
			return "WmfSetPalEntries";

		case 247:
			return "WmfCreatePalette";

		case 258:
			return "WmfSetBkMode";

		case 259:
			return "WmfSetMapMode";

		case 260:
			return "WmfSETROP2";

		// Some names keep upper-case segments, as here and in WmfSETROP2, WmfSETLAYOUT, WmfPATBLT,
		// WmfBITBLT and WmfSTRETCHBLT; strings are returned exactly as written, so a caller
		// comparing names must match that casing.
		case 261:
			return "WmfSETRELABS";

		case 262:
			return "WmfSetPolyFillMode";

		case 263:
			return "WmfSetStretchBltMode";

		case 264:
			return "WmfSetTextCharExtra";

		case 295:
			return "WmfRestoreDC";

		case 298:
			return "WmfInvertRegion";

		case 299:
			return "WmfPaintRegion";

		case 300:
			return "WmfSelectClipRegion";

		case 301:
			return "WmfSelectObject";

		case 302:
			return "WmfSetTextAlign";

		case 313:
			return "WmfResizePalette";

		case 322:
			return "WmfDibCreatePatternBrush";

		case 329:
			return "WmfSETLAYOUT";

		case 496:
			return "WmfDeleteObject";

		case 505:
			return "WmfCreatePatternBrush";

		case 513:
			return "WmfSetBkColor";

		case 521:
			return "WmfSetTextColor";

		case 522:
			return "WmfSetTextJustification";

		case 523:
			return "WmfSetWindowOrg";

		case 524:
			return "WmfSetWindowExt";

		case 525:
			return "WmfSetViewportOrg";

		case 526:
			return "WmfSetViewportExt";

		case 527:
			return "WmfOffsetWindowOrg";

		case 529:
			return "WmfOffsetViewportOrg";

		case 531:
			return "WmfLineTo";

		case 532:
			return "WmfMoveTo";

		case 544:
			return "WmfOffsetClipRgn";

		case 552:
			return "WmfFillRegion";

		case 561:
			return "WmfSetMapperFlags";

		case 564:
			return "WmfSelectPalette";

		case 762:
			return "WmfCreatePenIndirect";

		case 763:
			return "WmfCreateFontIndirect";

		case 764:
			return "WmfCreateBrushIndirect";

		case 804:
			return "WmfPolygon";

		case 805:
			return "WmfPolyline";

		case 1040:
			return "WmfScaleWindowExt";

		case 1042:
			return "WmfScaleViewportExt";

		case 1045:
			return "WmfExcludeClipRect";

		case 1046:
			return "WmfIntersectClipRect";

		case 1048:
			return "WmfEllipse";

		case 1049:
			return "WmfFloodFill";

		case 1051:
			return "WmfRectangle";

		case 1055:
			return "WmfSetPixel";

		case 1065:
			return "WmfFrameRegion";

		case 1078:
			return "WmfAnimatePalette";

		case 1313:
			return "WmfTextOut";

		case 1336:
			return "WmfPolyPolygon";

		case 1352:
			return "WmfExtFloodFill";

		case 1564:
			return "WmfRoundRect";

		case 1565:
			return "WmfPATBLT";

		case 1574:
			return "WmfEscape";

		case 1791:
			return "WmfCreateRegion";

		case 2071:
			return "WmfArc";

		case 2074:
			return "WmfPie";

		case 2096:
			return "WmfChord";

		case 2338:
			return "WmfBITBLT";

		case 2368:
			return "WmfDibBitBlt";

		case 2610:
			return "WmfExtTextOut";

		case 2851:
			return "WmfSTRETCHBLT";

		case 2881:
			return "WmfDibStretchBlt";

		case 3379:
			return "WmfSetDibToDev";

		case 3907:
			return "WmfStretchDib";

		// Any code without a case, including negatives and values above 3907, ends here and yields
		// an empty string rather than an exception, so a caller that needs to detect an unknown
		// code must test for emptiness.
		default:
			return "";
		}
	}

	/**
	 * EMF codes 0 through 122 each have their own case with no gaps, so the empty default is
	 * reached only for negative values or values above 122. Example: 14 returns "EmfEOF", while
	 * 123 returns "".
	 */
	public static String emfRecordName(int code) {
		switch (code) {
		case 0:
			return "None";

		case 1:
			return "EmfHeader";

		case 2:
			return "EmfPolyBezier";

		case 3:
			return "EmfPolygon";

		case 4:
			return "EmfPolyline";

		case 5:
			return "EmfPolyBezierTo";

		case 6:
			return "EmfPolylineTo";

		case 7:
			return "EmfPolyPolyline";

		case 8:
			return "EmfPolyPolygon";

		case 9:
			return "EmfSetWindowExtEx";

		case 10:
			return "EmfSetWindowOrgEx";

		case 11:
			return "EmfSetViewportExtEx";

		case 12:
			return "EmfSetViewportOrgEx";

		case 13:
			return "EmfSetBrushOrgEx";

		case 14:
			return "EmfEOF";

		case 15:
			return "EmfSetPixelV";

		case 16:
			return "EmfSetMapperFlags";

		case 17:
			return "EmfSetMapMode";

		case 18:
			return "EmfSetBkMode";

		case 19:
			return "EmfSetPolyFillMode";

		case 20:
			return "EmfSetROP2";

		case 21:
			return "EmfSetStretchBltMode";

		case 22:
			return "EmfSetTextAlign";

		case 23:
			return "EmfSetColorAdjustment";

		case 24:
			return "EmfSetTextColor";

		case 25:
			return "EmfSetBkColor";

		case 26:
			return "EmfOffsetClipRgn";

		case 27:
			return "EmfMoveToEx";

		case 28:
			return "EmfSetMetaRgn";

		case 29:
			return "EmfExcludeClipRect";

		case 30:
			return "EmfIntersectClipRect";

		case 31:
			return "EmfScaleViewportExtEx";

		case 32:
			return "EmfScaleWindowExtEx";

		case 33:
			return "EmfSaveDC";

		case 34:
			return "EmfRestoreDC";

		case 35:
			return "EmfSetWorldTransform";

		case 36:
			return "EmfModifyWorldTransform";

		case 37:
			return "EmfSelectObject";

		case 38:
			return "EmfCreatePen";

		case 39:
			return "EmfCreateBrushIndirect";

		case 40:
			return "EmfDeleteObject";

		case 41:
			return "EmfAngleArc";

		case 42:
			return "EmfEllipse";

		case 43:
			return "EmfRectangle";

		case 44:
			return "EmfRoundRect";

		case 45:
			return "EmfArc";

		case 46:
			return "EmfChord";

		case 47:
			return "EmfPie";

		case 48:
			return "EmfSelectPalette";

		case 49:
			return "EmfCreatePalette";

		case 50:
			return "EmfSetPaletteEntries";

		case 51:
			return "EmfResizePalette";

		case 52:
			return "EmfRealizePalette";

		case 53:
			return "EmfExtFloodFill";

		case 54:
			return "EmfLineTo";

		case 55:
			return "EmfArcTo";

		case 56:
			return "EmfPolyDraw";

		case 57:
			return "EmfSetArcDirection";

		case 58:
			return "EmfSetMiterLimit";

		case 59:
			return "EmfBeginPath";

		case 60:
			return "EmfEndPath";

		case 61:
			return "EmfCloseFigure";

		case 62:
			return "EmfFillPath";

		case 63:
			return "EmfStrokeAndFillPath";

		case 64:
			return "EmfStrokePath";

		case 65:
			return "EmfFlattenPath";

		case 66:
			return "EmfWidenPath";

		case 67:
			return "EmfSelectClipPath";

		case 68:
			return "EmfAbortPath";

		// Reserved slots still get named entries, 69 here and 117 further down, which is what
		// keeps the 0 to 122 range free of holes.
		case 69:
			return "EmfReserved_069";

		case 70:
			return "EmfGdiComment";

		case 71:
			return "EmfFillRgn";

		case 72:
			return "EmfFrameRgn";

		case 73:
			return "EmfInvertRgn";

		case 74:
			return "EmfPaintRgn";

		case 75:
			return "EmfExtSelectClipRgn";

		case 76:
			return "EmfBitBlt";

		case 77:
			return "EmfStretchBlt";

		case 78:
			return "EmfMaskBlt";

		case 79:
			return "EmfPlgBlt";

		case 80:
			return "EmfSetDIBitsToDevice";

		case 81:
			return "EmfStretchDIBits";

		case 82:
			return "EmfExtCreateFontIndirect";

		case 83:
			return "EmfExtTextOutA";

		case 84:
			return "EmfExtTextOutW";

		case 85:
			return "EmfPolyBezier16";

		case 86:
			return "EmfPolygon16";

		case 87:
			return "EmfPolyline16";

		case 88:
			return "EmfPolyBezierTo16";

		case 89:
			return "EmfPolylineTo16";

		case 90:
			return "EmfPolyPolyline16";

		case 91:
			return "EmfPolyPolygon16";

		case 92:
			return "EmfPolyDraw16";

		case 93:
			return "EmfCreateMonoBrush";

		case 94:
			return "EmfCreateDIBPatternBrushPt";

		case 95:
			return "EmfExtCreatePen";

		case 96:
			return "EmfPolyTextOutA";

		case 97:
			return "EmfPolyTextOutW";

		case 98:
			return "EmfSetICMMode";

		case 99:
			return "EmfCreateColorSpace";

		case 100:
			return "EmfSetColorSpace";

		case 101:
			return "EmfDeleteColorSpace";

		case 102:
			return "EmfGLSRecord";

		case 103:
			return "EmfGLSBoundedRecord";

		case 104:
			return "EmfPixelFormat";

		case 105:
			return "EmfDrawEscape";

		case 106:
			return "EmfExtEscape";

		case 107:
			return "EmfStartDoc";

		case 108:
			return "EmfSmallTextOut";

		case 109:
			return "EmfForceUFIMapping";

		case 110:
			return "EmfNamedEscape";

		case 111:
			return "EmfColorCorrectPalette";

		case 112:
			return "EmfSetICMProfileA";

		case 113:
			return "EmfSetICMProfileW";

		case 114:
			return "EmfAlphaBlend";

		case 115:
			return "EmfSetLayout";

		case 116:
			return "EmfTransparentBlt";

		case 117:
			return "EmfReserved_117";

		case 118:
			return "EmfGradientFill";

		case 119:
			return "EmfSetLinkedUFIs";

		case 120:
			return "EmfSetTextJustification";

		case 121:
			return "EmfColorMatchToTargetW";

		case 122:
			return "EmfCreateColorSpaceW";

		// Same empty-string fallback as wmfRecordName, so both tables report an unknown code the
		// same way.
		default:
			return "";
		}
	}

	/**
	 * EMF+ codes run contiguously from 16385 to 16442. Unlike the other two record tables there is
	 * no case for 0, so a zero code yields "" here instead of "None".
	 */
	public static String emfPlusRecordName(int code) {
		switch (code) {
		case 16385:
			return "EmfPlusHeader";

		case 16386:
			return "EmfPlusEndOfFile";

		case 16387:
			return "EmfPlusComment";

		case 16388:
			return "EmfPlusGetDC";

		case 16389:
			return "EmfPlusMultiFormatStart";

		case 16390:
			return "EmfPlusMultiFormatSection";

		case 16391:
			return "EmfPlusMultiFormatEnd";

		case 16392:
			return "EmfPlusObject";

		case 16393:
			return "EmfPlusClear";

		case 16394:
			return "EmfPlusFillRects";

		case 16395:
			return "EmfPlusDrawRects";

		case 16396:
			return "EmfPlusFillPolygon";

		case 16397:
			return "EmfPlusDrawLines";

		case 16398:
			return "EmfPlusFillEllipse";

		case 16399:
			return "EmfPlusDrawEllipse";

		case 16400:
			return "EmfPlusFillPie";

		case 16401:
			return "EmfPlusDrawPie";

		case 16402:
			return "EmfPlusDrawArc";

		case 16403:
			return "EmfPlusFillRegion";

		case 16404:
			return "EmfPlusFillPath";

		case 16405:
			return "EmfPlusDrawPath";

		case 16406:
			return "EmfPlusFillClosedCurve";

		case 16407:
			return "EmfPlusDrawClosedCurve";

		case 16408:
			return "EmfPlusDrawCurve";

		case 16409:
			return "EmfPlusDrawBeziers";

		case 16410:
			return "EmfPlusDrawImage";

		case 16411:
			return "EmfPlusDrawImagePoints";

		case 16412:
			return "EmfPlusDrawString";

		case 16413:
			return "EmfPlusSetRenderingOrigin";

		case 16414:
			return "EmfPlusSetAntiAliasMode";

		case 16415:
			return "EmfPlusSetTextRenderingHint";

		case 16416:
			return "EmfPlusSetTextContrast";

		case 16417:
			return "EmfPlusSetInterpolationMode";

		case 16418:
			return "EmfPlusSetPixelOffsetMode";

		case 16419:
			return "EmfPlusSetCompositingMode";

		case 16420:
			return "EmfPlusSetCompositingQuality";

		case 16421:
			return "EmfPlusSave";

		case 16422:
			return "EmfPlusRestore";

		case 16423:
			return "EmfPlusBeginContainer";

		case 16424:
			return "EmfPlusBeginContainerNoParams";

		case 16425:
			return "EmfPlusEndContainer";

		case 16426:
			return "EmfPlusSetWorldTransform";

		case 16427:
			return "EmfPlusResetWorldTransform";

		case 16428:
			return "EmfPlusMultiplyWorldTransform";

		case 16429:
			return "EmfPlusTranslateWorldTransform";

		case 16430:
			return "EmfPlusScaleWorldTransform";

		case 16431:
			return "EmfPlusRotateWorldTransform";

		case 16432:
			return "EmfPlusSetPageTransform";

		case 16433:
			return "EmfPlusResetClip";

		case 16434:
			return "EmfPlusSetClipRect";

		case 16435:
			return "EmfPlusSetClipPath";

		case 16436:
			return "EmfPlusSetClipRegion";

		case 16437:
			return "EmfPlusOffsetClip";

		case 16438:
			return "EmfPlusDrawDriverString";

		case 16439:
			return "EmfPlusStrokeFillPath";

		case 16440:
			return "EmfPlusSerializableObject";

		case 16441:
			return "EmfPlusSetTSGraphics";

		case 16442:
			return "EmfPlusSetTSClip";

		// Reached for everything outside 16385 to 16442, including the whole WMF and EMF code
		// ranges, so passing a plain EMF code such as 14 here returns an empty string.
		default:
			return "";
		}
	}

	/**
	 * Compares the whole int against each listed value with no masking or splitting into parts, so
	 * a value that combines a listed value with other bits, such as 13369376 + 1073741824, falls
	 * to the default instead of being named by its parts.
	 */
	public static String rasterOpName(int op) {
		switch (op) {
		case 66:
			return "Blackness";

		case 1114278:
			return "NotSrcErase";

		case 3342344:
			return "NotSrcCopy";

		case 4457256:
			return "SrcErase";

		case 5570569:
			return "DstInvert";

		case 5898313:
			return "PatInvert";

		case 6684742:
			return "SrcInvert";

		case 8913094:
			return "SrcAnd";

		case 11141161:
			return "D";

		case 12255782:
			return "MergePaint";

		case 12583114:
			return "MergeCopy";

		case 13369376:
			return "SrcCopy";

		case 15597702:
			return "SrcPaint";

		case 15728673:
			return "PatCopy";

		case 16452105:
			return "PatPaint";

		case 16711778:
			return "Whiteness";

		case 1073741824:
			return "CaptureBlt";

		// The only negative case; this literal equals Integer.MIN_VALUE, the int whose only set
		// bit is the sign bit, and it must be written in negative form because 2147483648 does not
		// fit in an int.
		case -2147483648:
			return "NoMirrorBitmap";

		// Unlisted values come back as the number rendered through StringUtils.format with a
		// single placeholder, unlike the record-name methods' empty string, so an unlisted value
		// still appears in the result.
		default:
			return StringUtils.format("{0}", op);
		}
	}
}
