package app.chat;

/**
 * Matcher that can test a type alone or a concrete MatchTarget item.
 */
public interface ClassMatcher {
	public boolean matchesClass(Class<?> clazz);
	public boolean matchesItem(MatchTarget item);
}
