/*
 * Writes an image reference for the element tagName into the current output stream. An image with
 * a buffer is stored as a new package part Pictures/imageN.ext, queued as a pending ImageRef and
 * linked by its path. An image without a buffer is linked to its label, resolved against the
 * document base URI, and only when it is visible. Nothing is written in phase 6.
 */
package com.solteto.writer;

import app.chart.DataStream;
import app.chart.FormatRegistry;
import app.chart.ListUtils;
import app.chart.StringUtils;
import java.io.IOException;

class ImageConverter
{
   private OdfWriterContext context;

   ImageConverter(OdfWriterContext context)
     {
       this.context = context;
     }

   private void embedImage(String tagName, GraphicsState state)
     throws IOException
     {
       // Without a buffer, only the visible case writes a link, and it always uses draw:image
       // whatever tagName is.
       if (!state.hasBuffer())
       {
         if (state.isVisible())
           writeImageLink(
             "draw:image",
             OdfValueConverter.resolveImagePath(
               state.getLabel(), context.getDocument().getBaseUri(), true)
           );

         return;
       }

       byte[] buffer = state.getBuffer();
       String extension = FormatRegistry.getExtension(state.getCapacity());
       // The depth is raised before the name is built, so the first stored image is image1; for
       // example, depth 2 produces Pictures/image3 with the format's extension.
       context.setDepth(context.getDepth() + 1);

       String path =
         StringUtils.format(
           "Pictures/image{0}.{1}",
           new Object[]{Integer.valueOf(context.getDepth()), extension}
         );

       PackagePart part = new PackagePart(path);
       context.getPackageManifest().getParts().addPart(part);

       DataStream output = part.getContent();
       output.write(buffer, 0, buffer.length);

       String mimeType = FormatRegistry.getMimeType(state.getCapacity());
       // The part's path and mime type are queued on the pending lists, with an empty third
       // argument.
       ImageRef anchor = new ImageRef(mimeType, path, "");

       ListUtils.add(context.getPendingLists(), anchor);
       writeImageLink(tagName, path);
     }

   private void writeImageLink(String tagName, String location)
     {
       OdfContentWriter output = context.getCurrentStream();

       // List-level bullet images get escaped attributes and the element is left open; every other
       // tag gets plain attributes and is closed with />.
       if ("text:list-level-style-image".equals(tagName))
       {
         output.writeAttributeEscaped("xlink:href", location);
         output.writeAttributeEscaped("xlink:type", "simple");
         output.writeAttributeEscaped("xlink:show", "embed");
         output.writeAttributeEscaped("xlink:actuate", "onLoad");
       }
       else
       {
         output.isSafeName(tagName);
         output.writeAttribute("xlink:href", location);
         output.writeAttribute("xlink:type", "simple");
         output.writeAttribute("xlink:show", "embed");
         output.writeAttribute("xlink:actuate", "onLoad");

         // Background images are also stretched.
         if ("style:background-image".equals(tagName))
           output.writeAttribute("style:repeat", "stretch");

         output.writeRaw("/>");
       }
     }

   void convertImage(String tagName, Shape source)
     throws IOException
     {
       if (context.getPhase() != 6)
         embedImage(tagName, source.getTextBody());
     }
}
