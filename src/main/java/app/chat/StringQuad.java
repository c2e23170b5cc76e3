package app.chat;

/**
 * Mutable holder of four strings with no validation. Fields start null and are package-visible, so
 * app.chat code can bypass the setters.
 */
public class StringQuad
{
  String first;
  String second;
  String third;
  String fourth;

  public String getFirst()
  {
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
