package com.solteto.writer;

/**
 * Handles list items that refer to a named numbering entry.<br/>
 * For picture bullets clears the content pending flag; the name is appended to the text builder.<br/>
 */
class PictureBulletHandler extends PositionedIterator
{
    @Override
    protected void process(WordDocumentConverter converter, int position)
    {
        BookmarkName name = converter.getFrameTable().getName(position);
        // With no name, nothing is appended and the pending flag is left unchanged.
        if (name.getName() == null)
            return;

        if ("_PictureBullets".equals(name.getName()))
            converter.setContentPending(false);

        // The name is appended in every case, "_PictureBullets" included.
        converter.getTextBuilder().append(name.getName());
    }
}
