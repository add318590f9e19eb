/*
 * One block of a page, bound by Jackson to public fields named like the JSON keys. Contents groups
 * LayoutDetail lists under string keys. writeJson serializes the block for LayoutParcelable.
 */
package com.norrolor.mobilecms.layout;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Layout {
	public String LayoutId;
	public int Sequence;
	public HashMap<String, ArrayList<LayoutDetail>> Contents;
	public String TemplateName;
	
	public String writeJson() throws Exception {
	    ObjectMapper mapper = new ObjectMapper();
	    return mapper.writeValueAsString(this);
	}
}
