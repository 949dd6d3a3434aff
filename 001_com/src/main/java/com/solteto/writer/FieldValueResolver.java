package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.StringUtils;
import app.chart.Strings;

class FieldValueResolver implements Compiler {
   private FormulaTokenizer context;
   private String fieldCode;

   FieldValueResolver (FormulaTokenizer context, String fieldCode) {
      this.context = context;
      this.fieldCode = fieldCode;
   }

   @Override
   public Value compile (StyleStack env)
      throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
         NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
         NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (getFieldValue() == null) {
         Value valueType = ParseError.undefinedBookmark(fieldCode);
         return valueType;
      } else {
         String fieldValue = getFieldValue().getText(true);
         if (fieldValue != null && Strings.equalsValue(StringUtils.trim(fieldValue), getFieldValue().getName())) {
            return new StringPropertyValue(fieldValue);
         } else if (StringUtils.isEmpty(fieldValue)) {
            return new StringPropertyValue(fieldValue);
         } else {
            Value result = FormulaCompiler.compile(context.getContext(), fieldValue);
            if (!(result instanceof StringPropertyValue) && !(result instanceof ParseError)) {
               return result;
            } else {
               fieldValue = fieldValue.replace('\u0007', ' ');
               String[] items = StringUtils.splitWhitespace(fieldValue);
               if (items.length <= 1) {
                  return result;
               } else {
                  ItemCollection values = new ItemCollection();
                  double sum = 0.0;
                  String[] parts = items;
                  int count = items.length;

                  for (int i = 0; i < count; ++i) {
                     String item = parts[i];
                     if (item.length() != 0) {
                        NumericValue num = NumericValue.parse(item);
                        if (num == null) {
                           return new NumericValue(0.0);
                        }

                        values.add(num);
                        sum += num.getDoubleValue();
                     }
                  }

                  return NumericValue.fromSequence(values, sum);
               }
            }
         }
      }
   }

   Bookmark getFieldValue ()
      throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
         NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
         NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return FieldUtil.evaluate(context.getContext(), fieldCode);
   }
}
