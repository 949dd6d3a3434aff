/*
 * Splits text into lines and works out the bidirectional display order of each line's characters.
 * splitLines cuts the input at class-15 characters and makes one BidiTextRun per line, keeping the
 * line-ending characters as its separator. process runs three steps in a fixed order. prepare
 * decomposes and reorders combining marks, then recomposes them while keeping a count list that
 * maps output characters back to source offsets. resolveParagraphLevel picks the base level.
 * resolveLevels gives every character a CharMapping with its class and level and resolves those
 * per level run. The resolved characters then become level-tagged runs (getRuns, getVisualRuns)
 * or, on the shaping path, a reordered and mirrored string with source positions.
 */
package com.solteto.writer;

import app.chart.ByteArrayBuilder;
import app.chart.IntList;
import app.chart.IntStack;
import app.chart.ListUtils;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

class BidiTextRun {
    /**
     * Working text: prepare replaces it with the recomposed form, and the shaping path replaces it
     * again with presentation forms.
     */
    private String text;
    /**
     * Kept unchanged so that every call to prepare starts again from the input rather than from
     * text already composed or shaped.
     */
    private String originalText;
    /**
     * One entry per character of the working text. The width field holds the bidi class and later
     * the resolved class, fontIndex the embedding level, height the offset in the source text, and
     * symbol the character.
     */
    private CharMapping[] chars;
    /**
     * A value of -1 makes resolveParagraphLevel detect the level from the first strong character;
     * any other value is cast to a byte and used as the level.
     */
    private int direction;
    /**
     * TaggedName entries whose name is the run text and whose tag is the level. Null until process
     * runs, and set back to null by getVisualRuns.
     */
    private ArrayList runs;
    /**
     * Set by reorderCombining when any character has class 4 or 11. It gates the class-4 to
     * class-3 rewrite in resolveNeutral and the Arabic shaping step.
     */
    private boolean hasRtl;
    /**
     * Set when any character has class 13. It gates the first pass of resolveNeutral, which copies
     * the preceding class onto class-13 characters.
     */
    private boolean hasOverride;
    /**
     * Line-ending characters that followed this line in the source; empty for a line that ended
     * the text without one.
     */
    private String separator = "";
    private CharMapper listener;
    /**
     * After prepare, holds one count per character of text. resolveLevels sums these counts into
     * the height of each CharMapping, and shapeArabic removes an entry for each lam-alef ligature
     * so the list stays aligned with the shaped text.
     */
    private IntList spacing;
    /**
     * Base level; it stays 0 unless resolveParagraphLevel finds a right-to-left strong character
     * or direction gives a value.
     */
    private byte paragraphLevel;
    /**
     * Visual string built only on the shaping path of resolveLevels.
     */
    private String result;
    /**
     * On the shaping path, the source offset of each character in visual order, index for index
     * with result.
     */
    private IntList positions;

    /**
     * Nothing is analysed here; the work happens the first time getRuns or getVisualRuns calls
     * process.
     */
    BidiTextRun(String text, int direction, CharMapper listener) {
        this.originalText = text;
        this.text = text;
        this.direction = direction;
        this.listener = listener;
    }

    private char combineChars(char base, char mark) {
        return CharTypes.compose(base, mark);
    }

    /**
     * Turns a level's parity into the class used for sor and eor: even levels give 0 and odd
     * levels give 3, so level 2 gives 0 and level 1 gives 3.
     */
    private static int oddLevelOffset(int level) {
        return (level & 1) == 0 ? 0 : 3;
    }

    /**
     * Returns the first index in [start, end) whose class is not in types, or end if every class
     * matches. start itself is tested, so types {10} over classes 10, 10, 5 returns start + 2.
     */
    private int findRunEnd(int start, int end, int[] types) {
        int index = start - 1;
        while (++index < end) {
            int value = chars[index].getWidth();
            boolean match = false;
            for (int i = 0; i < types.length && !match; ++i) {
                if (value != types[i]) continue;
                match = true;
            }
            if (match) continue;
            end = index;
            break;
        }
        return end;
    }

    /**
     * Writes the characters back to front, passing each through BidiMirror.mirror, and keeps the
     * original tag.
     */
    private static TaggedName reverseString(TaggedName text) {
        String name = text.getName();
        int inc = 0;
        char[] chars = new char[name.length()];
        while (inc < name.length()) {
            chars[chars.length - inc - 1] = BidiMirror.mirror(name.charAt(inc));
            ++inc;
        }
        return new TaggedName(new String(chars), text.getTag());
    }

    /**
     * Resets both flags, then expands each source character and inserts each resulting character
     * into the output. A character with a nonzero combining class moves left past earlier
     * characters of higher class and stops at class 0, which sorts marks by class within each
     * base. For example, a class-220 mark arriving after a class-230 mark goes in front of it.
     */
    private StringBuilder reorderCombining(IntList spacing, boolean forBidi) {
        StringBuilder output = new StringBuilder();
        StringBuilder added = new StringBuilder();
        this.hasRtl = false;
        this.hasOverride = false;
        for (int index = 0; index < this.text.length(); ++index) {
            int dir = CharTypes.bidiClass(this.text.charAt(index));
            this.hasRtl = (dir == 4 || dir == 11) | this.hasRtl;
            this.hasOverride = dir == 13 | this.hasOverride;
            added.setLength(0);
            BidiTextRun.expandChar(forBidi, this.text.charAt(index), added);
            // Records 1 minus the length of the expansion, so an unexpanded character gives 1 and
            // a character that expands to three characters gives -2.
            spacing.add(1 - added.length());
            for (int pos = 0; pos < added.length(); ++pos) {
                char ch = added.charAt(pos);
                int cls = CharTypes.combiningClass(ch);
                int loc = output.length();
                if (cls != 0) {
                    while (loc > 0 && CharTypes.combiningClass(output.charAt(loc - 1)) > cls) --loc;
                }
                output.insert(loc, ch);
            }
        }
        return output;
    }

    /**
     * Same as the three-argument form with no listener.
     */
    static ArrayList splitLines(String text, ContentBuilder builder) {
        return BidiTextRun.splitLines(text, builder, null);
    }

    /**
     * Gathers characters into current until a class-15 character is met. That character, plus a
     * following '\n' when it is '\r', becomes the separator, and one run is emitted. Text A S B,
     * where S has class 15, yields A with separator S and then B with separator "". Text that ends
     * with a separator produces no trailing empty run, adjacent separators produce runs with empty
     * text, and empty input returns an empty list.
     */
    static ArrayList splitLines(String text, ContentBuilder builder, CharMapper listener) {
        ArrayList result = new ArrayList();
        StringBuilder current = new StringBuilder();
        String separator = "";
        for (int i = 0; i < text.length(); ++i) {
            int dir = CharTypes.bidiClass(text.charAt(i));
            char ch = text.charAt(i);
            if (dir == 15) {
                separator = StringUtils.appendChar(separator, ch);
                // Only a CR immediately followed by LF is joined into one separator; other
                // adjacent class-15 characters each end their own line.
                if (i + 1 < text.length() && text.charAt(i) == '\r' && text.charAt(i + 1) == '\n') {
                    ++i;
                    separator = StringUtils.appendChar(separator, text.charAt(i));
                }
            } else {
                current.append(ch);
            }
            // Emits a run when a separator has just been collected or when the last character has
            // been read.
            if (!"".equals(separator) || (i + 1) == text.length()) {
                String stored = current.toString();
                // The rank from builder receives the runs made so far. Without a builder the
                // direction is -1, so each line detects its own level.
                int index = builder != null ? builder.rank(result, stored) : -1;
                BidiTextRun run = new BidiTextRun(stored, index, listener);
                run.setSeparator(separator);
                ListUtils.append(result, run);
                current.setLength(0);
                separator = "";
            }
        }
        return result;
    }

    /**
     * Works on the list that ListUtils.copy returns, reverses the order of the runs and reverses
     * and mirrors the text of each run whose isOdd is true.
     */
    private static ArrayList mirrorRuns(ArrayList runs) {
        ArrayList result = ListUtils.copy(runs);
        Collections.reverse(result);
        for (int index = 0; index < result.size(); ++index) {
            TaggedName text = (TaggedName)result.get(index);
            if (!text.isOdd()) continue;
            result.set(index, BidiTextRun.reverseString(text));
        }
        return result;
    }

    /**
     * Joins consecutive runs with equal levels[i] into one TaggedName carrying that level,
     * concatenating their names. A lone run is kept as its original object. For example, levels 1,
     * 1, 0 give one joined run tagged 1 followed by the third run unchanged. levels must have at
     * least runs.size() entries, and empty runs give an empty list.
     */
    private ArrayList mergeRuns(ArrayList runs, int[] levels) {
        ArrayList merged = new ArrayList();
        // Starting from levels[0] means the first iteration does not flush an empty group.
        int lastLevel = runs.size() > 0 ? levels[0] : this.paragraphLevel & 0xFF;
        int start = 0;
        int count = 0;
        for (int i = 0; i < runs.size(); ++i) {
            if (levels[i] != lastLevel) {
                if (count == 1) {
                    ListUtils.append(merged, runs.get(start));
                } else {
                    StringBuilder builder = new StringBuilder();
                    for (int j = start; j < start + count; ++j) {
                        StringBuilderUtil.appendNonNull(builder, ((TaggedName)runs.get(j)).getName());
                    }
                    ListUtils.append(merged, new TaggedName(builder.toString(), lastLevel));
                }
                lastLevel = levels[i];
                count = 0;
                start = i;
            }
            ++count;
        }
        // Flushes the last group; count is 0 only when runs is empty.
        if (count == 1) {
            ListUtils.append(merged, runs.get(start));
        } else if (count > 0) {
            StringBuilder builder = new StringBuilder();
            for (int j = start; j < start + count; ++j) {
                StringBuilderUtil.appendNonNull(builder, ((TaggedName)runs.get(j)).getName());
            }
            ListUtils.append(merged, new TaggedName(builder.toString(), lastLevel));
        }
        return merged;
    }

    // Raises the embedding level of characters according to their resolved class.
    private void resolveSpacing(int start, int end, int level) {
        int index;
        int extra;
        // Even level: class 3 adds 1 and classes 11 or 8 add 2, so a class-8 character at level 2
        // reaches 4. Odd level: classes 0, 11 and 8 add 1, so a class-0 character at level 1
        // reaches 2.
        if ((level & 1) == 0) {
            index = start;
            while (index < end) {
                extra = this.chars[index].getWidth();
                if (extra == 3) {
                    this.chars[index].setFontIndex(this.chars[index].getFontIndex() + 1);
                } else if (extra == 11 || extra == 8) {
                    this.chars[index].setFontIndex(this.chars[index].getFontIndex() + 2);
                }
                ++index;
            }
        } else {
            index = start;
            while (index < end) {
                extra = this.chars[index].getWidth();
                if (extra == 0 || extra == 11 || extra == 8) {
                    this.chars[index].setFontIndex(this.chars[index].getFontIndex() + 1);
                }
                ++index;
            }
        }
    }

    /**
     * Rewrites the classes of the level run [start, end) in successive passes. Each pass reads the
     * classes left by the one before, so the passes must stay in this order.
     */
    private void resolveNeutral(int start, int end, int sor, int eor) {
        int index;
        int last;
        int width;
        int before;
        int after;
        int i;
        // Each class-13 character takes the class of the nearest earlier non-13 character, or sor
        // at the run start. With sor 3, classes 13, 0, 13 become 3, 0, 0.
        if (this.hasOverride) {
            last = sor;
            index = start;
            while (index < end) {
                width = this.chars[index].getWidth();
                if (width == 13) {
                    this.chars[index].setWidth(last);
                } else {
                    last = width;
                }
                ++index;
            }
        }
        // A class-8 character becomes 11 when the last strong class seen was 4 and stays 8
        // otherwise; classes 0 and 3 clear that memory.
        last = 8;
        index = start;
        while (index < end) {
            if (this.chars[index].getWidth() == 0 || this.chars[index].getWidth() == 3) {
                last = 8;
            } else if (this.chars[index].getWidth() == 4) {
                last = 11;
            } else if (this.chars[index].getWidth() == 8) {
                this.chars[index].setWidth(last);
            }
            ++index;
        }
        // Runs only when hasRtl is set; class 4 becomes 3.
        if (this.hasRtl) {
            int pos = start;
            while (pos < end) {
                if (this.chars[pos].getWidth() == 4) {
                    this.chars[pos].setWidth(3);
                }
                ++pos;
            }
        }
        // Only interior positions are tested. A single 9 or 12 between two 8s becomes 8, and a
        // single 12 between two 11s becomes 11.
        int middle = start + 1;
        while (middle < end - 1) {
            if (this.chars[middle].getWidth() == 9 || this.chars[middle].getWidth() == 12) {
                before = this.chars[middle - 1].getWidth();
                after = this.chars[middle + 1].getWidth();
                if (before == 8 && after == 8) {
                    this.chars[middle].setWidth(8);
                } else if (this.chars[middle].getWidth() == 12 && before == 11 && after == 11) {
                    this.chars[middle].setWidth(11);
                }
            }
            ++middle;
        }
        // A run of class 10 becomes 8 when the class just before it (sor at the run start) is 8.
        // Otherwise the class just after it (eor at the run end) decides. So 8, 10, 10, 5 and 5,
        // 10, 8 both turn their 10s into 8.
        int runStart = start;
        while (runStart < end) {
            if (this.chars[runStart].getWidth() == 10) {
                i = this.findRunEnd(runStart, end, new int[]{10});
                if (runStart == start) {
                    before = sor;
                } else {
                    before = this.chars[runStart - 1].getWidth();
                }
                if (before != 8) {
                    if (i == end) {
                        before = eor;
                    } else {
                        before = this.chars[i].getWidth();
                    }
                }
                if (before == 8) {
                    this.setLevels(runStart, i, 8);
                }
            } else {
                i = runStart;
            }
            runStart = i + 1;
        }
        // Any 9, 10 or 12 left over becomes 18, which resolveIsolates then handles as a neutral.
        int j = start;
        while (j < end) {
            i = this.chars[j].getWidth();
            if (i == 9 || i == 10 || i == 12) {
                this.chars[j].setWidth(18);
            }
            ++j;
        }
        // A class 8 becomes 0 after a class 0 (or after sor 0 at the start) and stays 8 after a
        // class 3; with sor 0, a leading 8 becomes 0.
        int lastStrong = sor == 0 ? 0 : 8;
        int k = start;
        while (k < end) {
            if (this.chars[k].getWidth() == 3) {
                lastStrong = 8;
            } else if (this.chars[k].getWidth() == 0) {
                lastStrong = 0;
            } else if (this.chars[k].getWidth() == 8) {
                this.chars[k].setWidth(lastStrong);
            }
            ++k;
        }
    }

    /**
     * Resolves each run of classes 15 to 18. The neighbouring classes (sor or eor at the edges)
     * are read with 11 and 8 counted as 3. When both sides agree, the run takes that class.
     * Otherwise it takes the class of the embedding direction: at level 2, a run between 3 and 0
     * becomes 0. setLevels writes the class field, not the level.
     */
    private void resolveIsolates(int start, int end, int sor, int eor, int level) {
        int runStart = start;
        while (runStart < end) {
            int i;
            int before;
            int after;
            int width = this.chars[runStart].getWidth();
            if (width == 17 || width == 18 || width == 15 || width == 16) {
                i = this.findRunEnd(runStart, end, new int[]{15, 16, 17, 18});
                if (runStart == start) {
                    before = sor;
                } else {
                    before = this.chars[runStart - 1].getWidth();
                    if (before == 11 || before == 8) {
                        before = 3;
                    }
                }
                if (i == end) {
                    after = eor;
                } else {
                    after = this.chars[i].getWidth();
                    if (after == 11 || after == 8) {
                        after = 3;
                    }
                }
                if (before != after) {
                    before = BidiTextRun.oddLevelOffset(level);
                }
                this.setLevels(runStart, i, before);
            } else {
                i = runStart;
            }
            runStart = i + 1;
        }
    }

    // Composes base characters with following marks and keeps the per-character counts in step.
    private void composeMarks(StringBuilder text, IntList growCount) {
        // Empty text returns before growCount entry 0 is touched. Text is compacted in place:
        // index is the write position and readIndex the read position.
        if (text.length() == 0) {
            return;
        }
        char previous = text.charAt(0);
        // The first character is kept in place, so its count is incremented before the loop.
        growCount.set(0, growCount.get(0) + 1);
        int maxCombining = CharTypes.combiningClass(previous);
        // When the text starts with a mark, 256 is above every combining class, so nothing can
        // compose onto that leading mark.
        int baseCombining = maxCombining != 0 ? 256 : 0;
        int index = 1;
        int baseIndex = 0;
        int lastLength = text.length();
        int readIndex = 1;
        while (readIndex < text.length()) {
            char ch = text.charAt(readIndex);
            int combining = CharTypes.combiningClass(ch);
            char composed = this.combineChars(previous, ch);
            if (CharTypes.decompositionType(composed) == 0 && composed != '\uffff' && (baseCombining < combining || baseCombining == 0)) {
                text.setCharAt(baseIndex, composed);
                growCount.set(baseIndex, growCount.get(baseIndex) + 1);
                previous = composed;
                ++readIndex;
                continue;
            }
            // A class-0 character that did not compose becomes the new base for later marks.
            if (combining == 0) {
                previous = ch;
                baseIndex = index;
            }
            text.setCharAt(index, ch);
            // A negative entry comes from an expansion. It is worked up to zero one step at a
            // time, and each step inserts a zero entry at index, so the extra characters get their
            // own slots in the list.
            if (growCount.get(index) < 0) {
                int pos = index;
                while (growCount.get(pos) < 0) {
                    growCount.set(pos, growCount.get(pos) + 1);
                    growCount.insert(index, 0);
                    ++pos;
                }
            } else {
                growCount.set(index, growCount.get(index) + 1);
            }
            if (text.length() != lastLength) {
                readIndex += text.length() - lastLength;
                lastLength = text.length();
            }
            baseCombining = combining;
            ++index;
            ++readIndex;
        }
        // Cuts both the text and the counts down to the characters actually kept.
        text.setLength(index);
        growCount.removeRange(index, growCount.size() - index);
    }

    /**
     * Resets spacing and text from originalText so repeated processing starts over. Reordering
     * must come first, because composeMarks depends on the canonical mark order and on the counts
     * that reorderCombining records.
     */
    private void prepare(boolean forBidi) {
        this.spacing = new IntList();
        this.text = this.originalText;
        StringBuilder reordered = this.reorderCombining(this.spacing, forBidi);
        this.composeMarks(reordered, this.spacing);
        this.text = reordered.toString();
    }

    /**
     * Applies decompositions recursively until characters have none. With forBidi set, a character
     * whose decomposition type is nonzero is kept whole, and only type-0 decompositions are
     * expanded.
     */
    private static void expandChar(boolean forBidi, char ch, StringBuilder output) {
        String expanded = CharTypes.decomposition(ch);
        // A null decomposition means the character is appended as it is.
        if (expanded == null || forBidi && CharTypes.decompositionType(ch) != 0) {
            output.append(ch);
            return;
        }
        for (int i = 0; i < expanded.length(); ++i) {
            BidiTextRun.expandChar(forBidi, expanded.charAt(i), output);
        }
    }

    /**
     * Uses the same class-15 test that splitLines uses to end a line; empty text gives false.
     */
    static boolean hasLineBreak(String text) {
        boolean result = false;
        int i = 0;
        while (i < text.length()) {
            int cls = CharTypes.bidiClass(text.charAt(i));
            if (cls == 15) {
                result = true;
                break;
            }
            ++i;
        }
        return result;
    }

    /**
     * Writes the class field of every character in [start, end); the resolve passes call it to set
     * classes, not levels.
     */
    private void setLevels(int start, int end, int level) {
        int i = start;
        while (i < end) {
            this.chars[i].setWidth(level);
            ++i;
        }
    }

    /**
     * The first loop assigns levels from explicit embedding and override codes. The second walks
     * runs of equal level and resolves classes within each run. The result then becomes either
     * level runs or a shaped visual string.
     */
    private void resolveLevels(boolean shapeArabic) {
        if (this.hasRtl && shapeArabic) {
            this.text = this.shapeArabic(this.text);
        }
        this.chars = new CharMapping[this.text.length()];
        // Explicit codes build on the paragraph level, so resolveParagraphLevel must have run
        // first.
        byte level = this.getParagraphLevel();
        int offset = 0;
        int status = 0;
        IntStack stack = new IntStack();
        ByteArrayBuilder embeds = new ByteArrayBuilder();
        int i = 0;
        // Explicit embeddings and overrides push the current level and override status.
        while (i < this.text.length()) {
            char ch = this.text.charAt(i);
            this.chars[i] = new CharMapping();
            this.chars[i].setWidth(CharTypes.bidiClass(ch));
            this.chars[i].setSymbol(ch);
            // height is the offset before this character's count is added, so with every count at
            // 1 the heights run 0, 1, 2 and so on.
            this.chars[i].setHeight(offset);
            offset += this.spacing.get(i);
            // RLE or RLO moves to the next odd level, (level + 1) | 1: 0 gives 1, and both 1 and 2
            // give 3. Status 0 marks an embedding, and status 1 (override) forces class 3 on the
            // characters that follow.
            if (ch == '\u202b' || ch == '\u202e') {
                this.chars[i].setFontIndex(level);
                // Above this depth the code character keeps the current level but nothing is
                // pushed, so a later PDF pops an outer entry instead.
                if ((level & 0xFF) < 60) {
                    embeds.append(level);
                    stack.push(status);
                    level = (byte)((byte)(level + 1) | 1);
                    status = ch == '\u202b' ? 0 : 1;
                }
            } else if (ch == '\u202a' || ch == '\u202d') {
                this.chars[i].setFontIndex(level);
                if ((level & 0xFF) < 59) {
                    embeds.append(level);
                    stack.push(status);
                    level = (byte)((byte)(level | 1) + 1);
                    status = ch == '\u202a' ? 0 : 2;
                }
            } else if (ch == '\u202c' || this.chars[i].getWidth() == 14) {
                if (ch == '\u202c') {
                    this.chars[i].setFontIndex(level);
                    if (embeds.length() > 0) {
                        level = embeds.get(embeds.length() - 1);
                        embeds.removeAt(embeds.length() - 1);
                        status = stack.pop();
                    }
                } else if (this.chars[i].getWidth() == 14) {
                    this.chars[i].setFontIndex(level);
                }
            } else {
                this.chars[i].setFontIndex(level);
                if (status == 2) {
                    this.chars[i].setWidth(0);
                } else if (status == 1) {
                    this.chars[i].setWidth(3);
                }
            }
            ++i;
        }
        // Splits the line into maximal runs of equal level. sor and eor take the parity of the
        // higher of the run's level and its neighbour's level, with the paragraph level used past
        // either end. With paragraph level 0 and a first run at level 1, sor is 3.
        int prevDir = this.getParagraphLevel() & 0xFF;
        int runStart = 0;
        while (runStart < this.text.length()) {
            int runDir = this.chars[runStart].getFontIndex();
            int sor = BidiTextRun.oddLevelOffset(Math.max(prevDir, runDir));
            int runEnd = runStart + 1;
            while (runEnd < this.text.length() && this.chars[runEnd].getFontIndex() == runDir) {
                ++runEnd;
            }
            int nextDir = runEnd < this.text.length() ? this.chars[runEnd].getFontIndex() : this.getParagraphLevel() & 0xFF;
            int eor = BidiTextRun.oddLevelOffset(Math.max(nextDir, runDir));
            // The three passes must stay in this order: resolveSpacing raises levels from the
            // final classes 0, 3, 8 and 11 that the first two passes leave.
            this.resolveNeutral(runStart, runEnd, sor, eor);
            this.resolveIsolates(runStart, runEnd, sor, eor, runDir);
            this.resolveSpacing(runStart, runEnd, runDir);
            prevDir = runDir;
            runStart = runEnd;
        }
        // Without shaping, characters are grouped into level runs. With shaping, the mapping array
        // is reordered and mirrored in place and then flattened into result.
        if (!shapeArabic) {
            this.buildRuns();
        } else {
            this.reverseByLevel();
            this.mirrorOddLevels();
            // After reversal, positions[i] is the source offset of visual character i.
            this.positions = new IntList();
            StringBuilder result = new StringBuilder();
            for (CharMapping carChar : this.chars) {
                result.append(carChar.getSymbol());
                this.positions.add(carChar.getHeight());
            }
            this.result = result.toString();
        }
    }

    /**
     * Order matters: the paragraph level is read from the prepared text, and resolveLevels relies
     * on both the level and the spacing counts.
     */
    private void process(boolean forBidi, boolean shapeArabic) {
        this.prepare(forBidi);
        this.resolveParagraphLevel();
        this.resolveLevels(shapeArabic);
    }

    private int[] resolveRunLevels(ArrayList runs) {
        int[] result = new int[runs.size()];
        for (int i = 0; i < runs.size(); ++i) {
            result[i] = ((TaggedName)runs.get(i)).getTag();
        }
        boolean[] isNumber = new boolean[runs.size()];
        for (int i = 0; i < runs.size(); ++i) {
            String name = ((TaggedName)runs.get(i)).getName();
            boolean hasLetter = false;
            boolean hasDigit = false;
            for (int j = 0; j < name.length(); ++j) {
                char ch = name.charAt(j);
                int cls = CharTypes.bidiClass(ch);
                if (cls == 8 || cls == 11) {
                    hasDigit = true;
                    continue;
                }
                if (ch == ',' || ch == '.' || ch == ':' || ch == '\u060c') continue;
                hasLetter = true;
            }
            isNumber[i] = !hasLetter & hasDigit;
        }
        // Number-only runs take the level of the nearest run that is not a number.
        for (int i = 0; i < result.length; ++i) {
            if (!isNumber[i]) continue;
            // The search goes backward first, then forward, and falls back to the paragraph level.
            // Tags 1, 0 (a number run), 2 give the number run level 1.
            int lastLevel = this.paragraphLevel & 0xFF;
            boolean found = false;
            for (int j = i - 1; j >= 0; --j) {
                if (isNumber[j]) continue;
                lastLevel = ((TaggedName)runs.get(j)).getTag();
                found = true;
                break;
            }
            if (!found) {
                for (int j = i + 1; j < runs.size(); ++j) {
                    if (isNumber[j]) continue;
                    lastLevel = ((TaggedName)runs.get(j)).getTag();
                    break;
                }
            }
            result[i] = lastLevel;
        }
        return result;
    }

    // Picks the joining form of each character; lam followed by an alef variant becomes one ligature.
    private String shapeArabic(String text) {
        // The first pass gives each character a form code from its own joining type and that of
        // the previous non-type-5 character, and it may revise the form of that previous
        // character. The second pass emits presentation forms and merges lam with a following alef
        // variant.
        int joiningType;
        int[] forms = new int[text.length()];
        int lastLam = 0;
        int lastForm = 3;
        int prevForm = 4;
        // lastLam is the index of the last character that is not type 5, prevForm its joining type
        // and lastForm its form code. Type-5 characters leave all three untouched.
        for (int i = 0; i < text.length(); ++i) {
            joiningType = ArabicForms.joiningType(text.charAt(i));
            if ((joiningType == 0 || joiningType == 2 || joiningType == 3) && (prevForm == 1 || prevForm == 2 || prevForm == 3)) {
                if (lastForm == 3 && (prevForm == 2 || prevForm == 1)) {
                    forms[lastLam] = 0;
                } else if (lastForm == 2 && prevForm == 2) {
                    forms[lastLam] = 1;
                }
                lastForm = 2;
                lastLam = i;
                prevForm = joiningType;
                forms[i] = lastForm;
                continue;
            }
            if (joiningType != 5) {
                lastForm = 3;
                lastLam = i;
                prevForm = joiningType;
                forms[i] = lastForm;
                continue;
            }
            // Type-5 characters get form 3 and do not break the joining context between their
            // neighbours.
            forms[i] = 3;
        }
        StringBuilder result = new StringBuilder();
        int prevChar = 65535;
        int prevIndex = 0;
        int lastLamIndex = 0;
        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            joiningType = ArabicForms.joiningType(ch);
            // A pending lam is dropped when the next character that is not type 5 is not one of
            // the four alef variants, so type-5 characters between them keep the ligature
            // possible.
            if (prevChar == 1604 && ch != 1575 && ch != 1570 && ch != 1571 && ch != 1573 && joiningType != 5) {
                prevChar = 65535;
            } else if (ch == 1604) {
                prevIndex = result.length();
                prevChar = ch;
                lastLamIndex = i;
            }
            // The ligature chosen depends on whether the lam's form is 1 or 0. prevIndex is the
            // lam's position in the output, so the ligature overwrites it and the alef itself is
            // not appended.
            if (prevChar == 1604) {
                if (forms[lastLamIndex] == 1) {
                    switch (ch) {
                        case 1570: {
                            result.setCharAt(prevIndex, '\ufef6');
                            // Deleting one spacing entry keeps the counts index for index with the
                            // shortened output. For this variant, the following entry also gains
                            // 1.
                            this.spacing.removeAt(prevIndex);
                            this.spacing.set(prevIndex, this.spacing.get(prevIndex) + 1);
                            continue;
                        }
                        case 1571: {
                            result.setCharAt(prevIndex, '\ufef8');
                            this.spacing.removeAt(prevIndex);
                            continue;
                        }
                        case 1573: {
                            result.setCharAt(prevIndex, '\ufefa');
                            this.spacing.removeAt(prevIndex);
                            continue;
                        }
                        case 1575: {
                            result.setCharAt(prevIndex, '\ufefc');
                            this.spacing.removeAt(prevIndex);
                            continue;
                        }
                        default: {
                            break;
                        }
                    }
                } else if (forms[lastLamIndex] == 0) {
                    switch (ch) {
                        case 1570: {
                            result.setCharAt(prevIndex, '\ufef5');
                            this.spacing.removeAt(prevIndex);
                            this.spacing.set(prevIndex, this.spacing.get(prevIndex) + 1);
                            continue;
                        }
                        case 1571: {
                            result.setCharAt(prevIndex, '\ufef7');
                            this.spacing.removeAt(prevIndex);
                            continue;
                        }
                        case 1573: {
                            result.setCharAt(prevIndex, '\ufef9');
                            this.spacing.removeAt(prevIndex);
                            continue;
                        }
                        case 1575: {
                            result.setCharAt(prevIndex, '\ufefb');
                            this.spacing.removeAt(prevIndex);
                            continue;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
            // Every character not absorbed into a ligature goes through the lookup with its form
            // from the first pass.
            result.append(ArabicForms.lookupPresentationForm(ch, forms[i]));
        }
        return result.toString();
    }

    /**
     * When direction is -1, the first character of class 0, 3 or 4 decides: 3 or 4 sets level 1,
     * and 0 keeps the current level. Text with none of these leaves the level unchanged, which is
     * 0 for a new instance.
     */
    private void resolveParagraphLevel() {
        if (this.direction == -1) {
            int i = 0;
            while (i < this.text.length()) {
                int dir = CharTypes.bidiClass(this.text.charAt(i));
                if (dir == 3 || dir == 4) {
                    this.paragraphLevel = 1;
                    return;
                }
                if (dir == 0) {
                    return;
                }
                ++i;
            }
        } else {
            this.paragraphLevel = (byte)this.direction;
        }
    }

    /**
     * First resets to the paragraph level each class-15 or class-16 character together with the
     * class-17 characters just before it, and also any class-17 characters at the end. It then
     * reverses runs from the highest level down to the lowest odd level.
     */
    private void reverseByLevel() {
        int start = 0;
        int index = 0;
        while (index < this.chars.length) {
            // start sits just after the last character that is not class 17, so start..index
            // covers the class-17 run ending here.
            if (this.chars[index].getWidth() == 16 || this.chars[index].getWidth() == 15) {
                int i = start;
                while (i <= index) {
                    this.chars[i].setFontIndex(this.getParagraphLevel());
                    ++i;
                }
            }
            if (this.chars[index].getWidth() != 17) {
                start = index + 1;
            }
            ++index;
        }
        // Trailing class-17 characters, from start to the end, also take the paragraph level.
        int pos = start;
        while (pos < this.chars.length) {
            this.chars[pos].setFontIndex(this.getParagraphLevel());
            ++pos;
        }
        // With levels 0, 1, 1, 2 this gives highest 2 and lowest odd 1. When no level is odd,
        // lowestOdd stays 63 and, for levels below 63, nothing is reversed.
        int highestLevel = 0;
        int lowestOdd = 63;
        for (CharMapping c : this.chars) {
            if (c.getFontIndex() > highestLevel) {
                highestLevel = c.getFontIndex();
            }
            if ((c.getFontIndex() & 1) != 1 || c.getFontIndex() >= lowestOdd) continue;
            lowestOdd = c.getFontIndex();
        }
        // From the highest level down to the lowest odd one, reverse every run at or above that level.
        for (int level = highestLevel; level >= lowestOdd; --level) {
            int from = 0;
            while (from < this.chars.length) {
                if (this.chars[from].getFontIndex() < level) {
                    ++from;
                    continue;
                }
                int to = from + 1;
                while (to < this.chars.length && this.chars[to].getFontIndex() >= level) {
                    ++to;
                }
                int last = to - 1;
                for (int first = from; first < last; ++first, --last) {
                    CharMapping temp = this.chars[first];
                    this.chars[first] = this.chars[last];
                    this.chars[last] = temp;
                }
                from = to + 1;
            }
        }
    }

    /**
     * Characters at odd levels are replaced with their BidiMirror.mirror counterpart.
     */
    private void mirrorOddLevels() {
        int index = 0;
        while (index < this.chars.length) {
            if ((this.chars[index].getFontIndex() & 1) == 1) {
                this.chars[index].setSymbol(BidiMirror.mirror(this.chars[index].getSymbol()));
            }
            ++index;
        }
    }

    /**
     * Lets the listener adjust the mappings first. It then drops explicit directional control
     * characters and starts a new run whenever the level changes: "abc" at levels 0, 0, 1 gives
     * ("ab", 0) and ("c", 1).
     */
    private void buildRuns() {
        if (this.listener != null) {
            this.listener.applyCharMappings(this, this.chars);
        }
        int level = -1;
        StringBuilder run = new StringBuilder();
        this.runs = new ArrayList();
        int i = 0;
        while (i < this.chars.length) {
            if ("\u200f\u202b\u202e\u200e\u202a\u202d\u202c".indexOf(this.chars[i].getSymbol()) == -1) {
                // level -1 marks "no run open yet", so the first kept character opens a run
                // without flushing an empty one.
                if (this.chars[i].getFontIndex() != level || level == -1) {
                    if (level != -1) {
                        ListUtils.append(this.runs, new TaggedName(run.toString(), level));
                    }
                    run.setLength(0);
                    level = this.chars[i].getFontIndex();
                }
                run.append(this.chars[i].getSymbol());
            }
            ++i;
        }
        // This final append always happens, so a line with no kept characters yields one run with
        // empty text and level -1.
        ListUtils.append(this.runs, new TaggedName(run.toString(), level));
    }

    String getSeparator() {
        return this.separator;
    }

    /**
     * Processes with forBidi set, optionally flips and mirrors the runs, gives number runs their
     * neighbour's level, and merges equal levels. The merged list is reversed when the parity of
     * the lowest level disagrees with ltr: with ltr true and levels 1, 3, the minimum 1 is odd, so
     * the list is reversed.
     */
    ArrayList getVisualRuns(boolean ltr, boolean useRunsForLevels) {
        this.process(true, false);
        ArrayList input = useRunsForLevels ? BidiTextRun.mirrorRuns(this.runs) : this.runs;
        int[] levels = this.resolveRunLevels(input);
        ArrayList merged = this.mergeRuns(input, levels);
        int minLevel = 0;
        if (merged.size() > 0) {
            minLevel = levels[0];
            for (int i = 1; i < levels.length; ++i) {
                if (levels[i] >= minLevel) continue;
                minLevel = levels[i];
            }
            if ((minLevel % 2 == 1) != ltr) {
                Collections.reverse(merged);
            }
        }
        // Clearing runs makes a later getRuns process again with forBidi false instead of
        // returning these runs.
        this.result = null;
        this.runs = null;
        return merged;
    }

    /**
     * Processes at most once; the cached runs are returned until getVisualRuns clears them.
     */
    Collection getRuns() {
        if (this.runs == null) {
            this.process(false, false);
        }
        return this.runs;
    }

    void setSeparator(String separator) {
        this.separator = separator;
    }

    byte getParagraphLevel() {
        return this.paragraphLevel;
    }
}
