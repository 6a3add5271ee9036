/*
 * Builds org.json values recursively from an object and returns their text, so a bean, list or map
 * gives JSON object or array text, and null gives "null".
 */
package com.mr.utils.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Writes an object as JSON text: each instance field that holds a value, by name; strings, numbers
 * and booleans as they are, lists and arrays as JSON arrays, maps and other objects as JSON
 * objects.
 */
public class JsonUtils {

	public static String toJson(Object object) {
		return String.valueOf(toJsonValue(object));
	}

	private static Object toJsonValue(Object value) {
		if (value == null) {
			// JSONObject.NULL is used rather than null, so null list items and null map values
			// appear as JSON null; null bean fields are dropped in the field loop instead.
			return JSONObject.NULL;
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (value instanceof Character || value instanceof Enum) {
			return value.toString();
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				array.put(toJsonValue(item));
			}
			return array;
		}
		// Primitive arrays are read through java.lang.reflect.Array, so an int[] holding 1 and 2
		// becomes [1,2].
		if (value.getClass().isArray()) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < Array.getLength(value); i++) {
				array.put(toJsonValue(Array.get(value, i)));
			}
			return array;
		}
		JSONObject object = new JSONObject();
		try {
			// Maps are handled before the field walk, with their keys turned into text by
			// String.valueOf.
			if (value instanceof Map) {
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
					object.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
				}
				return object;
			}
			for (Class<?> type = value.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
				for (Field field : type.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					// Subclass fields come first, so has() keeps a subclass field over a hidden
					// superclass field of the same name.
					if (field.isSynthetic() || Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
							|| object.has(field.getName())) {
						continue;
					}
					field.setAccessible(true);
					Object fieldValue = field.get(value);
					if (fieldValue != null) {
						object.put(field.getName(), toJsonValue(fieldValue));
					}
				}
			}
		} catch (JSONException | IllegalAccessException e) {
			// Reflection and JSON failures are rethrown unchecked, so toJson declares no
			// exception.
			throw new IllegalStateException(e);
		}
		return object;
	}
}
