package app.chart;

import java.util.Comparator;

//=====================================================
/**
        Compares strings by per-character sort keys: the listed
        punctuation characters rank before digits and letters,
        and letters are compared ignoring case.
*/
//=====================================================

public class SortKeyComparator
    implements Comparator
{
    /** The shared instance of this comparator. */
    public static Comparator INSTANCE = new SortKeyComparator();

    // Initialize the static char table.
    private static IntIntMap charTable;
    static {
        // A character's position in this array is its sort key, 0 to 31, so reordering it changes
        // the sort order.
        int[] orderedChars = new int[] {
            '!', '\"', '#', '$', '%', '&', '(', ')', 
            '*', ',', '.', '/', ':', ';', '?', '@', 
            '[', '\\', '\'', '-', ']', '^', '_', '`', 
            '{', '|', '}', '~', '+', '<', '=', '>'};

        charTable = new IntIntMap();
        for (int i = 0, n = orderedChars.length; i < n; i++) {
            // The key is the count before insertion, which gives 0, 1, 2 and so on. This works
            // only because the array holds no duplicates.
            charTable.put(orderedChars[i], charTable.size());
        }
    }

    /**
        Initializes a new instance of this class.
        Private.
    */
    private SortKeyComparator() {
    }

    /**
        Computes the sorting key of a character.
        @param ch character whose sort key to compute.
        @return character's sort key.
    */
    private static int sortKey(char ch) {
        int key = 0;

        // Other non-alphanumeric characters get key 0 and tie with '!'.
        if (!Character.isLetterOrDigit(ch)) {
            key = charTable.get(ch);
            if (IntIntMap.isMissing(key)) key = 0;
        } else {
            ch = Character.toLowerCase(ch);
            // Letters and digits rank after all punctuation: '0' gets 32 and 'a' gets 32 + 49 =
            // 81. Upper case is folded first, so 'A' also gets 81.
            key = charTable.size() + (ch - '0');
        }

        return key;
    }

    /**
        Compares two given string objects.
        @param a a string object.
        @param b a string object.
        @return negative integer, zero, or positive integer 
        indicating that object <code>a</code> is less than,
        equal to, or greater than object <code>b</code>.
    */
    @Override
    public int compare(Object a, Object b) {
        if (a == b) return 0;
        // Null sorts before any string. Non-string arguments throw ClassCastException.
        if (a == null) return -1;
        if (b == null) return 1;

        String s1 = (String)a;
        String s2 = (String)b;
        int len1 = s1.length();
        int len2 = s2.length();
        for (int i = 0, j = 0; i < len1 && j < len2; i++, j++) {
            int key1 = sortKey(s1.charAt(i));
            int key2 = sortKey(s2.charAt(j));

            // Keys stay small, so the subtraction cannot overflow.
            if (key1 != key2) return key1 - key2;
        }

        // When one string is a prefix of the other, the shorter one sorts first.
        return len1 - len2;
    }
}
