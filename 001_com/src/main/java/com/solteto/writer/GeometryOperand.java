/*
 * Stores an integer code as a kind plus a payload: codes 0, 1 and 2 become kinds 1 to 3 with
 * payload 0, codes 3 to 132 become kind 4 with the code minus 3, and every other code becomes kind
 * 5 with the code minus 256.
 */
package com.solteto.writer;

class GeometryOperand {
   private int kind;
   private int payload;

   /**
    * Kind 0, which the code constructor never produces, so intValue takes its default branch and
    * returns the payload 0.
    */
   GeometryOperand() {
      this(0, 0);
   }

   GeometryOperand(int code) {
      this.payload = 0;
      switch(code) {
      case 0:
         this.kind = 1;
         break;
      case 1:
         this.kind = 2;
         break;
      case 2:
         this.kind = 3;
         break;
      default:
         // E.g. 10 gives kind 4 payload 7, 300 gives kind 5 payload 44, and -1 gives kind 5
         // payload -257.
         if(code >= 3 && code <= 132) {
            this.kind = 4;
            this.payload = code - 3;
         } else {
            this.kind = 5;
            this.payload = code - 256;
         }
      }

   }

   GeometryOperand(int kind, int payload) {
      this.kind = kind;
      this.payload = payload;
   }

   /**
    * Inverts the single-code constructor, so new GeometryOperand(c).intValue() returns c for any int c.
    * Unknown kinds return the raw payload.
    */
   int intValue() {
      int value;
      switch(this.kind) {
      case 1:
         value = 0;
         break;
      case 2:
         value = 1;
         break;
      case 3:
         value = 2;
         break;
      case 4:
         value = this.payload + 3;
         break;
      case 5:
         value = this.payload + 256;
         break;
      default:
         value = this.payload;
      }

      return value;
   }

   int getKind() {
      return this.kind;
   }

   int getPayload() {
      return this.payload;
   }
}
