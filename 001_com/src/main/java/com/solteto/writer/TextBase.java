package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.FloatRect;
import app.chart.IntPoint;
import app.chart.Point2;
import app.chart.Units;

/**
 * Text leaf over a InlineItem model. Text, link and position are read from the model once and
 * cached; later model changes are not seen unless the setters replace them.
 */
class TextBase extends LayoutNode6 {
  private String text;
  private String linkUrl;
  /**
   * Holds a Point2 once set; null means the position has not been computed yet.
   */
  protected Object cachedBox;
  TextBase(LayoutElement node) { super(node);}
  /**
   * Replace non-breaking spaces with plain spaces.
   */
  static String replaceNbsp(String value) {
    // Null passes through as null. Only U+00A0 is replaced; other no-break spaces are kept.
    return value != null ? value.replace('\u00a0', ' ') : value;
  }
  /**
   * Model top in points.
   */
  private float measureWidth() {
    return Units.thousandthsToFloat(getModel().getTop());
  }
  /**
   * Model bottom in points.
   */
  private float measureHeight() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return Units.thousandthsToFloat(getModel().getBottom());
  }
  /**
   * Is it trimmed?
   */
  private boolean isTrimmed() {
    // A trailing space at the line end (hasKeepTogether: the positioned trailing run, or a line
    // of trailing spaces only) gets no underline or strike unless the document underlines
    // trailing spaces (compat ulTrailSpace, key 14).
    return getModel().hasKeepTogether()  &&
                      !getModel().getRoot().getDocument().getFontTable().getUlTrailSpace();
  }
  /**
   * Get the model.
   */
  InlineItem getModel() {
    return (InlineItem)app.chart.Casts.cast(node,InlineItem.class);
  }
  /**
   * Is it block style?
   */
  boolean isBlock() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // Block style only when the measure is exactly 5121.
    return getModel().getMeasure() == 5121;
  }
  /**
   * Get the node's position.
   */
  @Override Point2 getPosition() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // Computed from offset start and available width on the first call only; setPosition can
    // replace it at any time.
    if(cachedBox == null) {
      cachedBox = Units.sizeToPoints(new IntPoint(getModel().getOffsetStart(),getModel().getAvailableWidth()));
    }
    return (Point2)cachedBox;
  }
  /**
   * Get the node's length.
   */
  int getLength() {
    return getModel().getDepth();
  }
  /**
   * Is it enabled?
   */
  boolean isEnabled()  {
    return getModel().isRowGroup();
  }
  /**
   * Get the bounds rectangle.
   */
  FloatRect getRect() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return Units.insetsToPoints(getModel().getBoundingRect());
  }
  /**
   * Set the current position.
   */
  @Override void setPosition(Point2 position)  {
    cachedBox = position;
  }
  /**
   * Set the text.
   */
  void setText(String value) {
    // Text set here takes the place of the model text; setting null makes the next getText reload
    // it from the model.
    text = replaceNbsp(value);
  }
  /**
   * Get the text.
   */
  String getText() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // A model returning null text is queried again on every call, since null also marks "not
    // loaded".
    if(text == null) {
      text = replaceNbsp(getModel().getText());
    }
    return text;
  }
  /**
   * Get the URL link.
   */
  String getLink() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // When neither source yields a link, the lookup is repeated on every call.
    if(linkUrl == null) {
      // Only models reporting type code 25604 are treated as ContentNode; such a model must really
      // be one or the cast throws.
      if(getModel().hasNoStyle() == 25604) {
        ContentNode imgNode = (ContentNode)getModel();
        // The node type name becomes the link only when it is not blank, as ShapeRenderer tests the same shape link.
        if(app.chart.Strings.isNonBlank(imgNode.getNodeTypeName())) {
          linkUrl = imgNode.getNodeTypeName();
        }
      }
      if(linkUrl ==  null) {
        // Fallback: the anchor of the nearest earlier node of one of these four types.
        TreeNode link = getModel().findPreviousOfType(false,88,
                                                            3,
                                                            72,
                                                            37);
        if(link != null) {
          linkUrl = link.getAnchor();
        }
      }
    }
    return  linkUrl;
  }
  /**
   * Get the font style.
   */
  app.chart.FontMetricsInfo getStyle() {
    return getModel().getContext().getFontFace();
  }
  /**
   * Is it clipped?
   */
  boolean isClipped() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // Never clipped, whatever the model says.
    return false;
  }

  boolean isHighlighted() {
    return getModel().hasBreakBefore();
  }

  boolean isPressed() {
    return getModel().hasBreakAfter();
  }
  /**
   * Is it selectable?
   */
  boolean isSelectable() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // Underline kind 0 (none) is never selectable; kind 2 (words) excludes the five listed type
    // codes; any other kind allows all types. Trimmed nodes are never selectable.
    return getModel().getContext().getSpacingAfter() != 0 &&
      (getModel().getContext().getSpacingAfter() != 2 ||
         (getModel().hasNoStyle() !=  10754 &&
            getModel().hasNoStyle() !=  12803 &&
            getModel().hasNoStyle() !=  9747 &&
            getModel().hasNoStyle() !=  10770 &&
            getModel().hasNoStyle() !=  10782)
      ) && !isTrimmed();
  }

  Run getTextPaint() throws IOException {
     // Keep-together models draw with the brief run, without highlight, shading and border.
     return getModel().hasKeepTogether()  ? getModel().getContext().getBriefLayout() :
                                        getModel().getContext().getFullLayout() ;
  }
  /**
   * Get the node's starting x position.
   */
  float getStartX() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return Units.thousandthsToFloat(getModel().computeWidth());
  }
  /**
   * Get the node's starting y position.
   */
  float getStartY() {
    return Units.thousandthsToFloat(getModel().getBottomBoundary());
  }
  /**
   * Get the node's bounding rectangle.
   */
  FloatRect getBounds2() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // The second and fourth arguments are the model's top and bottom as returned by measureWidth
    // and measureHeight.
    return new FloatRect(getX(),measureWidth(),getWidth(),measureHeight());
  }
  /**
   * Get the node's flags.
   */
  int getFlags() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return getModel().hasNoStyle();
  }
  /**
   * Get the node's width.
   */
  @Override float getWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // A null node gives width 0 instead of reaching the base class.
    return node != null ? super.getWidth() : 0;
  }
  /**
   * Get the height.
   */
  @Override float getHeight() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // A null node gives height 0 instead of reaching the base class.
    return node != null ? super.getHeight() : 0;
  }
  /**
   * Does it have content?
   */
  boolean hasContent() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // Needs a non-zero strike kind and a start x that is not exactly 0.0f; trimmed nodes never count
    // as having content.
    return  getModel().getContext().getSpacingBefore() != 0  &&
                getStartX() != 0.0f && !isTrimmed();
  }
}
