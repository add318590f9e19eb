/*
 * Receives the result of a single-page load: the page, or null with the error that stopped it.
 */
package com.norrolor.mobilecms.layout;

public interface PageCallback {
  void done(AgmoPage response, Exception e);
}
