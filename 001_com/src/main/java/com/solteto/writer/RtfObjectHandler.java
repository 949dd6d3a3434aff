/*
 * Reads an embedded or linked object destination of an RTF body into a Shape and its object
 * properties. Destination 102 creates or adopts the shape on entry and, on exit, falls back to
 * default picture properties when no object data arrived. Destination 105 pushes the object's
 * output nodes on entry and, on exit, pops them or builds a field instruction. In between,
 * handleAttribute maps object keywords to shape and property values, and handleText stores the
 * title or decodes the hex object data through handleDefault. The column count set by the result
 * keywords chooses the branch in both createObjectHandler and endObject.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.AttributeIndex;
import app.chart.ByteArrayBuffer;
import app.chart.BinaryReader;
import app.chart.CompoundFile;
import app.chart.StorageReader;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.TextEncoding;
import app.chart.Units;

class RtfObjectHandler extends BodyHandler
{
    /**
     * Positions in this list are the case labels in handleAttribute, so entries must keep their
     * order.
     */
    private static final AttributeIndex objectKeywords = new AttributeIndex(
        "\\objocx", "\\objlink", "\\objautlink", "\\objw", "\\objh",
        "\\rsltbmp", "\\rslttxt", "\\rslthtml", "\\rsltrtf", "\\rsltpict",
        "\\objsetsize", "\\objalign", "\\objtransy", "\\objcropt", "\\objcropb",
        "\\objcropl", "\\objcropr", "\\objscalex", "\\objscaley", "\\rsltmerge",
        "\\v");

    /**
     * True between entering and leaving destination 105; isObjectActive also reads it.
     */
    private boolean objectOpen;
    /**
     * True when createField builds the shape itself and the writer must append and later pop it;
     * false when the shape comes from the caller.
     */
    private boolean ownsBuilder;
    /**
     * Null in the owning constructor until destination 102 is entered, so getObjectProperties and
     * the attribute cases depend on that destination coming first.
     */
    private Shape shape;

    RtfObjectHandler(RtfWriterContext context)
    {
        super(context);
        this.ownsBuilder = true;
    }

    RtfObjectHandler(RtfWriterContext context, Shape shape)
    {
        super(context);
        this.shape = shape;
        this.ownsBuilder = false;
    }

    /**
     * Names only values 2 and 5; any other value is reported as Default. For example, \rslthtml
     * sets count 2, which neither createObjectHandler nor endObject accepts, giving the message
     * Unexpected OleLinkType value Html.
     */
    private static IllegalStateException unexpectedOleLinkType(int type)
    {
        String typeName = "Default";
        switch (type)
        {
        case 2:
            typeName = "Html";
            break;
        case 5:
            typeName = "Unicode";
            break;
        }

        return new IllegalStateException(StringUtils.format(
            "Unexpected OleLinkType value {0}.",
            typeName));
    }

    private void handleDefault(RtfToken token) throws IOException
    {
        // read object data
        byte[] data = token.hexToBytes();
        // The object data arrives as hex text and is turned into bytes before being read as a
        // binary OLE object.
        BinaryReader reader =
            new BinaryReader(
                new ByteArrayBuffer(data),
                TextEncoding.getAsciiEncoding());
        OleObject oleObject = OleObject.read(reader, 1252);

        // A title from destination 103 takes precedence; the OLE object's own name is used only
        // when none was set.
        if (!Strings.isNotEmpty(getObjectProperties().getTitle()))
        {
            getObjectProperties().setTitle(oleObject.getName());
        }

        // apply object
        if (oleObject.getType() == 2)
        {
            OlePackageObject packageObject = (OlePackageObject)oleObject;
            getObjectProperties().setDescription(packageObject.getProgId());
            getObjectProperties().setAlternativeText(packageObject.getIconPath());
        }
        else
        {
            // wrap and read native object
            byte[] nativeData = ((OleStaticObject)oleObject).getBytes();
            // Native bytes that StorageReader already detects as storage are used directly; other
            // bytes are wrapped, using the current title, before CompoundFile reads them.
            ByteArrayBuffer embeddingData =
                StorageReader.detect(nativeData, nativeData.length)
                    ? new ByteArrayBuffer(nativeData)
                    : OleEmbedUtil.wrapNative(getObjectProperties().getTitle(), nativeData);

            CompoundFile stream = new CompoundFile(embeddingData);
            getObjectProperties().setDataSource(
                new OleEmbeddingPart(
                    this.reader.nextId(),
                    stream.getRoot()));

            // read link info if exists
            if (getObjectProperties().hasDescription())
            {
                // For linked objects, the single-space description set by \objlink or \objautlink
                // is replaced with the target and local base paths read from the storage.
                LinkInfoReader linkInfo =
                    new LinkInfoReader(stream.getRoot());
                getObjectProperties().setDescription(linkInfo.getTargetPath());
                getObjectProperties().setAlternativeText(linkInfo.getLocalBasePath());
            }
        }
    }

    private void createField()
    {
        // An owned shape is built fresh with z order 0; a shape passed to the constructor is kept
        // as is.
        if (this.ownsBuilder)
        {
            this.shape = new Shape(getDocument());
            this.shape.setZOrder(0);
        }

        // Shapes of a special type keep their type; all others are set to -2.
        if (!this.shape.isTypeSpecial())
        {
            this.shape.setShapeType(-2);
        }
    }

    private void createObjectHandler() throws IOException
    {
        this.objectOpen = true;
        // A described object without property 4118 is forced to column count 3, overriding any
        // result keyword read before.
        if (getObjectProperties().hasDescription()
            && !this.shape.getPropertiesRef().containsKey(4118))
        {
            getObjectProperties().setColumnCount(3);
        }
        // Counts 0 and 1 place the shape itself. Counts 3 and 4 open a field group whose
        // instruction text is the serialized link spec with quotes removed, then push the
        // embedding part as a node.
        switch (getObjectProperties().getColumnCount())
        {
        case 1:
        case 0:
            if (this.ownsBuilder)
            {
                getWriter().appendAheNode(this.shape);
            }
            break;
        case 3:
        case 4:
            getWriter().pushGroupKn();
            String linkSpec =
                StringUtils.format(
                    "{0} ",
                    LinkSpecParser.serializeLink(getObjectProperties()).replace("\"", ""));
            getWriter().appendToken(new TextNode(getDocument(), linkSpec, getState().resolveSectionProps()));

            // Relies on handleDefault having stored an OleEmbeddingPart as the data source.
            OleEmbeddingPart embeddingPart = (OleEmbeddingPart)getObjectProperties().getDataSourceValue();
            getWriter().pushGroupNode(embeddingPart);
            break;
        default:
            throw unexpectedOleLinkType(getObjectProperties().getColumnCount());
        }

    }

    private void endObject() throws IOException
    {
        this.objectOpen = false;
        // Must take the same branch createObjectHandler took so each node it pushed is popped or
        // closed; the count is read again here, so a change between the two calls changes the
        // branch.
        switch (getObjectProperties().getColumnCount())
        {
        case 0:
        case 1:
            if (this.ownsBuilder)
            {
                // Pops the shape pushed above; its data is not child nodes, so it is kept.
                getWriter().popCurrent();
            }
            break;
        case 3:
        case 4:
            getWriter().buildFieldInstruction();
            break;
        default:
            throw unexpectedOleLinkType(getObjectProperties().getColumnCount());
        }
    }

    // falls back to default picture properties when neither description nor data source is set
    private void initDefaultsIfNeeded()
    {
        boolean needAlternative = !getObjectProperties().hasDescription()
            && getObjectProperties().getDataSourceValue() == null;
        if (needAlternative)
        {
            setDefaultObjectProperties();
        }
    }

    private void setDefaultObjectProperties()
    {
        this.shape.setShapeType(75);
        this.shape.getPropertiesRef().markDefault(4116);
        this.shape.getPropertiesRef().markDefault(4119);
        this.shape.getPropertiesRef().markDefault(826);
        this.shape.getPropertiesRef().markDefault(4118);
        this.shape.getPropertiesRef().markDefault(4112);
        this.shape.getPropertiesRef().markDefault(4114);
        this.shape.getPropertiesRef().markDefault(4115);
        this.shape.getPropertiesRef().markDefault(267);
    }

    private boolean isObjectActive()
    {
        // True while destination 105 is open or whenever the shape has geometry; text and
        // attributes outside the known cases reach the base handler only then.
        return this.objectOpen || getObjectProperties() != null;
    }

    private ObjectPropertiesAccessor getObjectProperties()
    {
        return this.shape.getGeometry();
    }

    @Override
    DestinationHandler findHandler(Keyword type) throws IOException
    {
        // Returning this keeps 103, 105 and 258 to 260 in this handler; 99 hands picture data to a
        // PictHandler that shares the same shape.
        DestinationHandler result = this;
        switch (type.getValue())
        {
        case 103:
        case 105:
        case 258:
        case 259:
        case 260:
            // do not create new handler
            break;
        case 99:
            result = new PictHandler(this.reader, this.shape);
            break;
        case 104:
            // 104 stays in this handler only directly inside 102; anywhere else null is returned.
            if (currentType().getValue() != 102)
            {
                result = null;
            }
            break;
        default:
            result = super.findHandler(type);
            break;
        }
        return result;
    }

    @Override
    void exitDestination() throws IOException
    {
        switch (currentType().getValue())
        {
        case 102:
            initDefaultsIfNeeded();
            break;
        case 105:
            endObject();
            break;
        default:
            super.exitDestination();
        }
    }

    @Override
    void enterDestination(RtfToken token) throws IOException
    {
        switch (currentType().getValue())
        {
        case 102:
            createField();
            break;
        case 105:
            createObjectHandler();
            break;
        default:
            super.enterDestination(token);
        }
    }

    @Override
    void handleText(RtfToken token) throws IOException, IllegalAccessException,
        InstantiationException, InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException
    {
        switch (currentType().getValue())
        {
        case 103:
            getObjectProperties().setTitle(token.getText());
            break;
        case 104:
            handleDefault(token);
            break;
        case 258:
        case 259:
        case 260:
            // For these destinations the destination's name is reported as unsupported, not the
            // token text.
            this.reader.reportUnsupported(currentType().getName());
            break;
        default:
            if (isObjectActive())
            {
                super.handleText(token);
            }
        }
    }

    @Override
    void handleAttribute(RtfToken token) throws IOException
    {
        // cases are indexes into objectKeywords
        switch (objectKeywords.indexOf(token.getString()))
        {
        case 0: // \objocx
            this.shape.setShapeType(201);
            break;
        case 1: // \objlink
            // \objlink and \objautlink both set a single-space description, which handleDefault
            // and createObjectHandler test through hasDescription; \objautlink also sets visible.
            getObjectProperties().setDescription(" ");
            break;
        case 2: // \objautlink
            getObjectProperties().setDescription(" ");
            getObjectProperties().setVisible(true);
            break;
        case 3: // \objw
            this.shape.setWidth(Units.twentiethsToPoints(token.readNumber()));
            break;
        case 4: // \objh
            this.shape.setHeight(Units.twentiethsToPoints(token.readNumber()));
            break;
        case 5: // \rsltbmp
            // Result keywords store their kind as the column count: rsltbmp 1, rslthtml 2, rsltrtf
            // 3, rslttxt 4, rsltpict 0. Of these, createObjectHandler and endObject accept only 0,
            // 1, 3 and 4.
            getObjectProperties().setColumnCount(1);
            break;
        case 6: // \rslttxt
            getObjectProperties().setColumnCount(4);
            break;
        case 7: // \rslthtml
            getObjectProperties().setColumnCount(2);
            break;
        case 8: // \rsltrtf
            getObjectProperties().setColumnCount(3);
            break;
        case 9: // \rsltpict
            getObjectProperties().setColumnCount(0);
            break;
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
            // Sizing, alignment, crop, scale and merge keywords are reported as unsupported.
            this.reader.reportUnsupported(token.getString());
            break;
        case 20: // \v
            this.shape.getUserDataRef().setValue(130,
                token.toTriState());
            break;
        default:
            if (isObjectActive())
            {
                super.handleAttribute(token);
            }
        }
    }
}
