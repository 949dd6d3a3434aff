package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Collects the definitions of one page (shapes, texts and sprites, each with its id) and its
 * hyperlinks. writePage writes the definitions in the order they were registered, so every
 * definition precedes the sprites that place it, then shows the page sprite as one frame.
 */
class SwfPageBuilder {
    private DocumentContext context;
    private short id;
    private FloatSize size;
    private ArrayList definitions = new ArrayList();
    private ArrayList definitionIds = new ArrayList();
    private ArrayList links = new ArrayList();
    private IntList linkIds = IntList.create();
    private SpriteWriter pageSprite;

    SwfPageBuilder(DocumentContext context, short id, FloatSize size) {
        this.context = context;
        this.id = id;
        this.size = size;
    }

    private short register(Object definition, short definitionId) {
        ListUtils.add(this.definitions, definition);
        ListUtils.add(this.definitionIds, Short.valueOf(definitionId));
        return definitionId;
    }

    short registerShape(AffineTransform shape) {
        return this.register(shape, this.context.nextId());
    }

    short registerText(StyledText text) {
        return this.register(text, this.context.nextId());
    }

    void registerSprite(SpriteWriter sprite) {
        this.register(sprite, sprite.getGroupId());
    }

    // The link of the sprite with the given id; the viewer matches them by that id.
    void registerEffect(short spriteId, Hyperlink link) {
        ListUtils.add(this.links, link);
        this.linkIds.add(spriteId);
    }

    // The sprite that holds the whole page.
    void addText(SpriteWriter sprite) {
        this.pageSprite = sprite;
    }

    ArrayList getFonts() {
        return this.links;
    }

    int getLinkId(int index) {
        return this.linkIds.get(index);
    }

    int getWidth() {
        return MathUtil.roundToInt(this.size.getWidth());
    }

    int getHeight() {
        return MathUtil.roundToInt(this.size.getHeight());
    }

    /**
     * Text records need the embedded font, which is written only with exportText; without it the
     * texts are left out. The page sprite replaces the previous page at depth 1.
     */
    void writePage(int index, boolean exportText) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        for (int i = 0; i < this.definitions.size(); i++) {
            Object definition = this.definitions.get(i);
            short definitionId = ((Short) this.definitionIds.get(i)).shortValue();
            if (definition instanceof AffineTransform) {
                new ShapeWriter(this.context).writeShape((AffineTransform) definition, definitionId);
            } else if (definition instanceof StyledText) {
                if (exportText) {
                    new OutlinedTextWriter(this.context).writeOutlinedText((StyledText) definition, definitionId);
                }
            } else {
                ((SpriteWriter) definition).writeSprite();
            }
        }
        this.pageSprite.writeSprite();
        SwfBitWriter writer = this.context.getWriter();
        if (index > 0) {
            // RemoveObject2 of the previous page.
            TagBlockWriter remove = new TagBlockWriter(this.context);
            remove.beginTag();
            writer.writeShort((short) 1);
            remove.endTag(28);
        }
        new PlaceObjectWriter(this.context).writePlaceObject(new SpriteEntry(this.id, null, (short) 1, null));
        // ShowFrame
        writer.writeIndexed(1, 0);
    }
}
