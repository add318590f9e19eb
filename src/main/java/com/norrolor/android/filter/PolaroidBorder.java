/*
 * Copies the picture into a larger white ARGB_8888 bitmap, with one border width on the left,
 * right and top and four border widths below. The input is only read.
 */
package com.norrolor.android.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

/**
 * Puts the picture on a white frame that is four times wider at the bottom.
 */
public class PolaroidBorder
{

    public static Bitmap addBorder( Bitmap bitmap )
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The border is a twentieth of the shorter side, at least 2 px; e.g. 400x300 gives 15, so
        // the frame is 430x375.
        int border = Math.max( 2, Math.min( width, height ) / 20 );
        int frameWidth = width + 2 * border;
        int frameHeight = height + 5 * border;

        int[] frame = new int[frameWidth * frameHeight];
        Arrays.fill( frame, Color.WHITE );
        int[] pixels = new int[width * height];
        bitmap.getPixels( pixels, 0, width, 0, 0, width, height );
        for ( int y = 0; y < height; y++ )
        {
            // Each row is placed border rows down and border columns in; everything around it
            // stays white.
            System.arraycopy( pixels, y * width, frame, ( y + border ) * frameWidth + border, width );
        }
        Bitmap result = Bitmap.createBitmap( frameWidth, frameHeight, Bitmap.Config.ARGB_8888 );
        result.setPixels( frame, 0, frameWidth, 0, 0, frameWidth, frameHeight );
        return result;
    }
}
