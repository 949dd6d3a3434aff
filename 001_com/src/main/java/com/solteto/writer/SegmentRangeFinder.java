/*
 * Finds, for a field, a paragraph plus a span of its text nodes whose style matches an attribute
 * value, compared either as a number or as a style name. Fields with a nested field are resolved
 * forward through resolveTarget. Other fields are scanned backward from the paragraph holding the
 * field's start, and forward only if that scan fails. The base resolver calls resolveParagraph,
 * which stores each computed range in result; the last one stored is returned. The forward flag is
 * shared by scanRange, the hooks and computeRange.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.Strings;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class SegmentRangeFinder extends ResolveStrategy {
    private boolean forward;
    private SegmentRange result;
    private String attributeValue;
    /**
     * Numeric form of attributeValue; when it is not Integer.MIN_VALUE, matchesAttribute compares
     * numbers instead of style names.
     */
    private int attributeHash;

    private SegmentRangeFinder(String attributeValue) {
        this.attributeValue = attributeValue;
        attributeHash = Formats.parseIntSafe(attributeValue);
    }

    static SegmentRange findRange(Field field, String attrValue) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return new SegmentRangeFinder(attrValue).computeRangeFor(field);
    }

    private boolean matchesAt(TextNode textNode) throws IOException {
        return matchesAttribute(textNode, textNode.getProperties(), false);
    }

    private boolean scanRange(Field field, boolean forward) throws IOException {
        this.forward = forward;

        return resolveWith(field.getStart().getParagraph(), forward, false) != null;
    }

    /**
     * Paragraph-level lookups (allowNumberedCache true) read key 1000, while text nodes and
     * trailing paragraph attributes read key 50. A numeric attributeValue must equal the value
     * read; otherwise the value is resolved to a style and that style's name is compared ignoring
     * case.
     */
    private boolean matchesAttribute(AbstractNode node, AttributeSet2 attrSet, boolean allowNumberedCache) throws IOException {
        int propertyValue = (Integer)attrSet.getValueOrDefault(allowNumberedCache ? 1000 : 50);
        boolean matchesAttr = false;

        if(attributeHash != Integer.MIN_VALUE) { // 0x80000000
            matchesAttr = attributeHash == propertyValue;
        } else {
            // A missing style falls back to style 0 for paragraph-level lookups and to 10 for text nodes.
            int presentationCode = allowNumberedCache ? 0 : 10;
            DocumentStyle attrNode = node.getDocument().getSections().getStyleOrDefault(propertyValue, presentationCode);
            String controlPart = attrNode.getName();

            matchesAttr = Strings.equalsIgnoreCase(controlPart, attributeValue);
        }

        return matchesAttr;
    }

    private SegmentRange computeRange(ContentBlock paragraph) throws IOException {
        if(paragraph.getItem(3) == null) {
            return null;
        } else {
            int length = paragraph.getTextNodes().size();
            int startIndex = -1;
            int endIndex = -1;
            boolean fallbackTail = true;

            // If the paragraph itself matches, the whole run 0..length-1 is returned with fallback
            // false.
            if(matchesLeading(paragraph)) {
                return SegmentRange.create(paragraph, 0, length - 1, forward, false);
            }

            // fallbackTail is true only for backward scans whose paragraph attributes match; while
            // it is true, the first non-matching node ends the loop, even before any hit.
            if(!forward && matchesTrailing(paragraph)) {
                fallbackTail = true;
            } else {
                fallbackTail = false;
            }

            int index = 0;

            // Collects one contiguous match: the first hit sets startIndex, each further hit moves
            // endIndex, and a miss after a hit stops the loop. Backward, with 5 nodes where 4 and
            // 3 match and 2 does not, the result is start 4, end 3.
            while(index < length) {
                int idx = forward ? index : length - 1 - index;
                TextNode textNode = paragraph.getTextNodes().get(idx);

                if(matchesAt(textNode)) {
                    startIndex = startIndex < 0 ? idx : startIndex;
                    endIndex = idx;
                } else if(startIndex >= 0 || fallbackTail) {
                    break;
                }

                index++;
            }

            // Forward, fallback is set when nothing matched, or when the match reaches the last
            // node, and the paragraph attributes match. For example, length 5 with matches 3..4
            // gives range 4, so matchesTrailing decides.
            if(forward) {
                int range = Math.max(startIndex, endIndex);
                boolean isDefaultTail = range < 0 || range == length - 1;

                fallbackTail = isDefaultTail && matchesTrailing(paragraph);
            }

            return SegmentRange.create(paragraph, startIndex, endIndex, forward, fallbackTail);
        }
    }

    private SegmentRange computeRangeFor(Field field) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(field.hasNestedField()) {
            scanForward(field);
        } else {
            scanBothDirections(field);
        }

        return result;
    }

    private void scanForward(Field field) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        forward = true;

        resolveTarget(field);
    }

    private boolean matchesLeading(ContentBlock paragraph) throws IOException {
        return matchesAttribute(paragraph, paragraph.getPropertyMap(), true);
    }


    /**
     * Backward first; the forward scan runs only when the backward one finds nothing, and it then
     * overwrites result.
     */
    private void scanBothDirections(Field field) throws IOException {
        boolean searchBackward = scanRange(field, false);

        if(!searchBackward) {
            scanRange(field, true);
        }
    }

    private boolean matchesTrailing(ContentBlock paragraph) throws IOException {
        return matchesAttribute(paragraph, paragraph.getAttributes(), false);
    }

    /**
     * Stores the range for computeRangeFor to return and hands its paragraph back to the base, or
     * null.
     */
    @Override
    protected ContentBlock resolveParagraph(ContentBlock currentNode) throws IOException {
        result = computeRange(currentNode);

        return result != null ? result.getTarget() : null;
    }

    /**
     * These hooks and scanRange all write forward, and matches reports its current value;
     * computeRange reads the flag when it runs.
     */
    @Override
    protected void onStart() {
        forward = false;
    }

    @Override
    protected void onEnd() {
        forward = true;
    }

    @Override
    boolean matches() {
        return forward;
    }
}
