/*
 * Stand-in for the old ads SDK's AdRequest (outside code that can't be had): a request for an ad
 * and the reasons one is not received.
 */
package com.google.ads;

public class AdRequest {
    /**
     * The real ErrorCode also has INVALID_REQUEST and INTERNAL_ERROR.
     */
    public enum ErrorCode {
        NO_FILL,
        NETWORK_ERROR
    }
}
