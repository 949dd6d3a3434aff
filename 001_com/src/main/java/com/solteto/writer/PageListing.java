/*
 * Keeps a layout's pages as BorderedRun items in a CursorList, with the first and last page
 * tracked in separate fields. insertItem puts a run into the list next to its previous or next run
 * and moves the first or last reference when the run's neighbour is the current one. unlinkItem
 * moves those references away from a removed run before taking it out of the list. Range
 * collection always throws, and the listing always reports columns.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class PageListing extends BlockContainer
{
  /**
   * Set only through onItemInserted for the first page and onItemRemoved for the last, which
   * assignFirst and assignLast call.
   */
  private BorderedRun firstPage, lastPage;
  private CursorList pageList = new CursorList();

  PageListing(DocumentLayout layout)
  {
    super(layout);
  }

  @Override
  int getKind3()
  {
    return 1;
  }

  @Override
  List collectRange(LayoutElement start, LayoutElement end)
  {
    // Callers must get pages another way; every call throws.
    throw new IllegalStateException("Use GetPages instead.");
  }

  @Override
  void onItemInserted(LayoutElement item)
  {
    firstPage = (BorderedRun) item;
  }

  @Override
  void insertItem(LayoutElement before, LayoutElement after, LayoutElement item, boolean flag)
  {
    BorderedRun run = (BorderedRun) item;

    // Example: with first page A, inserting run B whose previous run is A makes B the first page;
    // in an empty listing the first inserted run becomes both first and last.
    if ((getFirstChildBox() == null) || (run.getPrevRun() == getFirstChildBox())) {
      assignFirst(run);
    }

    if ((getLastRun() == null) || (run.getNextRun() == getLastRun())) {
      assignLast(run);
    }

    // With a previous run, the cursor is moved to it and the run is inserted there; otherwise the
    // cursor is moved to the next run, when there is one, and append is called.
    if (run.getPrevRun() != null) {
      getPageList().seek(run.getPrevRun());
      getPageList().insert(run);
    } else {
      if (run.getNextRun() != null) {
        getPageList().seek(run.getNextRun());
      }
      getPageList().append(run);
    }
    invalidate();
  }

  void assignFirst(BorderedRun run)
  {
    onItemInserted(run);
  }

  @Override
  void onChildAdded(LayoutItem child)
          throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    SectionLayout section = (SectionLayout) child;
    UnderlineApplier.applyToParentFrame(section);

    // A page is linked to its section through its delegate (linkItem sets it, unlinkItem clears
    // it): a linked header page is detached from its section; otherwise the first page is linked
    // to the following section (getPreviousSection). A first page must exist at that point.
    if ((section.getHeaderStory() != null)) {
      if (section.getHeaderStory().hasContainer()) {
        section.getHeaderStory().detach();
      } else {
        firstChildBox().setDelegate(section.getPreviousSection());
      }
    }
    super.onChildAdded(child);
  }

  @Override
  LayoutElement getFirstItem()
  {
    return firstPage;
  }

  @Override
  void onItemRemoved(LayoutElement item)
  {
    lastPage = (BorderedRun) item;
  }

  void assignLast(BorderedRun run)
  {
    onItemRemoved(run);
  }

  BorderedRun getFirstChildBox()
  {
    return firstPage;
  }

  BorderedRun getLastRun()
  {
    return lastPage;
  }

  @Override
  LayoutElement getLastItem()
  {
    return lastPage;
  }

  @Override
  ContainerElement createRenderer(LayoutElement item)
  {
    return null;
  }

  @Override
  void unlinkItem(LayoutElement item)
  {
    // A removed first page hands the first slot to its previous run and a removed last page hands
    // the last slot to its next run, so either field may become null.
    if (firstChildBox() == item) {
      assignFirst(firstChildBox().getPrevRun());
    }

    if (lastChildBox() == item) {
      assignLast(lastChildBox().getNextRun());
    }
    // The list entry is removed only if seek finds the item.
    if (getPageList().seek(item)) {
      getPageList().removeCurrent();
    }
    invalidate();
  }

  @Override
  boolean hasColumns()
  {
    return true;
  }

  TextStyle4 hasPendingStyles()
  {
    return (TextStyle4) getPaint();
  }

  CursorList getPageList()
  {
    return pageList;
  }

  BorderedRun firstChildBox()
  {
    return (BorderedRun) getFirstItem();
  }

  BorderedRun lastChildBox()
  {
    return (BorderedRun) getLastItem();
  }
}
