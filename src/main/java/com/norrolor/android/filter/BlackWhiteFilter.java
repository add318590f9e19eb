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
        for ( int width = 0; width < imageWidth; width++ )
        {
            for ( int height = 0; height < imageHeight; height++ )
            {
                int r1 = imageIn.getRComponent( width, height );
                int r2 = imageIn.getGComponent( width, height );
                int r3 = imageIn.getBComponent( width, height );
                // The weights are applied as 0.3 to red, 0.59 to green and 0.11 to blue; the sum
                // stays within 0 to 255 for channel values in that range, so white (255,255,255)
                // gives 255.
                int grayScale = (int) ( ( r1 * 0.3 ) + ( r2 * .59 ) + ( r3 * .11 ) );
                imageIn.setPixelColour( width, height, grayScale, grayScale, grayScale );
            }
        }
        return imageIn;
    }
}
