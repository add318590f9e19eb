package com.norrolor.android.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The bitmap a filter works on, with its pixels read and written by colour component.
 */
public class AndroidImage
{
    private Bitmap image;

    /**
     * An immutable bitmap is copied, so the filters can write its pixels.
     */
    public AndroidImage( Bitmap image )
    {
        setImage( image );
    }

    public Bitmap getImage()
    {
        return image;
    }

    public void setImage( Bitmap image )
    {
        // The copy is always ARGB_8888 whatever the source config; a mutable bitmap is kept, so
        // the caller's own bitmap is written in place.
        this.image = image.isMutable() ? image : image.copy( Bitmap.Config.ARGB_8888, true );
    }

    public int getWidth()
    {
        return image.getWidth();
    }

    public int getHeight()
    {
        return image.getHeight();
    }

    public int getRComponent( int x, int y )
    {
        // Each component is 0..255.
        return Color.red( image.getPixel( x, y ) );
    }

    public int getGComponent( int x, int y )
    {
        return Color.green( image.getPixel( x, y ) );
    }

    public int getBComponent( int x, int y )
    {
        return Color.blue( image.getPixel( x, y ) );
    }

    public void setPixelColour( int x, int y, int r, int g, int b )
    {
        // Color.rgb makes the pixel opaque and does not clamp, so each component must be 0..255;
        // the other overload keeps the given alpha.
        image.setPixel( x, y, Color.rgb( r, g, b ) );
    }

    public void setPixelColour( int x, int y, int colour )
    {
        image.setPixel( x, y, colour );
    }
}
