package com.norrolor.android.filter;

/**
 * Filter is an abstract class that you can add your image-processing algorithms to.
 */
public abstract class Filter
{

    /**
     * Implementations may modify imageIn and return it; the shown filters always return the same
     * object they received.
     */
    public abstract AndroidImage process( AndroidImage imageIn );
}
