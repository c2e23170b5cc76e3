package app.chat;

/**
 * Same shape as StringQuad with a fifth string. Fields are package-visible, unchecked and start
 * null, so setters can be bypassed within app.chat.
 */
public class StringQuint
{
  String first;
  String second;
  String third;
  String fourth;
  String fifth;

  public String getFifth()
  {
    return this.fifth;
  }
  public void setFifth(String paramString) {
    this.fifth = paramString;
  }
  public String getFirst() {
    return this.first;
  }
  public void setFirst(String paramString) {
    this.first = paramString;
  }
  public String getSecond() {
    return this.second;
  }
  public void setSecond(String paramString) {
    this.second = paramString;
  }
  public String getThird() {
    return this.third;
  }
  public void setThird(String paramString) {
    this.third = paramString;
  }
  public String getFourth() {
    return this.fourth;
  }
  public void setFourth(String paramString) {
    this.fourth = paramString;
  }
}
