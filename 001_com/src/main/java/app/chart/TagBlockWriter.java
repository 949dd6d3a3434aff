/*
 * Frames one SWF tag: beginTag reserves a 6-byte header, and endTag writes the tag code and body
 * length into it, then moves back to the end of the stream.
 */
package app.chart;

import java.io.IOException;

class TagBlockWriter extends FontSourceHolder {
    private long startOffset;

    public TagBlockWriter(DocumentContext source) {
        super(source);
    }

    public void endTag(int tagCode) throws IOException {
        // The body length leaves out the header: a tag begun at 100 with a 30-byte body ends at
        // position 136, and 30 is written.
        int position = (int) (getTableData().getOutput().getStream().getPosition() - startOffset - 6);
        getTableData().getOutput().getStream().seekTo((int) startOffset, 0);
        getTableData().writeIndexed(tagCode, position);
        getTableData().getOutput().getStream().seekTo(0, 2);
    }

    public void beginTag() throws IOException {
        startOffset = getTableData().getOutput().getStream().getPosition();
        getTableData().writeBytes(new byte[6]);
    }

}
