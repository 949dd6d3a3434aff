/*
 * For entry n of the converter's frame table, passes a named bookmark and its flags to the
 * converter's text builder, first marking content as pending when the name is "_PictureBullets";
 * an entry with a null name adds nothing.
 */
package com.solteto.writer;

class BulletListHandler extends PositionedIterator
{
    @Override
    protected void process(final WordDocumentConverter wordDocumentConverter, final int n) {
        final BookmarkEntry bookmarkEntry = (BookmarkEntry)wordDocumentConverter.getFrameTable().getEntries().getObject(n);
        if (bookmarkEntry.getName() != null) {
            if ("_PictureBullets".equals(bookmarkEntry.getName())) {
                wordDocumentConverter.setContentPending(true);
            }
            wordDocumentConverter.getTextBuilder().addBookmark(bookmarkEntry.getName(), bookmarkEntry.getFlags());
        }
    }
}
