/*
 * Five log severity levels; ServerClient passes VERBOSE to AppUtils.logAtLevel.
 */
package app.chat;

public enum LogLevel {
    DEBUG, INFO, WARNING, ERROR, VERBOSE
}
