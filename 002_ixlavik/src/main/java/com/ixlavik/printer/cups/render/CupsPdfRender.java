/*
 * Renders PDF pages to ARGB bitmaps with MuPDFCore as the CupsRender for PDF files. Open loads the
 * document and records the page count and the first page's size in thousandths of an inch; the
 * render calls then need that open document until Close releases it.
 */
package com.ixlavik.printer.cups.render;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.artifex.mupdfdemo.MuPDFCore;

public class CupsPdfRender extends CupsRender
{
    private MuPDFCore pdfDocument;

    @Override
    public boolean Open(String pFilename)
    {
        filename = pFilename;
        pageCount = 0;
        boolean bOk = false;

        pdfDocument = new MuPDFCore(filename);
        // A zero page count makes Open return false while pdfDocument stays set, so Close is still
        // needed.
        pageCount = pdfDocument.countPages();

        if(pageCount != 0)
        {
            PointF size = pdfDocument.getPageSize(0);
            // For example, a size.x of 612 gives 612 * 4000 / 288 = 8500.
            pageWidthMils = (int)(size.x*4000/288);
            pageHeightMils = (int)(size.y*4000/288);
            bOk = true;
        }
        return bOk;
    }
    @Override
    public void Close()
    {
        // The null check makes repeated Close calls harmless.
        if(pdfDocument != null)
        {
            pdfDocument.onDestroy();
            pdfDocument = null;
        }
    }


    @Override
    public Bitmap renderToScreen(int page, int maxWidth, int maxHeight)
    {
        PointF size = pdfDocument.getPageSize(page);
        float scale_x,scale_y;
        // A non-positive limit drops that constraint by using a huge factor, so the other side
        // decides the scale.
        if( maxWidth <= 0 )
        {
            scale_x = 100000000;
        }
        else
        {
            scale_x = maxWidth/size.x;
        }
        if( maxHeight <= 0 )
        {
            scale_y = 100000000;
        }
        else
        {
            scale_y = maxHeight/size.y;
        }
        // The smaller factor wins so the page fits both limits; a 612 by 792 page in 1200 by 1200
        // gets 1.515, giving a 927 by 1200 bitmap.
        if(!(scale_x <= scale_y))
        {
            scale_x = scale_y;
        }
        // Both sides use scale_x, keeping the page's aspect ratio.
        Bitmap bitmap =  Bitmap.createBitmap((int)(size.x*scale_x), (int)(size.y*scale_x), Bitmap.Config.ARGB_8888);

        pdfDocument.drawPage(bitmap, page, (int)(size.x*scale_x), (int)(size.y*scale_x), 0,0, (int)(size.x*scale_x), (int)(size.y*scale_x), null);
        return bitmap;
    }
    @Override
    public Bitmap renderToPrinter(int page, int maxWidth, int maxHeight)
    {
        PointF size = pdfDocument.getPageSize(page);
        float scale_x,scale_y;
        if( maxWidth <= 0 )
        {
            scale_x = 100000000;
        }
        else
        {
            scale_x = maxWidth/size.x;
        }
        if( maxHeight <= 0 )
        {
            scale_y = 100000000;
        }
        else
        {
            scale_y = maxHeight/size.y;
        }
        if(!(scale_x <= scale_y))
        {
            scale_x = scale_y;
        }

        Bitmap bitmap =  Bitmap.createBitmap((int)(size.x*scale_x), (int)(size.y*scale_x), Bitmap.Config.ARGB_8888);

        // Same fitting as renderToScreen, but drawn with drawPagePrinter and its extra argument
        // 32.
        pdfDocument.drawPagePrinter(bitmap, page, (int)(size.x*scale_x), (int)(size.y*scale_x), 0,0, (int)(size.x*scale_x), (int)(size.y*scale_x), null, 32);
        return bitmap;
    }

}
