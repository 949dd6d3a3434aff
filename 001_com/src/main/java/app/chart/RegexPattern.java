/*
 * Wraps a java.util.regex Pattern and translates the option bits and the replacement syntax into
 * Java's forms. Matches come either as RegexMatch objects built from a start position or straight
 * from a Matcher, and findAll repeats single matches from a moving start to build a MatchList.
 */
package app.chart;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A compiled expression with option flags: 1 ignore case, 2 multiline, 16 single line (dot
 * matches newlines), 32 ignore pattern whitespace; other bits (compiled, right to left,
 * culture invariant) change no result here.
 */
public class RegexPattern {
    private final Pattern pattern;

    public RegexPattern(String regex) {
        this(regex, 0);
    }

    public RegexPattern(String regex, int options) {
        int flags = 0;
        if ((options & 1) != 0) {
            // UNICODE_CASE is added so case folding also covers non-ASCII letters.
            flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        }
        if ((options & 2) != 0) {
            flags |= Pattern.MULTILINE;
        }
        if ((options & 16) != 0) {
            flags |= Pattern.DOTALL;
        }
        if ((options & 32) != 0) {
            flags |= Pattern.COMMENTS;
        }
        this.pattern = Pattern.compile(regex, flags);
    }

    public static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Space and # are escaped too, because under the pattern-whitespace option an
            // unescaped space is dropped and # starts a comment.
            if ("\\*+?|{}[]()^$.#".indexOf(c) >= 0) {
                sb.append('\\');
            } else if (c == ' ') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** First match anywhere in input; isMatched tells whether there was one. */
    public RegexMatch match(String input) {
        return new RegexMatch(pattern, input);
    }

    public RegexMatch find(String input, int start) {
        return new RegexMatch(pattern, input, start);
    }

    public static MatchList match(String input, String regex) {
        return new RegexPattern(regex).findAll(input);
    }

    public MatchList findAll(String input) {
        ArrayList<RegexMatch> list = new ArrayList<RegexMatch>();
        int start = 0;
        // The <= lets an empty match at the very end of the input be found.
        while (start <= input.length()) {
            RegexMatch m = new RegexMatch(pattern, input, start);
            if (!m.isMatched()) {
                break;
            }
            list.add(m);
            int end = m.start() + m.length();
            // After an empty match the start moves one past it, so the loop cannot find the same
            // empty match forever; an empty match at 4 sets start to 5.
            start = end == m.start() ? end + 1 : end;
        }
        return new MatchList(list);
    }

    public Matcher matcher(String input) {
        return pattern.matcher(input);
    }

    public boolean isMatch(String input) {
        // find succeeds on a match anywhere in the input, unlike matches below.
        return pattern.matcher(input).find();
    }

    /** True when the whole input matches. */
    public boolean matches(String input) {
        return pattern.matcher(input).matches();
    }

    public String replace(String input, String replacement) {
        return replaceAll(input, replacement);
    }

    public String replaceAll(String input, String replacement) {
        return pattern.matcher(input).replaceAll(toJava(replacement));
    }

    public String replaceFirst(String input, String replacement) {
        return pattern.matcher(input).replaceFirst(toJava(replacement));
    }

    /** In each match of regex in input, replaces the matches of inner with replacement. */
    public static String replaceAll(String input, String regex, String inner, String replacement) {
        Matcher m = Pattern.compile(regex).matcher(input);
        Pattern in = Pattern.compile(inner);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String part = in.matcher(m.group()).replaceAll(toJava(replacement));
            // quoteReplacement stops any $ or backslash already in part from being read again as a
            // group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(part));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public String[] split(String input) {
        // A limit of -1 keeps trailing empty strings, so "a,b," split on commas gives three items.
        return pattern.split(input, -1);
    }

    public String[] split(String input, int limit) {
        return pattern.split(input, limit);
    }

    // Replacement text names groups as $1 or ${name}; a lone backslash is literal.
    private static String toJava(String replacement) {
        // Backslashes must be doubled before $$ becomes \$, otherwise the backslash added for the
        // dollar would itself be doubled and the dollar would become a group reference again.
        return replacement.replace("\\", "\\\\").replace("$$", "\\$");
    }
}
