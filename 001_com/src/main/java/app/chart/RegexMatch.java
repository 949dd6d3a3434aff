/*
 * Runs one find of a pattern over an input, either from the beginning, from a start index or
 * within a substring. It exposes the match's position, length and text, and creates the groups
 * view lazily.
 */
package app.chart;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexMatch {
    private Matcher matcher;
    private MatchGroups groups;

    private boolean matched;
    private int offset = 0;

    RegexMatch(Pattern pattern, String input) {
        this.matcher = pattern.matcher(input);
        matched = this.matcher.find();
    }

    RegexMatch(Pattern pattern, String input, int start) {
        this.matcher = pattern.matcher(input);
        matched = this.matcher.find(start);
    }

    /**
     * Searches only the range from start to start+length and keeps start as the offset, so start()
     * reports positions in the full input: with start 5 and a match at 2 in the substring, start()
     * gives 7.
     */
    RegexMatch(Pattern pattern, String input, int start, int length) {
        this.matcher = pattern.matcher(input.substring(start, start + length));
        matched = this.matcher.find();
        this.offset = start;
    }

    public MatchGroups getGroups() {
        if (groups == null) {
            groups = new MatchGroups(this);
        }
        return groups;
    }

    public boolean isMatched() {
        return matched;
    }

    public int start() {
        return offset + this.matcher.start();
    }

    /**
     * Requires a successful find; otherwise Matcher throws IllegalStateException.
     */
    public int length() {
        return this.matcher.end() - this.matcher.start();
    }

    public int getLength() {
        return length();
    }

    public String group() {
        return matched ? this.matcher.group() : "";
    }

    public Matcher getMatcher() {
        return matcher;
    }
}
