/*
 * Holds four integer insets and shrinks a FloatRect by them. Equality and hashing compare all four
 * fields, so two instances with the same values match as map keys.
 */
package app.chart;

class BodyInsets {
  private int top = 45720, left = 91440, right = 91440, bottom = 45720;

  public int getBottom() {
    return bottom;
  }

  /**
   * The top edge moves in by the bottom field and the bottom edge by the top field, while left and
   * right use their own fields. Example with defaults: left 0 and right 1000000 become 91440 and
   * 908560.
   */
  public FloatRect inset(FloatRect bounds) {
    FloatRect inset = FloatRect.fromBounds( 
        bounds.getLeft() + getLeft(),
        bounds.getTop() + getBottom(),
        bounds.getRight() - getRight(),
        bounds.getBottom() - getTop());
    return inset;
  }
  public void setBottom(int bottom) {
    this.bottom = bottom;
  }
  public boolean isSameAs(BodyInsets that) {
    return !(that == null) &&
      ((that == this) || (that.top == top && that.left == left && that.right == right && that.bottom == bottom));
  }

  public int getTop() {
    return top;
  }

  public void setTop(int top) {
    this.top = top;
  }

  public int getLeft() {
    return left;
  }

  public void setLeft(int left) {
    this.left = left;
  }

  public int getRight() {
    return right;
  }

  public void setRight(int right) {
    this.right = right;
  }

  @Override
  public boolean equals(Object o) {
    return (o != null && (o == this || (o.getClass() == BodyInsets.class) && isSameAs((BodyInsets) o)));
  }

  @Override
  public int hashCode() {
    return ((top * 397 ^ left) * 397 ^ right) * 397 ^ bottom;
  }

}
