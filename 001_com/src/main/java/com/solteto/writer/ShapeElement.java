/*
 * Abstract base node for shapes. Attributes live in an integer-keyed PropertySet. getValue returns
 * the explicit entry, or else a default that depends on the shape type, taken from
 * ShapeTypeRegistry or PropertySet.DEFAULTS. A second store, a TextStyle, holds text run
 * attributes, and the record and DocumentContext3 methods all route to it. Geometry is kept in
 * points as pin X/Y plus width and height, with a local coordinate space (offset and size).
 * transformPoint and toAbsolute use that space to map child coordinates outward through enclosing
 * shapes. Size writes pass through validateDimension, and layout helpers derive size or position
 * from image data, point lists or a group's BoxStyle.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.Formats;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.GeometryUtils;
import app.chart.ImageProbe;
import app.chart.IntPoint;
import app.chart.IntSize;
import app.chart.MathUtil;
import app.chart.ResizeSpec;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.Units;
import app.chart.UriUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class ShapeElement extends ParentElement implements PropertyContainer, DocPart, RecordSource {
   /**
    * Upper size limit in points, checked by validateDimension and exceedsMaxSize. It is static and
    * not final, so one value is shared by every shape.
    */
   static double MAX_SHAPE_SIZE = 1584.0D;
   /**
    * Width or height stored instead of an oversized value when validateDimension runs non-strict.
    */
   static double DEFAULT_SHAPE_SIZE = 0.75D;
   /**
    * Dropped to null by cloneWithVisitor so a clone never shares this shape's marker.
    */
   private ReservedMarker shapeCache;
   /**
    * Text frame built lazily by getTextFrame and reset on clone, so each copy builds its own Run
    * bound to itself.
    */
   private Run frame;
   /**
    * Explicitly set shape attributes. getProperty reads only this set, and getValue adds type
    * defaults on top of it.
    */
   private PropertySet properties;
   /**
    * Text run attributes, separate from the shape properties. readUserData, getUserDataValue,
    * setUserDataAt and the DocumentContext3 methods use this store.
    */
   private TextStyle userData;

   // Negative sizes become 0 and oversized top-level child sizes fall back to the default; strict mode throws instead.
   private double validateDimension(double value, boolean strict, String name) {
      if (value < 0.0D) {
         if (strict) {
            throw new IllegalArgumentException(StringUtils.format("Shape {0} cannot be less than 0.", new Object[]{name}) + "\r\nParameter name: value");
         }

         value = 0.0D;
      } else if (value > MAX_SHAPE_SIZE && this.isTopLevel() && this.getParentNode() != null) {
         if (strict) {
            throw new IllegalArgumentException(StringUtils.format("Shape {0} cannot be greater than {1} points.", new Object[]{name, Formats.formatDouble(MAX_SHAPE_SIZE)}) + "\r\nParameter name: value");
         }

         value = DEFAULT_SHAPE_SIZE;
      }

      return value;
   }

   /**
    * Stores under key 4131, which getWidth reads. setWidth passes strict false and applyWidthValue
    * passes true.
    */
   private void applyWidth(double width, boolean strict) {
      this.setProperty(4131, this.validateDimension(width, strict, "width"));
   }

   /**
    * A zero or negative value is replaced by the type default. Because the ternary unboxes to int,
    * that default must be a non-null Integer.
    */
   private void setPropertyOrDefault(int key, int value) {
      this.setProperty(key, value > 0 ? value : (Integer)this.getDefaultProperty(key));
   }

   /**
    * Sets pin X from a per-mille ratio (key 1986) times a BoxStyle extent. The extent is chosen by
    * the code that getFontSize returns. Example: scale 250, code 1, box width 600 gives ratio 0.25
    * and pin X 150. Codes 2, 3 and unlisted ones leave pin X unchanged.
    */
   private void applyFontScale(BoxStyle box) {
      Object scale = this.getFontScaleProperty();
      if (scale != null) {
         double ratio = (Integer)scale / 1000.0D;
         switch(this.getFontSize()) {
         case 0:
            this.setPinX(ratio * box.getHorizontalExtent());
            return;
         case 1:
            this.setPinX(ratio * box.getWidth());
            return;
         case 2:
         case 3:
         default:
            return;
         case 4:
         case 7:
            this.setPinX(ratio * box.getMarginLeft());
            return;
         case 5:
         case 6:
            this.setPinX(ratio * box.getMarginRight());
         }
      }
   }

   /**
    * Returns null for null or empty input, which lets normalizePoints skip all work. Otherwise the
    * result has one Point2 per Position, holding the values of its X and Y.
    */
   private static Point2[] toPointArray(Position[] positions) {
      Point2[] points;
      if (positions != null && positions.length > 0) {
         points = new Point2[positions.length];

         for(int i = 0; i < positions.length; ++i) {
            Position position = positions[i];
            points[i] = new Point2(position.getX().getValue(), position.getY().getValue());
         }
      } else {
         points = null;
      }

      return points;
   }

   /**
    * Sizes a selected Shape from its image when both width and height are zero. A shape with any
    * non-zero dimension keeps its size. The bytes come from the text body's buffer when the shape
    * has text, and from readBytes otherwise.
    */
   private void childText() throws IOException {
      Shape shape = (Shape)Casts.cast(this, Shape.class);
      if (shape != null && shape.isSelected() && MathUtil.isZero(this.getWidth()) && MathUtil.isZero(this.getHeight())) {
         GraphicsState body = shape.getTextBody();
         byte[] data;
         if (shape.hasText()) {
            data = body.getBuffer();
         } else {
            data = body.readBytes();
         }

         if (data != null) {
            ResizeSpec size = ImageProbe.readImageSize(data);
            // The physical size is applied through the strict setters, so a negative value, or an
            // oversized one on a top-level shape with a parent, throws instead of being clamped.
            this.applyWidthValue(size.getPhysicalWidth());
            this.setRight(size.getPhysicalHeight());
         }
      }

   }

   /**
    * Stores under key 4132, which getHeight reads. setHeight is non-strict, while setRight is
    * strict.
    */
   private void applyHeight(double height, boolean strict) {
      this.setProperty(4132, this.validateDimension(height, strict, "height"));
   }

   /**
    * Mirrors applyFontScale for pin Y. The ratio comes from key 1987 and the selector from
    * getStrokeWidth. Example: scale 500, code 1, box height 300 gives pin Y 150. Codes 2, 3 and
    * others leave pin Y as it is.
    */
   private void applyStrokeScale(BoxStyle box) {
      Object scale = this.getStrokeScaleProperty();
      if (scale != null) {
         double ratio = (Integer)scale / 1000.0D;
         switch(this.getStrokeWidth()) {
         case 0:
            this.setPinY(ratio * box.getVerticalExtent());
            return;
         case 1:
            this.setPinY(ratio * box.getHeight());
            return;
         case 2:
         case 3:
         default:
            return;
         case 4:
         case 6:
         case 7:
            this.setPinY(ratio * box.getPaddingTop());
            return;
         case 5:
            this.setPinY(ratio * box.getPaddingBottom());
         }
      }
   }

   /**
    * Unlike validateDimension, this ignores isTopLevel. A detached shape is never oversized here,
    * while a child of a type-17 node can be.
    */
   private boolean exceedsMaxSize(double width, double height) {
      return this.getParentNode() != null && (width > MAX_SHAPE_SIZE || height > MAX_SHAPE_SIZE);
   }

   /**
    * Sets width from key 1984 times a box extent, chosen by getTextDirection. A zero or negative
    * ratio is ignored. The strict setter is used, so a result over MAX_SHAPE_SIZE on a top-level
    * shape with a parent throws.
    */
   private void applyLineScale(BoxStyle box) {
      Object scale = this.getLineScaleProperty();
      if (scale != null) {
         double ratio = (Integer)scale / 1000.0D;
         if (!(ratio <= 0.0D)) {
            switch(this.getTextDirection()) {
            case 0:
               this.applyWidthValue(ratio * box.getHorizontalExtent());
               return;
            case 1:
               this.applyWidthValue(ratio * box.getWidth());
               return;
            case 2:
            case 5:
               this.applyWidthValue(ratio * box.getMarginLeft());
               return;
            case 3:
            case 4:
               this.applyWidthValue(ratio * box.getMarginRight());
            }
         }
      }

   }

   /**
    * Shape type 100; isDrawable excludes shapes of this type.
    */
   private boolean isFullOpacity() {
      return this.getShapeType() == 100;
   }

   /**
    * Sets height from key 1985 times a box extent, chosen by getTextAlign. The strict setRight
    * stores it, and a non-positive ratio changes nothing.
    */
   private void applyMarginScale(BoxStyle box) {
      Object scale = this.getMarginProperty();
      if (scale != null) {
         double ratio = (Integer)scale / 1000.0D;
         if (!(ratio <= 0.0D)) {
            switch(this.getTextAlign()) {
            case 0:
               this.setRight(ratio * box.getVerticalExtent());
               return;
            case 1:
               this.setRight(ratio * box.getHeight());
               return;
            case 2:
            case 4:
            case 5:
               this.setRight(ratio * box.getPaddingTop());
               return;
            case 3:
               this.setRight(ratio * box.getPaddingBottom());
            }
         }
      }

   }

   /**
    * With a document, key 4124 gets the document's next node counter. getShapeId and
    * getRenderModeValue both read that key, the first straight from the set and the second through
    * getValue with defaults.
    */
   protected ShapeElement(DocumentBase document) {
      super(document);
      this.properties = new PropertySet();
      this.userData = new TextStyle();
      if (document != null) {
         this.setTextLeftValue(document.nextNodeCounter());
      }

   }

   @Override
   public int getPropertyCount() {
      // Counts entries in the text run store, not in the shape property set.
      return this.userData.count();
   }

   public void setOpacity(int value) {
      // Writes key 4098, the same key getLayerIndex reads.
      this.setProperty(4098, value);
   }

   @Override
   public void clearUserData() {
      this.userData.clear();
   }

   public void setLineWeight(int value) {
      // Key 4154 is also read by getLineWeightProperty and getOrder, and setIndex routes here.
      this.setProperty(4154, value);
   }

   void setLeftMargin(int value) {
      // Key 4125 is read back by getLocalX as the x offset of the local coordinate space used by
      // transformPoint.
      this.setProperty(4125, value);
   }

   void setTopMargin(int value) {
      this.setProperty(4126, value);
   }

   void setLocalWidth(int value) {
      // Local width (key 4127). A zero or negative value stores the type default.
      this.setPropertyOrDefault(4127, value);
   }

   void setLocalHeight(int value) {
      this.setPropertyOrDefault(4128, value);
   }

   void setTextLeft(int value) {
      // Key 128 is read back by getLeftMargin.
      this.setProperty(128, value);
   }

   void setTextTop(int value) {
      // Key 138 is read back by getTopMargin; setNextShapeId writes the same key.
      this.setProperty(138, value);
   }

   @Override
   public Point2[] getPolygons() {
      return GeometryEvaluator.toPoints((Position[])this.getValue(899));
   }

   @Override
   public boolean isSkipped() {
      // A shape counts as root when its page index (key 4097) is 0.
      return this.isRoot();
   }

   @Override
   public boolean isKeepInList() {
      return this.isRoot() && this.isDrawable();
   }

   @Override
   public boolean isSecondary() {
      return this.isCurved();
   }

   @Override
   public int getOrder() {
      return this.getLineWeightProperty();
   }

   @Override
   public int getShapeId() {
      // Reads the explicit set with no default fallback, unlike getRenderModeValue, which reads
      // the same key.
      return (Integer)this.properties.get(4124);
   }

   int getTypeCode() {
      return (Integer)this.getValue(771);
   }

   @Override
   public TextStyle getRecords() {
      return this.userData;
   }

   @Override
   public ContentBlock getIndex() {
      return this.getParentShapeCast();
   }

   @Override
   public DocumentBase getHeader() {
      return this.getDocument();
   }

   /**
    * Maps the top-left and bottom-right corners separately and rebuilds width and height from
    * their difference, so scaling at each level resizes the rectangle.
    */
   FloatRect transformRect(FloatRect rect) {
      Point2 origin = this.toAbsolute(rect.getOrigin());
      Point2 corner = this.toAbsolute(new Point2(rect.getRight(), rect.getBottom()));
      return new FloatRect(origin.getX(), origin.getY(), corner.getX() - origin.getX(), corner.getY() - origin.getY());
   }

   Point2 transformPoint(Point2 point) {
      // Maps a point from this shape's local space into its parent's space: subtract the local
      // offset, scale by size over local size, then add the pin. Example: offset (100,0), local
      // size 1000x1000, size 50x20, pin (10,5). The point (600,500) becomes (500,500), then
      // (25,10), then (35,15).
      Point2 local = new Point2(point.getX() - this.getOffset().getX(), point.getY() - this.getOffset().getY());
      Point2 scaled = new Point2((float)(local.getX() * (this.getWidth() / this.getLocalSize().getWidth())), (float)(local.getY() * (this.getHeight() / this.getLocalSize().getHeight())));
      return new Point2(scaled.getX() + (float)this.getPinX(), scaled.getY() + (float)this.getPinY());
   }

   @Override
   AbstractNode cloneWithVisitor(boolean deep, Codec codec) throws IOException {
      // The clone receives the results of copy() on both stores rather than this shape's own sets.
      // Its cached marker and frame are cleared so it creates its own on demand.
      ShapeElement copy = (ShapeElement)super.cloneWithVisitor(deep, codec);
      copy.properties = (PropertySet)this.properties.copy();
      copy.userData = (TextStyle)this.userData.copy();
      copy.shapeCache = null;
      copy.frame = null;
      return copy;
   }

   // An oversized request keeps its aspect ratio inside the enclosing shape or the section's text area.
   void fitToBounds(double width, double height) {
      double fittedWidth = 0.0D;
      if (this.exceedsMaxSize(width, height)) {
         // First looks for an enclosing node of type 18 and uses its full size. Failing that it
         // uses a type-2 group's box less margins and padding. With neither, both bounds stay 0.
         Shape shape = (Shape)this.getAncestorByType(18);
         double fittedHeight;
         if (shape != null) {
            fittedWidth = shape.getWidth();
            fittedHeight = shape.getHeight();
         } else {
            Group group = (Group)this.getAncestorByType(2);
            if (group != null) {
               BoxStyle box = group.getCache();
               fittedWidth = box.getWidth() - box.getMarginLeft() - box.getMarginRight();
               fittedHeight = box.getHeight() - box.getPaddingTop() - box.getPaddingBottom();
            } else {
               fittedHeight = 0.0D;
            }
         }

         // The smaller bound is scaled so the request's aspect ratio is kept. Example: a 400x300
         // parent and a 2000x1000 request give ratios 5 and 3.33, so the height becomes 300 * 3.33
         // / 5 = 200, giving 400x200.
         double widthRatio = width / fittedWidth;
         double heightRatio = height / fittedHeight;
         if (widthRatio > heightRatio) {
            fittedHeight *= heightRatio / widthRatio;
         } else {
            fittedWidth *= widthRatio / heightRatio;
         }

         // Even fitted values go through non-strict validation, so they can still be clamped.
         this.setWidth(fittedWidth);
         this.setHeight(fittedHeight);
      } else {
         this.setWidth(width);
         this.setHeight(height);
      }

   }

   @Override
   public void setProperty(int key, Object value) {
      this.properties.put(key, value);
   }

   @Override
   public void readUserData(int key, int[] flags, Object[] data) {
      // Results come back through one-element arrays, and callers must pass arrays of length at
      // least 1.
      flags[0] = this.userData.getFlag(key);
      data[0] = this.userData.getData(key);
   }

   void setLocalSize(IntSize size) {
      // Zero or negative sizes throw here, whereas setLocalSizeValue quietly swaps them for type
      // defaults.
      if (size.getWidth() <= 0 || size.getHeight() <= 0) {
         throw new IllegalArgumentException("Local coordinate space size cannot be less than or equal to zero.\r\nParameter name: value");
      }

      this.setLocalSizeValue(size);
   }

   void setLocalOffset(IntPoint offset) {
      this.setLeftMargin(offset.getX());
      this.setTopMargin(offset.getY());
   }

   void setProperties(PropertySet properties) {
      // Replaces the reference itself. Later reads and writes use the given set, and the previous
      // one is no longer touched.
      this.properties = properties;
   }

   void setUserData(TextStyle userData) {
      this.userData = userData;
   }

   Point2 toAbsolute(Point2 point) {
      // Walks up while the parent is a ShapeElement, applying each parent's transformPoint from
      // innermost to outermost. The result is in the coordinates of the first non-shape container.
      for(ParentElement parent = this.getParentNode(); parent instanceof ShapeElement; parent = parent.getParentNode()) {
         point = ((ShapeElement)parent).transformPoint(point);
      }

      return point;
   }

   void setWidth(double width) {
      this.applyWidth(width, false);
   }

   @Override
   public void setIndex(int value) {
      this.setLineWeight(value);
   }

   void setLocalSizeValue(IntSize size) {
      this.setLocalWidth(size.getWidth());
      this.setLocalHeight(size.getHeight());
   }

   @Override
   public void setRecords(TextStyle userData) {
      this.userData = userData;
   }

   public int getShapeType() {
      // Read through getEffective, not getValue, because getDefaultProperty calls this method to
      // choose the registry defaults.
      return (Integer)this.properties.getEffective(4155);
   }

   public boolean isTypeNone() {
      return this.getShapeType() == -1;
   }

   public boolean isTypeGroup() {
      return this.getShapeType() == 75;
   }

   boolean isTypeForeign() {
      return this.getShapeType() == -2;
   }

   boolean isTypeOle() {
      return this.getShapeType() == 201;
   }

   boolean isTypeSpecial() {
      return this.isTypeForeign() || this.isTypeOle();
   }

   /**
    * A picture (type 75) or an OLE or foreign object: the shapes whose frame holds an image
    * (DrawingWriter.writeImage), the only frames a crop clip applies to.
    */
   boolean canClip() {
      return this.isTypeGroup() || this.isTypeSpecial();
   }

   public boolean isHidden() {
      return (Boolean)this.getValue(948);
   }

   boolean isLocked2() {
      return (Boolean)this.getValue(946);
   }

   public boolean isHeaderLayout() {
      return (Boolean)this.getValue(241);
   }

   public boolean hasType() {
      // Only type -1 counts as having no type.
      boolean result;
      switch(this.getShapeType()) {
      case -1:
         result = false;
         break;
      default:
         result = true;
      }

      return result;
   }

   boolean isDrawable() {
      // Excludes pictures (75), foreign (-2) and OLE (201) objects, type 100, hidden shapes and
      // shapes with the key-241 flag set.
      return !this.isTypeGroup() && !this.isTypeSpecial() && !this.isHidden() && !this.isHeaderLayout() && !this.isFullOpacity();
   }

   boolean isPinned() {
      return (Boolean)this.getValue(4123);
   }

   boolean isLinked() {
      return (Boolean)this.getValue(945);
   }

   public double getPinX() {
      return (Double)this.getValue(4129);
   }

   public double getPinY() {
      return (Double)this.getValue(4130);
   }

   public double getRight() {
      // The right edge is pin X plus width. getBottom does the same with pin Y and height.
      return this.getPinX() + this.getWidth();
   }

   public double getBottom() {
      return this.getPinY() + this.getHeight();
   }

   public double getWidth() {
      return (Double)this.getValue(4131);
   }

   public double getHeight() {
      return (Double)this.getValue(4132);
   }

   FloatRect getBounds() {
      return new FloatRect((float)this.getPinX(), (float)this.getPinY(), (float)this.getWidth(), (float)this.getHeight());
   }

   FloatRect getAbsoluteBounds() {
      return this.transformRect(this.getBounds());
   }

   FloatSize getAbsoluteCenter() {
      // Returns the width and height of the absolute bounds.
      return this.getAbsoluteBounds().getSize();
   }

   FloatSize getSize() {
      return new FloatSize((float)this.getWidth(), (float)this.getHeight());
   }

   Object getFontScaleProperty() {
      return this.getProperty(1986);
   }

   Object getStrokeScaleProperty() {
      return this.getProperty(1987);
   }

   Object getLineScaleProperty() {
      return this.getProperty(1984);
   }

   public ShapePainter createFactory() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return new ShapePainter(this);
   }

   /**
    * A type-18 node answers for itself. Any other node is true only if some type-18 node found
    * below it has an image.
    */
   boolean hasChildren2() {
      if (this.getNodeType() != 18) {
         Iterator iterator = this.getChildNodes(18, true).iterator();

         Shape shape;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            shape = (Shape)iterator.next();
         } while(!shape.isSelected());

         return true;
      } else {
         return ((Shape)this).isSelected();
      }
   }

   boolean hasMultipleChildren() {
      // True as soon as at least one descendant of node type 22 exists.
      return this.getChildNodes(22, true).getCount() > 0;
   }

   void refreshLayout() throws IOException {
      // childText runs first, so a size read from an image is in place before width and height are
      // re-stored. The re-store passes each through non-strict validation, turning negatives into
      // 0 and oversized top-level sizes into the default.
      this.childText();
      this.setWidth(this.getWidth());
      this.setHeight(this.getHeight());
   }

   boolean hasPointData() {
      Position[] points = (Position[])this.getPropertiesRef().find(325);
      // Requires type 0, zero width and height, and a non-empty point list under key 325.
      return this.getShapeType() == 0 && MathUtil.isZero(this.getWidth()) && MathUtil.isZero(this.getHeight()) && points != null && points.length > 0;
   }

   /**
    * Fits the shape to its point list. The bounding box of the points, converted from twentieths,
    * becomes width, height and pin. Then each point is shifted so the box's top-left becomes
    * (0,0). Example: points (200,100) and (600,500) give a box at (200,100) of size 400x400, and
    * the stored points become (0,0) and (400,400).
    */
   void normalizePoints() {
      Position[] points = (Position[])this.getPropertiesRef().find(325);
      Point2[] floatPoints = toPointArray(points);
      if (floatPoints != null) {
         FloatRect bounds = GeometryUtils.boundsOf(floatPoints);
         // Width and height go through the strict setters, so an oversized box on a top-level
         // shape with a parent throws before the pin is set.
         this.applyWidthValue(Units.pointsFromTwentieths(bounds.getWidth()));
         this.setRight(Units.pointsFromTwentieths(bounds.getHeight()));
         this.setPinX(Units.pointsFromTwentieths(bounds.getX()));
         this.setPinY(Units.pointsFromTwentieths(bounds.getY()));

         for(int i = 0; i < points.length; ++i) {
            // The float box origin is truncated to int before subtraction, and the array read from
            // the set is overwritten in place.
            points[i] = new Position(points[i].getX().getValue() - (int)bounds.getX(), points[i].getY().getValue() - (int)bounds.getY());
         }

         this.setProperty(325, points);
      }

   }

   void resetTextPosition() {
      // A hidden shape's key 917 is turned into its height and then removed, so a second call
      // finds nothing to do.
      if (this.isHidden() && this.getPropertiesRef().contains(917)) {
         this.setHeight(Units.twentiethsToPoints((Integer)this.getProperty(917)));
         this.removeProperty(917);
      }

   }

   int getRenderModeValue() {
      return (Integer)this.getValue(4124);
   }

   void setHeight(double height) {
      this.applyHeight(height, false);
   }

   @Override
   public void setNextShapeId(int value) {
      // Writes straight to the set under key 138, the same key setTextTop and getTopMargin use.
      this.properties.put(138, value);
   }

   public void setText(String value) {
      Strings.checkNotNull(value, "value");
      // Stores under key 909, which getNameU reads back.
      this.setProperty(909, value);
   }

   void setFlipped(boolean flipped) {
      // Only sets the key to true. Passing false leaves any earlier value in place.
      if (flipped) {
         this.setProperty(4123, true);
      }

   }

   int getLocalWidth() {
      return (Integer)this.getValue(4127);
   }

   int getLocalHeight() {
      return (Integer)this.getValue(4128);
   }

   public String getNameU() {
      return (String)this.getValue(909);
   }

   public String getNameLocal() {
      return (String)this.getValue(898);
   }

   // Adds up this shape's value and those of its enclosing node-type-17 ancestors.
   double getTotalLineWeight() {
      double total = 0.0D;
      AbstractNode node = this;

      do {
         total += ((ShapeElement)node).getLineWeightUnits();
         // Stops at the first ancestor whose node type is not 17. Example: this shape at 1.5 under
         // a type-17 parent at 0.5, itself under a type-2 node, totals 2.0.
         node = node.getParentNode();
      } while(node != null && node.getNodeType() == 17);

      return total;
   }

   boolean hasNameU() {
      // Checks the value stored under key 898 (getNameLocal), not key 909.
      return Strings.isNotEmpty(this.getNameLocal());
   }

   boolean isNamedGroup() {
      return this.isRoot() && this.hasNameU() && (this.isTypeGroup() || this.isTypeForeign());
   }

   String getTextLeftName() {
      // The name is split as a URI: this part drops the fragment, and getTextRightName returns
      // only the fragment.
      return UriUtils.stripFragment(this.getNameLocal());
   }

   String getTextRightName() {
      return UriUtils.getFragment(this.getNameLocal());
   }

   public String getFormula() {
      return (String)this.getValue(4120);
   }

   public String getLabel() {
      return (String)this.getValue(897);
   }

   PropertySet getPropertiesRef() {
      return this.properties;
   }

   PropertySet getProperties() {
      return getPropertiesRef();
   }

   TextStyle getUserDataRef() {
      return this.userData;
   }

   public Run getTextFrame() {
      // Created on first request and reused on later calls; cloneWithVisitor resets it.
      if (this.frame == null) {
         this.frame = new Run(this, this.getDocument());
      }

      return this.frame;
   }

   boolean isNotHeader() {
      return this.getTypeCode() != 3;
   }

   int getLeftMargin() {
      return (Integer)this.getValue(128);
   }

   int getTopMargin() {
      return (Integer)this.getValue(138);
   }

   public boolean isTopLevel() {
      // True when the shape is detached or its parent's node type is anything but 17.
      return this.getParentNode() == null || this.getParentNode().getNodeType() != 17;
   }

   public ContentBlock getParentShapeCast() {
      return (ContentBlock)Casts.cast(this.getParentNode(), ContentBlock.class);
   }

   public String getNameLocalized() {
      return (String)this.getValue(896);
   }

   boolean isLocked3() {
      return (Boolean)this.getValue(958);
   }

   boolean isVisible2() {
      return (Boolean)this.getValue(1983);
   }

   byte[] getRawData() {
      return (byte[])this.getProperty(1792);
   }

   boolean isHiddenFlag() {
      return (Boolean)this.getValue(1855);
   }

   boolean isSpecialType() {
      boolean result;
      switch(this.getShapeType()) {
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 61:
      case 62:
      case 63:
      case 77:
      case 78:
      case 79:
      case 80:
      case 81:
      case 82:
      case 83:
      case 106:
      case 178:
      case 179:
      case 180:
      case 181:
         result = true;
         break;
      default:
         result = false;
      }

      return result;
   }

   boolean isGroupType() {
      boolean result;
      switch(this.getShapeType()) {
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
      case 120:
      case 177:
         result = true;
         break;
      default:
         result = false;
      }

      return result;
   }

   Object getMarginProperty() {
      return this.getProperty(1985);
   }

   int getTextDirection() {
      return (Integer)this.getValue(1988);
   }

   int getTextAlign() {
      return (Integer)this.getValue(1989);
   }

   void applyScaling() {
      // Only a top-level shape inside a type-2 group is scaled. The four steps set pin X, pin Y,
      // width and height from the same group box, and each step is skipped when its scale property
      // is absent.
      if (this.isTopLevel()) {
         Group group = (Group)this.getAncestorByType(2);
         if (group != null) {
            BoxStyle box = group.getCache();
            this.applyFontScale(box);
            this.applyStrokeScale(box);
            this.applyLineScale(box);
            this.applyMarginScale(box);
         }
      }

   }

   public int getOpacityValue() {
      return (Integer)this.getValue(4096);
   }

   public int getFontSize() {
      return (Integer)this.getValue(912);
   }

   public int getStrokeWidth() {
      return (Integer)this.getValue(914);
   }

   public int getFillStyle() {
      return (Integer)this.getValue(911);
   }

   public int getLineStyle() {
      return (Integer)this.getValue(913);
   }

   public int getPageIndex() {
      return (Integer)this.getValue(4097);
   }

   public int getLayerIndex() {
      return (Integer)this.getValue(4098);
   }

   public boolean isEnabled() {
      return (Boolean)this.getValue(4099);
   }

   public boolean isSnapping() {
      return (Boolean)this.getValue(950);
   }

   boolean isRotated() {
      return (Boolean)this.getValue(944);
   }

   public boolean isCurved() {
      return (Boolean)this.getValue(954);
   }

   public double getLeftPx() {
      // The stored integers are converted with Units.emuToPoints, so all four edge getters return
      // points.
      return Units.emuToPoints((Integer)this.getValue(901));
   }

   public double getTopPx() {
      return Units.emuToPoints((Integer)this.getValue(903));
   }

   public double getRightPx() {
      return Units.emuToPoints((Integer)this.getValue(900));
   }

   public double getBottomPx() {
      return Units.emuToPoints((Integer)this.getValue(902));
   }

   public boolean isRoot() {
      return this.getPageIndex() == 0;
   }

   public int getLineWeightProperty() {
      return (Integer)this.getValue(4154);
   }

   public double getLineWeightUnits() {
      // Key 4 holds a fixed-point integer that Units.fixedPointToDouble turns into a double.
      return Units.fixedPointToDouble((Integer)this.getValue(4));
   }

   IntPoint getOffset() {
      return new IntPoint(this.getLocalX(), this.getLocalY());
   }

   int getLocalX() {
      return (Integer)this.getValue(4125);
   }

   int getLocalY() {
      return (Integer)this.getValue(4126);
   }

   IntSize getLocalSize() {
      return new IntSize(this.getLocalWidth(), this.getLocalHeight());
   }

   public void setPinX(double value) {
      this.setProperty(4129, value);
   }

   public void setNameU(String value) {
      Strings.checkNotNull(value, "value");
      this.setProperty(898, value);
   }

   public void setPinY(double value) {
      this.setProperty(4130, value);
   }

   public void setLabel(String value) {
      Strings.checkNotNull(value, "value");
      this.setProperty(4120, value);
   }

   @Override
   public void setUserDataAt(int key, Object value) {
      this.userData.put(key, value);
   }

   public void setNameLocal(String value) {
      Strings.checkNotNull(value, "value");
      this.setProperty(896, value);
   }

   void setHiddenFlag(boolean value) {
      this.setProperty(945, value);
   }

   public void applyWidthValue(double width) {
      // Strict width setter: negative or oversized top-level values throw instead of being
      // clamped.
      this.applyWidth(width, true);
   }

   public void setEnabled(boolean value) {
      this.setProperty(4099, value);
   }

   public void setRight(double height) {
      // Strict height setter, storing under key 4132 just as setHeight does.
      this.applyHeight(height, true);
   }

   @Override
   public TextStyle readRecord(int key) throws IOException {
      return ExprUtil.createBundle(this, key);
   }

   public void setSnapping(boolean value) {
      this.setProperty(950, value);
   }

   void setRotated(boolean value) {
      this.setProperty(944, value);
   }

   public void setCurved(boolean value) {
      this.setProperty(954, value);
   }

   @Override
   public Object getUserDataValue(int key) {
      return this.userData.getValue(key);
   }

   @Override
   public Object getUserDataSetAt(int key) throws IOException {
      return ExprUtil.resolveValue(this, key);
   }

   void setShapeType(int value) {
      this.setProperty(4155, value);
   }

   TextStyle getShapeSet(int key) throws IOException {
      return ExprUtil.createBundle(this, key);
   }

   @Override
   public Object getProperty(int key) {
      return this.properties.find(key);
   }

   @Override
   public Object getDefaultProperty(int key) {
      PropertySet defaults = ShapeTypeRegistry.getShapeProperties(this.getShapeType());
      return defaults != null ? defaults.get(key) : PropertySet.DEFAULTS.get(key);
   }

   @Override
   public Object getValue(int key) {
      Object value = this.getProperty(key);
      return value == null ? this.getDefaultProperty(key) : value;
   }

   @Override
   public Object getDirectProperty(int key) {
      return this.getProperty(key);
   }

   @Override
   public Object getInheritedProperty(int key) {
      return this.getDefaultProperty(key);
   }

   @Override
   public void removeProperty(int key) {
      this.properties.remove(key);
   }

   void setTextLeftValue(int value) {
      this.setProperty(4124, value);
   }

   public void setZOrder(int value) {
      this.setProperty(4096, value);
   }

   public void setFontSize(int value) {
      this.setProperty(912, value);
   }

   public void setStrokeWidth(int value) {
      this.setProperty(914, value);
   }

   public void setFillStyle(int value) {
      this.setProperty(911, value);
   }

   public void setLineStyle(int value) {
      this.setProperty(913, value);
   }

   public void setPageIndex(int value) {
      this.setProperty(4097, value);
   }

   // DocumentContext3: the run attributes of the shape's text; getValue stays the shape property.

   @Override
   public Object findValue(int key) {
       return getUserDataValue(key);
   }

   @Override
   public Object getAttributeObject(int key) {
       return getUserDataValue(key);
   }

   @Override
   public Object loadValue(int key) throws IOException {
       return getUserDataSetAt(key);
   }

   @Override
   public void setValue(int key, Object value) {
       setUserDataAt(key, value);
   }

   @Override
   public void readProperty(int index, int[] keys, Object[] values) {
       readUserData(index, keys, values);
   }

   @Override
   public void clearAll() {
       clearUserData();
   }

   @Override
   public void clearProperties() {
       clearAll();
   }
}
