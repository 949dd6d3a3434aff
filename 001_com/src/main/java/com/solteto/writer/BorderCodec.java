/*
 * Reads and writes a border's attributes as a fixed-size record in two layouts: a 4-byte short
 * form and an 8-byte extended form that also carries a 4-byte style code. Both readers fill the
 * caller's BorderAttributes when one is given and create one otherwise. Both return null when the
 * size byte is 255. Both writers emit all-ones bytes for a null border, so such a record reads
 * back as null. writeBorderVersioned picks the layout, and mapStyleType narrows the size value for
 * the short form.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class BorderCodec
{
   /**
    * Returns 8 for the extended layout and 4 for the short one; each reader and writer below moves
    * exactly that many bytes, whether the border is present or absent.
    */
   static int getBlockSize(boolean includeSpace)
   {
      return includeSpace ? 8 : 4;
   }

   static BorderAttributes readBorder(BinaryReader stream, BorderAttributes style)
      throws IOException
   {
      BorderAttributes result = null;

      int directionId = stream.readUnsignedByte() & 0xff;

      int typeId = stream.readUnsignedByte() & 0xff;

      // A size byte of 255 marks an absent border; the two remaining bytes are still consumed, so
      // the stream ends up 4 bytes further on either way.
      if (typeId != 255)
      {
         if (style == null)
            style = new BorderAttributes();
         result = style;

         result.setSize(typeId);
         result.setWidthIndex(directionId);

         typeId = stream.readUnsignedByte() & 0xff;
         result.setStyle(NameCodec.fromIndex(typeId));
         typeId = stream.readUnsignedByte() & 0xff;

         // The last byte packs spacing in its low five bits (0..31), with shadow in 0x20 and frame
         // in 0x40; for example 0x65 gives spacing 5 with both shadow and frame set.
         result.setSpacing((byte)(typeId & 0x1F));
         result.setShadow((typeId & 0x20) != 0);
         result.setFrame((typeId & 0x40) != 0);
      }
      else
      {
         directionId = stream.readUnsignedByte();
         directionId = stream.readUnsignedByte();
      }
      return result;
   }

   static void writeBorder(BorderAttributes style, ByteWriter writer, boolean special)
      throws IOException
   {
      int flags = 0;

      if (style != null)
      {
         writer.writeByte((byte)style.getWidthIndex());
         writer.writeByte((byte)mapStyleType(style.getSize(), false));
         writer.writeByte((byte)NameCodec.toIndex(style.getStyle()));

         // Spacing is written only when special is set; otherwise the low five bits stay zero and
         // read back as spacing 0.
         flags = special ? style.getSpacingValue() : 0;
         flags |= (style.hasShadow() ? 32 : 0);
         flags |= (style.hasFrame() ? 64 : 0);
         writer.writeByte((byte)flags);
      }
      else
      {
         // All bits set puts 255 in the size byte, which readBorder takes as no border.
         writer.writeInt(4294967295L);
      }
   }

   /**
    * Size 2 becomes 1 in both layouts; sizes 26 and 27 are kept only when extended and otherwise
    * become 1. For example, 27 is written as 27 by writeBorderExtended but as 1 by writeBorder.
    */
   private static int mapStyleType(int lineType, boolean extended)
   {
      if ((lineType != 27) && (lineType != 26))
      {
         if (lineType == 2)
            lineType = 1;
      }
      else if (!extended)
      {
         lineType = 1;
      }
      return lineType;
   }

   static void writeBorderVersioned(BorderAttributes style, ByteWriter writer, boolean special, boolean extended)
      throws IOException
   {
      if (extended)
         writeBorderExtended(style, writer, special);
      else
         writeBorder(style, writer, special);
   }

   static BorderAttributes readBorderExtended(BinaryReader stream, BorderAttributes style)
      throws IOException
   {
      // The style code comes first and is read even when the border turns out to be absent.
      int code = stream.readInt();

      int directionId = stream.readUnsignedByte() & 0xff;

      int thickness = stream.readUnsignedByte() & 0xff;

      BorderAttributes result = null;
      if (thickness != 255)
      {
         if (style == null)
            style = new BorderAttributes();
         result = style;

         result.setStyle(NameCodec.fromValue(code));
         result.setWidthIndex(directionId);
         result.setSize(thickness);

         directionId = stream.readUnsignedByte() & 0xff;

         result.setSpacing((byte)(directionId & 0x1F));
         result.setShadow((directionId & 0x20) != 0);
         result.setFrame((directionId & 0x40) != 0);

         // The trailing byte is read only to keep the 8-byte size; writeBorderExtended writes it
         // as zero.
         directionId = stream.readUnsignedByte() & 0xff;
      }
      else
      {
         directionId = stream.readUnsignedByte();
         directionId = stream.readUnsignedByte();
      }
      return result;
   }

   static void writeBorderExtended(BorderAttributes style, ByteWriter writer, boolean special)
      throws IOException
   {
      if (style != null)
      {
         writer.writeInt(NameCodec.toValue(style.getStyle()));
         writer.writeByte((byte)style.getWidthIndex());
         writer.writeByte((byte)mapStyleType(style.getSize(), true));

         int flags = special ? style.getSpacingValue() : 0;
         flags |= (style.hasShadow() ? 32 : 0);
         flags |= (style.hasFrame() ? 64 : 0);
         writer.writeByte((byte)flags);
         writer.writeByte((byte)0);
      }
      else
      {
         // Two all-ones ints give 8 bytes, with 255 at the thickness position that
         // readBorderExtended checks.
         writer.writeInt(4294967295L);
         writer.writeInt(4294967295L);
      }
   }
}
