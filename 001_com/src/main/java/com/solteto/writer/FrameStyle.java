package com.solteto.writer;

import app.chart.ObjectUtils;
import app.chart.Units;

/**
 * A FrameStyle represents styling attributes of the edges,
 * fill, and radius of a frame.
 * <p>
 * FrameStyle objects are cached per-document in the
 * frameStyles collection.
 */
class FrameStyle extends CachedValue {
	/**
	 * The defaults are read once, at class load. The border and fill defaults are frozen on
	 * construction and shared by every new frame.
	 */
	private static EdgeSet DEFAULT_BORDER = new EdgeSet(null, true);
	private static Shading DEFAULT_FILL = new Shading(null, true);
	/**
	 * Width and top are taken as stored. Right, bottom, left and radius go through
	 * Units.fiftiethsToUnits first.
	 */
	private static int DEFAULT_WIDTH = (Integer) CellProperties.defaultValue(3050);
	private static boolean DEFAULT_VISIBLE = (Boolean) CellProperties.defaultValue(3180);
	/**
	 * Rounded is on only when the stored default equals 2.
	 */
	private static boolean DEFAULT_ROUNDED = ((Integer) CellProperties.defaultValue(3030)).intValue() == 2;
	private static WidthValue DEFAULT_COLOR = (WidthValue) CellProperties.defaultValue(3020);
	private static int DEFAULT_TOP = (Integer) CellProperties.defaultValue(3060);
	private static int DEFAULT_RIGHT = Units.fiftiethsToUnits(((Integer) CellProperties.defaultValue(3090)).intValue());
	private static int DEFAULT_BOTTOM = Units.fiftiethsToUnits(((Integer) CellProperties.defaultValue(3070)).intValue());
	private static int DEFAULT_LEFT = Units.fiftiethsToUnits(((Integer) CellProperties.defaultValue(3100)).intValue());
	private static int DEFAULT_RADIUS = Units.fiftiethsToUnits(((Integer) CellProperties.defaultValue(3080)).intValue());

   private EdgeSet edges = DEFAULT_BORDER;
   private Shading fill = DEFAULT_FILL;
   private int width = DEFAULT_WIDTH;
   private boolean visible = DEFAULT_VISIBLE;
   private boolean rounded = DEFAULT_ROUNDED;
   private WidthValue color = DEFAULT_COLOR;
   private int top = DEFAULT_TOP;
   private int right = DEFAULT_RIGHT;
   private int bottom = DEFAULT_BOTTOM;
   private int left = DEFAULT_LEFT;
   private int radius = DEFAULT_RADIUS;
   /**
    * An ordinary attribute that is copied, hashed and compared like the others. It is separate
    * from the cached hash kept in CachedValue.
    */
   private int hash;
   /**
    * Part of hash and equals, but copyOf leaves it at false.
    */
   private boolean locked;


   FrameStyle(CachedValuePool owner) {
      super(owner);
   }


	/**
	 * Returns a cached instance for the specified FrameStyle
	 */
	static FrameStyle intern(FrameStyle src) {
		// A null src yields a fresh ownerless frame, which the next check returns as is.
		if (src == null) {
			src = new FrameStyle(null);
		}
		// Ownerless or already frozen frames bypass the cache and come back unchanged.
		if (src.owner == null || src.isDetached()) {
			return src;
		}
		// Returns the first equal frame registered for this document. src itself becomes that
		// entry when none exists yet.
		FrameStyle frame = (FrameStyle) src.owner.frameStyles.get(src);
		if (frame == null) {
			src.owner.frameStyles.put(src, src);
			frame = src;
		}
		return frame;
	}



	/**
	 * Null gives an ownerless frame with the defaults. Otherwise it returns an unfrozen frame for
	 * the same owner, with fill and edges copied separately.
	 */
	static FrameStyle copyOf(FrameStyle src) {
		FrameStyle fs;
		if (src == null) {
			fs = new FrameStyle(null);
		} else {
			fs = new FrameStyle(src.owner);
			fs.setTop(src.getTop());
			fs.setRight(src.getRight());
			fs.setBottom(src.getBottom());
			fs.setLeft(src.getLeft());
			fs.setRadius(src.getRadius());
			fs.setHash(src.getHash());
			fs.setColor(src.getColor());
			fs.setRounded(src.isRounded());
			fs.setVisibleFlag(src.isVisible());
			fs.setWidth(src.getWidth());
			fs.setFill(Shading.copyOf(src.getFill()));
			fs.setEdges(EdgeSet.copyOf(src.getEdges()));
		}
		return fs;
	}


	@Override
	protected void computeFields() {
		addFieldHash(Integer.valueOf(getTop()));
		addFieldHash(Integer.valueOf(getRight()));
		addFieldHash(Integer.valueOf(getBottom()));
		addFieldHash(Integer.valueOf(getLeft()));
		addFieldHash(Integer.valueOf(getRadius()));
		addFieldHash(Integer.valueOf(getHash()));
		addHash(getColor());
		addFieldHash(Boolean.valueOf(isRounded()));
		addFieldHash(Boolean.valueOf(isVisible()));
		addFieldHash(Integer.valueOf(getWidth()));
		addHash(getFill());
		addHash(getEdges());
		addFieldHash(Boolean.valueOf(isLocked()));
	}


	void setColor(WidthValue color) {
		checkNotFrozen();
		this.color = color;
	}


	void setRounded(boolean rounded) {
		checkNotFrozen();
		this.rounded = rounded;
	}


	void setFill(Shading fill) {
		checkNotFrozen();
		this.fill = fill;
	}


	void setEdges(EdgeSet edges) {
		checkNotFrozen();
		this.edges = edges;
	}


	/**
	 * Sets the top-left to bottom-right diagonal (edge slot 6, key 3150); null clears it. The edge
	 * set must be unfrozen. LayoutEngine.alignLines clears it on the lower pieces of a vertical
	 * merge, as it clears their top edge: the renderer draws this diagonal from the head down the
	 * whole chain (BorderJunction.findDiagonalNode) and never from a lower piece, while the other
	 * diagonal (slot 7) is the last piece's own and stays.
	 */
	void setBorderStyle(BorderEdge edge) {
		getEdges().setEdge(6, edge == null ? BorderEdge.NONE : edge);
	}


	void setTop(int top) {
		checkNotFrozen();
		this.top = top;
	}


	void setVisibleFlag(boolean visible) {
		checkNotFrozen();
		this.visible = visible;
	}


	void setRight(int right) {
		checkNotFrozen();
		this.right = right;
	}


	int getTop() {
		return top;
	}


	void setLocked(boolean value) {
		checkNotFrozen();
		locked = value;
	}


	void setBottom(int bottom) {
		checkNotFrozen();
		this.bottom = bottom;
	}


	int getRight() {
		return right;
	}


	void setLeft(int left) {
		checkNotFrozen();
		this.left = left;
	}


	int getBottom() {
		return bottom;
	}


	int getLeft() {
		return left;
	}


	void setRadius(int radius) {
		checkNotFrozen();
		this.radius = radius;
	}


	int getRadius() {
		return radius;
	}


	void setHash(int hash) {
		checkNotFrozen();
		this.hash = hash;
	}


	int getHash() {
		return hash;
	}


	void setWidth(int width) {
		checkNotFrozen();
		this.width = width;
	}


	WidthValue getColor() {
		return color;
	}


	boolean isRounded() {
		return rounded;
	}


	boolean isVisible() {
		return visible;
	}


	int getWidth() {
		return width;
	}


	/**
	 * A null fill is replaced by an empty unfrozen one for this owner, so this getter never
	 * returns null. It assigns without checkNotFrozen, so it also works on a frozen frame.
	 */
	Shading getFill() {
		if (fill == null) {
			fill = new Shading(owner, false);
		}
		return fill;
	}


	EdgeSet getEdges() {
		if (edges == null) {
			edges = new EdgeSet(owner, false);
		}
		return edges;
	}


	boolean isLocked() {
		return locked;
	}


	/**
	 * Whether the cell passes its format on to the cells of its vertical merge: it must start the
	 * merge, not continue one. LayoutEngine.alignLines takes as a run's head the first cell above
	 * it that is not rounded (vMerge continue), or the topmost continuation when no cell stands
	 * above; only the former gives its fill, alignment and borders to the cells below.
	 */
	boolean isMergeable() {
		return !rounded;
	}


	@Override
	public boolean equals(Object rhs) {
		boolean ans;
		if (rhs == this) {
			ans = true;
		} else if (!isSameType(rhs)) {
			ans = false;
		} else {
			FrameStyle fs = (FrameStyle) rhs;
			ans = getTop() == fs.getTop() && getRight() == fs.getRight() && getBottom() == fs.getBottom() && getLeft() == fs.getLeft() && getRadius() == fs.getRadius() && getHash() == fs.getHash() && ObjectUtils.equalsNullSafe(getColor(), fs.getColor()) && isRounded() == fs.isRounded() && isVisible() == fs.isVisible() && getWidth() == fs.getWidth() && ObjectUtils.equalsNullSafe(getFill(), fs.getFill()) && ObjectUtils.equalsNullSafe(getEdges(), fs.getEdges()) && isLocked() == fs.isLocked();
		}
		return ans;
	}


	@Override
	public int hashCode() {
		return super.hashCode();
	}

}
