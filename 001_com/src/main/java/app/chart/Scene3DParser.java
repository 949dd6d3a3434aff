/*
 * Parses scene3d and sp3d XML elements from an XmlStreamReader into Scene3D and RenderParams
 * objects. Each public parse method first installs the reader as the shared tag cursor. It reads
 * an element's own values with advance loops and its children with findElement loops, dispatching
 * on each name's keyword index. Preset names become integers through five static name-to-code
 * tables; an unknown name is logged and replaced by a fixed fallback code. Color children go to a
 * ColorParser that is built lazily.
 */
package app.chart;

class Scene3DParser extends TagValidator implements ContextProvider {
    /**
     * Five lookup tables from preset names to integer codes. Being static, they are shared by
     * every parser; the static block below fills them once and they are only read afterwards.
     */
    private static StringIntHashMap cameraPresets = new StringIntHashMap();
    private static StringIntHashMap lightDirections = new StringIntHashMap();
    private static StringIntHashMap lightRigPresets = new StringIntHashMap();
    private static StringIntHashMap materialPresets = new StringIntHashMap();
    private static StringIntHashMap bevelPresets = new StringIntHashMap();

    /**
     * Names are dispatched on by their position in this list, so the case labels below depend on
     * this order: for example 3 is extLst, 14 rot, 15 fov, 16 prst and 17 zoom.
     */
    private static final AttributeIndex keywords = new AttributeIndex
            ("backdrop", "camera", "lightRig", "extLst", "z",
             "extrusionH", "contourW", "prstMaterial", "bevelT", "bevelB",
             "extrusionClr", "contourClr", "dir", "rig", "rot", "fov", "prst",
                    "zoom", "anchor", "norm", "up");
    /**
     * A color parser built on first use by getContext2 and kept for the life of this parser.
     */
    private FillFactory context;

    static {
        initCameraPresets();
        initLightDirections();
        initLightRigPresets();
        initMaterialPresets();
        initBevelPresets();
    }

    public Scene3DParser(DrawingContext drawingContext) {
        super(drawingContext);
    }

    /**
     * Returns the cameraPresets code for a name; for example, isometricTopUp gives 19. A name
     * missing from the table is logged as unexpected and yields 18, the orthographicFront code.
     */
    private static int parseCameraType(String stringValue, DrawingContext context)
    {
        int result = cameraPresets.get(stringValue);

        if (StringIntHashMap.isNoEntryValue(result))
        {
            context.getSettings().log(4,2,"Unexpected camera type");
            result = 18;
        }

        return result;
    }

    /**
     * Fills the given camera in place. The advance loop takes fov as a rotation angle, prst as a
     * camera preset code and zoom as a scale, and reports any other entry. The findElement loop
     * then turns a rot child into a CameraRotation stored with setPaint and passes anything else
     * to checkEnd.
     */
    private void readCamera(SceneCamera camera) {
        while (tag.advance()) {
            switch (keywords.indexOf(tag.getElementName())) {
                case 15:camera.setRotation(new Angle(tag.getDoubleValue()));
                    break;
                case 16:camera.setIndex(parseCameraType(tag.getAttributeValue(), getContext()));
                    break;
                case 17:camera.setScale(new ScaledLength(tag.getDoubleValue()));
                    break;

                default:reportUnexpectedTag();
                    break;
            }
        }
        tag.hasNext();

        while (tag.findElement("camera")) {
            switch (keywords.indexOf(tag.getElementName())) {
                case 14:camera.setPaint(readCameraRotation());
                    break;
                default:checkEnd();
                    break;
            }
        }
    }

    /**
     * Reads in the same two phases as readCamera. dir becomes a light direction code via setWidth
     * and rig a light rig preset code via setHeight; a rot child becomes a CameraRotation set with
     * setStyle.
     */
    private void readLightRig(StyleBox lightRig)
    {
        while (tag.advance()) {
            switch (keywords.indexOf(tag.getElementName())) {
                case 12://dir should be decoded into the number
                    lightRig.setWidth(parseLightDirection(tag.getAttributeValue(),getContext()));
                    break;
                case 13:lightRig.setHeight(parseLightRigType(tag.getAttributeValue(),getContext()));
                    break;
                default:reportUnexpectedTag();
                    break;
            }
        }
        tag.hasNext();

        while (tag.findElement("lightRig"))
        {
            switch (keywords.indexOf(tag.getElementName()))
            {
                case 14:lightRig.setStyle(readCameraRotation());
                    break;
                default:checkEnd();
                    break;
            }
        }
    }

    /**
     * An unknown light rig name is logged and falls back to 13, the balanced code in
     * lightRigPresets.
     */
    private static int parseLightRigType(String stringValue, DrawingContext context)
    {
        int result = lightRigPresets.get(stringValue);


        if (StringIntHashMap.isNoEntryValue(result))
        {
            context.getSettings().log(4,2,"Unexpected light rig type");
            result = 13;
        }


        return result;
    }

    /**
     * Builds a fresh ColorSlots from backdrop children: anchor is read as x/y/z, and norm and up
     * as dx/dy/dz offsets. A repeated child overwrites the earlier slot, and an extLst child only
     * goes to checkStart.
     */
    private ColorSlots readBackdrop() {
        ColorSlots value = new ColorSlots();
        while (tag.findElement("backdrop")) {
            switch (keywords.indexOf(tag.getElementName())) {
                case 3:checkStart();
                    break;
                case 18:value.setFirst(readVector3());
                    break;
                case 19:value.setSecond(readOffsetVector());
                    break;
                case 20:value.setThird(readOffsetVector());
                    break;
                default:checkEnd();
                    break;
            }
        }
        return value;
    }

    /**
     * An unknown light direction name is logged and falls back to 1, the code of t.
     */
    private static int parseLightDirection(String stringValue, DrawingContext context)
    {
        int result = lightDirections.get(stringValue);


        if (StringIntHashMap.isNoEntryValue(result))
        {
            context.getSettings().log(4,2,"Unexpected light rig direction");
            result = 1;
        }


        return result;
    }

    /**
     * A missing w or h becomes 0.0. prst goes through the bevel table, so an unrecognised value is
     * reported and becomes 1.
     */
    private ScaleParams readViewport() {
        ScaleParams viewport = new ScaleParams();

        viewport.setMaxValue(tag.getDouble("w",0.0d));
        viewport.setMinValue(tag.getDouble("h",0.0d));
        viewport.setStep(parseBevelPreset(tag.getAttribute("prst",""),getContext()));

        return viewport;
    }

    /**
     * An unknown material name is logged and falls back to 7, the warmMatte code. This serves the
     * prstMaterial entry of sp3d.
     */
    private static int parseMaterialPreset(String stringValue, DrawingContext context)
    {
        int result = materialPresets.get(stringValue);


        if (StringIntHashMap.isNoEntryValue(result))
        {
            context.getSettings().log(4,2,"Unexpected preset material");
            result = 7;
        }


        return result;
    }

    /**
     * Reads lat, lon and rev from the current tag, each 0.0 when absent, so a bare rot element
     * gives three zero angles.
     */
    private CameraRotation readCameraRotation() {
        CameraRotation rotation = new CameraRotation();
        rotation.setLatitude(new Angle(tag.getDouble("lat", 0.0)));
        rotation.setLongitude(new Angle(tag.getDouble("lon", 0.0)));
        rotation.setRevolution(new Angle(tag.getDouble("rev", 0.0)));
        return rotation;
    }

    /**
     * An unknown bevel name falls back to 1, the circle code, after being logged.
     */
    private static int parseBevelPreset(String stringValue, DrawingContext context)
    {
        int result = bevelPresets.get(stringValue);


        if (StringIntHashMap.isNoEntryValue(result))
        {
            context.getSettings().log(4,2,"Unexpected bevel preset type");
            result = 1;
        }


        return result;
    }

    /**
     * Each missing x, y or z attribute becomes 0.0. This is used for the backdrop anchor.
     */
    private Point3D readVector3() {
        Point3D result = new Point3D();
        result.setX(tag.getDouble("x",0.0d));
        result.setY(tag.getDouble("y",0.0d));
        result.setZ(tag.getDouble("z",0.0d));
        return result;
    }

    /**
     * Works like readVector3 but reads dx, dy and dz; used for the backdrop norm and up children.
     */
    private Point3D readOffsetVector() {
        Point3D result = new Point3D();
        result.setX(tag.getDouble("dx",0.0d));
        result.setY(tag.getDouble("dy",0.0d));
        result.setZ(tag.getDouble("dz",0.0d));
        return result;
    }

    /**
     * Codes run from 0 to 61 in listed order. Callers only see the integer, so a new name needs a
     * code not already in use.
     */
    private static void initCameraPresets() {
        cameraPresets.put("legacyObliqueTopLeft",0);
        cameraPresets.put("legacyObliqueTop",1);
        cameraPresets.put("legacyObliqueTopRight",2);
        cameraPresets.put("legacyObliqueLeft",3);
        cameraPresets.put("legacyObliqueFront",4);
        cameraPresets.put("legacyObliqueRight",5);
        cameraPresets.put("legacyObliqueBottomLeft",6);
        cameraPresets.put("legacyObliqueBottom",7);
        cameraPresets.put("legacyObliqueBottomRight",8);
        cameraPresets.put("legacyPerspectiveTopLeft",9);
        cameraPresets.put("legacyPerspectiveTop",10);
        cameraPresets.put("legacyPerspectiveTopRight",11);
        cameraPresets.put("legacyPerspectiveLeft",12);
        cameraPresets.put("legacyPerspectiveFront",13);
        cameraPresets.put("legacyPerspectiveRight",14);
        cameraPresets.put("legacyPerspectiveBottomLeft",15);
        cameraPresets.put("legacyPerspectiveBottom",16);
        cameraPresets.put("legacyPerspectiveBottomRight",17);
        cameraPresets.put("orthographicFront",18);
        cameraPresets.put("isometricTopUp",19);
        cameraPresets.put("isometricTopDown",20);
        cameraPresets.put("isometricBottomUp",21);
        cameraPresets.put("isometricBottomDown",22);
        cameraPresets.put("isometricLeftUp",23);
        cameraPresets.put("isometricLeftDown",24);
        cameraPresets.put("isometricRightUp",25);
        cameraPresets.put("isometricRightDown",26);
        cameraPresets.put("isometricOffAxis1Left",27);
        cameraPresets.put("isometricOffAxis1Right",28);
        cameraPresets.put("isometricOffAxis1Top",29);
        cameraPresets.put("isometricOffAxis2Left",30);
        cameraPresets.put("isometricOffAxis2Right",31);
        cameraPresets.put("isometricOffAxis2Top",32);
        cameraPresets.put("isometricOffAxis3Left",33);
        cameraPresets.put("isometricOffAxis3Right",34);
        cameraPresets.put("isometricOffAxis3Bottom",35);
        cameraPresets.put("isometricOffAxis4Left",36);
        cameraPresets.put("isometricOffAxis4Right",37);
        cameraPresets.put("isometricOffAxis4Bottom",38);
        cameraPresets.put("obliqueTopLeft",39);
        cameraPresets.put("obliqueTop",40);
        cameraPresets.put("obliqueTopRight",41);
        cameraPresets.put("obliqueLeft",42);
        cameraPresets.put("obliqueRight",43);
        cameraPresets.put("obliqueBottomLeft",44);
        cameraPresets.put("obliqueBottom",45);
        cameraPresets.put("obliqueBottomRight",46);
        cameraPresets.put("perspectiveFront",47);
        cameraPresets.put("perspectiveLeft",48);
        cameraPresets.put("perspectiveRight",49);
        cameraPresets.put("perspectiveAbove",50);
        cameraPresets.put("perspectiveBelow",51);
        cameraPresets.put("perspectiveAboveLeftFacing",52);
        cameraPresets.put("perspectiveAboveRightFacing",53);
        cameraPresets.put("perspectiveContrastingLeftFacing",54);
        cameraPresets.put("perspectiveContrastingRightFacing",55);
        cameraPresets.put("perspectiveHeroicLeftFacing",56);
        cameraPresets.put("perspectiveHeroicRightFacing",57);
        cameraPresets.put("perspectiveHeroicExtremeLeftFacing",58);
        cameraPresets.put("perspectiveHeroicExtremeRightFacing",59);
        cameraPresets.put("perspectiveRelaxed",60);
        cameraPresets.put("perspectiveRelaxedModerately",61);
    }

    /**
     * Eight direction names, coded 0 to 7 in the order listed.
     */
    private static void initLightDirections() {
        lightDirections.put("tl",0);
        lightDirections.put("t",1);
        lightDirections.put("tr",2);
        lightDirections.put("l",3);
        lightDirections.put("r",4);
        lightDirections.put("bl",5);
        lightDirections.put("b",6);
        lightDirections.put("br",7);
    }

    /**
     * Codes 0 to 11 are four legacy variants each of flat, normal and harsh; 12 to 26 are the
     * other rigs.
     */
    private static void initLightRigPresets() {
        lightRigPresets.put("legacyFlat1",0);
        lightRigPresets.put("legacyFlat2",1);
        lightRigPresets.put("legacyFlat3",2);
        lightRigPresets.put("legacyFlat4",3);

        lightRigPresets.put("legacyNormal1",4);
        lightRigPresets.put("legacyNormal2",5);
        lightRigPresets.put("legacyNormal3",6);
        lightRigPresets.put("legacyNormal4",7);

        lightRigPresets.put("legacyHarsh1",8);
        lightRigPresets.put("legacyHarsh2",9);
        lightRigPresets.put("legacyHarsh3",10);
        lightRigPresets.put("legacyHarsh4",11);

        lightRigPresets.put("threePt",12);
        lightRigPresets.put("balanced",13);
        lightRigPresets.put("soft",14);
        lightRigPresets.put("harsh",15);
        lightRigPresets.put("flood",16);
        lightRigPresets.put("contrasting",17);
        lightRigPresets.put("morning",18);
        lightRigPresets.put("sunrise",19);
        lightRigPresets.put("sunset",20);
        lightRigPresets.put("chilly",21);
        lightRigPresets.put("freezing",22);
        lightRigPresets.put("flat",23);
        lightRigPresets.put("twoPt",24);
        lightRigPresets.put("glow",25);
        lightRigPresets.put("brightRoom",26);
    }

    /**
     * Fifteen material names, coded 0 to 14.
     */
    private static void initMaterialPresets() {
        materialPresets.put("legacyMatte",0);
        materialPresets.put("legacyPlastic",1);
        materialPresets.put("legacyMetal",2);
        materialPresets.put("legacyWireframe",3);
        materialPresets.put("matte",4);
        materialPresets.put("plastic",5);
        materialPresets.put("metal",6);
        materialPresets.put("warmMatte",7);
        materialPresets.put("translucentPowder",8);
        materialPresets.put("powder",9);
        materialPresets.put("dkEdge",10);
        materialPresets.put("softEdge",11);
        materialPresets.put("clear",12);
        materialPresets.put("flat",13);
        materialPresets.put("softmetal",14);
    }

    /**
     * Twelve bevel names, coded 0 to 11; readViewport looks up the prst of bevelT and bevelB here.
     */
    private static void initBevelPresets() {
        bevelPresets.put("relaxedInset",0);
        bevelPresets.put("circle",1);
        bevelPresets.put("slope",2);
        bevelPresets.put("cross",3);
        bevelPresets.put("angle",4);
        bevelPresets.put("softRound",5);
        bevelPresets.put("convex",6);
        bevelPresets.put("coolSlant",7);
        bevelPresets.put("divot",8);
        bevelPresets.put("riblet",9);
        bevelPresets.put("hardEdge",10);
        bevelPresets.put("artDeco",11);
    }

    /**
     * Creates the ColorParser from this parser's DrawingContext on the first call and returns that
     * same instance afterwards, so every color element read by this parser shares it.
     */
    public FillFactory getContext2() {
        if (context == null) {
            context = new ColorParser(getContext());
        }

        return context;
    }

    /**
     * Entry point for a scene3d element. It installs the reader as the shared tag first, because
     * every read helper depends on it. camera and lightRig children fill the Scene3D's lazily
     * created objects in place, so a repeated one updates the same object; a backdrop child
     * replaces the whole ColorSlots.
     */
    @Override
    public Scene3D parseScene3D(XmlStreamReader xmlReader)
    {
        setTag(xmlReader);
        Scene3D result = new Scene3D();
        while (tag.findElement("scene3d"))
        {
            switch (keywords.indexOf(tag.getElementName()))
            {
                case 0:result.setBackdrop(readBackdrop());
                    break;
                case 1:readCamera(result.getCamera());
                    break;
                case 2:readLightRig(result.getLightRig());
                    break;
                case 3:checkStart();//extLst not supported
                    break;
                default:checkEnd();
                    break;

            }
        }
        return result;
    }

    /**
     * Entry point for sp3d. The advance loop maps z, extrusionH and contourW to the start angle,
     * angle step and end angle, and prstMaterial to a material code. The child loop reads bevelT
     * and bevelB through readViewport, and extrusionClr and contourClr through the color parser.
     */
    @Override
    public RenderParams parseRenderParams(XmlStreamReader xmlReader)
    {
        setTag(xmlReader);
        RenderParams result = new RenderParams();
        while (tag.advance())
        {
            switch (keywords.indexOf(tag.getElementName()))
            {
                case 4:result.setStartAngle(tag.getDoubleValue());
                    break;
                case 5:result.setAngleStep(tag.getDoubleValue());
                    break;
                case 6:result.setEndAngle(tag.getDoubleValue());
                    break;
                case 7:result.setGradientType(parseMaterialPreset(tag.getAttributeValue(),getContext()));
                    break;
                default:reportUnexpectedTag();
            }
        }
        tag.hasNext();

        while (tag.findElement("sp3d"))
        {
            switch (keywords.indexOf(tag.getElementName()))
            {
                case 3:checkStart();//extLst not supported
                    break;
                case 8:result.setFillFirst(readViewport());
                    break;
                case 9:result.setFillSecond(readViewport());
                    break;
                // extrusionClr goes to the end stop and contourClr to the start stop, the reverse
                // of their keyword order.
                case 10:result.setEndStop(getContext2().parseColorElement(tag));
                    break;
                case 11:result.setStartStop(getContext2().parseColorElement(tag));
                    break;
                default:checkEnd();
                    break;
            }
        }

        return result;
    }
}
