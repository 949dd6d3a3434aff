/*
 * Draws chart content into an Android bitmap through a Canvas. An instance binds a Canvas to a
 * bitmap and may also keep a PixelImage whose DPI getCanvas() applies. begin() saves the canvas
 * state, clip(), mirror() and scale() change it, and end() restores it and then drops the canvas,
 * so instance methods that touch the canvas must run before end(), release() or dispose(). Static
 * helpers draw an image element with its crop margins, draw text stretched toward its box width,
 * and check font glyphs.
 */
package app.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class BitmapCanvas
{
    private PixelImage context;
    private Canvas canvas;

    public static FontMetricsInfo defaultFont;

    static {
        // If createFont throws, the exception is dropped and defaultFont stays null, so code
        // reading it must allow for null.
        try {
            defaultFont = FontRegistry.getInstance().createFont("Arial Unicode MS", 1.0f, 0);
        } catch (Exception e) {
        }
    }

    public void release()
    {
        dispose();
    }
    
    public void scale(float size)
    {
        canvas.scale(size, size);
    }
    
    
    /**
     * x, y, xx and yy are the left, top, right and bottom edges, not a width and height; a new
     * solid-fill Paint is built on each call from the color's index value.
     */
    public void fillRect(ArgbColor bkColor, float x, float y, float xx, float yy)
    {        
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(bkColor.toIndex());
        
        canvas.drawRect(new RectF(x, y, xx, yy), p);

    }
    
    
    /**
     * Chains to the Bitmap constructor and then keeps the image, so getCanvas() can scale by its
     * DPI; the Bitmap constructor alone leaves context null and no DPI scaling happens.
     */
    public BitmapCanvas(PixelImage pixImage){
        this(pixImage.getBitmap());
        this.context=pixImage;
    }
    
    public BitmapCanvas(Bitmap bitmap)
    {
        canvas = new Canvas(bitmap);
    }

    /**
     * Starts a drawing: the canvas state is saved so that end() undoes clip, mirror and scale.
     */
    public void begin()
    {
        canvas.save();
    }

    /**
     * Limits drawing to the canvas's own size.
     */
    public void clip()
    {
        canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
    }

    /**
     * Flips what is drawn from left to right.
     */
    public void mirror()
    {
        // Translating first and then negating x maps a point at x to width - x, so x = 0 lands on
        // the right edge instead of off the canvas.
        canvas.translate(canvas.getWidth(), 0);
        canvas.scale(-1, 1);
    }

    public void end()
    {
        // This must pair with the save() in begin(), and the canvas reference is dropped
        // afterwards.
        canvas.restore();
        dispose();
    }

    public void dispose()
    {
        if (canvas != null)
        {
            canvas = null;
        }
    }


    public void enableAntiAliasFilter()
    {
        // The draw filter sets these flags on every Paint drawn through this canvas and clears
        // none, since the first argument is 0.
        PaintFlagsDrawFilter myDrawFilter=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(myDrawFilter);
    }

    public void setNoFilter(){
    }

    public void enableAntiAlias()
    {
        PaintFlagsDrawFilter myDrawFilter=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
        canvas.setDrawFilter(myDrawFilter);
    }
    static private Bitmap downscaleBitmap(Rect visibleBounds, Bitmap bitmap)
    {
        // The ratios are integer quotients of the bitmap size over the visible right and bottom
        // edges. A 1000x300 bitmap with right 400 and bottom 300 gives 2 and 1, so it is halved to
        // 500x150. Only one halving is done however large the ratio; otherwise the input bitmap
        // itself is returned.
        if(visibleBounds==null||visibleBounds.isEmpty()) {
            return bitmap;
        }
        int widthRatio = bitmap.getWidth() / visibleBounds.right;
        int heightRatio = bitmap.getHeight() / visibleBounds.bottom;
        
        Bitmap outBitmap = null;
        // if image is 2 times bigger than scale it down to the size it should be shown
        if (widthRatio >= 2 || heightRatio>=2) {
            outBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2,
                    bitmap.getHeight() / 2, true);
        }
        else {
            outBitmap = bitmap;
        }
        
        return outBitmap;
    }
    
    
    static private boolean exceedsBitmap(CropMargins cropMargins, Bitmap bitmap)
    {
        // check if we take region outside of bitmap
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The bounds are {left, top, right, bottom, ...}, and any edge outside 0..width or
        // 0..height counts as exceeding.
        int[] bounds = computeBounds(cropMargins, bitmap);
        return bounds[2] > w || bounds[3] > h || bounds[0] < 0 || bounds[1] < 0;
    }
    
    private static int[] computeBounds(CropMargins cropMargins, Bitmap bitmap)
    {
        // Starts from the full bitmap and applies the margins only when there are some. An
        // uncropped 100x50 bitmap gives {0, 0, 100, 50, 100, 50}. Each value is truncated
        // separately, and right is left plus the truncated width.
        FloatRect bb = new FloatRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (!CropMargins.isEmpty(cropMargins))
            bb = cropMargins.applyTo(bb);
        int left = (int) bb.getX();
        int top = (int) bb.getY();
        return new int[] {left, top, left + (int)bb.getWidth(), top + (int)bb.getHeight(),
                (int)bb.getWidth(), (int)bb.getHeight() };
    }
    
    
    public static void drawImage(Canvas g, ElementFilter img, Rect visibleBounds) throws IOException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        
        // copy into new image to keep original the same
        ElementFilter imgCopy = (ElementFilter) img.copy();
        // The copy's items are collected from the original's, and the pixels come from the copy,
        // so img itself is left unchanged.
        CollectionPart.collect(imgCopy, img.getItems());
        PixelImage pi = new PixelImage(imgCopy.getImage());
        if (imgCopy.getMask() != null)
            pi.replaceWith(imgCopy.getMask());
        
        FloatRect box = img.getBounds();
        int margh = (int) box.getOrigin().getX();
        int marv = (int) box.getOrigin().getY();
        int margw = (int) box.getOrigin().getX() + (int) box.getWidth();
        int margh2 = (int) box.getOrigin().getY() + (int) box.getHeight();
        
        Rect destRect = new Rect(margh, marv, margw, margh2);
        Bitmap draw = downscaleBitmap(visibleBounds, pi.getBitmap());
        Rect srcRect = null;
        int[] iBounds = computeBounds(img.getCropMargins(), draw);
        // Only when the crop stays inside the bitmap is a source rect set. Otherwise null draws the
        // whole bitmap. Indices 2 and 3 are the right and bottom edges.
        if (!exceedsBitmap(img.getCropMargins(), draw))
        {
            int left = iBounds[0];
            int top = iBounds[1];
            int width = iBounds[2];
            int height = iBounds[3];
            srcRect = new Rect(left, top, width, height);
        }
        g.drawBitmap(draw, srcRect, destRect, p);
        // Frees the bitmap just drawn, which is the halved copy or, when there was no halving, the
        // PixelImage's own bitmap.
        draw.recycle();
    }
    
    public static void drawText(Canvas g, Paint p, StyledText text, Typeface f, float shiftX, float shiftY)
    {
        // stretch the text horizontally to its box width, within limits. The logical text: drawText
        // reorders right-to-left runs itself (Paint bidi flags), so the reversed display text of a
        // right-to-left glyph run would come out mirrored.
        String s = text.getText();
        if (Strings.isNotEmpty(s))
        {
            // if precision is needed use TextPaint
            TextPaint precisePaint = new TextPaint(p);
            float width = precisePaint.measureText(s);
            float bounds = text.getTextBox().getWidth();
            // A measured width of 100 in a 90-wide box gives 0.9, which is applied. A 40-wide box
            // gives 0.4, which is outside 0.5..1.01, so the text is drawn at its natural width.
            float scaleX = bounds / width;
            float scale = 1.0f;
            if (scaleX < 0.5f || scaleX > 1.01f)
                scale = 1.0f;
            else
                scale = scaleX;
            // These settings are made on the caller's Paint and stay on it after the call.
            p.setAntiAlias(true);
            p.setTextScaleX(scale);
            g.drawText(s, shiftX, shiftY, p);
        }
    }
    
    static public boolean hasGlyph(FontFile file, int c)
    {
        GlyphMapper cmap = file.getCharMap();
        if (cmap.findGlyph(c) != null)
            return true;
        return false;
    }
    
    public static boolean hasGlyphs(FontFile file, String text)
    {
        if (Strings.isNotEmpty(text))
        {
            // Only the first char of text is checked against the font's char map, and empty text
            // gives false.
            return hasGlyph(file, text.charAt(0));
        }
        return false;
    }
    
    public Canvas getCanvas()
    {
        applyDpiScale();
        return canvas;
    }
    
    
    private void applyDpiScale(){
        if (canvas!=null&&context!=null){
            float y=context.getDpiY();
            float x=context.getDpiX();
            // At 96 DPI on both axes nothing changes; otherwise each DPI is divided by 96, so 192
            // gives a factor of 2.
            if (y!=96||x!=96){
                float coE=y/96;
                float coE2=x/96;
                canvas.scale(coE, coE2);
            }
        }
    }
    
}
