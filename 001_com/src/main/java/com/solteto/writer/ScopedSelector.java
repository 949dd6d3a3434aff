/*
 * Namespace matcher that accepts exactly one namespace string and resolves names by joining the
 * prefix and name with a pipe; e.g. prefix ns and name rect give ns|rect, and an empty prefix
 * leaves the name unchanged.
 */
package com.solteto.writer;

import app.chart.Strings;
import app.chart.StringUtils;

class ScopedSelector extends NamespaceMatcher {
   private String prefix;
   private String selector;

   ScopedSelector(String targetSelector, String source) {
      super();
      this.prefix = targetSelector;
      this.selector = source;
   }

   @Override
   boolean matches(String ns) {
      return StringUtils.equal(this.selector, ns);
   }

   @Override
   String resolve(String name) {
      return Strings.isNotEmpty(this.prefix)?this.prefix + "|" + name:name;
   }
}
