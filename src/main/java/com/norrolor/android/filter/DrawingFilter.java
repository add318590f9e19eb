/*
 * Turns the image into a dark-on-white outline drawing in place. A first pass stores the luminance
 * of every pixel. A second pass runs a 3x3 Sobel-style operator over the interior pixels, adds the
 * absolute responses, clamps the sum to 0..255 and inverts it, so flat areas become white and
 * strong edges black. Gradients read only the stored luminance table, never pixels that have
 * already been overwritten.
 */
package com.norrolor.android.filter;

import android.graphics.Color;
import android.graphics.Paint;

public class DrawingFilter extends Filter
{

    @Override
    public AndroidImage process( AndroidImage imageIn )
    {
        int imageWidth = imageIn.getWidth();
        int imageHeight = imageIn.getHeight();

        // if you want to mask the result, set this to true
        boolean masking = false;
        // create the mask
        boolean[][] mask = null;
        // Populate mask here

        // draw the outlines using a white background instead of black
        Paint[] greyMatrix = new Paint[256];
        // One Paint per grey level, so index n yields colour (n,n,n); only its colour is used
        // below.
        for ( int i = 0; i <= 255; i++ )
        {
            Paint p = new Paint();
            p.setColor( Color.rgb( i, i, i ) );
            greyMatrix[i] = p;
        }

        // Indexed [x][y] to match the pixel calls, and filled completely before any pixel is
        // written, so the second pass sees only original values.
        int[][] edgeColors = new int[imageWidth][imageHeight];

        for ( int y = 0; y < imageHeight; y++ )
        {
            for ( int x = 0; x < imageWidth; x++ )
            {
                // masking is false, so the || short-circuits and the null mask is never read.
                if ( !masking || mask[x][y] )
                {
                    edgeColors[x][y] = luminance( imageIn.getRComponent( x, y ), imageIn.getGComponent( x, y ),
                            imageIn.getBComponent( x, y ) );
                }
            }
        }
        int gradx = 0;
        int grady = 0;
        int mag = 0;
        // Starts at 1 and stops one short of each edge so all eight neighbours exist. Border
        // pixels keep their original colours, and an image narrower or shorter than three pixels
        // is returned unchanged.
        for ( int y = 1; y < imageHeight - 1; y++ )
        {
            for ( int x = 1; x < imageWidth - 1; x++ )
            {
                // gradx is row y+1 minus row y-1 and grady is column x-1 minus column x+1, each
                // weighted 1,2,1. Example: row y-1 all 0 and row y+1 all 200 give gradx 800 and
                // grady 0, so mag is 255 - 255 = 0 (black). A flat patch gives 0 and 0, so mag is
                // 255 (white).
                if ( !masking || mask[x][y] )
                {
                    // |p0 p1 p2|
                    // |p3 p4 p5|
                    // |p6 p7 p8|
                    // gradx = (-1 * p0) + ( 1 * p2) + (-2 * p3) + ( 2 * p5) + (-1 * p6) + ( 1 * p8);
                    gradx = ( -1 * edgeColors[x - 1][y - 1] ) + ( 1 * edgeColors[x - 1][y - 1 + 2] )
                            + ( -2 * edgeColors[x - 1 + 1][y - 1] ) + ( 2 * edgeColors[x - 1 + 1][y - 1 + 2] )
                            + ( -1 * edgeColors[x - 1 + 2][y - 1] ) + ( 1 * edgeColors[x - 1 + 2][y - 1 + 2] );
                    // grady = ( 1 * p0 ) + ( 2 * p1) + ( 1* p2) + (-1 * p6) + ( -2 * p7) + ( -1 * p8);
                    grady = ( 1 * edgeColors[x - 1][y - 1] ) + ( 2 * edgeColors[x - 1][y - 1 + 1] )
                            + ( 1 * edgeColors[x - 1][y - 1 + 2] ) + ( -1 * edgeColors[x - 1 + 2][y - 1] )
                            + ( -2 * edgeColors[x - 1 + 2][y - 1 + 1] ) + ( -1 * edgeColors[x - 1 + 2][y - 1 + 2] );

                    // gradient magnitude, approximated by |gradx| + |grady|
                    mag = ( 255 - clamp( Math.abs( gradx ) + Math.abs( grady ) ) );

                    // clamp bounds the sum, so mag is always 0..255 and the lookup stays in range.
                    Paint paint = greyMatrix[mag];
                    imageIn.setPixelColour( x, y, paint.getColor() );
                }
            }
        }

        return imageIn;
    }

    /**
     * Bounds x to 0..255; for example, 800 becomes 255 and -3 becomes 0.
     */
    private static int clamp( int x )
    {
        if ( x < 0 )
        {
            x = 0;
        }
        else
        {
            if ( x > 255 )
            {
                x = 255;
            }
        }
        return x;
    }

    /**
     * Weighted channel sum truncated to int. The weights total 0.989, so white gives 252 rather
     * than 255.
     */
    private static int luminance( int r, int g, int b )
    {
        return (int) ( 0.299 * r + 0.58 * g + 0.11 * b );
    }

}
