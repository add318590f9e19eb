package com.norrolor.android.filter;

public class BlackWhiteFilter extends Filter
{

    @Override
    public AndroidImage process( AndroidImage imageIn )
    {
        int imageWidth = imageIn.getWidth();
        int imageHeight = imageIn.getHeight();
        // Writes every pixel back into imageIn in place, so the returned object is the same
        // instance that was passed in.
        for ( int x = 0; x < imageWidth; x++ )
        {
            for ( int y = 0; y < imageHeight; y++ )
            {
                int red = imageIn.getRComponent( x, y );
                int green = imageIn.getGComponent( x, y );
                int blue = imageIn.getBComponent( x, y );
                // The weights are applied as 0.3 to red, 0.59 to green and 0.11 to blue; the sum
                // stays within 0 to 255 for channel values in that range, so white (255,255,255)
                // gives 255.
                int grayScale = (int) ( ( red * 0.3 ) + ( green * .59 ) + ( blue * .11 ) );
                imageIn.setPixelColour( x, y, grayScale, grayScale, grayScale );
            }
        }
        return imageIn;
    }
}
