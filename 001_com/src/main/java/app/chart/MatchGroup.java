/*
 * Holds one captured group: its text, its start index and whether it was found.
 */
package app.chart;

public class MatchGroup {
    /**
     * Shared result for groups that did not match, with empty text, start 0 and found set to
     * false.
     */
    static MatchGroup EMPTY = new MatchGroup("", 0, false);
    private String text;
    private int start;
    private boolean found;

    public MatchGroup(String text, int start, boolean found) {
        this.text = text;
        this.start = start;
        this.found = found;
    }

    public boolean isFound() {
        return found;
    }

    public String getText() {
        return text;
    }

    public int getStart() {
        return start;
    }

    public int length() {
        return text.length();
    }
}
