/*
 * Holds four static two-way integer maps, filled once in the static block, and looks values up in
 * either direction. The getValue lookups map a key to its value and the findKey lookups map a
 * value back to its key, and the lookups that pass a default return it when nothing matches.
 */
package com.solteto.writer;

import app.chart.BiIntMap;

class PositionTables {
   private static BiIntMap rotationMap = new BiIntMap();
   private static BiIntMap flipMap = new BiIntMap();
   private static BiIntMap borderMap = new BiIntMap();
   private static BiIntMap insetMap = new BiIntMap();

   static {
      rotationMap.put(0, 2);
      rotationMap.put(1, 0);
      rotationMap.put(2, 1);
      flipMap.put(0, 0);
      flipMap.put(2, 2);
      flipMap.put(1, 1);
      // Keys step by -4 from 0 to -16, with -1 as a separate entry; -8 maps to 3, and finding key
      // 3 gives -8.
      borderMap.put(-1, 0);
      borderMap.put(0, 1);
      borderMap.put(-4, 2);
      borderMap.put(-8, 3);
      borderMap.put(-12, 4);
      borderMap.put(-16, 5);
      // Unlike borderMap, 0 maps to -1 and the steps run to -20.
      insetMap.put(-1, 0);
      insetMap.put(0, -1);
      insetMap.put(-4, 1);
      insetMap.put(-8, 2);
      insetMap.put(-12, 3);
      insetMap.put(-16, 4);
      insetMap.put(-20, 5);
   }

   static int getRotationValue(int value) {
      return rotationMap.getValueOrDefault(value, 2);
   }

   static int getFlipValue(int value) {
      return rotationMap.findKeyOrDefault(value, 0);
   }

   static int getBorderValue(int value) {
      return flipMap.getValueOrDefault(value, 0);
   }

   static int getInsetValue(int value) {
      return flipMap.findKeyOrDefault(value, 2);
   }

   /**
    * No default is passed, so a key outside -1, 0, -4, -8, -12 and -16 gets whatever getValue
    * returns for a missing key.
    */
   static int getBorderLeft(int value) {
      return borderMap.getValue(value);
   }

   static int getBorderTop(int value) {
      return borderMap.findKeyOrDefault(value, -1);
   }

   static int getInsetLeft(int value) {
      return insetMap.getValue(value);
   }

   static int getInsetTop(int value) {
      return insetMap.findKeyOrDefault(value, -1);
   }
}
