/*
 * Positions and renders the text content of a boxed shape. layoutBox turns the shape's clip
 * rectangle into a padded, transformed and oriented layoutRect. finishLayout passes that size to
 * the LayoutHandler, renders the content, anchors it vertically and settles the final size.
 * renderTo then asks the handler to apply the layout, places the resulting group with a rotation
 * and translation, and attaches bounds widened by margins. layoutRect is shared state: each layout
 * pass overwrites it and the later steps read it.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class PageLayout
{
    /**
     * Fill alignment 1 or 3 maps to 90 degrees, 2 maps to -90, and every other value maps to 0.
     */
    static float rotationAngle(Shape shape)
    {
        switch (shape.getFill().getAlignment())
        {
            case 1:
            case 3:
                return 90.0F;

            case 2:
                return -90.0F;

            default:
                return 0.0F;
        }
    }

    /**
     * The two swaps cancel when swap equals isRotated, which returns (x, y); otherwise the result
     * is (y, x). For example, a measured angle of 90 on a shape that is not rotated returns width
     * and height exchanged, while 0 on such a shape keeps them.
     */
    private static app.chart.FloatSize orientedPoint(Shape s, float x, float y, float measured)
    {
        boolean swap = (measured != 0.0F);
        if (swap == ViewTransform.isRotated(s))
        {
            float temp = x;
            x = y;
            y = temp;
        }
        return new app.chart.FloatSize(y, x);
    }

    /**
     * Only shape type 2 is changed: each side is inset by (1 - 0.707) times the smaller side times
     * adjust value 1 over local width. With adjust 100, local width 400 and a 200 by 100 rect, the
     * inset is about 7.3, giving about 185.4 by 85.4.
     */
    private static app.chart.FloatRect adjustForRotation(app.chart.FloatRect rect, Shape shape)
    {
        float offset;
        if (shape.getShapeType() == 2)
        {
            offset = (float) shape.getAdjustValue(1);
            float ratio = offset / shape.getLocalWidth();
            float size = rect.getWidth() < rect.getHeight() ? rect.getWidth() : rect.getHeight();
            float adjustment = (1.0F - 0.707F) * (size * ratio);
            rect = new app.chart.FloatRect(rect.getX() + adjustment, rect.getY() + adjustment,
                    rect.getWidth() - 2.0F * adjustment, rect.getHeight() - adjustment * 2.0F);
        }

        return rect;
    }

    static app.chart.FloatRect layoutBox(ShapeRenderState state, float rot)
    {
        app.chart.FloatRect box = state.getClipRect();
        ViewTransform vt = state.getRenderer();
        Shape shape = state.getShape();
        float outlineWidth = (float) shape.getOpacity();
        // The outline counts only when its width exceeds 1 and isHidden2 is true, and only half of
        // it pads each side.
        if (outlineWidth <= 1.0F || !shape.isHidden2())
        {
            outlineWidth = 0.0F;
        }

        outlineWidth *= 0.5F;
        float dx = box.getX();
        float dy = box.getY();
        float w = box.getWidth();
        float h = box.getHeight();
        float dx2 = dx + w;
        float dy2 = dy + h;
        float sx = 1.0F;
        float sy = 1.0F;
        if (state.getTransform() != null)
        {
            sx = state.getTransform().getScaleX();
            sy = state.getTransform().getScaleY();
        }

        float sw = state.getSize().getWidth() * sx;
        float sh = state.getSize().getHeight() * sy;
        float padLeft = (float) shape.getFill().getSpacingBefore() + outlineWidth;
        float padTop = (float) shape.getFill().getFirstLineIndent() + outlineWidth;
        float padRight = (float) shape.getFill().getSpacingAfter() + outlineWidth;
        float padBottom = (float) shape.getFill().getLeftIndent() + outlineWidth;

        // Opacity value 1 or 3 exchanges left and right padding and 2 or 3 exchanges top and
        // bottom, so 3 exchanges both.
        if (shape.getOpacityValue() == 1 || shape.getOpacityValue() == 3)
        {
            float temp = padLeft;
            padLeft = padRight;
            padRight = temp;
        }

        if (shape.getOpacityValue() == 2 || shape.getOpacityValue() == 3)
        {
            float temp = padTop;
            padTop = padBottom;
            padBottom = temp;
        }

        float renderedWidth = sw - padLeft - padRight;
        float renderedHeight = sh - padTop - padBottom;

        float sourceWidth = shape.getLocalWidth();
        float sourceHeight = shape.getLocalHeight();

        // Clip edges are mapped proportionally from source coordinates into the padded, scaled
        // area and then scaled back to source units. A zero scaled size leaves the scale factor at
        // 1 rather than dividing by zero.
        float curX = renderedWidth * (dx / sourceWidth) + padLeft;
        float curX2 = renderedWidth * (dx2 / sourceWidth) + padLeft;
        float curY = renderedHeight * (dy / sourceHeight) + padTop;
        float curY2 = renderedHeight * (dy2 / sourceHeight) + padTop;
        float scaleX = 1.0F;
        float scaleY = 1.0F;
        if (sw != 0.0F)
        {
            scaleX = sourceWidth / sw;
        }

        if (sh != 0.0F)
        {
            scaleY = sourceHeight / sh;
        }

        curX *= scaleX;
        curX2 *= scaleX;
        curY *= scaleY;
        curY2 *= scaleY;
        app.chart.Point2[] pts = new app.chart.Point2[]
        {
            new app.chart.Point2(curX + outlineWidth, curY - outlineWidth),
            new app.chart.Point2(curX2 + outlineWidth, curY2 - outlineWidth)
        };
        vt.transformPoints(pts, true);
        float curW = pts[1].getX() - pts[0].getX();
        float curH = pts[1].getY() - pts[0].getY();
        app.chart.FloatSize size = orientedPoint(shape, curW, curH, rot);
        dx = pts[0].getX();
        dy = pts[0].getY();
        if (ViewTransform.isRotated(shape))
        {
            // Rotated shapes shift the corner by half the difference of height and width so the
            // box keeps its centre; with width 100 and height 40, x grows by 30 and y shrinks by
            // 30.
            float ret = 0.5F * (curH - curW);
            dx -= ret;
            dy += ret;
        }

        app.chart.Point2 corner = new app.chart.Point2(dx, dy);
        return adjustForRotation(new app.chart.FloatRect(corner, size), shape);
    }

    /**
     * Leaves the origin alone when the rect is no taller than the content. Otherwise level 1 moves
     * it down by half the spare height and level 2 by all of it; with a rect 100 high and content
     * 40 high, level 1 adds 30 and level 2 adds 60. Levels 0 and 3 to 9 keep the origin, and any
     * other level throws.
     */
    private static app.chart.Point2 clampSize(app.chart.FloatRect rect, app.chart.FloatSize size, int level)
    {
        app.chart.FloatSize other = rect.getSize();
        app.chart.Point2 offset = rect.getOrigin();
        if (other.getHeight() <= size.getHeight())
        {
            return offset;
        }
        switch (level)
        {
            case 1:
                return new app.chart.Point2(offset.getX(), offset.getY() + (other.getHeight() - size.getHeight()) * 0.5F);

            case 2:
                return new app.chart.Point2(offset.getX(), offset.getY() + (other.getHeight() - size.getHeight()));

            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return offset;
        }
        throw new IllegalArgumentException();
    }

    /**
     * The shape's rotation is passed as the align mode only when the shape is fully opaque,
     * otherwise 0. The y passed is the layout height minus its y plus the offset stored by
     * finishLayout.
     */
    private app.chart.DrawingGroup emitBox(ShapeRenderState state, Object opaque)
    {
        app.chart.DrawingGroup g = null;
        Shape shape = state.getShape();
        int mode = shape.isFullOpacity() ? shape.getRotation() : 0;
        app.chart.FloatSize size = new app.chart.FloatSize(this.renderer.getWidth(), this.renderer.getHeight());

        g = (app.chart.DrawingGroup) renderer.applyLayout(opaque, size, layoutRect.getHeight() - layoutRect.getY()
                + state.getOffsetY(), mode);
        return g;
    }

    /**
     * After rotating, a 90 degree turn is shifted by the layout height and a -90 degree turn by
     * the layout width, then everything moves to the layout origin.
     */
    private app.chart.AffineMatrix buildTransform(float rotation)
    {
        app.chart.AffineMatrix tx = new app.chart.AffineMatrix();
        tx.rotate(rotation, 1);
        if (rotation == 90.0F)
        {
            tx.translate(layoutRect.getHeight(), 0.0F, 1);
        }
        else if (rotation == -90.0F)
        {
            tx.translate(0.0F, layoutRect.getWidth(), 1);
        }

        tx.translate(layoutRect.getX(), layoutRect.getY(), 1);
        return tx;
    }

    /**
     * Runs only when a factory is given and is still empty. The group's measured bounds are
     * widened to the base width minus both margins; a base of 500 with margins of 20 and 30 widens
     * a bound 300 wide to 450.
     */
    private static void clipToBounds(ShapeRenderState state, PathWrapBuilder factory, app.chart.DrawingGroup g,
            FloatPoint margins) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException
    {
        if (factory != null && !factory.hasContent())
        {
            app.chart.StyleVisitor visitor = new app.chart.StyleVisitor();
            app.chart.FloatRect bounds = visitor.evaluate((app.chart.ChartElement) g);
            float maxW = state.getBaseSize().getWidth() - margins.getY() - margins.getX();
            if (bounds.getWidth() < maxW)
            {
                bounds = new app.chart.FloatRect(bounds.getX(), bounds.getY(), maxW, bounds.getHeight());
            }

            factory.setBounds(bounds);
        }
    }

    /**
     * Side values are read from the fill using the same alignment values as rotationAngle, then
     * raised to the widest paragraph border on each side. Each side then gets 5 plus the shape's
     * opacity; a left of 10 with a border 12 wide and opacity 1 gives 18.
     */
    private static FloatPoint computeMargins(Shape shape) throws IOException
    {
        float left = 0.0F;
        float right = 0.0F;
        LayoutProps props = shape.getFill();
        switch (props.getAlignment())
        {
            case 1:
            case 3:
                left = (float) props.getFirstLineIndent();
                right = (float) props.getLeftIndent();
                break;

            case 2:
                left = (float) props.getLeftIndent();
                right = (float) props.getFirstLineIndent();
                break;

            default:
                left = (float) props.getSpacingBefore();
                right = (float) props.getSpacingAfter();
                break;
        }

        for (ContentBlock p : (Iterable<ContentBlock>) shape.getChildNodes(8, false))
        {
            // The largest left (1360) and right (1380) paragraph border, spacing plus line width,
            // wins for each side.
            float temp = p.getPropertyMap().getTopEdge().getTotalWidth();
            left = temp > left ? temp : left;

            temp = p.getPropertyMap().getBottomEdge().getTotalWidth();
            right = temp > right ? temp : right;
        }

        float margin = (float) (5.0 + shape.getOpacity());
        return new FloatPoint(left + margin, right + margin);
    }

    /**
     * Returns null without touching layoutRect when there is no renderer or the shape is not
     * boxed. The transformed width is stored as the state's x offset, which renderTo uses for the
     * width of its bounds.
     */
    private Object layoutAndApply(ShapeRenderState state)
    {
        if (renderer == null || !renderer.isBoxed(state.getShape()))
        {
            return null;
        }

        float rot = rotationAngle(state.getShape());
        layoutRect = layoutBox(state, rot);
        if (state.getTransform() != null)
        {
            layoutRect = state.getTransform().transformRectangle(layoutRect);
        }

        state.setOffsetX(layoutRect.getWidth());
        return finishLayout(state);
    }

    private Object finishLayout(ShapeRenderState state)
    {
        Shape shape = state.getShape();
        float w = Math.max(0.0F, layoutRect.getWidth());
        float h = Math.max(0.0F, layoutRect.getHeight());
        boolean grow = false;
        boolean is1 = false;
        float rot = rotationAngle(shape);
        // For a rotated shape (90 or -90 degrees), is1 comes from fit-to-text when the handler's
        // root is not chained, and grow comes from a fill line count of 2. Unrotated shapes use
        // the opposite pairing.
        grow = rot == 90.0F || rot == -90.0F;
        boolean i = grow;
        if (i)
        {
            is1 = shape.isFitShapeToText() && !hasRenderer();
        }
        else
        {
            is1 = shape.getFill().getLineCount() == 2;
        }

        if (i)
        {
            grow = shape.getFill().getLineCount() == 2;
        }
        else
        {
            grow = shape.isFitShapeToText() && !hasRenderer();
        }

        // A width of 0 asks the handler to take the node's own box width; the handler's width and
        // height after render feed the final size below.
        renderer.setWidth(is1 ? 0.0F : w);
        renderer.setHeight(h);
        Object opaque = renderer.render(shape, new BoxLayouter());
        // The offset is the y before vertical anchoring, which the anchoring below may move.
        state.setOffsetY(layoutRect.getY());
        // The text is placed vertically inside layoutRect by the shape's text anchor (0x87: 1
        // middle, 2 bottom) unless the document ignores vertical alignment in text boxes (compat
        // doNotVertAlignInTxbx, key 62).
        boolean overflow = !shape.getDocument().getDocumentSettings().compatSettings.doNotVertAlignInTxbx();
        if (overflow)
        {
            clampToLimit(shape.getFill().getLevel());
        }

        // is1 keeps the wider of the measured and laid-out widths, and grow takes the measured
        // height instead of the layout height.
        float x;
        if (is1)
        {
            x = renderer.getWidth() > layoutRect.getWidth() ? renderer.getWidth() : layoutRect.getWidth();
        }
        else
        {
            x = layoutRect.getWidth();
        }

        float y = grow ? renderer.getHeight() : layoutRect.getHeight();
        layoutRect = new app.chart.FloatRect(layoutRect.getOrigin(), new app.chart.FloatSize(x, y));
        return opaque;
    }

    /**
     * Runs a layout pass only for its effect on layoutRect; for an unboxed shape the last
     * layoutRect, EMPTY at first, is used. Rotated sizes are swapped back and fill spacing is
     * added on both axes. The width is raised to at least the shape's width, but the height is
     * not.
     */
    app.chart.FloatSize preferredSize(ShapeRenderState state)
    {
        layoutAndApply(state);
        Shape shape = state.getShape();
        LayoutProps props = shape.getFill();
        app.chart.FloatSize size = layoutRect.getSize();
        float w = size.getWidth();
        float h = size.getHeight();
        float rot = rotationAngle(shape);
        if (rot == 90.0F || rot == -90.0F)
        {
            size = new app.chart.FloatSize(h, w);
        }

        w = (float) (size.getWidth() + props.getSpacingBefore() + props.getSpacingAfter());
        h = (float) (size.getHeight() + props.getFirstLineIndent() + props.getLeftIndent());
        if (!shape.isTopLevel())
        {
            // Nested shapes are scaled by their size over their absolute size.
            w = (float) (w * (shape.getWidth() / shape.getAbsoluteCenter().getWidth()));
            h = (float) (h * (shape.getHeight() / shape.getAbsoluteCenter().getHeight()));
        }

        w = (float) (w > shape.getWidth() ? w : shape.getWidth());
        return new app.chart.FloatSize(w, h);
    }

    /**
     * Does nothing without a renderer or for an unboxed shape. The drawing bounds start margins.x
     * to the left of the origin, span both margins plus the stored layout width, and are as high
     * as layoutRect. The group is added to g only when applyLayout returned one.
     */
    void renderTo(ShapeRenderState state, app.chart.DrawingGroup g, PathWrapBuilder factory)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException
    {
        if (this.renderer == null || !this.renderer.isBoxed(state.getShape()))
        {
            return;
        }

        Object opaque = layoutAndApply(state);
        app.chart.DrawingGroup rendered = emitBox(state, opaque);
        if (rendered != null)
        {
            Shape shape = state.getShape();
            float rot = rotationAngle(shape);
            app.chart.AffineMatrix tx = buildTransform(rot);
            rendered.setResources(tx);
            FloatPoint margins = computeMargins(shape);
            app.chart.FloatRect bounds = new app.chart.FloatRect(-margins.getX(), 0.0F, margins.getX() + margins.getY()
                    + state.getOffsetX(), layoutRect.getHeight());

            app.chart.AffineTransform at = app.chart.AffineTransform.fromRect(bounds);
            rendered.setOwner(at);
            clipToBounds(state, factory, rendered, margins);
            g.add(rendered);
        }
    }

    boolean hasRenderer()
    {
        return this.renderer != null && this.renderer.hasChildren();
    }

    private void clampToLimit(int level)
    {
        app.chart.Point2 pt = clampSize(layoutRect, new app.chart.FloatSize(renderer.getWidth(), renderer.getHeight()), level);
        layoutRect = new app.chart.FloatRect(pt, layoutRect.getSize());
    }

    PageLayout(LayoutHandler renderer)
    {
        layoutRect = app.chart.FloatRect.EMPTY;
        this.renderer = renderer;
    }
    private app.chart.FloatRect layoutRect;
    private LayoutHandler renderer;
}
