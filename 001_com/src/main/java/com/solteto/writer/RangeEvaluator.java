package com.solteto.writer;

import app.chart.RegexPattern;
import app.chart.StringUtils;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class RangeEvaluator implements Compiler {
   private PairSet source;
   // Captures the cell text without leading whitespace and trailing whitespace or bell characters.
   private static RegexPattern trimPattern = new RegexPattern("\\A\\s*([\\u0000-\\uFFFF]*?)[\\s\\a]*\\z", 0);

   RangeEvaluator(PairSet source) {
      this.source = source;
   }

   static Compiler resolve(FormulaTokenizer tokenizer, String text) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Compiler compiler = resolveFromTable(tokenizer, text);
      return compiler == null ? resolveWithFlag(tokenizer, text, true) : compiler;
   }

   static Compiler resolveWithFlag(FormulaTokenizer tokenizer, String text, boolean flag) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      PairSet[] rangeHolder = new PairSet[1];
      Value value = FormulaRange.resolveFormula(tokenizer, text, flag, rangeHolder);
      Compiler result = null;
      PairSet range = rangeHolder[0];
      if (value != null) {
         result = value;
      } else if (range != null) {
         result = new RangeEvaluator(range);
      }

      return result;
   }

   private static NumericValue cellText(CellElement cell) {
      NumericValue result = null;
      String text = "";
      if (cell.hasTextRange()) {
         String rawText = PlainTextExtractor.extractRangeWithOptions(cell.getRangeStart(), true, cell.getRangeEnd(), true, true);
         text = trimPattern.match(rawText).getGroups().group(1).getText();
      }

      result = NumericValue.parse(text);
      return result;
   }

   private static Compiler resolveFromTable(FormulaTokenizer tokenizer, String text) {
      PairSet[] rangeHolder = new PairSet[1];
      Value value = DirectionalCellRef.createFormula(tokenizer, text, rangeHolder);
      Compiler result = null;
      PairSet range = rangeHolder[0];
      if (value != null) {
         result = value;
      } else if (range != null) {
         result = new RangeEvaluator(range);
      }

      return result;
   }

   @Override
   public Value compile(StyleStack styles) {
      if (!this.source.isSingleCell()) {
         boolean found = false;
         StructuredResult result = new StructuredResult();
         Iterator cells = this.source.iterator();

         while(cells.hasNext()) {
            CellElement cell = (CellElement)cells.next();
            NumericValue value = cellText(cell);
            if (value != null) {
               result.getDetails().add(value);
               found = true;
            } else if (!this.source.skipsEmpty()) {
               if (found) {
                  return result;
               }

               result.getDetails().add(ZeroSingleton.INSTANCE);
            }
         }

         return result;
      } else {
         String message = "!{0} Is Not In Table";
         if (this.source.getStart().getCell() != null) {
            Value value = cellText(this.source.getStart().getCell());
            if (value == null) {
               value = new NumericValue(0.0D);
            }

            return value;
         } else {
            ParseError error = new ParseError(StringUtils.format(message, new Object[]{this.source.getStart()}));
            return error;
         }
      }
   }
}
