/*
 * Converts a Bitmap in place to pure black and white for printing. Pixels with alpha 128 or less
 * become white, each pixel is reduced to luminance with mid-tones lightened, and one channel is
 * Floyd-Steinberg dithered to 0 or 255. The result is written back as opaque grey, so all three
 * channels are equal.
 */
package com.ixlavik.printer.cups.render;

import android.graphics.Bitmap;

public class FloydSteinberg
{
    public static void translate(Bitmap bitmap)
    {
        int[][] red;
        int[][] grn;
        int[][] blu;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int x,y;
        // Row stride is the width rounded up to a multiple of 8; width 10 gives 16.
        int stride = ((width-1)/8+1)*8;
        int[] dst;

        dst = new int[stride*height];
        red = new int[width][height];
        grn = new int[width][height];
        blu = new int[width][height];
        bitmap.getPixels(dst,0,stride,0,0,width,height);
        int[][] pixel_floyd;

        for (x = 0; x < width; x++)
            for (y = 0; y < height; y++)
            {
                int c = dst[stride * y + x];
                int a = (c >> 24) & 0xFF;

                if(a > 128)
                {
                    int r = (c >> 16) & 0xFF;
                    int g = (c >> 8) & 0xFF;
                    int b = (c >> 0) & 0xFF;

                    red[x][y] = r;
                    grn[x][y] = g;
                    blu[x][y] = b;
                }
                else
                {
                    red[x][y] = 255;
                    grn[x][y] = 255;
                    blu[x][y] = 255;
                }
            }
        double current_alpha = 1.0;
        for(x=0;x<width;x++)
            for(y=0;y<height;y++)
            {
                {
                    int Y = (int)( 0.299  * red[x][y] + 0.587  * grn[x][y]+ 0.114  * blu[x][y]);

                    if(Y >16 && Y < 240)
                    {
                        // Lightens mid-tones by a quarter toward white; Y = 100 becomes 255 - 155
                        // * 3 / 4 = 139.
                        Y = 255 - (255 - Y) * 3 / 4;
                    }

                    // With current_alpha at 1.0, each channel becomes Y.
                    double newRed = (1.0-current_alpha)*red[x][y]+Y*current_alpha;
                    double newGreen = (1.0-current_alpha)*grn[x][y]+Y*current_alpha;
                    double newBlue = (1.0-current_alpha)*blu[x][y]+Y*current_alpha;

                    int pixel = (255<<24)|((int)newRed<<16)|((int)newGreen<<8)|((int)newBlue);
                    dst[y*stride+x] = pixel;
                }
            }
        for (x = 0; x < width; x++)
            for (y = 0; y < height; y++)
            {
                int c = dst[stride*y+x];

                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = (c >> 0) & 0xFF;

                red[x][y] = r;
                grn[x][y] = g;
                blu[x][y] = b;
            }

        // Only red is dithered, which is enough because all three channels now hold the same grey.
        pixel_floyd = dither(red, height, width);


        for (y = 0; y < height; y++)
            for (x = 0; x < width; x++)
            {
                dst[y*stride+x] = (0xFF << 24) | (pixel_floyd[x][y]<<16)| (pixel_floyd[x][y]<<8)| pixel_floyd[x][y];
            }

        bitmap.setPixels(dst,0,stride,0,0,width,height);
    }

    /**
     * Scans rows top to bottom, left to right, mutating and returning the same array. Each pixel
     * thresholds at 128 and spreads its error 7/16 right, 3/16 below-left, 5/16 below and 1/16
     * below-right, with integer division truncating. An old value of 100 becomes 0 and adds 43,
     * 18, 31 and 6. Neighbours may leave 0..255 before their turn, but the threshold still maps
     * them to 0 or 255.
     */
    private static int[][] dither(int[][] channel, int height, int width) {

        for(int y=0; y<height; y++){

            boolean hasRowBelow  = y<height-1;
            boolean hasColumnLeft  = false;
            boolean hasColumnRight   = false;

            for(int x=0; x<width; x++){

                hasColumnLeft = x>0;
                hasColumnRight  = x<width-1;

                int oldpixel = channel[x][y];
                int newpixel = oldpixel < 128 ? 0 : 255;
                channel[x][y] = newpixel;
                int quant_error = oldpixel - newpixel;

                if(hasColumnRight)              channel[x+1][y] += quant_error*7/16;
                if(hasColumnLeft & hasRowBelow)  channel[x-1][y+1] += quant_error*3/16;
                if(hasRowBelow)             channel[x][y+1] += quant_error*5/16;
                if(hasColumnRight && hasRowBelow)  channel[x+1][y+1] += quant_error*1/16;
            }
        }

        return channel;
    }
}
