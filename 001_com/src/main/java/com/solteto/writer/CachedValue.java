package com.solteto.writer;

import app.chart.ByteUtils;
import app.chart.ObjectUtils;

/**
 * The base class for values that can be interned within a
 * document and reused. Computing the hash code freezes an instance.
 */
abstract class CachedValue {
   /**
    * Meaningful only once frozen is true.
    */
   private int hashValue;
   private boolean frozen = false;
   /** The document context owner */
   CachedValuePool owner;

   /**
    * Constructs a cached value for the specified owner document
    */
   CachedValue(CachedValuePool owner) {
      this.owner = owner;
   }


   /**
    * Each step depends on the running value, so the order in which fields are added changes the
    * result.
    */
   private void mixHash() {
      hashValue += hashValue << 10;
      hashValue ^= hashValue >> 6;
   }


   protected void checkNotFrozen() {
      if (frozen) {
         throw new IllegalStateException("This instance is cached and cannot be modified.");
      }
   }


   protected abstract void computeFields();


   protected boolean intsEqual(int[] left, int[] right) {
      return ByteUtils.equalInts(left, right);
   }


   protected boolean arraysEqual(int[] left, int[] right) {
      return intsEqual(left, right);
   }



   protected boolean objectsEqual(Object[] left, Object[] right) {
      boolean ans;
      if (left == right) {
         ans = true;
      } else if (left == null || right == null) {
         ans = false;
      } else if (left.length != right.length) {
         ans = false;
      } else {
         ans = true;
         for (int i = 0; ans && i < left.length; i++) {
            ans = ObjectUtils.equalsNullSafe(left[i], right[i]);
         }
      }
      return ans;
   }


   /**
    * A null owner or a frozen instance counts as detached. The intern methods then return it
    * without caching.
    */
   boolean isDetached() {
      if (owner == null) {
         return true;
      }
      return frozen;
   }


   /**
    * Compares hash codes, so calling it freezes both objects. It also means values that differ in
    * any hashed field are rejected before their fields are compared.
    */
   protected boolean isSameType(Object rhs) {
      return (rhs != null) &&
         (getClass() == rhs.getClass()) &&
         (hashCode() == rhs.hashCode());
   }


   /**
    * Mixes a normal Object hash into this hash. It's assumed
    * that this object implements hashCode() in a valid way.
    */
   protected void addHash(Object obj) {
      // A null adds nothing but still mixes, so its position still counts.
      if (obj != null) {
         hashValue += obj.hashCode();
      }
      mixHash();
   }


   /**
    * obj must not be null.
    */
   protected void addFieldHash(Object obj) {
      hashValue += obj.hashCode();
      mixHash();
   }


   protected void addIntHashes(int[] values) {
      for (int value : values) {
         addFieldHash(Integer.valueOf(value));
      }
   }


   @Override
   public int hashCode() {
      if (!frozen) {
         // Frozen is set before the fields are read, so a setter reached from computeFields would
         // throw.
         frozen = true;
         hashValue = 0;
         computeFields();

         // These final shifts spread the mixed bits after all fields are in.
         hashValue += hashValue << 3;
         hashValue ^= hashValue >> 11;
         hashValue += hashValue << 15;
      }
      return hashValue;
   }

}
