/*
 * Receives the pages from GetPagesTask or GetPagesDataTask, or null with the failure.
 */
package com.norrolor.mobilecms.layout;

import java.util.ArrayList;

public interface PagesCallback {
	  void done(ArrayList<AgmoPage> response, Exception e);
}
