/*
 * Holds 92 two-part style slots plus a major and minor version number, and serializes them as one
 * fixed record. writeTo and readFrom walk the same sequence step for step, so a block written by
 * one can be loaded by the other; inserting, removing or reordering a slot in only one of them
 * shifts every later value. setDepth fills the left part of four slots before writing. The
 * has-checks test the top part of chosen slots, which for the private slots comes only from
 * readFrom or from a new RowColPair.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

/**
 * A block of style property slots that are written and read in a fixed order.
 */
class StyleBlock {

	/**
	 * Private and set only by readFrom, so a block that was never read writes 0 for both versions.
	 */
	private int majorVersion;
	private int minorVersion;

	/**
	 * Slots without the private modifier can be read and changed directly by other code in the
	 * package; the private ones change only through readFrom and setDepth here.
	 */
	RowColPair fontFamily = new RowColPair();
	RowColPair fontSize = new RowColPair();
	RowColPair lineHeight = new RowColPair();
	RowColPair letterSpacing = new RowColPair();
	RowColPair wordSpacing = new RowColPair();
	RowColPair textAlign = new RowColPair();
	RowColPair textIndent = new RowColPair();
	private RowColPair textDecoration = new RowColPair();
	private RowColPair zIndex = new RowColPair();
	private RowColPair tabSize = new RowColPair();
	private RowColPair cursorStyle = new RowColPair();

	RowColPair colorFore = new RowColPair();
	RowColPair colorBack = new RowColPair();
	RowColPair borderTop = new RowColPair();
	RowColPair depthLevel = new RowColPair();
	RowColPair borderRight = new RowColPair();
	RowColPair borderBottom = new RowColPair();
	RowColPair borderLeft = new RowColPair();
	RowColPair marginTop = new RowColPair();
	RowColPair marginRight = new RowColPair();
	private RowColPair marginBottom = new RowColPair();
	RowColPair marginLeft = new RowColPair();
	RowColPair paddingTop = new RowColPair();
	RowColPair paddingRight = new RowColPair();
	RowColPair paddingBottom = new RowColPair();
	private RowColPair paddingLeft = new RowColPair();
	private RowColPair widthMin = new RowColPair();
	private RowColPair widthMax = new RowColPair();
	RowColPair heightMin = new RowColPair();
	RowColPair heightMax = new RowColPair();
	private RowColPair flexGrow = new RowColPair();
	RowColPair flexShrink = new RowColPair();
	RowColPair flexBasis = new RowColPair();
	RowColPair order = new RowColPair();
	private RowColPair gapRow = new RowColPair();
	private RowColPair gapColumn = new RowColPair();
	RowColPair overflowX = new RowColPair();
	RowColPair overflowY = new RowColPair();
	private RowColPair clipX = new RowColPair();
	private RowColPair clipY = new RowColPair();
	RowColPair visibility = new RowColPair();
	RowColPair displayMode = new RowColPair();
	RowColPair positionMode = new RowColPair();
	RowColPair top = new RowColPair();
	RowColPair right = new RowColPair();
	RowColPair bottom = new RowColPair();
	RowColPair left = new RowColPair();
	RowColPair shadowX = new RowColPair();
	RowColPair shadowY = new RowColPair();
	private RowColPair shadowBlur = new RowColPair();
	RowColPair shadowColor = new RowColPair();
	RowColPair opacityGroup = new RowColPair();
	private RowColPair transformX = new RowColPair();
	private RowColPair transformY = new RowColPair();
	RowColPair rotation = new RowColPair();
	private RowColPair scale = new RowColPair();
	RowColPair skew = new RowColPair();
	RowColPair filterBlur = new RowColPair();
	RowColPair filterBright = new RowColPair();
	RowColPair filterContrast = new RowColPair();
	RowColPair filterSaturate = new RowColPair();
	RowColPair filterHue = new RowColPair();
	private RowColPair mixBlend = new RowColPair();
	private RowColPair borderRadius = new RowColPair();
	private RowColPair outlineWidth = new RowColPair();
	private RowColPair outlineColor = new RowColPair();
	private RowColPair outlineStyle = new RowColPair();
	private RowColPair listStyle = new RowColPair();
	private RowColPair listPosition = new RowColPair();
	private RowColPair counterReset = new RowColPair();
	RowColPair animationName = new RowColPair();
	private RowColPair animationDuration = new RowColPair();
	RowColPair transitionProp = new RowColPair();
	RowColPair transitionDelay = new RowColPair();
	RowColPair transitionEase = new RowColPair();
	RowColPair clipPath = new RowColPair();
	RowColPair maskImage = new RowColPair();
	private RowColPair gridCols = new RowColPair();
	private RowColPair gridRows = new RowColPair();
	private RowColPair gridGapX = new RowColPair();
	private RowColPair gridGapY = new RowColPair();
	private RowColPair gridAuto = new RowColPair();
	private RowColPair justifyItems = new RowColPair();
	private RowColPair alignItems = new RowColPair();
	private RowColPair alignContent = new RowColPair();
	private RowColPair placeSelf = new RowColPair();
	private RowColPair placeItems = new RowColPair();
	private RowColPair tableLayout = new RowColPair();
	private RowColPair tableCollapse = new RowColPair();
	private RowColPair captionSide = new RowColPair();
	RowColPair hyphens = new RowColPair();
	RowColPair quotes = new RowColPair();

	/**
	 * Sets the given depth on four of the slots.
	 */
	void setDepth(int depth) {
		// Only the left part is touched; the top part, which the has-checks read, keeps what
		// readFrom or construction gave it. In the stream these four land apart: zIndex, tabSize
		// and cursorStyle follow textDecoration back to back, while depthLevel comes after
		// borderTop.
		zIndex.left = depth;
		depthLevel.left = depth;
		tabSize.left = depth;
		cursorStyle.left = depth;
	}

	/**
	 * Emits the slots in field declaration order with one exception: the two version ints are
	 * written between placeItems and tableLayout rather than first. Any change here needs the same
	 * change at the matching step of readFrom.
	 */
	void writeTo(ByteWriter writer) throws IOException {
		fontFamily.write(writer);
		fontSize.write(writer);
		lineHeight.write(writer);
		letterSpacing.write(writer);
		wordSpacing.write(writer);
		textAlign.write(writer);
		textIndent.write(writer);
		textDecoration.write(writer);
		zIndex.write(writer);
		tabSize.write(writer);
		cursorStyle.write(writer);
		colorFore.write(writer);
		colorBack.write(writer);
		borderTop.write(writer);
		depthLevel.write(writer);
		borderRight.write(writer);
		borderBottom.write(writer);
		borderLeft.write(writer);
		marginTop.write(writer);
		marginRight.write(writer);
		marginBottom.write(writer);
		marginLeft.write(writer);
		paddingTop.write(writer);
		paddingRight.write(writer);
		paddingBottom.write(writer);
		paddingLeft.write(writer);
		widthMin.write(writer);
		widthMax.write(writer);
		heightMin.write(writer);
		heightMax.write(writer);
		flexGrow.write(writer);
		flexShrink.write(writer);
		flexBasis.write(writer);
		order.write(writer);
		gapRow.write(writer);
		gapColumn.write(writer);
		overflowX.write(writer);
		overflowY.write(writer);
		clipX.write(writer);
		clipY.write(writer);
		visibility.write(writer);
		displayMode.write(writer);
		positionMode.write(writer);
		top.write(writer);
		right.write(writer);
		bottom.write(writer);
		left.write(writer);
		shadowX.write(writer);
		shadowY.write(writer);
		shadowBlur.write(writer);
		shadowColor.write(writer);
		opacityGroup.write(writer);
		transformX.write(writer);
		transformY.write(writer);
		rotation.write(writer);
		scale.write(writer);
		skew.write(writer);
		filterBlur.write(writer);
		filterBright.write(writer);
		filterContrast.write(writer);
		filterSaturate.write(writer);
		filterHue.write(writer);
		mixBlend.write(writer);
		borderRadius.write(writer);
		outlineWidth.write(writer);
		outlineColor.write(writer);
		outlineStyle.write(writer);
		listStyle.write(writer);
		listPosition.write(writer);
		counterReset.write(writer);
		animationName.write(writer);
		animationDuration.write(writer);
		transitionProp.write(writer);
		transitionDelay.write(writer);
		transitionEase.write(writer);
		clipPath.write(writer);
		maskImage.write(writer);
		gridCols.write(writer);
		gridRows.write(writer);
		gridGapX.write(writer);
		gridGapY.write(writer);
		gridAuto.write(writer);
		justifyItems.write(writer);
		alignItems.write(writer);
		alignContent.write(writer);
		placeSelf.write(writer);
		placeItems.write(writer);
		// The version pair sits mid-record, with 87 slots before it and five after, so a reader
		// must consume exactly 87 slots before reading these two ints.
		writer.writeInt(majorVersion);
		writer.writeInt(minorVersion);
		// These last five slots come after the versions; quotes and captionSide among them feed
		// hasGrid and hasAlignment.
		tableLayout.write(writer);
		tableCollapse.write(writer);
		captionSide.write(writer);
		hyphens.write(writer);
		quotes.write(writer);
	}

	/**
	 * Overwrites every slot and both versions in the order writeTo used. Unlike writeTo it
	 * declares no IOException, so how a short or failing read shows up depends on BinaryReader and
	 * RowColPair.read.
	 */
	void readFrom(BinaryReader reader) {
		fontFamily.read(reader);
		fontSize.read(reader);
		lineHeight.read(reader);
		letterSpacing.read(reader);
		wordSpacing.read(reader);
		textAlign.read(reader);
		textIndent.read(reader);
		textDecoration.read(reader);
		zIndex.read(reader);
		tabSize.read(reader);
		cursorStyle.read(reader);
		colorFore.read(reader);
		colorBack.read(reader);
		borderTop.read(reader);
		depthLevel.read(reader);
		borderRight.read(reader);
		borderBottom.read(reader);
		borderLeft.read(reader);
		marginTop.read(reader);
		marginRight.read(reader);
		marginBottom.read(reader);
		marginLeft.read(reader);
		paddingTop.read(reader);
		paddingRight.read(reader);
		paddingBottom.read(reader);
		paddingLeft.read(reader);
		widthMin.read(reader);
		widthMax.read(reader);
		heightMin.read(reader);
		heightMax.read(reader);
		flexGrow.read(reader);
		flexShrink.read(reader);
		flexBasis.read(reader);
		order.read(reader);
		gapRow.read(reader);
		gapColumn.read(reader);
		overflowX.read(reader);
		overflowY.read(reader);
		clipX.read(reader);
		clipY.read(reader);
		visibility.read(reader);
		displayMode.read(reader);
		positionMode.read(reader);
		top.read(reader);
		right.read(reader);
		bottom.read(reader);
		left.read(reader);
		shadowX.read(reader);
		shadowY.read(reader);
		shadowBlur.read(reader);
		shadowColor.read(reader);
		opacityGroup.read(reader);
		transformX.read(reader);
		transformY.read(reader);
		rotation.read(reader);
		scale.read(reader);
		skew.read(reader);
		filterBlur.read(reader);
		filterBright.read(reader);
		filterContrast.read(reader);
		filterSaturate.read(reader);
		filterHue.read(reader);
		mixBlend.read(reader);
		borderRadius.read(reader);
		outlineWidth.read(reader);
		outlineColor.read(reader);
		outlineStyle.read(reader);
		listStyle.read(reader);
		listPosition.read(reader);
		counterReset.read(reader);
		animationName.read(reader);
		animationDuration.read(reader);
		transitionProp.read(reader);
		transitionDelay.read(reader);
		transitionEase.read(reader);
		clipPath.read(reader);
		maskImage.read(reader);
		gridCols.read(reader);
		gridRows.read(reader);
		gridGapX.read(reader);
		gridGapY.read(reader);
		gridAuto.read(reader);
		justifyItems.read(reader);
		alignItems.read(reader);
		alignContent.read(reader);
		placeSelf.read(reader);
		placeItems.read(reader);
		// Reading the versions here, right after placeItems, keeps the reader aligned with
		// writeTo; moving these two lines would load version numbers from slot data and shift
		// every slot after them.
		majorVersion = reader.readInt();
		minorVersion = reader.readInt();
		tableLayout.read(reader);
		tableCollapse.read(reader);
		captionSide.read(reader);
		hyphens.read(reader);
		quotes.read(reader);
	}

	// Each check below is true when any of the listed slots has a positive top value.
	boolean hasTransform() {
		// Both transform slots are private, so their top values come only from readFrom or from
		// the defaults of a new RowColPair.
		return transformX.top > 0 || transformY.top > 0;
	}

	boolean hasGrid() {
		// Seven slots count here, quotes among them, so a block with gridCols.top of 0 and
		// quotes.top of 3 still reports true.
		return gridCols.top > 0 || gridRows.top > 0 || gridGapX.top > 0 || gridGapY.top > 0 || gridAuto.top > 0 || justifyItems.top > 0 || quotes.top > 0;
	}

	boolean hasSize() {
		// widthMin is not consulted, so widthMin.top of 5 with the other three at 0 gives false.
		return widthMax.top > 0 || heightMin.top > 0 || heightMax.top > 0;
	}

	boolean hasAlignment() {
		// The three slots come from different parts of the record, and any one above 0, such as
		// captionSide.top of 1 with the others at 0, makes this true.
		return mixBlend.top > 0 || alignContent.top > 0 || captionSide.top > 0;
	}

	boolean hasFlexGrow() {
		// A top of 0 and a negative top both count as absent; only values of 1 and above return
		// true.
		return flexGrow.top > 0;
	}

	boolean hasScale() {
		return scale.top > 0;
	}

	boolean hasAnimation() {
		// animationName is visible to the package, so other code that sets its top directly
		// changes this result without any read.
		return animationName.top > 0;
	}

	boolean hasTableCollapse() {
		// tableLayout, streamed just before tableCollapse, is not checked by any method here.
		return tableCollapse.top > 0;
	}

	boolean hasPlacement() {
		// placeSelf is checked alone; placeItems, streamed right after it, has no check.
		return placeSelf.top > 0;
	}

	boolean hasAnimationDuration() {
		// animationDuration is tested apart from animationName, so a block can report an animation
		// name without a duration, and the other way round.
		return animationDuration.top > 0;
	}

}
