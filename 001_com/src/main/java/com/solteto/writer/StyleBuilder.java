/*
 * Collects CSS declarations under lower-cased names and serialises them as name:value pairs joined
 * by "; ". On output, separate margin sides are merged into a margin shorthand: either folded into
 * an existing margin, or combined into a new one when all four sides are set. Setting a name again
 * replaces its value, setString and setRawString ignore empty text, and setList and setRawList
 * ignore empty lists.
 */
package com.solteto.writer;

import app.chart.CaseAwareTreeMap;
import app.chart.Casts;
import app.chart.ArgbColor;
import app.chart.ListUtils;
import app.chart.SortedParallelMap;
import app.chart.StringBuilderUtil;
import app.chart.Strings;
import java.util.Map;

class StyleBuilder {
   private static char[] WHITESPACE = new char[]{' ', '\r', '\n', '\t', '\f'};
   /**
    * Every setter lower-cases the key, so getValue and removeProperty match any case.
    */
   private CaseAwareTreeMap props = new CaseAwareTreeMap();

   /**
    * Looks up each name in order and adds the Term found (null when absent or not a Term),
    * returning how many were found.
    */
   private static int collectValues(String[] names, CaseAwareTreeMap properties, TermList values) {
      int count = 0;
      int length = names.length;

      for(int i = 0; i < length; ++i) {
         String name = names[i];
         Term value = (Term)Casts.tryCast(properties.get(name), Term.class);
         ListUtils.add(values, value);
         if(value != null) {
            ++count;
         }
      }

      return count;
   }

   // Picks the part of a margin shorthand that applies to the given side, following CSS shorthand expansion.
   private static Term pickValue(Term value, int i) {
      TermList list = value.getList();
      if(list != null) {
         // The checks run in this order so that a one-item list maps every side to index 0, and a
         // two-item list maps left to index 1 and bottom to index 0; e.g. margin "1 2" gives left
         // 2 and bottom 1.
         if(i == 3 && i >= list.size()) {
            i = 1;
         }

         if(i == 2 && i >= list.size()) {
            i = 0;
         }

         if(i == 1 && i >= list.size()) {
            i = 0;
         }

         return list.getTerm(i);
      } else {
         return value;
      }
   }

   private static void appendProperty(String name, Term value, StringBuilder builder) {
      StringBuilderUtil.appendNonNull(builder, name);
      StringBuilderUtil.appendNonNull(builder, ":");
      value.appendTo(builder);
   }

   private void appendProperties(StringBuilder builder, boolean sorted) {
      // No declarations means nothing is appended.
      if(this.props.size() != 0) {
         boolean first = true;

         for(Map.Entry item : (Iterable<Map.Entry>) this.shorthandMargins(sorted)) {
            if(!first) {
               StringBuilderUtil.appendNonNull(builder, "; ");
            } else {
               first = false;
            }

            appendProperty((String)item.getKey(), (Term)item.getValue(), builder);
         }
      }

   }

   // Merges the separate margin sides into a single "margin" property where possible.
   private SortedParallelMap shorthandMargins(boolean sorted) {
      String[] names = new String[]{"margin-top", "margin-right", "margin-bottom", "margin-left"};
      // Merging happens on a copy, so props is unchanged and toCss can be called repeatedly.
      CaseAwareTreeMap expanded = new CaseAwareTreeMap(true);

      for(Map.Entry item : (Iterable<Map.Entry>) this.props) {
         expanded.add(item.getKey(), item.getValue());
      }

      TermList sides = new TermList();
      int count = collectValues(names, expanded, sides);
      // With an existing margin, each missing side is filled from it, each explicit side entry is
      // removed and margin is replaced. For example, margin 0 plus margin-top 5 become margin
      // sides (5, 0, 0, 0). Without a margin, sides merge only when all four are present.
      if(count != 0) {
         Term margin = (Term)Casts.tryCast(expanded.get("margin"), Term.class);
         if(margin != null) {
            for(int i = 0; i < sides.size(); ++i) {
               if(sides.getTerm(i) == null) {
                  sides.setTerm(i, pickValue(margin, i));
               } else {
                  expanded.remove(names[i]);
               }
            }

            expanded.put("margin", Term.simplify(sides));
         } else if(count == names.length) {
            expanded.add("margin", Term.simplify(sides));

            for(int i = 0; i < names.length; ++i) {
               expanded.remove(names[i]);
            }
         }
      }

      // Sorting follows PropertyOrderComparator; otherwise the copy's own order is used.
      return sorted?new SortedParallelMap(expanded, new PropertyOrderComparator()):expanded;
   }

   int size() {
      return this.props.size();
   }

   String toCss(boolean sorted) {
      // Returns an empty string when no declarations were set.
      if(this.props.size() == 0) {
         return "";
      } else {
         StringBuilder builder = new StringBuilder();
         this.appendProperties(builder, sorted);
         return builder.toString();
      }
   }

   void removeProperty(String name) {
      this.props.remove(name.toLowerCase());
   }

   void setLength(String name, double value) {
      this.setValue(name, Term.number(value));
   }

   void setQuad(String name, double top, double right, double bottom, double left, int units) {
      // Term.fourSided receives the sides in top, right, bottom, left order, the same order as the
      // padding shorthand.
      this.setValue(name, Term.fourSided(top, right, bottom, left, units));
   }

   void setScaledLength(String name, double value, int units) {
      this.setValue(name, Term.dimension(value, units));
   }

   void setColor(String name, ArgbColor color) {
      this.setValue(name, Term.color(color));
   }

   void setList(String name, TermList list) {
      // An empty list leaves any earlier value for the name in place.
      if(list.size() > 0) {
         this.setValue(name, Term.list(list));
      }

   }

   void setValue(String name, Term value) {
      this.props.put(name.toLowerCase(), value);
   }

   void setString(String name, String value) {
      // Empty text is ignored, so any previous value for the name is kept.
      if(Strings.isNotEmpty(value)) {
         this.setValue(name, Term.keyword(value));
      }

   }

   Term getValue(String name) {
      return (Term)this.props.get(name.toLowerCase());
   }

   void setRawLength(String name, double value) {
      // Stored through Term.percentage, unlike setScaledLength, which uses a unit code.
      this.setValue(name, Term.percentage(value));
   }

   void setRawList(String name, TermList list) {
      if(list.size() > 0) {
         this.setValue(name, Term.commaList(list));
      }

   }

   void setRawString(String name, String value) {
      if(Strings.isNotEmpty(value)) {
         this.setValue(name, Term.string(value));
      }

   }
}
