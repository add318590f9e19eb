/*
 * Stand-in for the old ads SDK's Ad (outside code that can't be had): the ad a listener is told about.
 */
package com.google.ads;

public interface Ad {
}
