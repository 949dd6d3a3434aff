/*
 * Wraps one DrawingML graphic as a text element. It holds an XML document with the graphic data, a
 * relationship list for its embedded or linked parts, and a PropertySet of integer-keyed values.
 * The constructor fills a prefix-to-URI map, strict or not according to ModeFlags, that the has*
 * probes use for XPath queries from the document's root. Geometry getters read and convert
 * PropertySet entries, and image access goes through a FrameRenderer created on first request.
 * When the copied XML has a picture or hyperlink element, cloning rebuilds a relationship list
 * over that copy instead of reusing this frame's.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.chart.Casts;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.FontFactory;
import app.chart.ImageProbe;
import app.chart.Units;
import app.chart.XmlUtil;

/// A text element backed by DrawingML graphic data.

public class GraphicFrame
        extends TextElement
        implements DocPart
{
    /**
     * Null until the first getRenderer call, then reused.
     */
    private FrameRenderer render;

    /**
     * Maps the prefixes a, pic, c, dgm, lc, wpc, wps and wpg used in the XPath strings below to
     * namespace URIs. hasNode passes it to every query.
     */
    private HashMap namespaceMap;
    /**
     * Replaced wholesale by setProperties and by cloneWithVisitor, so a caller holding the old
     * reference will not see later values.
     */
    private PropertySet properties = new PropertySet ();
    private ModeFlags options;
    /**
     * Used only in cloneWithVisitor, to find the blip and hyperlink elements in the copied XML.
     */
    private DrawingParser positioner;
    private Document document;
    private RelationshipList relations;

    GraphicFrame (DocumentBase docContext, TextStyle style, Document document,
                         RelationshipList relations, ModeFlags options)
    {
        super (docContext, style);
        this.options = options;
        // Must run after options is assigned, because initNamespaces reads options.isEnabled.
        initNamespaces ();
        positioner = new DrawingParser (options);
        this.document = document;
        this.relations = relations;
    }

    GraphicFrame (DocumentBase docContext, Document document,
                         RelationshipList relations, ModeFlags options)
    {
        this (docContext, new TextStyle (), document, relations, options);
    }

    private boolean hasNode (String path)
    {
        // Requires exactly one match, so a missing element and a duplicated one both give false.
        return XmlUtil.selectNodes (document.getDocumentElement (), path, namespaceMap).size () == 1;
    }

    private void initNamespaces ()
    {
        // One flag picks the URI variant for every prefix, so all eight entries follow the same
        // strict setting.
        boolean isStrict = options.isEnabled ();

        namespaceMap = new HashMap ();
        namespaceMap.put ("a", Namespaces.uri (6, isStrict));
        namespaceMap.put ("pic", Namespaces.uri (7, isStrict));
        namespaceMap.put ("c", Namespaces.uri (9, isStrict));
        namespaceMap.put ("dgm", Namespaces.uri (8, isStrict));
        namespaceMap.put ("lc", Namespaces.uri (10, isStrict));
        namespaceMap.put ("wpc", Namespaces.uri (15, isStrict));
        namespaceMap.put ("wps", Namespaces.uri (19, isStrict));
        namespaceMap.put ("wpg", Namespaces.uri (17, isStrict));
    }

    // <summary>
    // The frame contains a locked canvas.
    // </summary>
    boolean hasLockedCanvas ()
    {
        return hasNode ("/a:graphic/a:graphicData/lc:lockedCanvas");
    }

    boolean hasWpc ()
    {
        return hasNode ("/a:graphic/a:graphicData/wpc:wpc");
    }

    boolean hasWps ()
    {
        return hasNode ("/a:graphic/a:graphicData/wps:wsp");
    }

    boolean hasWpg ()
    {
        return hasNode ("/a:graphic/a:graphicData/wpg:wgp");
    }

    // <summary>
    // Determines if there is any supported content in the frame
    // </summary>
    boolean hasGraphicContent ()
    {
        // Stops at the first probe that succeeds. Each probe runs its own XPath query over the
        // document.
        return (hasPic () || hasChart () || hasDiagram () ||
                hasLockedCanvas () || hasWpc () || hasWps () || hasWpg ());
    }

    // <summary>
    // The XML document for the graphic data
    // </summary>
    Document getDocument3 ()
    {
        return this.document;
    }

    // <summary>
    // The relationships for the graphic data
    // </summary>
    RelationshipList getRelations ()
    {
        return this.relations;
    }

    // <summary>
    // The properties for the drawing object such as position
    // </summary>
    PropertySet getProperties ()
    {
        return this.properties;
    }

    boolean needsFallback ()
    {
        // True when the renderer has no bytes, or when ImageProbe.isQuickTime rejects them. It is
        // false only when bytes exist and are accepted. The no-bytes test comes first, so
        // isQuickTime is not reached when hasBytes reports nothing.
        return (getRenderer ().hasBytes () == false ||
                ImageProbe.isQuickTime (getRenderer ().getImageBytes ()) == false);
    }

    @Override
    public Point2[] getPolygons ()
    {           
        // Reads the Position array stored under key 899 and converts it with
        // GeometryEvaluator.toPoints. Another type stored there fails the cast.
        return GeometryEvaluator.toPoints ((Position[]) getProperties ().get (899));           
    }

    @Override
    public boolean isSkipped ()
    {
        // A frame whose property set has no entries is skipped.
        return isEmpty ();
    }

    @Override
    public boolean isKeepInList ()
    {
        return false;
    }

    @Override
    public boolean isSecondary ()
    {
        // Behind the text (key 954).
        return isFlipped ();
    }

    @Override
    public int getOrder ()
    {
        // The z-index (key 4154), the key setLayer writes.
        return getSkew ();
    }

    @Override
    public int getShapeId ()
    {
        // The Integer under key 4124 is unboxed, so a null there throws NullPointerException.
        return (Integer) this.properties.get (4124);
    }

    // <summary>
    // Copies this frame, including its graphic data, relationships and properties.
    // </summary>
    @Override
    AbstractNode cloneWithVisitor (boolean cloneSubTree, Codec codec)
            throws IOException
    {
        GraphicFrame clone;
        // Copies the graphic XML. The blip and hyperlink lookups run on this copy, and only the
        // else branch keeps it.
        Document document = (Document) XmlUtil.copyNode (getDocument3 (), true);
        Element picElement = positioner.findBlipElement (document);
        Element hlinkElement = positioner.findHyperlinkElement (document);

        if (picElement == null && hlinkElement == null)
        {
            // With neither element present there are no relationships to rebuild. The superclass
            // clone is cast to GraphicFrame.
            clone = (GraphicFrame) super.cloneWithVisitor (cloneSubTree, codec);
        }
        else
        {
            // The new list is bound to the copied elements. Its embed, link and id entries are
            // removed first, so only values copied below from this frame's list remain.
            RelationshipList relations = new RelationshipList (picElement, hlinkElement, this.options);
            relations.removeEmbed ();
            relations.removeLink ();
            relations.removeId ();

            RelationshipEntry entry = this.relations.findEmbed ();

            // Embed, link and id are each copied only when this frame's entry exists and has a
            // non-null value; otherwise the entry stays removed.
            if (entry != null && entry.value != null)
            {
                relations.setEmbed ((byte[]) entry.value);
            }

            entry = this.relations.findLink ();

            if (entry != null && entry.value != null)
            {
                relations.setLink ((String) entry.value);
            }

            entry = this.relations.findId ();

            if (entry != null && entry.value != null)
            {
                relations.setId ((String) entry.value);
            }

            // Built from this frame's document context, a copy of its run properties, the copied
            // XML, the rebuilt list and the same ModeFlags.
            clone = new GraphicFrame (
                    getDocument (), (TextStyle) this.getRunProps ().copy (), document,
                    relations, this.options);

            // Lets the codec map this frame to its clone, and is skipped when no codec is given.
            if (codec != null)
                codec.remap (this, clone);
        }

        // Both branches reach this line, so the clone's property set always comes from deepCopy.
        // It replaces whatever the constructor or the superclass clone set.
        clone.properties = (PropertySet) this.properties.deepCopy ();
        return clone;
    }

    public void setLayer (int z_order)
    {
        // Stores the order boxed as an Integer under key 4154; setIndex routes here.
        getProperties ().set (4154, Integer.valueOf (z_order));
    }

    void setProperties (PropertySet props)
    {
        // Keeps the caller's object itself, so later changes the caller makes to it show up in
        // this frame.
        this.properties = props;
    }

    @Override
    public boolean accept (DrawingVisitor v)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The static type of this is GraphicFrame, so the call binds to visit(GraphicFrame).
        // isVisitorContinue turns the int it returns into this method's result, and no leave hook
        // is called.
        return isVisitorContinue (v.visit (this));
    }

    DocumentTheme getParentProperties ()
    {
        return getDocument ().getLayoutEngine ();
    }

    @Override
    public void setIndex (int value)
    {
        setLayer (value);
    }

    FontFactory toWrapper ()
    {
        // Creates a new ScopeStack over this frame on every call.
        return new ScopeStack (this);
    }

    @Override
    public void setNextShapeId (int position)
    {
        // Writes key 138, a different key from the 4124 that getShapeId reads.
        this.properties.set (138, Integer.valueOf (position));
    }

    // <summary>
    // Title that is present in the drawing object 
    // </summary>
    public String getTitle ()
    {
        return (String) this.properties.get (898);
    }

    // <summary>
    // AltText information added to the drawing object
    // </summary>
    public String getAltText ()
    {
        // Reads through getEffective, while getTitle reads through plain get.
        return (String) this.properties.getEffective (897);
    }

    // <summary>
    // Determines if an image is actually loaded in the drawing object frame.
    // </summary>
    public boolean hasImage ()
    {
        // isSupported is checked first, so getRenderer, which returns null when unsupported, is
        // not called in that case.
        return (isSupported () && getRenderer ().isLoaded ());
    }

    public boolean isEmpty ()
    {
        // isSkipped depends on this count being zero.
        return (getProperties ().count () == 0);
    }

    public boolean isFlipped ()
    {
        // Returns the property set's isCurved result, which isSecondary passes on.
        return getProperties ().isCurved ();
    }

    public int getSkew ()
    {
        // Returns the property set's line weight, which getOrder passes on.
        return getProperties ().getLineWeight ();
    }

    @Override
    public int getNodeType ()
    {
        return 34;
    }

    // <summary>
    // Whether this frame provides an image renderer.
    // </summary>
    public boolean isSupported ()
    {
        return true;
    }

    public double getX ()
    {
        // Unboxes the Double under key 4131, and getY does the same for 4132. A null there throws
        // NullPointerException.
        return (Double) this.properties.get (4131);
    }

    public double getY ()
    {
        return (Double) this.properties.get (4132);
    }

    FloatSize getOffset ()
    {
        // Narrows both doubles to float.
        return new FloatSize ((float) getX (), (float) getY ());
    }

    FloatRect getBoundingBox ()
    {
        float cropLeft = (float)
                Units.emuToPoints ((Integer) this.properties.getEffective (4143));
        float cropRight = (float)
                Units.emuToPoints ((Integer) this.properties.getEffective (4145));
        float cropTop = (float)
                Units.emuToPoints ((Integer) this.properties.getEffective (4144));
        float cropBottom = (float)
                Units.emuToPoints ((Integer) this.properties.getEffective (4146));
        // For example, if the crops convert to left 2, right 3, top 1 and bottom 4 points, with X
        // 100 and Y 50, then right is 105 and bottom is 55. The rect is built from (-2, -1, 105,
        // 55).
        float right = (float) (getX () + cropLeft + cropRight);
        float bottom = (float) (getY () + cropTop + cropBottom);
        return new FloatRect (-cropLeft, -cropTop, right, bottom);
    }

    public FrameRenderer getRenderer ()
    {
        if (!isSupported ())
        {
            return null;
        }
        // Created once and cached. Casts.cast adapts the document context to the Document2 the
        // renderer needs.
        if (render == null)
        {
            Document2 docContext = (Document2) Casts.cast (getDocument (), Document2.class);
            render = new FrameRenderer (this, docContext);
        }
        return render;
    }

    boolean isAutoFit ()
    {
        // Unboxes a Boolean from getEffective(958); isCropped does the same with key 950.
        return (Boolean) getProperties ().getEffective (958);
    }

    double getLeftInset ()
    {
        // Each inset reads its own key through getEffective and converts it with
        // Units.emuToPoints.
        return Units.emuToPoints ((Integer) getProperties ().getEffective (901));
    }

    double getTopInset ()
    {
        return Units.emuToPoints ((Integer) getProperties ().getEffective (903));
    }

    double getRightInset ()
    {
        return Units.emuToPoints ((Integer) getProperties ().getEffective (900));
    }

    double getBottomInset ()
    {
        return Units.emuToPoints ((Integer) getProperties ().getEffective (902));
    }

    boolean isCropped ()
    {
        return (Boolean) getProperties ().getEffective (950);
    }

    // <summary>
    // The frame contains a pic element node.
    // </summary>
    boolean hasPic ()
    {
        return hasNode ("/a:graphic/a:graphicData/pic:pic");
    }

    // <summary>
    // The frame contains a chart element node.
    // </summary>
    boolean hasChart ()
    {
        return hasNode ("/a:graphic/a:graphicData/c:chart");
    }

    // <summary>
    // The frame contains a diagram relIds element node.
    // </summary>
    boolean hasDiagram ()
    {
        return hasNode ("/a:graphic/a:graphicData/dgm:relIds");
    }
}
