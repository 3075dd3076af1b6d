/*
 * Converts java.util.Date to and from a JSON number of milliseconds since the epoch, for Gson to
 * use as both serializer and deserializer.
 */
package com.fenbetor.android.volley.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 
 * 说明:日期改为systime
 */

public class DateTypeAdapter implements  JsonDeserializer<Date> ,
JsonSerializer<Date> {

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		if(src == null)
			return null;
	    // Example: the epoch serializes to 0, and 0 deserializes back to it. A null Date gives
	    // null.
	    return new JsonPrimitive(src.getTime());
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		if(json == null)
			return null;
		// getAsLong throws when the element is not a number.
		return new Date(json.getAsLong());
	}

}
