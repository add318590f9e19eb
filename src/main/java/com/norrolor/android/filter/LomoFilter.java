/*
 * Builds a new ARGB_8888 bitmap from the input's pixels and only reads the input. Each pixel's
 * channels are spread away from mid-grey, pushed further from the pixel's grey level, then
 * darkened by their squared distance from the centre. Each pixel keeps its alpha.
 */
package com.norrolor.android.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The lomo look: stronger contrast and saturation, with the corners darkened.
 */
public class LomoFilter
{
    private static final double CONTRAST = 1.3;
    private static final double SATURATION = 1.4;
    // How much of the brightness is lost at the far corners.
    private static final double VIGNETTE = 0.6;

    public static Bitmap changeToLomo( Bitmap bitmap )
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels( pixels, 0, width, 0, 0, width, height );

        // The centre lies between the middle pixels, and maxDistance is the squared distance to a
        // corner; e.g. a 5x3 image has its centre at (2,1) and maxDistance 5, so a corner's shade
        // is 1 - 0.6 = 0.4.
        double centreX = ( width - 1 ) / 2.0;
        double centreY = ( height - 1 ) / 2.0;
        double maxDistance = centreX * centreX + centreY * centreY;
        for ( int y = 0; y < height; y++ )
        {
            for ( int x = 0; x < width; x++ )
            {
                int colour = pixels[y * width + x];
                double r = contrast( Color.red( colour ) );
                double g = contrast( Color.green( colour ) );
                double b = contrast( Color.blue( colour ) );
                // Luma weights; each channel's distance from this grey is then scaled by
                // SATURATION.
                double grey = 0.3 * r + 0.59 * g + 0.11 * b;
                double dx = x - centreX;
                double dy = y - centreY;
                // A 1x1 image has maxDistance 0, so its shade is fixed at 1 to avoid dividing by
                // zero.
                double shade = maxDistance == 0 ? 1 : 1 - VIGNETTE * ( dx * dx + dy * dy ) / maxDistance;
                pixels[y * width + x] = Color.argb( Color.alpha( colour ),
                        clamp( ( grey + ( r - grey ) * SATURATION ) * shade ),
                        clamp( ( grey + ( g - grey ) * SATURATION ) * shade ),
                        clamp( ( grey + ( b - grey ) * SATURATION ) * shade ) );
            }
        }
        Bitmap result = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
        result.setPixels( pixels, 0, width, 0, 0, width, height );
        return result;
    }

    private static double contrast( int component )
    {
        // Scales the distance from 128 by 1.3, e.g. 200 becomes 221.6 and 20 becomes -12.4; values
        // out of range are kept until clamp.
        return ( component - 128 ) * CONTRAST + 128;
    }

    private static int clamp( double value )
    {
        // Rounds, then limits the value to 0..255 so that Color.argb gets a valid channel.
        return (int) Math.max( 0, Math.min( 255, Math.round( value ) ) );
    }
}
