package com.solteto.writer;

/**
 * The container laid out inside the frame of one content node; the node creates it on first use
 * and its BoxRunWrapper holds one per node of the chain. Flags 2048 make translateBox continue
 * from the content node's box.
 */
class FrameNode extends LayoutNode5 {

    private ContentNode content;

    FrameNode(ContentNode content) {
        this.content = content;
    }

    ContentNode getContent() {
        return content;
    }

    @Override
    int getFlags() {
        return 2048;
    }
}
