/*
 * Flattens an object into name-to-text pairs by reflection, walking from the object's own class up
 * to, but not including, Object.
 */
package com.mr.utils.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a request bean into the fields of a request: each field of its class and superclasses that
 * holds a value, by name; fields left null are not sent.
 */
public class BeanMapUtils {

	public static Map<String, String> toMap(Object bean) {
		Map<String, String> map = new HashMap<>();
		// bean must not be null, since getClass on null throws NullPointerException.
		for (Class<?> type = bean.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				// Subclasses are visited first, so a field that hides a superclass field of the
				// same name wins; static and synthetic fields are not bean data.
				if (field.isSynthetic() || Modifier.isStatic(field.getModifiers()) || map.containsKey(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				try {
					Object value = field.get(bean);
					if (value != null) {
						// String.valueOf gives the value's toString text, so an Integer 5 is sent
						// as "5".
						map.put(field.getName(), String.valueOf(value));
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return map;
	}
}
