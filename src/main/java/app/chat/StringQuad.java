/*
 * Mutable holder of four strings with plain getters and setters; every field starts null, and
 * nothing checks what is stored.
 */
package app.chat;

public class StringQuad
{
  /**
   * Package-private, so classes in app.chat can also read and write these fields directly.
   */
  String first;
  String second;
  String third;
  String fourth;

  public String getFirst()
  {
    return this.first;
  }
  public void setFirst(String first) {
    this.first = first;
  }
  public String getSecond() {
    return this.second;
  }
  public void setSecond(String second) {
    this.second = second;
  }
  public String getThird() {
    return this.third;
  }
  public void setThird(String third) {
    this.third = third;
  }
  public String getFourth() {
    return this.fourth;
  }
  public void setFourth(String fourth) {
    this.fourth = fourth;
  }
}
