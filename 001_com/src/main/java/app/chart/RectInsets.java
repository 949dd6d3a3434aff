package app.chart;

/**
 * Represents insets of a rectangle.
 */
class RectInsets {

  /**
   * The bottom inset.
   */
  private ScaledLength bottom;

  /**
   * The left inset.
   */
  private ScaledLength left;

  /**
   * The right inset.
   */
  private ScaledLength right;

  /**
   * The top inset.
   */
  private ScaledLength top;

  /**
   * Create a new set of rectangle insets.
   */
  public RectInsets() {
    this.bottom = new ScaledLength();
    this.left = new ScaledLength();
    this.right = new ScaledLength();
    this.top = new ScaledLength();
  }

  /**
   * Apply the insets to a rectangle.
   * @param w the rectangle to move
   * @return the new rectangle
   */
  public FloatRect applyInsets(FloatRect w) {
    final float width = w.getWidth();
    final float height = w.getHeight();

    // Insets are fractions of the size. A left of 0, a width of 200 and a left inset of 0.1 give a
    // new left of 20.
    final float newLeft = (float) (w.getLeft() + 
                                     width * this.getLeft().getValue());

    final float newTop = (float) (w.getTop() + 
                                     height * this.getTop().getValue());

    final float newRight = (float) (w.getRight() - 
                               width * this.getRight().getValue());

    final float newBottom = (float) (w.getBottom() - 
                               height * this.getBottom().getValue());

    return FloatRect.fromBounds(
      newLeft,
      newTop,
      newRight,
      newBottom);
  }

  /**
   * Return a copy of the insets.
   * @return an insets copy
   */
  public RectInsets copy() {
    // The copy shares the same ScaledLength instances.
    RectInsets copy = new RectInsets();
    copy.setTop(getTop());
    copy.setBottom(getBottom());
    copy.setLeft(getLeft());
    copy.setRight(getRight());

    return copy;
  }

  /**
   * Assign a bottom value.
   * @param bottom the new inset
   */
  public void setBottom(ScaledLength bottom) {
    this.bottom = bottom;
  }

  public boolean equalsInsets(RectInsets p) {
    boolean eq = true;

    // null never matches. The same reference always matches.
    if (ObjectUtils.isSameRef(null, p)) {
      eq = false;
    } else if (!ObjectUtils.isSameRef(this, p)) {
      // Each side is compared null-safely, so two null insets are equal.
      if (!ObjectUtils.equalsNullSafe(p.bottom, bottom)
        || !ObjectUtils.equalsNullSafe(p.left, left)
        || !ObjectUtils.equalsNullSafe(p.right, right)
        || !ObjectUtils.equalsNullSafe(p.top, top)) {
        eq = false;
      }
    }

    return eq;
  }

  /**
   * Return the bottom inset.
   * @return the bottom inset
   */
  public ScaledLength getBottom() {
    return this.bottom;
  }

  /**
   * Set a new top inset.
   * @param top the new top
   */
  public void setTop(ScaledLength top) {
    this.top = top;
  }

  /**
   * Return the top inset.
   * @return the top inset
   */
  public ScaledLength getTop() {
    return this.top;
  }

  /**
   * Set a new left inset.
   * @param left the new left
   */
  public void setLeft(ScaledLength left) {
    this.left = left;
  }

  /**
   * Return the left inset.
   * @return the left inset
   */
  public ScaledLength getLeft() {
    return this.left;
  }

  /**
   * Set a new right inset.
   * @param right the new right
   */
  public void setRight(ScaledLength right) {
    this.right = right;
  }

  /**
   * Return the right inset.
   * @return the right inset
   */
  public ScaledLength getRight() {
    return this.right;
  }

  /**
   * Evaluate whether this object is equal to another.
   * @param p the instance to match
   * @return <code>true</code> for equivalence
   */
  @Override
  public boolean equals(Object p) {
    boolean eq = false;

    if (ObjectUtils.isSameRef(null, p)) {
      eq = false;
    } else if (ObjectUtils.isSameRef(this, p)) {
      eq = true;
    } else if (p.getClass() == RectInsets.class) {
      eq = this.equalsInsets((RectInsets) p);
    }

    return eq;
  }

  /**
   * Compute a hashcode for this instance.
   * @return the hashcode
   */
  @Override
  public int hashCode() {
    // Combines bottom, left, right and top in that order with a multiply by 397 and an xor. Null
    // fields count as 0.
    int result = (this.bottom != null ? this.bottom.hashCode() : 0);
    result = result * 397;
    result = (this.left != null ? this.left.hashCode() : 0) ^ result;
    result = result * 397;
    result = (this.right != null ? this.right.hashCode() : 0) ^ result;
    result = result * 397;

    return (this.top != null ? this.top.hashCode() : 0) ^ result;
  }
}
