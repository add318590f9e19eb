/*
 * Draws the image's edges in place as coloured lines on a dark background, with the tint picked at
 * random on each call. It computes the same luminance table and 3x3 gradient as DrawingFilter and
 * turns the clamped, inverted magnitude into an index 0..255. That index selects an entry from a
 * 256-entry palette built for the chosen tint. Flat areas map to black, and stronger edges map to
 * brighter, tinted entries.
 */
package com.norrolor.android.filter;

import android.graphics.Color;
import android.graphics.Paint;

public class NeonFilter extends Filter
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

        // draw the outlines using a random color background instead of black
        Paint[] greyMatrix = new Paint[256];
        // Picks which channel the palette varies. r in (0.33, 0.66) gives 2 (green), r above 0.66
        // gives 3 (blue), and anything else, including exactly 0.33 or 0.66, keeps 1 (red).
        int RGB = 1;
        double r = Math.random();
        if ( r > .33 && r < .66 ) RGB = 2;
        else if ( r > .66 ) RGB = 3;
        // Entry 255 - i is built from i, so index j uses i = 255 - j. Where i > 127 (255 / 2 in
        // integer division), the chosen channel becomes 255 - i and the other two stay i;
        // otherwise the entry is grey (i,i,i). Example with RGB 2: index 0 is (255,0,255), index
        // 100 is (155,100,155), index 200 is (55,55,55) and index 255 is black.
        for ( int i = 255; i >= 0; i-- )
        {
            Paint p = new Paint();
            int rcol = i, gcol = i, bcol = i;
            if ( i > 255 / 2 )
            {
                switch ( RGB )
                {
                    case 1:
                        rcol = 255 - i;
                        break;
                    case 2:
                        gcol = 255 - i;
                        break;
                    case 3:
                        bcol = 255 - i;
                        break;
                }
            }
            p.setColor( Color.rgb( rcol, gcol, bcol ) );
            greyMatrix[255 - i] = p;
        }

        // Filled completely before any pixel is written, so gradients use only original luminance.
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
        // Border rows and columns are skipped and keep their original colours.
        for ( int y = 1; y < imageHeight - 1; y++ )
        {
            for ( int x = 1; x < imageWidth - 1; x++ )
            {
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

                    // A strong edge (gradient sum 255 or more) reads index 0, the fully tinted
                    // entry. A flat patch reads index 255, which is black.
                    Paint paint = greyMatrix[mag];
                    imageIn.setPixelColour( x, y, paint.getColor() );
                }
            }
        }
        return imageIn;
    }

    /**
     * Bounds x to 0..255 so the palette index stays in range.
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
     * The weights total 0.989, so white maps to 252.
     */
    private static int luminance( int r, int g, int b )
    {
        return (int) ( 0.299 * r + 0.58 * g + 0.11 * b );
    }

}
