/*
 * Collects consecutive text items that share one underline so the line can be drawn in parts. The
 * constructor builds the metrics from the first item and calls init, which stores the style,
 * underline color, border and element colors and the starting x that later parts reuse. append
 * widens the metrics, raises maxSize and records the last item. needsRelayout and differsFrom
 * compare a new item against that state to decide whether it can join. addHolder queues an
 * UnderlineRenderer for the current part, and addAndApply queues one and then draws all of them.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ArgbColor;
import app.chart.ListUtils;

class LineBuilder {
    private UnderlineMetrics layout;
    private TextBase lastItem;
    private ArrayList items = new ArrayList();
    private Run style;
    private ArgbColor key;
    private ArgbColor startKey;
    private ArgbColor endKey;
    private float maxSize = 0.0f;
    private float offset;

    LineBuilder(TextBase item, ArgbColor underlineColor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The metrics come from the first item only, and later init calls do not rebuild them.
        this.layout = new UnderlineMetrics(item);
        this.init(item, underlineColor);
    }

    // 0: not shifted or below the baseline, 2: sub- or superscript, 1: otherwise shifted
    private static int computeMode(TextBase item) throws IOException {
        int result = 0;
        // A negative position always gives 0, and position 0 without subscript gives 0; position 3
        // with superscript gives 2, position 3 with neither flag gives 1, and position 0 with
        // subscript gives 2.
        if (!(item.getTextPaint().getPosition() < 0.0) && (item.getTextPaint().getPosition() != 0.0 || item.getTextPaint().isSubscript())) {
            result = item.getTextPaint().isSubscript() || item.getTextPaint().isSuperscript() ? 2 : 1;
        }
        return result;
    }

    float getMaxSize() {
        return this.maxSize;
    }

    void append(TextBase item) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Tracks the lowest baseline (position y) of the items appended; draw puts the line there plus
        // the averaged offset. It starts at 0.
        this.maxSize = Math.max(this.maxSize, item.getPosition().getY());
        this.layout.accumulate(item);
        this.lastItem = item;
    }

    void addHolder(TextBase item, boolean applystart) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The part ends at the item's left x, or past its width (getStartX) with applystart, as
        // DocumentRenderer.drawUnderline spans a single run.
        float x = item.getPosition().getX();
        float start = applystart ? x + item.getStartX() : x;
        // The renderer gets this builder plus the style, colors and offset set by the latest init
        // call, with the start x worked out above.
        UnderlineRenderer ur = new UnderlineRenderer(this, this.style, this.key, this.startKey, this.endKey, this.offset, start);
        ListUtils.addItem(this.items, ur);
    }

    void addAndApply(TextBase item, boolean applystart, PathRenderer g) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.addHolder(item, applystart);
        // Every renderer queued so far is drawn, not just the new one, so a second call on the
        // same builder draws the earlier parts again.
        for (int i = 0; i < this.items.size(); ++i) {
            UnderlineRenderer render = (UnderlineRenderer)this.items.get(i);
            render.draw(g);
        }
    }

    UnderlineMetrics getLayout() {
        return this.layout;
    }

    boolean needsRelayout(TextBase item) throws IOException {
        int mode1 = LineBuilder.computeMode(item);
        int mode2 = LineBuilder.computeMode(this.lastItem);
        // Needs a relayout when small caps differ, when neither item uses small caps but spacing
        // differs, when the modes differ, when either item is sub- or superscript, or when both
        // are shifted to different positions. For example, a last item raised by 3 and a new one
        // raised by 4 give true, while both raised by 3 give false. lastItem must already be set
        // by append.
        return item.getTextPaint().isSmallCaps() != this.style.isSmallCaps() || !item.getTextPaint().isSmallCaps() && !this.style.isSmallCaps() && item.getTextPaint().getSpacing() != this.style.getSpacing() || mode1 != mode2 || mode1 == 2 || mode2 == 2 || mode1 == 1 && mode2 == 1 && item.getTextPaint().getPosition() != this.lastItem.getTextPaint().getPosition();
    }

    boolean differsFrom(TextBase item, ArgbColor underlineColor) throws IOException {
        // The underline color is compared through ArgbColor.sameColor; kerning, direction and imprint
        // must also match.
        return !ArgbColor.sameColor(underlineColor, this.key) || item.getTextPaint().isKerned() != this.style.isKerned() || item.getTextPaint().isRightToLeft() != this.style.isRightToLeft() || item.getTextPaint().isImprint() != this.style.isImprint();
    }

    /**
     * Overwrites only the style, color and offset fields; layout, items, lastItem and maxSize keep
     * their values across calls.
     */
    void init(TextBase item, ArgbColor underlineColor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.style = item.getTextPaint();
        this.key = underlineColor;
        this.startKey = DocumentRenderer.pickBorderColor(item);
        this.endKey = DocumentRenderer.elementColor(item);
        // The offset is the left x of the item that opened this group: the part's start.
        this.offset = item.getPosition().getX();
    }
}
