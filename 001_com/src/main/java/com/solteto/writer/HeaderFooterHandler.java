/*
 * Writes the opening and closing header or footer tag to the current output stream, but only while
 * the context is in phase 4.
 */
package com.solteto.writer;

import app.chart.StringUtils;

class HeaderFooterHandler
{
   private OdfWriterContext context;

   HeaderFooterHandler(OdfWriterContext context)
     {
       this.context = context;
     }

   private static String getHeaderFooterStyleName(
     StyleReferenceField headerFooter)
     {
       // Kinds 0 and 2 take the -left suffix, so a header of kind 0 opens style:header-left, while
       // a footer of kind 3 stays style:footer.
       String tagName = headerFooter.isHeader() ? "style:header" : "style:footer";
       int pageSide = headerFooter.getKind();

       if (pageSide == 0 || pageSide == 2)
         tagName = StringUtils.format("{0}-left", new Object[]{tagName});

       return tagName;
     }

   int startHeaderFooter(StyleReferenceField headerFooter)
     {
       int result = 0;

       // At document level nothing is written and 1 is returned; in every other case the result is
       // 0.
       if (context.isDocumentLevel())
       {
         result = 1;
       }
       else
       {
         if (context.getPhase() == 4)
         {
           String openTag = getHeaderFooterStyleName(headerFooter);
           context.getCurrentStream().beginElement(openTag);
         }
       }

       return result;
     }

   int endHeaderFooter(StyleReferenceField headerFooter)
     {
       if (context.getPhase() == 4)
       {
         String closeTag = getHeaderFooterStyleName(headerFooter);
         context.getCurrentStream().closeElement(closeTag);
       }

       return 0;
     }
}
