/*
 * Converts between JSON text and objects with one lazily created, shared Jackson ObjectMapper.
 * Failures are logged and come back as null when reading or as an empty string when writing, so
 * callers must check for those results.
 */
package com.mimedex.framework.util;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class BLTJsonUtil {
	public static ObjectMapper mapper;

	public static ObjectMapper getObjectMapper() {
		if (null == mapper) {
			mapper = new ObjectMapper();
		}
		return mapper;
	}

	public static Object getModelByJson(String json, Class<?> cls) {
		Object obj = null;
		try {
			// readValue returns an instance of cls, but the caller gets a plain Object and must
			// cast it.
			obj = getObjectMapper().readValue(json, cls);
		} catch (JsonParseException e) {
			BLTLog.printStackTrace(e);
		} catch (JsonMappingException e) {
			BLTLog.printStackTrace(e);
		} catch (IOException e) {
			BLTLog.printStackTrace(e);
		}
		return obj;
	}

	public static <T> String getJsonByObject(T obj) {
		String json = "";
		try {
			json = getObjectMapper().writeValueAsString(obj);
		} catch (IOException e) {
			BLTLog.printStackTrace(e);
		}
		return json;
	}
}
