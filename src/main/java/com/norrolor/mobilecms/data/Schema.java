/*
 * Plain data holder pairing an int Type with an ObjectItemId string.
 */
package com.norrolor.mobilecms.data;

public class Schema {
    public int Type;
    public String ObjectItemId;
}
