/*
 * Reads group and shape property elements from an XML stream. Each child tag is dispatched by its
 * position in a fixed tag list to a sub-parser, and the result is stored on the container or
 * shape. The sub-parsers are created lazily with this object's context and then reused. Each parse
 * method first sets the reader as the current tag, which readEffects and the sub-parsers then read
 * from.
 */
package app.chart;

class ShapeTreeParser extends TagValidator {
   /**
    * These positions are the case labels in both switch statements, so inserting or reordering
    * names changes which branch each tag takes.
    */
   private static final AttributeIndex PROPERTY_TAGS = new AttributeIndex("xfrm", "blipFill", "gradFill", "grpFill", "noFill", "pattFill", "solidFill", "effectLst", "effectDag", "extLst", "scene3d", "custGeom", "prstGeom", "ln", "sp3d");
   private ShapeFactory fillParser;
   private GeometryReader transformParser;
   private EffectFactory geometryParser;
   private Resolver effectParser;
   private EffectListParser colorParser;
   private ContextProvider lineParser;

   public ShapeTreeParser(DrawingContext context) {
      super(context);
   }

   /**
    * The current element name is captured before looping, so effects are read from elements found
    * under that name. Null results from the effect parser are dropped instead of being added to
    * the chain.
    */
   private void readEffects(EffectChain chain) {
      String name = this.tag.getElementName();

      while(this.tag.findElement(name)) {
         Effect effect = this.getColorParser().parse(this.tag);
         if (effect != null) {
            chain.addEffect(effect);
         }
      }

   }

   /**
    * Each sub-parser getter creates its parser on the first call with this object's context and
    * returns the same instance afterwards.
    */
   GeometryReader getTransformParser() {
      if (this.transformParser == null) {
         this.transformParser = new ShapeGeometryReader(this.getContext());
      }

      return this.transformParser;
   }

   /**
    * Group properties set the fill, the xfrm result and the effects. effectDag, extLst and scene3d are
    * skipped, and unlisted tags go to checkEnd.
    */
   public void parseGroupProperties(XmlStreamReader reader, ContainerElement container) {
      this.setTag(reader);

      while(this.tag.findElement("grpSpPr")) {
         switch(PROPERTY_TAGS.indexOf(this.tag.getElementName())) {
         case 0:
            // In group properties, xfrm is resolved into the container's context. In shape
            // properties, a lookup on the same parser sets the geometry instead.
            container.setContext(this.getEffectParser().resolve(this.tag));
            break;
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
            // Each of the six fill tags replaces the fill, so a later fill tag overrides an
            // earlier one.
            container.setFill(this.getFillParser().parseFill(this.tag));
            break;
         case 7:
            this.readEffects(container.getStyles());
            break;
         case 8:
         case 9:
         case 10:
            // These tags are not parsed here; checkStart is called for them instead.
            this.checkStart();
            break;
         default:
            this.checkEnd();
         }
      }

   }

   /**
    * Shape properties set values on the shape. custGeom and prstGeom
    * both set the geometry. scene3d and sp3d are read by the same parser.
    */
   public void parseShapeProperties(XmlStreamReader reader, AbstractShape shape) {
      this.setTag(reader);

      while(this.tag.findElement("spPr")) {
         switch(PROPERTY_TAGS.indexOf(this.tag.getElementName())) {
         case 0:
            shape.setGeometry(this.getEffectParser().lookup(this.tag));
            break;
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
            shape.setFill(this.getFillParser().parseFill(this.tag));
            break;
         case 7:
            this.readEffects(shape.getStyles());
            break;
         case 8:
         case 9:
            this.checkStart();
            break;
         case 10:
            // scene3d becomes the shape's text settings, while sp3d at position 14 becomes its
            // render parameters.
            shape.setTextSettings(this.getLineParser().parseScene3D(this.tag));
            break;
         case 11:
            // Both geometry tags store the transform parser's readGeometry result through
            // setEffectSettings, so whichever tag comes last is kept.
            shape.setEffectSettings(this.getTransformParser().readGeometry(this.tag));
            break;
         case 12:
            shape.setEffectSettings(this.getTransformParser().readGeometry(this.tag));
            break;
         case 13:
            // ln goes to the geometry parser, and its result becomes the shape's renderer.
            shape.setRenderer(this.getGeometryParser().parse(this.tag));
            break;
         case 14:
            shape.setRenderParams(this.getLineParser().parseRenderParams(this.tag));
            break;
         default:
            this.checkEnd();
         }
      }

   }

   public ShapeFactory getFillParser() {
      if (this.fillParser == null) {
         this.fillParser = new DefaultShapeFactory(this.getContext());
      }

      return this.fillParser;
   }

   public Resolver getEffectParser() {
      if (this.effectParser == null) {
         this.effectParser = new TransformParser(this.getContext());
      }

      return this.effectParser;
   }

   public EffectFactory getGeometryParser() {
      if (this.geometryParser == null) {
         this.geometryParser = new LineParser(this.getContext());
      }

      return this.geometryParser;
   }

   public EffectListParser getColorParser() {
      if (this.colorParser == null) {
         this.colorParser = new EffectListParser(this.getContext());
      }

      return this.colorParser;
   }

   public ContextProvider getLineParser() {
      if (this.lineParser == null) {
         this.lineParser = new Scene3DParser(this.getContext());
      }

      return this.lineParser;
   }
}
