package app.chat;

import com.google.gson.FieldAttributes;

/**
 * Matcher that can test a type alone or a concrete field (Gson's FieldAttributes).
 */
public interface ClassMatcher {
	public boolean matchesClass(Class<?> clazz);
	public boolean matchesItem(FieldAttributes item);
}
