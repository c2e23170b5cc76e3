/*
 * Public-field holder for a catalogue entry; its items list starts empty rather than null.
 */
package app.chat;

import java.util.ArrayList;

public class CatalogEntry
{
  public String title;
  public String subtitle;
  public String imageUrl;
  public String description;
  public String category;
  public String code;
  public String linkUrl;
  public String price;
  public ArrayList<CatalogItem> items = new ArrayList();
  public String brand;
}
