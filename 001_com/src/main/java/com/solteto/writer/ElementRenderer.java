package com.solteto.writer;

import app.chart.FloatSize;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class ElementRenderer implements ShapeAnnotator
{
    private TextStyleState baseStyle;
    private TextStyleState cachedStyle;
    private ImageFileSaver markup;
    private ContentBlock currentFont;
    private Emitter converter;
    private Session output;

    ElementRenderer(Emitter converter, Session output, TextStyleState baseStyle,
        ImageFileSaver markup)
    {
        this.converter = converter;
        this.output = output;
        this.baseStyle = baseStyle;
        this.markup = markup;
    }

    String renderToString(Shape child, double scale)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        if (cachedStyle == null)
        {
            // Copied once from baseStyle, with underlined set. The copy is then reused, and its
            // spacing is overwritten on every call.
            cachedStyle = baseStyle.copy();
            cachedStyle.underlined = true;
        }

        float aggregateScale = (float)scale;
        FloatSize bounds = child.getAbsoluteCenter();

        // For example, scale 2 and height 50 give 0.04. A height of 0 gives float infinity.
        cachedStyle.spacing = aggregateScale / bounds.getHeight();

        String path = markup.exportImage(child, child, child.createFactory(), cachedStyle);

        return markup.encodeReference(path);
    }

    @Override
    public void annotate(ShapeElement shape)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Format the element name.
        boolean resetState = false;

        // start runs only for shapes with hasNameU. When it returns true, output.reset runs after
        // the shape is emitted.
        if ((shape.hasNameU() == true) &&
                output.start(shape.getNameLocal(), shape.getFormula(), false, null))
        {
            resetState = true;
        }

        // Emit paragraph information when a new parent paragraph is reached.
        if (shape.getPageIndex() == 3)
        {
            ContentBlock children = (ContentBlock)shape.getParentNodeOrAncestor();
            int vertLine = children.getSectionFormat().getCount();

            // A paragraph that holds no text runs (only such shapes) is emitted here, once per
            // paragraph; currentFont remembers the last one.
            if ((vertLine == 0) &&
                    ((currentFont == null) || (currentFont != children)))
            {
                converter.emitText(children);
                currentFont = children;
            }
        }

        // Generate the contents of the shape.
        ShapePainter shapeSource;
        String uri;

        // Node type 18 is exported as an image; everything else becomes a placeholder.
        if (shape.getNodeType() == 18)
        {
            Shape newSource = ((Shape)shape);

            // Work on a copy of the shape when it has a text body.
            if ((HtmlWriterBase.hasRenderableContent(newSource) == true) &&
                    (newSource.getTextBody() != null))
            {
                // The borders go to the style, so the copy drawn as the image loses its picture
                // borders and its line; the original shape keeps its own state.
                newSource = (Shape)newSource.deepClone(false);
                newSource.getTextBody().getTableHelper().resetAll();
                newSource.getTransformHelper().setDashEnabled(false);
            }

            shapeSource = newSource.createFactory();
            uri = markup.exportImage(shape, newSource, shapeSource, baseStyle);
        }
        else
        {
            shapeSource = shape.createFactory();
            uri = markup.exportPlaceholder(shape, shapeSource, baseStyle);
        }

        // Emit the shape to the source writer.
        converter.emitNode(shape, resetState, markup.encodeReference(uri),
            shapeSource.getBoundsValue().getWidth(),
            shapeSource.getBoundsValue().getHeight(), shape.getLabel());

        // Reset the state before the next iteration, if needed.
        if (resetState)
        {
            output.reset();
        }
    }
}
