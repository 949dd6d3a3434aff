/*
 * Collects shape lock settings by integer key and writes them as one o:lock element with
 * v:ext="edit". Only four of the keys raise changeCount, and write emits the element only when
 * that count is above zero, so the other stored flags never cause output on their own.
 */
package com.solteto.writer;

class ShapeLockWriter {
    private ElementWriter writer;
    /**
     * Counts setProperty calls for aspect ratio (any value) and for vertices, text and shape type
     * id (only when true); the same key set twice counts twice.
     */
    private int changeCount = 0;
    private String id = null;
    private String aspectRatio = null;
    private String fillColor = null;
    private String stroke = null;
    private String strokeColor = null;
    private String vertices = null;
    private String text = null;
    private String shapeType = null;
    private String extension = null;
    private String shapeTypeId = null;

    ShapeLockWriter(ElementWriter writer) {
        this.writer = writer;
    }

    void write() {
        if (this.changeCount > 0) {
            this.writer.startElement("o:lock");
            this.writer.writeOptionalString("v:ext", "edit");
            this.writer.writeOptionalString("aspectratio", this.aspectRatio);
            this.writer.writeOptionalString("verticies", this.vertices);
            this.writer.writeOptionalString("text", this.text);
            this.writer.writeOptionalString("shapetype", this.shapeTypeId);
            this.writer.endElement();
        }

    }

    void setProperty(int key, Object value) {
        switch (key) {
            case 119:
                this.id = VmlUtil.toFlagIfChanged(value, false);
                break;
            case 120:
                this.aspectRatio = VmlUtil.toBoolString(value);
                // Unlike keys 124, 125 and 828, aspect ratio counts even when the value is false,
                // so setting it alone makes write emit the element.
                ++this.changeCount;
                break;
            case 121:
                this.fillColor = VmlUtil.toFlagIfChanged(value, false);
                break;
            case 122:
                this.stroke = VmlUtil.toFlagIfChanged(value, false);
                break;
            case 123:
                this.strokeColor = VmlUtil.toFlagIfChanged(value, false);
                break;
            case 124:
                // The value must be a Boolean: a null value fails on unboxing and another type
                // fails the cast. When it is false, vertices keeps its earlier string and the
                // count is unchanged.
                if ((Boolean) value) {
                    this.vertices = VmlUtil.toFlagIfChanged(value, false);
                    ++this.changeCount;
                }
            default:
                break;
            case 125:
                if ((Boolean) value) {
                    this.text = VmlUtil.toFlagIfChanged(value, false);
                    ++this.changeCount;
                }
                break;
            case 126:
                this.shapeType = VmlUtil.toFlagIfChanged(value, false);
                break;
            case 127:
                this.extension = VmlUtil.toFlagIfChanged(value, false);
                break;
            case 828:
                if ((Boolean) value) {
                    this.shapeTypeId = VmlUtil.toFlagIfChanged(value, false);
                    ++this.changeCount;
                }
        }

    }
}
