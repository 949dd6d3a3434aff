/*
 * Rewrites the source text into writer in two passes. buildSequence expands each source character
 * recursively through CharTypes.decomposition, passes every piece to the settings object in
 * output, and inserts it into writer ordered by combining class, while runs gets one entry per
 * source character. If any piece had a nonzero class, formLigatures then merges adjacent
 * characters through CharTypes.compose, packs the kept characters forward and adjusts runs. apply
 * ends with writer.commit in both paths.
 */
package com.solteto.writer;

import app.chart.IntList;

class ArabicShaper extends FieldWriter {
    private CharClassFlags output;
    /**
     * buildSequence stores 1 minus the decomposed length of each source character, so a single
     * char gives 0 and a three-char expansion gives -2.
     */
    private IntList runs = new IntList();
    private boolean hasJoining;
    /**
     * Passed as the compat flag of appendDecomposed; the constructor sets it to true, which leaves
     * characters with a nonzero decomposition type unexpanded.
     */
    private boolean decompose;

    ArabicShaper(ReaderContext source) {
        super(source);
        this.output = source.getSettings();
        this.decompose = true;
    }

    private static char combine(char a, char b) {
        return CharTypes.compose(a, b);
    }

    /**
     * Recurses on each char of the decomposition, so nested decompositions expand fully before
     * they are appended.
     */
    private static void appendDecomposed(boolean compat, char ch, StringBuilder sb) {
        String equiv = CharTypes.decomposition(ch);
        if (equiv == null || (compat && CharTypes.decompositionType(ch) != 0))
            sb.append(ch);
        else
            for (int k = 0; k < equiv.length(); k++)
                appendDecomposed(compat, equiv.charAt(k), sb);
    }

    private void buildSequence() {
        StringBuilder temp = new StringBuilder();

        for (int k = 0; k < source.length(); k++) {
            temp.setLength(0);
            appendDecomposed(decompose, source.charAt(k), temp);
            runs.add(1 - temp.length());

            for (int m = 0; m < temp.length(); m++) {
                char ch = temp.charAt(m);
                output.addChar(ch);
                int joining = CharTypes.combiningClass(ch);
                if (joining != 0)
                    hasJoining = true;

                // keep marks ordered by combining class
                int pos = writer.length();
                if (joining != 0) {
                    // The walk stops at the first earlier character whose class is not higher, so
                    // a class 0 character is never passed.
                    while (pos > 0 && CharTypes.combiningClass(writer.charAt(pos - 1)) > joining)
                        pos--;
                }
                writer.insertAt(pos, ch, k);
            }
        }
    }

    private void formLigatures() {
        char pending = writer.charAt(0);
        runs.set(0, runs.get(0) + 1);

        int circle = CharTypes.combiningClass(pending);
        // A first char with a nonzero class starts at 256, so groupJoin < nextJoin fails for
        // classes up to 255 and no pair forms until groupJoin is reset at the else branch.
        int groupJoin = circle != 0 ? 256 : circle;
        int groupPos = 0;
        int groupCount = writer.length();
        int rIndex = 1;

        for (int m = 1; m < writer.length(); m++) {
            char next = writer.charAt(m);
            char pairCh = combine(pending, next);
            int nextJoin = CharTypes.combiningClass(next);
            boolean formed = CharTypes.decompositionType(pairCh) == 0
                    && pairCh != '\uffff'
                    && (groupJoin < nextJoin || groupJoin == 0);
            if (formed) {
                writeChar(pairCh, groupPos);
                runs.set(groupPos, runs.get(groupPos) + 1);
                pending = pairCh;
            } else {
                if (runs.size() - 1 >= rIndex) {
                    if (nextJoin == 0) {
                        pending = next;
                        groupPos = rIndex;
                    }

                    writer.setCharAt(rIndex, next);
                    if (runs.get(rIndex) < 0) {
                        int i = rIndex;
                        while (runs.get(i) < 0) {
                            runs.set(i, runs.get(i) + 1);
                            i++;
                            runs.insert(rIndex, 0);
                        }
                    } else
                        runs.set(rIndex, runs.get(rIndex) + 1);

                    groupJoin = nextJoin;
                }

                // skip over characters added to the sequence meanwhile
                if (writer.length() != groupCount) {
                    m += writer.length() - groupCount;
                    groupCount = writer.length();
                }
                rIndex++;
            }
        }

        // Trims runs from rIndex on, so it keeps one entry for each character that was kept.
        if (runs.size() - rIndex > 0)
            runs.removeRange(rIndex, runs.size() - rIndex);

        writer.commit();
    }

    @Override
    void apply() {
        buildSequence();
        // formLigatures reads writer.charAt(0) and commit the last offset, so neither may run on
        // an empty sequence. If no character with a nonzero class was seen, there is nothing to
        // recompose and the decomposed sequence is committed as it is.
        if (hasJoining && writer.length() != 0)
            formLigatures();
        else if (writer.length() != 0)
            writer.commit();
    }
}
