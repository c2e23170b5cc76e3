/*
 * Public-field holder of strings; every field starts null until assigned.
 */
package app.chat;

public class CatalogItem
{
  public String label;
  public String value;
  public String key;
  public String type;
  public String unit;
  public String itemCode;
  public String extra;
  public String note;
}
