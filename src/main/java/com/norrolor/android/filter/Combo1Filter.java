/*
 * Runs the image through LomoFilter.changeToLomo, then PolaroidBorder.addBorder, storing each
 * result back into imageIn.
 */
package com.norrolor.android.filter;

public class Combo1Filter extends Filter
{

    @Override
    public AndroidImage process( AndroidImage imageIn )
    {
        imageIn.setImage( LomoFilter.changeToLomo( imageIn.getImage() ) );
        imageIn.setImage( PolaroidBorder.addBorder( imageIn.getImage() ) );
        return imageIn;
    }
}
