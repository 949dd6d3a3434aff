package com.solteto.writer;

import app.chart.Casts;
import app.chart.ListUtils;
import app.chart.StringUtils;
import app.chart.TemplateCheck;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Central registry for managing document styles during import.
 * <p>
 * Every registered style is kept in the common list; styles may additionally be kept
 * in the automatic or default list. Provides style lookup, registration and retrieval.
 */
class StyleRegistry {
   /** The list of automatic styles. */
   private ArrayList automaticStyles = new ArrayList();
   /** The list of default styles. */
   private ArrayList defaultStyles = new ArrayList();
   /** The list of all registered styles. */
   private ArrayList commonStyles = new ArrayList();

   /**
    * Finds the first unnamed style in the list whose family matches.
    *
    * @param styles the list of styles to search
    * @param name the style family to match
    * @return the found style, or null if not found
    */
   private static StyleBase findNamed(ArrayList styles, String name) {
      // Returns the first style definition whose parent name equals the given family and whose own
      // name is null or empty. Entries that are not StyleDef are skipped, and null is returned
      // when nothing matches.
      Iterator iter = styles.iterator();

      while(iter.hasNext()) {
         StyleBase style = (StyleBase)iter.next();

         if (!(style instanceof StyleDef) || !StringUtils.equal(((StyleDef)Casts.cast(style, StyleDef.class)).getParentName(), name) || TemplateCheck.hasText(((StyleDef)Casts.cast(style, StyleDef.class)).getName())) {
            continue;
         }

         return style;
      }

      return null;
   }

   /**
    * Finds a style in the specified list by name and optional family.
    * <p>
    * When the family is null, only the style name is used for matching.
    * Otherwise the method looks for a style definition with both the matching
    * name and the matching family. A null name never matches.
    *
    * @param styles the list of styles to search
    * @param name the style name to match
    * @param displayName the family to match (null to match by name only)
    * @return the matching style, or null if not found
    */
   private static StyleBase findInList(ArrayList styles, String name, String displayName) {
      Iterator iter;
      StyleBase style;

      // Without a family only getName is compared. A null name scans the whole list and returns
      // null.
      if (displayName == null) {
         iter = styles.iterator();

         do {
            if (!iter.hasNext()) {
               return null;
            }

            style = (StyleBase)iter.next();
         } while(name == null || !StringUtils.equal(style.getName(), name));

         return style;
      } else {
         // With a family, only StyleDef entries can match.
         iter = styles.iterator();

         do {
            if (!iter.hasNext()) {
               return null;
            }

            style = (StyleBase)iter.next();
         } while(!(style instanceof StyleDef) || !matchesStyle(name, displayName, style));

         return style;
      }
   }

   /**
    * Checks if a style matches the specified name and family.
    *
    * @param name the style name to match
    * @param parentName the family to match
    * @param style the style to check
    * @return true if the style matches both name and family
    */
   private static boolean matchesStyle(String name, String parentName, StyleBase style) {
      StyleDef ds = (StyleDef)Casts.cast(style, StyleDef.class);
      // Both the name and the family must match, and a null name never matches.
      return name != null && ds != null && StringUtils.equal(ds.getName(), name) && StringUtils.equal(ds.getParentName(), parentName);
   }

   /**
    * Retrieves a common style by index.
    *
    * @param index the zero-based index of the common style
    * @return the common style
    */
   StyleBase getCommonStyle(int index) {
      // Indexes follow registration order. An index outside 0 to getCommonStyleCount() - 1 makes
      // ArrayList.get throw IndexOutOfBoundsException.
      return (StyleBase)this.commonStyles.get(index);
   }

   /**
    * Finds a style by searching through all style collections in priority order.
    * <p>
    * The search order is: common styles, automatic styles, default styles.
    * When name is null, returns the first unnamed common style of the given family.
    *
    * @param name the style name to search for
    * @param parentStyleName the family to match
    * @return the found style, or null if not found
    */
   StyleBase findStyle(String name, String parentStyleName) {
      Object style;
      // A null name means the first unnamed common style of that family. Otherwise the lists are
      // searched in the order common, automatic, default, and the first hit wins.
      if (name == null) {
         style = findNamed(this.commonStyles, parentStyleName);
      } else {
         style = findInList(this.commonStyles, name, parentStyleName);
         if (style == null) {
            style = findInList(this.automaticStyles, name, parentStyleName);
         }

         if (style == null) {
            style = findInList(this.defaultStyles, name, parentStyleName);
         }
      }

      return (StyleBase)style;
   }

   /**
    * Finds a style by searching the scoped styles first, then the common styles.
    *
    * @param name the style name
    * @param parentStyleName the family to match
    * @param deferred whether the default styles are searched before the automatic ones
    * @return the found style, or null if not found
    */
   StyleBase findStyleOrCommon(String name, String parentStyleName, boolean deferred) {
      StyleBase style = this.findStyleScoped(name, parentStyleName, deferred, true);
      // Falls back to the common list only when the scoped search finds nothing.
      return style == null ? findInList(this.commonStyles, name, parentStyleName) : style;
   }

   /**
    * Finds a style within the selected scope.
    * <p>
    * With commonScope false only the common styles are searched. Otherwise the default
    * styles are searched first when deferred is set, then the automatic styles.
    *
    * @param name the style name
    * @param parentStyleName the family to match
    * @param deferred whether the default styles are searched before the automatic ones
    * @param commonScope if false, searches common styles; if true, searches scoped styles
    * @return the found style, or null if not found
    */
   StyleBase findStyleScoped(String name, String parentStyleName, boolean deferred, boolean commonScope) {
      Object style;
      // With commonScope false only the common list is searched. With true, the default list is
      // searched first when deferred is set, then the automatic list.
      if (!commonScope) {
         style = findInList(this.commonStyles, name, parentStyleName);
      } else {
         if (deferred) {
            style = findInList(this.defaultStyles, name, parentStyleName);
            if (style != null) {
               return (StyleBase)style;
            }
         }

         style = findInList(this.automaticStyles, name, parentStyleName);
      }

      return (StyleBase)style;
   }

   /**
    * Clears all stored styles from all collections.
    */
   void clearStyles() {
      // All three lists are cleared together, since any scoped style is also in the common list.
      this.automaticStyles.clear();
      this.defaultStyles.clear();
      this.commonStyles.clear();
   }

   /**
    * Adds a style definition to the appropriate collections.
    * <p>
    * The style is always added to the common styles collection. Additionally,
    * if auto is true, it's added to either the default styles (if deferred) or
    * automatic styles (if not deferred).
    *
    * @param style the style definition to add
    * @param deferred selects the default styles instead of the automatic styles
    * @param auto indicates whether to add to a scoped collection
    */
   void addStyle(StyleBase style, boolean deferred, boolean auto) {
      // Styles are appended, so when several share a name and family, the one registered first is
      // found.
      if (auto) {
         if (deferred) {
            ListUtils.add(this.defaultStyles, style);
         } else {
            ListUtils.add(this.automaticStyles, style);
         }
      }

      // Every style lands in the common list, whatever the flags.
      ListUtils.add(this.commonStyles, style);
   }

   /**
    * Returns the number of common styles in the registry.
    *
    * @return the count of common styles
    */
   int getCommonStyleCount() {
      return this.commonStyles.size();
   }

   /**
    * Retrieves an automatic style by index.
    *
    * @param index the zero-based index of the automatic style
    * @return the automatic style
    */
   StyleBase getAutomaticStyle(int index) {
      // Indexes follow registration order within the automatic list, and an out-of-range index
      // throws.
      return (StyleBase)this.automaticStyles.get(index);
   }

   /**
    * Returns the number of default styles in the registry.
    *
    * @return the count of default styles
    */
   int getDefaultStyleCount() {
      return this.defaultStyles.size();
   }

   /**
    * Retrieves a default style by index.
    *
    * @param index the zero-based index of the default style
    * @return the default style
    */
   StyleBase getDefaultStyle(int index) {
      // Indexes follow registration order within the default list, and an out-of-range index
      // throws.
      return (StyleBase)this.defaultStyles.get(index);
   }

   /**
    * Returns the number of automatic styles in the registry.
    *
    * @return the count of automatic styles
    */
   int getAutomaticStyleCount() {
      return this.automaticStyles.size();
   }

   StyleBase lookup(String name, String parentStyleName, boolean deferred, boolean commonScope) {
      return findStyleScoped(name, parentStyleName, deferred, commonScope);
   }


   StyleBase lookup(String name, String parentStyleName, boolean deferred) {
      return findStyleOrCommon(name, parentStyleName, deferred);
   }


   FontFace findFont(String name, String parentStyleName, boolean deferred, boolean commonScope) {
      return (FontFace) findStyleScoped(name, parentStyleName, deferred, commonScope);
   }

   void addFont(FontFace font, boolean deferred, boolean auto) {
      addStyle(font, deferred, auto);
   }

   void registerStyle(BorderSet style, boolean deferred, boolean auto) {
      addStyle(style, deferred, auto);
   }

   // Every registered style, in registration order.

   int getCount() {
      return getCommonStyleCount();
   }

   StyleBase getAt(int index) {
      return (StyleBase) this.commonStyles.get(index);
   }
}
