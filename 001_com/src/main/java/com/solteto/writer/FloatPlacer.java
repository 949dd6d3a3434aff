/*
 * Moves a float's region clear of floats already placed. resolvePosition gets two limits, X and Y,
 * from computeOuter, or from the flag-2 layout box for a relative-to-2, non-right-side float with
 * a layout parent. It then repeatedly scans the impact helpers for a placed float whose final rect
 * lies inside the working box and for which conflicts returns false. computeFloatBounds moves the
 * box beside that float, or below it when it does not fit. conflicts, shouldAvoid and canOverlap
 * decide by shared flag-1024 list-item ancestors, visibility and top-float status.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.IntPoint;
import app.chart.IntRect;

class FloatPlacer {
    // Moves the region past each conflicting float, rescanning from the start after every move.
    static PolygonRegion resolvePosition(FloatPlacement current, PolygonRegion region) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IntPoint before = current.computeOuter();
        int X = before.getX();
        int Y = before.getY();
        if (current.hasLayoutParent() && current.getStyle().getRelativeTo() == 2 && !current.isRightSide()) {
            LayoutBox box2 = (LayoutBox) current.getHost().findWithFlag(2);
            // X becomes the box's right edge and Y its horizontal margin less its y.
            X = box2.getLeft() + box2.getWidth();
            Y = box2.getHorizontalMargin() - box2.getY();
        }
        // Only this rectangle moves; the final translation is applied to region so its polygon
        // shape is kept.
        PolygonRegion box = new PolygonRegion(region.getBounds());
        // Each move restarts the scan from the first helper, and the loop ends only after a full
        // pass finds nothing to move past.
        while (true) {
            Iterator it = current.getImpactHelper().iterator();
            boolean foundConflict = false;
            while (it.hasNext()) {
                FloatPlacement helper = (FloatPlacement) it.next();
                if (current != helper && helper.hasCachedPrimary()) {
                    PolygonRegion helperRect = helper.getFinalRect();
                    if (box.containsRect(helperRect.getBounds()) && !conflicts(current, helper)) {
                        box = computeFloatBounds(current, region, box, helperRect, X, Y);
                        foundConflict = true;
                        break;
                    }
                }
            }
            if (!foundConflict) {
                // An unmoved region is returned as the same object.
                if (box.getX() == region.getX() && box.getY() == region.getY()) {
                    return region;
                }
                return region.translate(box.getX() - region.getX(), box.getY() - region.getY());
            }
        }
    }

    private static PolygonRegion computeFloatBounds(FloatPlacement current, PolygonRegion region, PolygonRegion box, PolygonRegion helperRect, int X, int Y) {
        boolean fits = true;
        IntRect targetRect = IntRect.EMPTY;
        // Type 21595 with offset mode 3 fits to the left of the helper when its right end, region
        // width plus X less gapBefore, stays short of the helper's x.
        if (current.getPlacementType() == 21595 && current.getStyle().getOffsetX() == 3) {
            if (region.getWidth() + X - current.getGapBefore() >= helperRect.getX()) {
                fits = false;
            }
            if (fits) {
                targetRect = new IntRect(helperRect.getX() - box.getWidth(), box.getY(), region.getWidth(), region.getHeight());
            }
        } else {
            // Example: helper right 3000, box width 2000, gapAfter 0 and Y 6000 give 5000 < 6000,
            // so the box sits at x 3000; with Y 4500 it drops below instead.
            if (helperRect.getRight() + box.getWidth() - current.getGapAfter() >= Y) {
                fits = false;
            }
            if (fits) {
                targetRect = new IntRect(helperRect.getRight(), box.getY(), region.getWidth(), region.getHeight());
            }
        }
        if (!fits) {
            // A box that does not fit keeps the region's x and starts at the helper's bottom.
            targetRect = new IntRect(region.getX(), helperRect.getY() + helperRect.getHeight(), region.getWidth(), region.getHeight());
        }
        return new PolygonRegion(targetRect);
    }

    private static boolean isNonFloatWrap(FloatPlacement helper) {
        return helper.getPlacementType() != 25604 && helper.getStyle().getSpacing() == 2;
    }

    private static boolean shouldAvoid(FloatPlacement current, ListItemBox listHost, FloatPlacement helper) {
        // A helper in the same list avoids only when both are visible, one in another list always
        // does, and one in no list defers to canOverlap.
        ListItemBox helperList = (ListItemBox) helper.getHost().findWithFlag(1024);
        if (helperList == listHost) {
            return current.getStyle().isVisible() && helper.getStyle().isVisible();
        } else if (helperList != null) {
            return true;
        } else {
            return canOverlap(current, helper);
        }
    }

    static boolean conflicts(FloatPlacement current, FloatPlacement helper) {
        boolean avoid = true;
        // Null arguments count as conflicting; when neither float is in a list, the result is
        // false if either is invisible, else true.
        if (current == null || helper == null) {
            return true;
        }
        ListItemBox listHost = (ListItemBox) current.getHost().findWithFlag(1024);
        if (listHost != null) {
            avoid = shouldAvoid(current, listHost, helper);
        } else if (helper.getHost().findWithFlag(1024) != null) {
            avoid = canOverlap(helper, current);
        } else if (!current.getStyle().isVisible() || !helper.getStyle().isVisible()) {
            avoid = false;
        }
        return avoid;
    }

    private static boolean canOverlap(FloatPlacement helper, FloatPlacement helperListed) {
        // False only for a top float whose partner is invisible and is not a 25604-type placement
        // with spacing 2.
        return !helper.isTopFloat() || helperListed.getStyle().isVisible() || isNonFloatWrap(helperListed);
    }
}
