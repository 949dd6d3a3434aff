package com.solteto.writer;

import app.chart.ListUtils;
import app.chart.MatchList;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Expands placeholder expressions and collects their resolved values.
 * <p>
 * Scans text for {@code <<XX_NAME_XX>>} patterns, resolves each placeholder against the
 * available data sources, and substitutes the matched value in the output.
 */
class PlaceholderExpander implements FieldValueSource {

    /** Context used to look up and format placeholder values. */
    private Descriptor context;

    /** Regular expression pattern for matching placeholder names. */
    private static RegexPattern PATTERN = new RegexPattern("<<([^_]*)_(\\w+)_([^_]*)>>", 66);

    /** Data resolver used to retrieve placeholder values from the data source. */
    private NodeRange resolver;

    PlaceholderExpander(Descriptor context, NodeRange resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    /** Resolves a single placeholder match against the current context. */
    private String resolveMatch(RegexMatch match) {
        // Groups are passed in the order 2, 1, 3. expand builds its tokens in the same order, and
        // the two must stay in step.
        PlaceholderToken placeholder = new PlaceholderToken(
                match.getGroups().group(2).getText(),
                match.getGroups().group(1).getText(),
                match.getGroups().group(3).getText());
        return context.format(this, placeholder);
    }

    /** Looks up the symbol for a descriptor by its display name. */
    private String lookupName(String name) {
        for (LocaleSettings desc
                : (Iterable<LocaleSettings>) context.getContext().getDocumentSettings().summaryInfo.getShading().getEntries()) {
            // The first descriptor whose display name matches wins. A name with no match is
            // returned unchanged.
            if (Strings.equalsExact(desc.getDisplayName(), name)) {
                name = desc.getSymbol();
                break;
            }
        }
        return name;
    }

    /** Refreshes the shading data before expansion. */
    private void refreshContext() {
        MailMergeSettings cond = context.getContext().getDocumentSettings().summaryInfo;
        // Shading settings are refreshed only when the format options are not empty.
        if (!cond.isEmpty()) {
            cond.getShading().getEntries().normalizeEntries();
        }
    }

    /**
     * Expands all {@code <<XX_NAME_XX>>} placeholder tokens in the stored field
     * name and returns the result.
     */
    String expand() throws IOException {
        refreshContext();

        // Walk the name string character by character, copying literal characters
        // and replacing placeholders as they are encountered.
        StringBuilder builder = new StringBuilder();

        String name = context.readName();
        int p_nFrom = 0;
        MatchList matches = PATTERN.findAll(name);

        // Each pass either copies one literal character before the current match, or replaces the
        // whole match and moves on to the next one. p_nFrom is the read position in name.
        for (int iMatch = 0; iMatch < matches.size() && p_nFrom < name.length(); ) {
            RegexMatch match = matches.get(iMatch);

            // Append any literal text before this match
            if (p_nFrom < match.start()) {
                builder.append(name.charAt(p_nFrom));
                ++p_nFrom;
                continue;
            }

            // Resolve the placeholder content and append to result
            PlaceholderToken info = new PlaceholderToken(
                    match.getGroups().group(2).getText(),
                    match.getGroups().group(1).getText(),
                    match.getGroups().group(3).getText());

            StringBuilderUtil.appendNonNull(builder, context.format(this, info));

            // Skip the whole match so its characters are never copied as literals. For "<<a_B_c>>"
            // this advances by 9.
            p_nFrom += match.length();
            ++iMatch;
        }

        // Append any literal text after the last match
        builder.append(name.substring(p_nFrom));

        return builder.toString();
    }

    /**
     * Resolves a named placeholder to its current value string for substitution.
     */
    @Override
    public String getFieldValue(String key) {
        // An unknown key and an unresolved value both yield an empty string, never null.
        String value = (String) context.getMeta().get(key);
        if (value != null) {
            value = lookupName(value);
            // A one-element array serves as the out parameter of resolve. Its content is used
            // only when resolve reports success.
            Object[] holder = {null};
            boolean resolved = resolver.resolve(value, holder);
            Object result = holder[0];
            return resolved ? result.toString() : "";
        } else {
            return "";
        }
    }

    /**
     * Returns a space-separated list of the trimmed, non-empty values of all
     * placeholders found in the field name text.
     */
    String collectNames() throws IOException {
        refreshContext();

        ArrayList list = new ArrayList();
        Iterator iterator = PATTERN.findAll(context.readName()).iterator();

        while (iterator.hasNext()) {
            String var = resolveMatch((RegexMatch) iterator.next());

            // The emptiness test runs on the untrimmed value. The trimmed value is what gets
            // stored.
            if (Strings.isNotEmpty(var)) {
                ListUtils.addItem(list, StringUtils.trim(var));
            }
        }

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            StringBuilderUtil.appendIfNotNull(builder, list.get(i));

            // The separator goes only between entries: a, b, c give "a b c" with no trailing
            // space.
            if (i < list.size() - 1) {
                StringBuilderUtil.appendNonNull(builder, " ");
            }
        }

        return builder.toString();
    }
}
