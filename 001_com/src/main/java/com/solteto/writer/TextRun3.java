package com.solteto.writer;

import app.chart.StringUtils;
import app.chart.Units;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/* Layout element holding a run of text. */
class TextRun3 extends InlineItem {
    private String text;

    TextRun3(String text) {
      this.text = "";
      this.text = text;
    }

    /* Returns whether style bit 512 is set. */
    private boolean syncTable() {
        return hasStyleBit(512);
    }

    /* Computes the extra spacing needed next to the adjacent text run. */
    private int hasInlineContent() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        /* Only test if feature is enabled. */
      int luft = 0;
      if (getStyleBits() && (getBlockBox() != null)) {
          InlineItem next = getParentBox();
          if (next instanceof TextRun3 && !(isRowGroup() && next.isRowGroup())) {
              // The paragraph's auto-space flags: bit 1024 holds key 1240 (autoSpaceDE, ideographs
              // next to Latin text) and bit 2048 key 1250 (autoSpaceDN, next to digits), as the
              // format's defaults read them.
              if (needsSpacing(getText().charAt((getText().length() - 1)),
                                      next.getText().charAt(0), getRowNode().getStyle().isWordWrap(),
                                      getRowNode().getStyle().isAutoSpaceDE())) {
                  int ascent = Units.thousandthsRounded(getContext().getFontFace().getAscent());
                  // Doubled as TextFormat.computeWidth doubles the character spacing when the
                  // document balances single-byte and double-byte widths (compat option 15).
                  int h = ascent + ((((getOwnerNode() != null) &&
                            getRoot().getDocument().getFontTable().getBalanceSingleByteDoubleByteWidth()) ?
                        (2 * getContext().getLineSpacing()) :
                        getContext().getLineSpacing()));
                  luft = h / 4;
              }
          }
      }
      return luft;
    }

    // Auto space only where the document's layout settings have East Asian layout on
    // (CellFactory.createSectionStyle: compat useFELayout, an East Asian default font, format 62).
    private boolean getStyleBits() {
        return (getOwnerNode() != null) && getRoot().getMainLayout().hasPendingStyles().isSpecialLayout();
    }

    /* Determines whether space must be inserted between the provided
     * characters. */
    static boolean needsSpacing(char first, char second, boolean offset, boolean emptySpace) {
      if ((offset || emptySpace) && !CharClass.isFullWidth(first) && !CharClass.isFullWidth(second) &&
            (CharClass.isCjk(first) || CharClass.isCjk(second))) {
          char ideographic = CharClass.isCjk(first) ? first : second;

            /* Test the first character when it is not the ideographic one. */
          if (first != ideographic) {
              second = first;
          }
          if (offset && CharClass.isLtrOrNeutral(second)) {
              return true;
          } else if (emptySpace && CharClass.isDigit(second)) {
              return true;
          }
      }
      return false;
    }

    /* Sets style bit 512. */
    private void computeLeftInset(boolean value) {
        setStyleFlag(512, value);
    }

    @Override
    InlineItem copyTo(InlineItem other) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (other == null) {
          other = new TextRun3(getText());
      }
        /* Set text space. */
      other.setNestingDepth(getDepth());
      return super.copyTo(other);
    }

    @Override
    InlineItem splitAt(int index) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        /* Create leading section. */
      TextRun3 other = new TextRun3(getText().substring(0, index + 0));
      other.setNestingDepth(getDepth());
        /* Resize trailing section. */
      text = text.substring(index, getNodeCount() - index + index);
        /* Place leading section in tree. */
      insertBefore(other);
      return other;
    }

    @Override
    int computeOffset(int index) {
        return getContext().computeWidth(getContext().getFontFace().charWidthRounded(getText().charAt(index)), 1, false) +
            computeOffsetFor(index);
    }

    /* Set horizontal adjustment of text run. */
    void setAdjustment(int value) {
      if (value == 0) {
          computeLeftInset(true);
      } else {
          computeLeftInset(false);
          if (value != Integer.MIN_VALUE) {
              ensureExtension();
          }
          if (hasExtension()) {
              extension.setSortKey(value);
          }
      }
    }

    /* The run's height (above the baseline with leading, plus below it) in a line of the given
     * height: cut to that height when the line is shorter, as an exact line spacing cuts a line. */
    int getWidth(int lineHeight) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return Math.min(lineHeight, computeAvailableWidth() + computeHeightOffset());
    }

    @Override
    int hasNoStyle() {
      return 9217;
    }

    @Override
    int getNodeCount() {
      return text.length();
    }

    @Override
    String getText() {
      return ((getContext() != null) && (getContext().getAlignment() != 0)) ? text.toUpperCase() : text;
    }

    @Override
    int getRole() {
      int type = readStyleBits(3072, 10);

        /* If no type is set. */
      if (type == 0) {
            type = CharClass.getScriptType(getText().charAt(0));
            writeStyleBits(3072, 10, type);
      }
      return type;
    }

    @Override
    boolean isEmpty() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (!(canMergeWith(1024))) {
          return false;
      }
      if (getPreviousLinked() instanceof TextRun3) {
            /* Take over the adjustment of the merged element. */
          setAdjustment(((TextRun3)getPreviousLinked()).getAdjustment());
      }
        /* Concatenate string contents of sibling. */
      text = StringUtils.concatNullSafe(text, getPreviousLinked().getText());
      unlinkFromTree();
      return true;
    }

    /* Adds the horizontal adjustment to the inherited value. */
    @Override
    int getRight() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return super.getRight() + getAdjustment();
    }

    /* Gets the horizontal adjustment of this box. */
    int getAdjustment() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      int amount = 0;

      if (syncTable()) {
          amount = 0;
      } else if (hasExtension() && extension.hasSortKey()) {
            /* Get pre-calculated value if available. */
          amount = extension.getSortKey();
      } else {
            /* Insert extra spacing between characters if necessary. */
          amount = hasInlineContent();
          if (amount == 0) {
                /* Flag gap as absent. */
              computeLeftInset(true);
          } else {
                /* Ensure gap storage is allocated. */
              ensureExtension();
              extension.setSortKey(amount);
          }
      }
      return amount;
    }
}
