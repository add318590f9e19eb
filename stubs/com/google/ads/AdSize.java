/*
 * Stand-in for the old ads SDK's AdSize (outside code that can't be had).
 */
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
