package com.solteto.writer;

import app.chart.ListUtils;
import app.chart.StringUtils;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class RunLayout {
    private InlineItem first;
    private InlineItem last;
    private InlineItem symbolNode;
    private boolean isRTL;
    private boolean suppressTrailingSpace;
    private boolean promoteIdeographicSpaces;


    private static PathInfo createRun(ArrayList nodes, int start, int length, int alignment) {
      ArrayList run = ListUtils.slice(nodes, start, length);
      return new PathInfo(run, alignment == 1);
    }

    /*
     * Assigns text direction to runs and breaks them according to relevant
     * criteria.
     */
    private ArrayList layoutRuns(ArrayList nodes) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (promoteIdeographicSpaces) {
            /* Assign final text directions to runs. */
          RunDirectionAssigner.assignRunDirections(nodes);
      }

        /* Set up grouping of runs. */
      ArrayList groups = groupRuns(nodes);
      if (isRTL && groups.size() > 1) {
          Collections.reverse(groups);
      }

        /* Assemble all items in the groups. */
      ArrayList items = new ArrayList(nodes.size());
      Iterator iter = groups.iterator();
      while (iter.hasNext()) {
          ((ItemCollector) iter.next()).appendAll(items, isRTL, suppressTrailingSpace, promoteIdeographicSpaces);
      }

        /* Reverse the assembled items for right-to-left runs. */
      if (isRTL) {
          Collections.reverse(items);
      }
      return items;
    }

    /* Applies the given format to a node that follows a symbol; separator
     * characters use Times New Roman. */
    private void fixFontFamily(InlineItem node, TextFormat format) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      char ch = node.getText().charAt((int)0);

      if ((format.getEffectiveSize() == node.getContext().getEffectiveSize()) &&
            ((!CharClass.isArabicSeparator(ch) &&
             !StringUtils.equal(symbolNode.getContext().getFontName(), node.getContext().getFontName())) ||
            (CharClass.isArabicSeparator(ch) &&
             !"Times New Roman".equals(node.getContext().getFontName())))) {
            /* Copy the given format. */
          TextFormat resetFormat = TextFormat.copyOf(format);

            /* Separator characters use Times New Roman. */
          if (CharClass.isArabicSeparator(ch)) {
              resetFormat.setFontName("Times New Roman");
          }

            /* Store modified context. */
          node.setContext(TextFormat.intern(resetFormat));
          node.setCachedWidth(Integer.MIN_VALUE);
      }
    }

    /*
     * Clears the bindings of all layout elements in the given run and resets
     * its start and end nodes.
     */
    static void detachElements(LineBox run) {
      InlineItem elem = run.getFirstNode();
      while (elem != null) {
            /* Clear all connections. */
          elem.clearBindings();
            /* Jump to next node in tree. */
          elem = elem.getParentBox();
      }

        /* Reset references. */
      run.setStartNode((InlineItem)null);
      run.setEndNode((InlineItem)null);
    }

    private static void linkElements(ArrayList nodes, LineBox run, InlineItem next) {
      run.setStartNode((InlineItem) nodes.get((int)0));
      run.setEndNode((InlineItem) nodes.get((int)(nodes.size() - 1)));

        /* Link each node to its neighbours. */
      int i = 0;
      while (i < nodes.size()) {
          InlineItem node = (InlineItem) nodes.get(i);
            /* Select next element. */
          InlineItem nextNode = (i < (nodes.size() - 1)) ? ((InlineItem) nodes.get(i + 1)) : null;
            /* Select previous element. */
          InlineItem prev = (i > 0) ? ((InlineItem) nodes.get(i - 1)) : null;
            /* Set next node. */
          node.setEndLink(nextNode);
            /* Set previous node. */
          node.setAltNode(prev);
          i += 1;
      }

        /* Check for a node after the tail. */
      if (((next != null) && (next.getPreviousLinked() != null))) {
            /* Connect end of this run to it. */
          run.getEnd().setEndLink(next.getPreviousLinked());
      }

        /* Connect with the following run. */
      if (run.getNext4() != null) {
          LineBox nextRun = run.getNext4();
          nextRun.getEnd().setEndLink(run.getStart());
          run.getStart().setAltNode(nextRun.getEnd());
      }
    }

    /* Determines whether given element is a non-wrapping table cell that is
     * not a symbol character. */
    private static boolean isPlainElement(InlineItem element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return element.isTableCell() && !(element.isWrapping()) && !isSymbolChar(element);
    }

    private boolean differsFrom(InlineItem element, int alignment, boolean firstBlock) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        /* If this element differs from the prior being linked, and is
         * visible. */
      return ((element.getAlignment() != alignment) || (element.isWrapping() != firstBlock)) && isVisible(element);
    }

    /* Groups consecutive elements into collectors and splits them into runs. */
    private ArrayList groupRuns(ArrayList nodes) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      ArrayList bundles = new ArrayList();
      int nodeCount = nodes.size();
      boolean isFirstEl = false;
      int alignmentFlag = 0;
      int runStart = 0;
      ItemCollector current = null;

      int elemIndex = 0;
      while (elemIndex < nodeCount) {
          InlineItem element = (InlineItem) nodes.get(elemIndex);
            /* Adjust the element before grouping it. */
          processElement(element);
          boolean needNewCollector = current == null || !(current.matchesSettings(element, isRTL));
            /* If layout alignment or type has changed. */
          if (needNewCollector || differsFrom(element, alignmentFlag, isFirstEl)) {
              if (current != null) {
                    /* Add accumulated elements. */
                  current.addItem(createRun(nodes, runStart, elemIndex - runStart, alignmentFlag));
                  runStart = elemIndex;
              }
                /* Store new element properties. */
              alignmentFlag = element.getAlignment();
              isFirstEl = element.isWrapping();
          }
            /* If new collector is needed. */
          if (needNewCollector) {
                /* Instantiate new object. */
              current = new ItemCollector(element, isRTL);
                /* Store in list. */
              ListUtils.add(bundles, current);
          }
            /* If this is the final element, flush remaining elements. */
          if (elemIndex == (nodeCount - 1)) {
              current.addItem(createRun(nodes, runStart, nodeCount - runStart, alignmentFlag));
          }

          elemIndex += 1;
      }
      return bundles;
    }

    /* Returns whether the element has a non-zero type. */
    private static boolean isVisible(InlineItem element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return element.hasNoStyle() != 0;
    }

    /* Determines whether given element is a single-character number that
     * follows a symbol. */
    private static boolean isSymbolAtEnd(InlineItem current, InlineItem previous) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return ((current.hasNoStyle() == 9217) && (current.getText().length() == 1) &&
            CharClass.isNumberChar(current.getText().charAt((int)0),
                                                             CharFlags.hasFlag1(current.getDepth()))) &&
            ((previous != null) && isFollowedBySymbol(current));
    }

    /* Adjust single element via side effects. */
    private void processElement(InlineItem element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (element.isContinued() && (element.hasNoStyle() == 9217) && ":".equals(element.getText())) {
          element.setSpanEnd(1);
      } else if (isSymbolChar(element)) {
          element.setSpanEnd(0);
            /* Save reference to symbol node. */
          symbolNode = element;
      } else {
          if (isSymbolAtEnd(element, symbolNode) || isPercentSign(element)) {
              element.setSpanEnd(0);
                /* If a symbol precedes this element. */
              if (symbolNode != null) {
                  fixFontFamily(element, symbolNode.getContext());
              }
          } else if (!promoteIdeographicSpaces) {
              boolean noLuft = element.isWrapping() || isSpecialSpacing(element);
              element.setSpanEnd(noLuft ? 1 : 0);
          }
            /* Reset symbol node. */
          symbolNode = null;
      }
    }

    /* Determines whether given element is a special space between wrapping
     * neighbours. */
    private static boolean isSpecialSpacing(InlineItem element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return (element.hasNoStyle() == 10754) && (((element.getParentBox() != null) &&
                                                                          (element.getNextSiblingBox() != null) &&
                                                                          element.getNextSiblingBox().isWrapping() &&
                                                                          element.getParentBox().isWrapping()) ||
                                                                         ((element.getParentBox() == null) &&
                                                                          (element.getNextSiblingBox() != null) &&
                                                                          element.getNextSiblingBox().isWrapping()));
    }

    /* Determines whether given element is a symbol character. */
    private static boolean isSymbolChar(InlineItem element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return (element.hasNoStyle() == 9217) && (CharClass.containsKana(element.getText()) &&
            CharClass.isDigit(element.getText().charAt((int)0)));
    }

    /* Determines whether the nearest preceding typed element is a symbol
     * character. */
    private static boolean isFollowedBySymbol(InlineItem element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      InlineItem previous;
      for (previous = element.getParentBox(); previous != null; previous = previous.getParentBox()) {
          if (previous.hasNoStyle() != 0) {
              break;
          }
      }

      return (previous != null) && (previous.hasNoStyle() == 9217) && isSymbolChar(previous);
    }

    /* Determines whether given element is a percent sign. */
    private static boolean isPercentSign(InlineItem element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return (element.hasNoStyle() == 9217) && (
            element.getText().charAt((int)0) == '%') && CharFlags.hasFlag1(element.getDepth());
    }

    /* Return first element after layout. */
    InlineItem getFirst() {
      return first;
    }

    /* Apply layout logic to elements. */
    void applyRuns(InlineItem startNode, InlineItem tail) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      LineBox run = startNode.getBlockBox();

        /* Store text run direction. */
      isRTL = run.isRoot();

        /* Cleared below if any element is not wrapping. */
      suppressTrailingSpace = true;

        /* Store nodes from run in array. */
      ArrayList elements = new ArrayList();
      InlineItem el = startNode;
      while (el != tail) {
          if (!(el.isWrapping())) {
              suppressTrailingSpace = false;
          }
          if (isPlainElement(el)) {
              promoteIdeographicSpaces = true;
          }
            /* Add current element to array. */
          ListUtils.add(elements, el);

            /* Advance to next nodes in order of layout. */
          el = el.getPreviousLinked();
      }

        /* If last element is not a tab. */
      InlineItem lastEl = null;
      if (!ElementTypes.isTabType(el.hasNoStyle())) {
            /* Append behind active elements. */
          ListUtils.add(elements, el);
      } else {
            /* Remember alternative suffix. */
          lastEl = el;
      }

        /* Lay out only a non-empty list. */
      if (elements.size() > 0) {
          elements = layoutRuns(elements);
      }

        /* Check whether suffix element is defined. */
      if (lastEl != null) {
            /* Add to object array. */
          ListUtils.add(elements, lastEl);
      }

        /* Link in new elements. */
      linkElements(elements, run, tail);

        /* Get layout root. */
      first = (InlineItem) elements.get((int)0);
        /* Get layout terminal. */
      last = (InlineItem) elements.get(elements.size() - 1);
    }

    /* Return last element after layout. */
    InlineItem getLast() {
      return last;
    }
}
