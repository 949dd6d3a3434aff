/*
 * Maps a page size in points to a psk media-size keyword by linear search over a fixed table of
 * named sizes. The static block fills two parallel arrays, names and sizes, at the same index;
 * findPaperName compares the given size with each stored size in index order through
 * Strings.pointsNear, using the tolerance and the caller's rotation flag, and returns the name of
 * the first match, or the custom-size keyword when none matches.
 */
package app.chart;

class PaperSizeTable {
   // Matching tolerance for page sizes: 2 mm, in points.
   private static double tolerance = Units.mmToPoints(2.0D);
   /**
    * A name and its size share one index with paperSizes. Both arrays hold 119 slots, one per
    * register call below, so a new entry needs both lengths raised and the next free index, 119.
    */
   private static String[] paperNames = new String[119];
   /**
    * Declared above the static block because static initializers run in text order; placed after
    * it, these initializers would replace the filled arrays with empty ones.
    */
   private static FloatSize[] paperSizes = new FloatSize[119];

   /**
    * Stops at the first entry pointsNear accepts, so when two entries lie within tolerance of each
    * other the lower index always wins.
    */
   static String findPaperName(FloatSize size, boolean allowRotation) {
      for(int i = 0; i < paperSizes.length; ++i) {
         // Example: at 72 points per inch, as the Letter entry 612 x 792 for 8.5 x 11 inches
         // shows, 2 mm is 2 / 25.4 x 72, about 5.67 points.
         if(Strings.pointsNear(paperSizes[i], size, allowRotation, tolerance)) {
            return paperNames[i];
         }
      }

      // Returned when pointsNear accepts no entry in the table.
      return "psk:CustomMediaSize";
   }

   /**
    * The index is passed in rather than counted, so a repeated index overwrites an earlier entry
    * and a skipped one leaves its slot null.
    */
   private static void register(String name, FloatSize size, int index) {
      paperNames[index] = name;
      paperSizes[index] = size;
   }

   static {
      // Sizes are width then height in points, mostly stored portrait with the smaller side first.
      // Entries are not sorted by size, so a lookup may scan the whole table.
      register("psk:ISOA3", new FloatSize(841.85F, 1190.55F), 0);
      // 595.25 x 841.85 points is about 210 x 297 mm at 72 points per inch.
      register("psk:ISOA4", new FloatSize(595.25F, 841.85F), 1);
      register("psk:ISOA5", new FloatSize(419.5F, 595.25F), 2);
      // ISOB4Envelope at index 36 differs from this entry by at most 0.03 points, so a page of
      // that size reports this earlier name.
      register("psk:ISOB4", new FloatSize(708.65F, 1000.6F), 3);
      register("psk:ISOB5Envelope", new FloatSize(498.85F, 708.65F), 4);
      // ISODLEnvelope at index 14 differs from this entry by at most 0.02 points, well inside the
      // tolerance, so this earlier name is the one returned for that size.
      register("psk:PRC5Envelope", new FloatSize(311.8F, 623.6F), 5);
      register("psk:NorthAmericaExecutive", new FloatSize(522.0F, 756.0F), 6);
      register("psk:OtherMetricFolio", new FloatSize(576.0F, 936.0F), 7);
      register("psk:NorthAmerica11x17", new FloatSize(792.0F, 1224.0F), 8);
      register("psk:NorthAmericaLegal", new FloatSize(612.0F, 1008.0F), 9);
      register("psk:NorthAmericaLetter", new FloatSize(612.0F, 792.0F), 10);
      register("psk:NorthAmerica10x14", new FloatSize(720.0F, 1008.0F), 11);
      register("psk:NorthAmerica8x10", new FloatSize(576.0F, 720.0F), 12);
      // 396 x 612 points is 5.5 x 8.5 inches, half a Letter page.
      register("psk:NorthAmericaStatement", new FloatSize(396.0F, 612.0F), 13);
      register("psk:ISODLEnvelope", new FloatSize(311.81F, 623.62F), 14);
      register("psk:ISOA5Extra", new FloatSize(493.23F, 666.14F), 15);
      register("psk:ISOB10", new FloatSize(87.87F, 124.72F), 16);
      register("psk:ISOB9", new FloatSize(124.72F, 175.75F), 17);
      register("psk:ISOB8", new FloatSize(175.75F, 249.45F), 18);
      register("psk:ISOA10", new FloatSize(73.7F, 104.88F), 19);
      register("psk:ISOA9", new FloatSize(104.88F, 147.4F), 20);
      register("psk:ISOB7", new FloatSize(249.45F, 354.33F), 21);
      register("psk:ISOB1", new FloatSize(2004.09F, 2834.65F), 22);
      register("psk:ISOB0", new FloatSize(2834.65F, 4008.19F), 23);
      register("psk:ISOB3", new FloatSize(1000.63F, 1417.32F), 24);
      register("psk:ISOB2", new FloatSize(1417.32F, 2004.09F), 25);
      register("psk:ISOA6", new FloatSize(297.64F, 419.53F), 26);
      register("psk:ISOA1", new FloatSize(1683.78F, 2383.94F), 27);
      register("psk:ISOA0", new FloatSize(2383.94F, 3370.39F), 28);
      register("psk:ISOA2", new FloatSize(1190.55F, 1683.78F), 29);
      register("psk:ISOA4Extra", new FloatSize(667.56F, 913.61F), 30);
      register("psk:ISOC7", new FloatSize(229.61F, 323.15F), 31);
      register("psk:ISOC6", new FloatSize(323.15F, 459.21F), 32);
      register("psk:ISOA8", new FloatSize(147.4F, 209.76F), 33);
      register("psk:ISOA7", new FloatSize(209.76F, 297.64F), 34);
      register("psk:ISOB5Extra", new FloatSize(569.76F, 782.36F), 35);
      register("psk:ISOB4Envelope", new FloatSize(708.66F, 1000.63F), 36);
      register("psk:ISOA3Extra", new FloatSize(912.76F, 1261.42F), 37);
      register("psk:ISOC6C5Envelope", new FloatSize(323.15F, 649.13F), 38);
      register("psk:ISOSRA3", new FloatSize(907.09F, 1275.59F), 39);
      register("psk:ISOC10", new FloatSize(79.37F, 113.39F), 40);
      register("psk:ISOC9", new FloatSize(113.39F, 161.57F), 41);
      register("psk:ISOC8", new FloatSize(161.57F, 229.61F), 42);
      register("psk:ISOC5", new FloatSize(459.21F, 649.13F), 43);
      register("psk:ISOC4", new FloatSize(649.13F, 918.43F), 44);
      register("psk:ISOC1", new FloatSize(1836.85F, 2599.37F), 45);
      register("psk:ISOC0", new FloatSize(2599.37F, 3676.54F), 46);
      register("psk:ISOC3", new FloatSize(918.43F, 1298.27F), 47);
      register("psk:ISOC2", new FloatSize(1298.27F, 1836.85F), 48);
      register("psk:NorthAmericaNumber14Envelope", new FloatSize(360.0F, 828.0F), 49);
      register("psk:NorthAmericaSuperB", new FloatSize(864.57F, 1380.47F), 50);
      register("psk:NorthAmericaLetterExtra", new FloatSize(684.0F, 864.0F), 51);
      register("psk:NorthAmericaDSheet", new FloatSize(1584.0F, 2448.0F), 52);
      register("psk:NorthAmericaNumber12Envelope", new FloatSize(342.0F, 792.0F), 53);
      register("psk:NorthAmerica4x6", new FloatSize(288.0F, 432.0F), 54);
      register("psk:NorthAmerica4x8", new FloatSize(288.0F, 576.0F), 55);
      register("psk:NorthAmericaMonarchEnvelope", new FloatSize(279.0F, 504.0F), 56);
      register("psk:NorthAmerica10x11", new FloatSize(720.0F, 792.0F), 57);
      register("psk:NorthAmericaPersonalEnvelope", new FloatSize(261.0F, 468.0F), 58);
      register("psk:NorthAmericaQuarto", new FloatSize(609.45F, 779.53F), 59);
      register("psk:NorthAmericaNumber10Envelope", new FloatSize(297.0F, 684.0F), 60);
      register("psk:NorthAmericaNumber11Envelope", new FloatSize(324.0F, 747.0F), 61);
      register("psk:NorthAmericaCSheet", new FloatSize(1224.0F, 1584.0F), 62);
      register("psk:NorthAmerica9x11", new FloatSize(648.0F, 792.0F), 63);
      register("psk:NorthAmerica10x12", new FloatSize(720.0F, 864.0F), 64);
      register("psk:NorthAmericaGermanStandardFanfold", new FloatSize(612.0F, 864.0F), 65);
      register("psk:NorthAmericaArchitectureDSheet", new FloatSize(1728.0F, 2592.0F), 66);
      register("psk:NorthAmericaSuperA", new FloatSize(643.46F, 1009.13F), 67);
      register("psk:NorthAmericaArchitectureASheet", new FloatSize(648.0F, 864.0F), 68);
      register("psk:NorthAmericaNumber9Envelope", new FloatSize(279.0F, 639.0F), 69);
      register("psk:NorthAmericaTabloidExtra", new FloatSize(841.68F, 1296.0F), 70);
      register("psk:NorthAmericaLetterPlus", new FloatSize(612.0F, 913.68F), 71);
      register("psk:NorthAmerica14x17", new FloatSize(1008.0F, 1224.0F), 72);
      register("psk:NorthAmerica5x7", new FloatSize(360.0F, 504.0F), 73);
      register("psk:NorthAmericaArchitectureBSheet", new FloatSize(864.0F, 1296.0F), 74);
      register("psk:NorthAmericaArchitectureCSheet", new FloatSize(1296.0F, 1728.0F), 75);
      register("psk:NorthAmericaGermanLegalFanfold", new FloatSize(612.0F, 936.0F), 76);
      register("psk:NorthAmericaArchitectureESheet", new FloatSize(2592.0F, 3456.0F), 77);
      register("psk:NorthAmericaESheet", new FloatSize(2448.0F, 3168.0F), 78);
      register("psk:PRC2Envelope", new FloatSize(289.13F, 498.9F), 79);
      register("psk:PRC7Envelope", new FloatSize(453.54F, 651.97F), 80);
      register("psk:PRC8Envelope", new FloatSize(340.16F, 875.91F), 81);
      register("psk:PRC6Envelope", new FloatSize(340.16F, 651.97F), 82);
      register("psk:PRC4Envelope", new FloatSize(311.81F, 589.61F), 83);
      register("psk:PRC1Envelope", new FloatSize(289.13F, 467.72F), 84);
      register("psk:PRC16K", new FloatSize(413.86F, 609.45F), 85);
      // PRC32K at the next index stores the identical size, so the search stops here first.
      register("psk:PRC32KBig", new FloatSize(274.96F, 428.03F), 86);
      register("psk:PRC32K", new FloatSize(274.96F, 428.03F), 87);
      register("psk:PRC3Envelope", new FloatSize(354.33F, 498.9F), 88);
      register("psk:JapanLPhoto", new FloatSize(252.28F, 360.0F), 89);
      register("psk:JapanYou3Envelope", new FloatSize(277.8F, 419.53F), 90);
      register("psk:JapanHagakiPostcard", new FloatSize(283.46F, 419.53F), 91);
      // Stored wider than tall, unlike the portrait entries around it.
      register("psk:JapanDoubleHagakiPostcard", new FloatSize(566.93F, 419.53F), 92);
      register("psk:JapanYou1Envelope", new FloatSize(340.16F, 498.9F), 93);
      register("psk:JapanQuadrupleHagakiPostcard", new FloatSize(566.93F, 839.06F), 94);
      register("psk:Japan2LPhoto", new FloatSize(360.0F, 504.57F), 95);
      register("psk:JapanYou4Envelope", new FloatSize(297.64F, 666.14F), 96);
      register("psk:JapanKaku2Envelope", new FloatSize(680.31F, 941.1F), 97);
      register("psk:JapanChou4Envelope", new FloatSize(255.12F, 581.1F), 98);
      register("psk:JapanKaku3Envelope", new FloatSize(612.28F, 785.2F), 99);
      register("psk:JapanChou3Envelope", new FloatSize(340.16F, 666.14F), 100);
      register("psk:JapanYou6Envelope", new FloatSize(277.8F, 538.58F), 101);
      register("psk:JISB10", new FloatSize(90.71F, 127.56F), 102);
      register("psk:JISB8", new FloatSize(181.42F, 257.95F), 103);
      register("psk:JISB9", new FloatSize(127.56F, 181.42F), 104);
      register("psk:JISB2", new FloatSize(1459.84F, 2063.62F), 105);
      register("psk:JISB3", new FloatSize(1031.81F, 1459.84F), 106);
      register("psk:JISB0", new FloatSize(2919.69F, 4127.24F), 107);
      register("psk:JISB1", new FloatSize(2063.62F, 2919.69F), 108);
      register("psk:JISB6", new FloatSize(362.83F, 515.91F), 109);
      register("psk:JISB7", new FloatSize(257.95F, 362.83F), 110);
      // About 20 points wider than ISOB4 at index 3, far beyond the tolerance, so the JIS and ISO
      // B sizes stay apart.
      register("psk:JISB4", new FloatSize(728.5F, 1031.81F), 111);
      register("psk:JISB5", new FloatSize(515.91F, 728.5F), 112);
      register("psk:BusinessCard", new FloatSize(155.91F, 257.95F), 113);
      // Its width is within 0.03 points of ISOA4, but it is about 94 points taller, so it does not
      // match an A4 page.
      register("psk:OtherMetricA4Plus", new FloatSize(595.28F, 935.43F), 114);
      register("psk:CreditCard", new FloatSize(153.07F, 243.78F), 115);
      // Square, so it has the same size in either orientation.
      register("psk:OtherMetricInviteEnvelope", new FloatSize(623.62F, 623.62F), 116);
      register("psk:OtherMetricA3Plus", new FloatSize(932.6F, 1369.13F), 117);
      register("psk:OtherMetricItalianEnvelope", new FloatSize(311.81F, 651.97F), 118);
   }
}
