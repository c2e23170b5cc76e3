/*
 * Mutable holder of five strings with plain getters and setters; every field starts null and
 * accepts any string, null included.
 */
package app.chat;

public class StringQuint
{
  /**
   * Package-private, so classes in app.chat can read and write these fields without the accessors.
   */
  String first;
  String second;
  String third;
  String fourth;
  String fifth;

  public String getFifth()
  {
    return this.fifth;
  }
  public void setFifth(String fifth) {
    this.fifth = fifth;
  }
  public String getFirst() {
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
