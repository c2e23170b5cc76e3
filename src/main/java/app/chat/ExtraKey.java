/*
 * Twelve enum constants; their ordinals run from zero in the listed order.
 */
package app.chat;

public enum ExtraKey {
  CHATID,
  PHONENUMBER,
  OPERATION,
  ISCOMPOSE,
  MEDIATYPE,
  FILENAME,
  SOURCEFILE,
  MQTTMSGID,
  TYPING_STATUS,
  IS_ONLINE,
  PROGRESS,
  MULTIMEDIAiD
}
