/*
 * Jackson 1.x deserializer that maps the current token to a Boolean. JSON true and false pass
 * straight through, and any nonzero integer gives true. The strings "true" and "false" match in
 * any case after trimming, as do "1" and "0". Any other token or text, floats included, fails with
 * a mapping exception.
 */
package com.norrolor.common;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * Reads a boolean that the server may send as true/false, as the numbers 1/0, or as the texts
 * "true"/"false" (or "1"/"0").
 */
public class CustomBooleanDeserializer extends JsonDeserializer<Boolean> {

	@Override
	public Boolean deserialize(JsonParser parser, DeserializationContext context) throws IOException {
		JsonToken token = parser.getCurrentToken();
		if (token == JsonToken.VALUE_TRUE) {
			return Boolean.TRUE;
		}
		if (token == JsonToken.VALUE_FALSE) {
			return Boolean.FALSE;
		}
		if (token == JsonToken.VALUE_NUMBER_INT) {
			// Any nonzero value counts as true, e.g. 2 and -1 both give true.
			return parser.getIntValue() != 0;
		}
		if (token == JsonToken.VALUE_STRING) {
			String text = parser.getText().trim();
			if (text.equalsIgnoreCase("true") || text.equals("1")) {
				return Boolean.TRUE;
			}
			if (text.equalsIgnoreCase("false") || text.equals("0")) {
				return Boolean.FALSE;
			}
		}
		throw context.mappingException(Boolean.class);
	}
}
