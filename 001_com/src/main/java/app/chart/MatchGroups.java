/*
 * Gives indexed access to a RegexMatch's capture groups, reading them from its Matcher on each
 * call.
 */
package app.chart;

import java.util.regex.Matcher;

public class MatchGroups {
    private RegexMatch match;

    MatchGroups(RegexMatch match) {
        this.match = match;
    }

    /**
     * Counts group 0, the whole match, so a pattern with two groups gives 3.
     */
    public int count() {
        return match.getMatcher().groupCount() + 1;
    }

    public MatchGroup group(int group) {
        String text = null;
        int start = 0;

        if (match.isMatched() && group >= 0 && group < count()) {
            Matcher matcher = match.getMatcher();
            text = matcher.group(group);
            start = matcher.start(group);
        }

        // EMPTY covers a failed match, an index outside 0..count()-1, and a group that took no
        // part, for which Matcher.group returns null.
        return text == null ? MatchGroup.EMPTY : new MatchGroup(text, start, true);
    }
}
