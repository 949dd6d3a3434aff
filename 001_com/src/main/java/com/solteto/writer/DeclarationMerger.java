/*
 * Merges two declarations by property name into a new one: a rule in basis wins unless its value
 * is 'inherit', in which case the matching addition is used instead. Leftover basis rules follow,
 * except 'inherit' ones.
 */
package com.solteto.writer;

class DeclarationMerger {
  StyleDeclaration mergeDeclarations(StyleDeclaration additions, StyleDeclaration basis) {
    StyleDeclaration result = new StyleDeclaration();
    StyleDeclaration aligned = new StyleDeclaration(basis);
    for (int i = 0; i < additions.size(); ++i) {
      Rule mergeRule = additions.get(i);
      Rule minRule = aligned.find(mergeRule.getName());
      // When both values are 'inherit', neither is added. Removing the basis rule from aligned
      // keeps the final loop from adding it a second time. Example: additions {color: red}, basis
      // {color: inherit, margin: 0} gives {color: red, margin: 0}.
      if (minRule != null) {
        if (!minRule.getValue().isSingle(CssValue.inherit)) {
          result.add(minRule);
        } else if (!mergeRule.getValue().isSingle(CssValue.inherit)) {
          result.add(mergeRule);
        }
        aligned.remove(minRule);
      } else if (additions.get(i).isEmpty()) {
        result.add(mergeRule);
      }
    }
    for (Rule alignedRule : (Iterable<Rule>) aligned) {
      if (!alignedRule.getValue().isSingle(CssValue.inherit)) {
        result.add(alignedRule);
      }
    }
    return result;
  }
}
