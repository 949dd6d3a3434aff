/*
 * Ranking strategy that ignores its list and key and returns a constant: of(true) yields the
 * shared rank-1 instance and of(false) the rank-0 one.
 */
package com.solteto.writer;

import java.util.ArrayList;

class FixedRank implements ContentBuilder {
    private int rank;


    private FixedRank(int rank) { this.rank = rank; }


    static ContentBuilder of(boolean flag) { return flag ? falseValue : trueValue; }


    @Override
    public int rank(ArrayList list, String key) { return this.rank; }

    private static ContentBuilder trueValue = new FixedRank(0);

    private static ContentBuilder falseValue = new FixedRank(1);
}
