package app.chart;

/**
 * A measured annotation token: its kind code and whether it was trimmed.
 */
public class TokenInfo {
    private final int kind;
    private final boolean trimmed;

    public TokenInfo(int kind, boolean trimmed) {
        this.kind = kind;
        this.trimmed = trimmed;
    }
}
