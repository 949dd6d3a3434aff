/*
 * A StoryPartBase variant that keeps its story as the layout box's top listener. findStory creates
 * and links that story only on demand; getKind3 returns 2 and allowsBreak returns false.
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

class TableCellHandler extends StoryPartBase {
   TableCellHandler(DocumentLayout layout) {
      super(layout);
   }

   @Override
   int getKind3() {
      return 2;
   }

   @Override
   boolean allowsBreak() {
      return false;
   }

   @Override
   PositionedNode findStory(LayoutBox layoutBox, boolean createIfMissing) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // If createIfMissing is false or a listener already exists, nothing is created, and the
      // current listener, possibly null, is returned.
      if (layoutBox.getTopListener() == null && createIfMissing) {
         layoutBox.setTopListener(new SectionCursor());
         PositionedNode[] adjacent = this.findStories(layoutBox, false);
         // The new story is linked between the two neighbours from findStories, at index 0
         // and index 1.
         this.insertItem(adjacent[0], adjacent[1], layoutBox.getTopListener(), false);
      }

      return layoutBox.getTopListener();
   }

   @Override
   void attachStory(LayoutBox layoutBox, PositionedNode story) {
      // story must be a SectionCursor, or the cast throws ClassCastException.
      layoutBox.setTopListener((SectionCursor)story);
   }
}
