/*
 * Keeps one winning rule per property name across several declaration lists. Each addDeclarations
 * call compares its rules with the current winner of the same name, using a score from specificity
 * and importance, and the version decides ties. getResult copies the winners into a new
 * StyleDeclaration, and clear empties the state.
 */
package com.solteto.writer;

import java.util.HashMap;

class CascadeResolver {
    /**
     * Maps property name to its current CascadeEntry; because this is a HashMap, the rule order in
     * getResult is unspecified.
     */
    private HashMap entries = new HashMap();

    /**
     * Important rules score 40, 50 and 60 for specificity 0, 1 and 2, so they beat every normal
     * rule, which scores 30, 20 and 10. Any other specificity scores 0 either way.
     */
    private static int specificityScore(int specificity, boolean important) {
        int score;
        switch (specificity) {
            case 0:
                score = important ? 40 : 30;
                break;
            case 1:
                score = important ? 50 : 20;
                break;
            case 2:
                score = important ? 60 : 10;
                break;
            default:
                score = 0;
        }
        return score;
    }

    void clear() {
        entries.clear();
    }

    void addDeclarations(StyleDeclaration list, int specificity, Version version) {
        for (Rule rule : (Iterable<Rule>) list) {
            CascadeEntry existing = (CascadeEntry)entries.get(rule.getName());
            if (existing == null) {
                entries.put(rule.getName(), new CascadeEntry(rule, specificity, version));
            } else {
                // a higher score wins; on equal scores the version decides
                boolean wins;
                int existingScore = specificityScore(existing.depth, existing.rule.isImportant());
                int newScore = specificityScore(specificity, rule.isImportant());
                // E.g. a normal rule at specificity 0 (score 30) replaces an existing normal rule
                // at specificity 1 (score 20).
                if (newScore > existingScore) {
                    wins = true;
                } else if (newScore == existingScore) {
                    // Ties go to the newcomer when compareVersions returns zero or more, so on
                    // equal versions the later rule replaces the earlier one.
                    wins = version.compareVersions((DottedVersion)existing.version) >= 0;
                } else {
                    wins = false;
                }
                if (!wins) continue;
                // The entry is updated in place, keeping one entry per name.
                existing.rule = rule;
                existing.depth = specificity;
                existing.version = version;
            }
        }
    }

    StyleDeclaration getResult() {
        StyleDeclaration result = new StyleDeclaration();
        for (Object entry : entries.values()) {
            result.add(((CascadeEntry) entry).rule);
        }
        return result;
    }
}
