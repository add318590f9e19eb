/*
 * One named content entry, bound by Jackson to its public fields. ContentType holds the raw code,
 * which AgmoPage.ContentType.convert maps to an enum, giving None for unknown codes.
 */
package com.norrolor.mobilecms.layout;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LayoutDetail {
	public String Name;
	public ArrayList<String> Value;
	public int ContentType;
	public int Sequence;
	
	public String writeJson() throws Exception {
	    ObjectMapper mapper = new ObjectMapper();
	    return mapper.writeValueAsString(this);
	}
}
