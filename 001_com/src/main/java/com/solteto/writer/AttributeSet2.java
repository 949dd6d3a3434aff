/*
 * Stores attribute values under int keys on top of IndexMap and moves them between sets by
 * copying, per-key mirroring, moving, comparing and diffing against a base. While copying,
 * terminal Chainable values are dropped, other Chainables are advanced, ChainedNode values are
 * attached to the target's current value, and BoolExpr values are resolved against the target and
 * key. Each subclass supplies defaults(), which must hold every key that getDefaultValue,
 * getValueOrDefault, copyTo with defaults or diffWithBase asks for.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.ByteUtils;
import app.chart.IndexMap;

abstract class AttributeSet2 extends IndexMap {

   /**
    * Writes value when set is true; otherwise removes the key and ignores value.
    */
   protected void setOrRemove(int key, Object value, boolean set) {
      if (set) {
         this.setValue(key, value);
      } else {
         this.remove(key);
      }

   }

   void copyTo(AttributeSet2 target) throws IOException {
      this.copyTo(target, (Callback)null);
   }

   // Copies one value into the target; terminal chainable values are skipped
   private static void copyValue(AttributeSet2 target, int key, Object value, Callback callback) throws IOException {
      Object copied;
      if (value instanceof Chainable) {
         Chainable chainable = (Chainable)value;
         if (chainable.isTerminal()) {
            return;
         }

         if (chainable instanceof ChainedNode) {
            // The target's current value for the key is passed to attach, and the result is
            // stored. That value must be a ChainedNode or null, or the cast throws
            // ClassCastException.
            ChainedNode existing = (ChainedNode)target.get(key);
            copied = ((ChainedNode)chainable).attach(existing);
         } else {
            copied = chainable.advance();
         }
      } else if (value instanceof BoolExpr) {
         copied = ((BoolExpr)value).resolve(target, key);
      } else {
         copied = value;
      }

      // With a callback nothing is written here; the callback receives the converted value and
      // decides what to do with it.
      if (callback != null) {
         callback.onEvent(target, key, copied);
      } else {
         target.set(key, copied);
      }
   }

   void copyTo(AttributeSet2 target, Callback callback) throws IOException {
      if (target == null) {
         throw new IllegalArgumentException("dstAttrs");
      } else {
         for(int index = 0; index < this.count(); ++index) {
            copyValue(target, this.keyAt(index), this.valueAt(index), callback);
         }
      }
   }

   /**
    * Only a ChainedNode own value changes, by being detached from the base value. The base value
    * must then also be a ChainedNode or null.
    */
   private static void subtractBase(Object value, Object base) {
      if (value instanceof ChainedNode) {
         ChainedNode node = (ChainedNode)value;
         ChainedNode baseNode = (ChainedNode)base;
         node.detach(baseNode);
      }

   }

   void copyTo(AttributeSet2 target, boolean withDefaults) throws IOException {
      // Defaults go first, so own values written afterwards overwrite them, and an own ChainedNode
      // attaches to the default just copied.
      if (withDefaults) {
         this.defaults().copyTo(target);
      }

      this.copyTo(target);
   }

   void copyKeysTo(AttributeSet2 target, int... keys) throws IOException {
      if (target == null) {
         throw new IllegalArgumentException("dstAttrs");
      } else if (keys == null) {
         throw new IllegalArgumentException("keys");
      } else {
         int[] keyArray = keys;
         int length = keys.length;

         for(int index = 0; index < length; ++index) {
            int key = keyArray[index];
            Object value = this.get(key);
            // Keys that are missing or hold null are skipped, so the target keeps its own entries
            // for them.
            if (value != null) {
               copyValue(target, key, value, (Callback)null);
            }
         }

      }
   }

   /**
    * Unlike copyKeysTo, this writes raw values without advance, attach or resolve, and it removes
    * from target any listed key that is absent here.
    */
   void applyKeysTo(int[] keys, AttributeSet2 target) {
      int length = keys.length;

      for(int index = 0; index < length; ++index) {
         int key = keys[index];
         this.applyKeyTo(key, target);
      }

   }

   /**
    * Returns true at the first key outside excludedKeys whose value is not a terminal Chainable.
    * Example: entries {5: x, 7: terminal} with excluded {5} give false. excludedKeys must not be
    * null.
    */
   boolean hasOtherKeys(int[] excludedKeys) {
      boolean found = false;

      for(int index = 0; index < this.count(); ++index) {
         int key = this.keyAt(index);
         if (ByteUtils.binarySearch(excludedKeys, 0, excludedKeys.length, key) < 0) {
            Object value = this.valueAt(index);
            if (!(value instanceof Chainable) || !((Chainable)value).isTerminal()) {
               found = true;
               break;
            }
         }
      }

      return found;
   }

   void applyKeyTo(int key, AttributeSet2 target) {
      // A key stored with a null value counts as missing and is removed from target.
      Object value = this.getRawValue(key);
      if (value != null) {
         target.setValue(key, value);
      } else {
         target.remove(key);
      }
   }

   void diffWithBase(AttributeSet2 base) throws IOException {
      this.diffWithBase(base, -1);
   }

   void diffWithBase(AttributeSet2 base, int exceptionKey) throws IOException {
      if (base == null) {
         throw new IllegalArgumentException("baseAttrs");
      } else {

         for(int index = 0; index < base.count(); ++index) {
            int key = base.keyAt(index);
            if (key != exceptionKey && !isIgnoredKey(key)) {
               int slot = this.indexOfKey(key);
               Object baseValue;
               Object ownValue;
               if (slot >= 0) {
                  baseValue = base.valueAt(index);
                  ownValue = this.valueAt(slot);
                  // An equal own value is redundant and is removed. A different one stays, and a
                  // ChainedNode is detached from the base value. baseValue must not be null, since
                  // equals is called on it.
                  if (baseValue.equals(ownValue)) {
                     this.removeAt(slot);
                  } else {
                     subtractBase(ownValue, baseValue);
                  }
               } else {
                  // A base key that this set lacks is filled with this set's default, advanced and
                  // detached from the base value when chainable, so the key resets to its default.
                  // Example: base {100: A} with this {} ends as {100: default of 100}.
                  ownValue = this.getDefaultValue(key);
                  if (ownValue instanceof Chainable) {
                     ownValue = ((Chainable)ownValue).advance();
                     subtractBase(ownValue, base.valueAt(index));
                  }

                  set(key, ownValue);
               }
            }
         }

      }
   }

   boolean hasSameAttributes(AttributeSet2 other, int[] excludedKeys) {
      return sameAttributes(this, other, excludedKeys);
   }

   // Walks both sets in key order, skipping excluded keys, and compares keys and values pairwise
   static boolean sameAttributes(AttributeSet2 first, AttributeSet2 second, int[] excludedKeys) {
      int key2 = 0;
      int key1 = 0;
      int offset2 = 0;
      int offset1 = 0;
      boolean bothFound;
      boolean same;

      // Each pass takes the next non-excluded entry of both sets and stops at the first mismatch
      // or when either set runs out. Example: {1:a, 2:b} against {1:a, 3:b} matches key 1, then
      // keys 2 and 3 differ, giving false. Two sets with no non-excluded keys give true.
      do {
         // One-element arrays carry the offset and key into and out of findNextKey.
         int[] offsetParam1 = new int[]{offset1};
         int[] keys1Param = new int[]{key1};
         boolean hasKey1 = findNextKey(first, offsetParam1, keys1Param, excludedKeys);
         int nextOffset1 = offsetParam1[0];
         key1 = keys1Param[0];
         int[] offsetParam2 = new int[]{offset2};
         int[] keys2Param = new int[]{key2};
         boolean hasKey2 = findNextKey(second, offsetParam2, keys2Param, excludedKeys);
         int nextOffset2 = offsetParam2[0];
         key2 = keys2Param[0];
         bothFound = hasKey1 && hasKey2;
         if (bothFound) {
            if (key1 == key2) {
               offset1 = nextOffset1 + 1;
               Object v1 = first.valueAt(nextOffset1);
               offset2 = nextOffset2 + 1;
               if (v1.equals(second.valueAt(nextOffset2))) {
                  same = true;
                  continue;
               }
            } else {
               offset2 = nextOffset2;
               offset1 = nextOffset1;
            }

            same = false;
         } else if (!hasKey1 && !hasKey2) {
            same = true;
            offset2 = nextOffset2;
            offset1 = nextOffset1;
         } else {
            same = false;
            offset2 = nextOffset2;
            offset1 = nextOffset1;
         }
      } while (same && bothFound);

      return same;
   }

   /**
    * Moves offset[0] forward past excluded keys and stores the key found there in keys[0]. It
    * returns false once offset[0] reaches count(). A null exclude array excludes nothing.
    */
   private static boolean findNextKey(AttributeSet2 attrs, int[] offset, int[] keys, int[] exclude) {
      boolean result = false;
      int count = attrs.count();
      int excludeLen = exclude != null ? exclude.length : 0;

      while(offset[0] < count) {
         keys[0] = attrs.keyAt(offset[0]);
         if (exclude == null) {
            result = true;
            break;
         }

         if (ByteUtils.binarySearch(exclude, 0, excludeLen, keys[0]) < 0) {
         result = true;
         break;
      }

         ++offset[0];
      }

      return result;
   }

   /**
    * Keys in this fixed list are never diffed by diffWithBase.
    */
   private static boolean isIgnoredKey(int key) {
      return false ||
              key == 10010 ||
              key == 14 ||
              key ==  12 ||
              key ==  13 ||
              key ==  15 ||
              key ==  1125 ||
              key == 30 ||
              key == 40 ||
              key ==  1580;
   }

   /**
    * Removes the key here before setting it in target. A missing or null value leaves both sets
    * unchanged.
    */
   void moveTo(int key, AttributeSet2 target) {
      Object value = this.getRawValue(key);
      if (value != null) {
         this.remove(key);
         target.setValue(key, value);
      }

   }

   public void setValue(int key, Object value) {
      this.set(key, value);
   }

   public void setIfNotNull(int key, Object value) {
      if (value != null) {
         this.setValue(key, value);
      }

   }

   public void clearAttributes() {
      this.clear();
   }

   protected abstract AttributeSet2 defaults();

   AttributeSet2 copyAttributes() throws IOException {
      AttributeSet2 result = (AttributeSet2)super.cloneMap();

      for(int index = 0; index < this.count(); ++index) {
         int key = this.keyAt(index);
         Object value = this.valueAt(index);
         if (value instanceof Chainable) {
            Chainable chainable = (Chainable)value;
            // A terminal Chainable is skipped, so the result keeps whatever cloneMap put under
            // that key; any other Chainable is replaced by its advance() result.
            if (chainable.isTerminal()) {
               continue;
            }

            value = chainable.advance();
         }

         result.set(key, value);
      }

      return result;
   }


   public Object getRawValue(int key) {
      return this.get(key);
   }

   boolean hasValue(int key) {
      return this.indexOfKey(key) >= 0;
   }

   void store(int key, Object value) {
      this.setValue(key, value);
   }

   Object getValueOrDefault(int key) {
      Object value = this.getRawValue(key);
      if (value == null) {
         value = this.getDefaultValue(key);
      }

      return value;
   }

   /**
    * Looks the key up in defaults(). A missing key throws IllegalStateException, while a default
    * stored as null is returned as null.
    */
   public Object getDefaultValue(int key) {
      AttributeSet2 defaults = this.defaults();

      int index = defaults.indexOfKey(key);
      if (index >= 0) {
         return defaults.valueAt(index);
      } else {
         throw new IllegalStateException("Requested default value for an unknown attribute.");
      }
   }
}
