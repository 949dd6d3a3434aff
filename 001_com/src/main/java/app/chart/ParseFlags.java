/*
 * Bit masks for ParseResult.flags. Each constant is a different single bit, so several can be
 * combined with |, as lex does with NUMERIC_FLAG and ZONE_SET_FLAG.
 */
package app.chart;

public class ParseFlags {
    public static int ERA_FLAG = 0x800;
    public static int ZONE_FLAG = 0x80;
    public static int FRACTION_FLAG = 0x4;
    public static int SECOND_FLAG = 0x8;
    public static int MINUTE_FLAG = 0x10;
    public static int DAY_FLAG = 0x2;
    public static int WEEK_FLAG = 0x20;
    public static int MONTH_FLAG = 0x40;
    public static int YEAR_FLAG = 0x1;
    public static int HOUR_FLAG = 0x400;
    public static int OFFSET_FLAG = 0x2000;
    public static int NUMERIC_FLAG = 0x100;
    public static int ZONE_SET_FLAG = 0x200;
    public static int SPECIAL_FLAG = 0x4000;
    public static int WIDE_FLAG = 0x1000;
}
