/*
 * Wraps one JSON scalar (a boolean, a number or a string) as a Gson JsonElement and converts it on
 * demand to whatever type a caller asks for. setValue normalises the input on construction. The
 * getAs methods use the stored type when it fits and otherwise parse its string form. equals and
 * hashCode compare integral numbers by their long value and other numbers by their double value.
 */
package app.chat;

import com.google.gson.JsonElement;
import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigInteger;

public final class JsonPrimitive extends JsonElement
{
  /**
   * Classes that isSupportedValue accepts; because values arrive as objects, only the wrapper
   * entries can ever match.
   */
  private static final Class<?>[] PRIMITIVE_TYPES = {
          Integer.TYPE, Long.TYPE, Short.TYPE, Float.TYPE, Double.TYPE, 
          Byte.TYPE, Boolean.TYPE, Character.TYPE, Integer.class, Long.class, 
          Short.class, Float.class, Double.class, Byte.class, Boolean.class, 
          Character.class };
  private Object value;

  public JsonPrimitive(Boolean bool)
  {
    setValue(bool);
  }

  public JsonPrimitive(Number number)
  {
    setValue(number);
  }

  public JsonPrimitive(String string)
  {
    setValue(string);
  }

  void setValue(Object primitive)
  {
    if ((primitive instanceof Character))
    {
      // characters are kept as single-character strings
      char c = ((Character)primitive).charValue();
      this.value = String.valueOf(c);
    }
    else
    {
      // Numbers pass straight away through the short-circuit; any other value, such as a Boolean
      // or a String, goes through isSupportedValue.
      Preconditions2.checkArgument((primitive instanceof Number) || (isSupportedValue(primitive)));
      this.value = primitive;
    }
  }

  @Override
  public JsonPrimitive deepCopy()
  {
    return this;
  }

  public boolean isBoolean()
  {
    return this.value instanceof Boolean;
  }

  Boolean getBooleanValue()
  {
    return (Boolean)this.value;
  }

  /**
   * A value that is not a Boolean goes through its string form, where only "true" in any letter
   * case gives true; the number 1 becomes "1" and so gives false.
   */
  @Override
  public boolean getAsBoolean()
  {
    boolean bool;
    if (isBoolean())
    {
      bool = getBooleanValue();
    }
    else
    {
      String text = getAsString();
      bool = Boolean.parseBoolean(text);
    }
    return bool;
  }

  public boolean isNumber()
  {
    return this.value instanceof Number;
  }

  /**
   * Any value that is not a String is cast to Number, so a stored Boolean fails with
   * ClassCastException.
   */
  @Override
  public Number getAsNumber()
  {
    // A stored String is handed out as a LazilyParsedNumber rather than parsed here.
    return (this.value instanceof String) ? new LazilyParsedNumber((String)this.value)
      : (Number)this.value;
  }

  public boolean isString()
  {
    return this.value instanceof String;
  }

  /**
   * Numbers print through their own toString, so Integer 5 gives "5" and Double 5.0 gives "5.0".
   */
  @Override
  public String getAsString()
  {
    if (isNumber())
    {
      Number number = getAsNumber();
      return number.toString();
    }
    if (isBoolean())
    {
      Boolean booleanValue = getBooleanValue();
      return booleanValue.toString();
    }
    return (String)this.value;
  }

  @Override
  public double getAsDouble()
  {
    double d;
    if (isNumber())
    {
      Number number = getAsNumber();
      d = number.doubleValue();
    }
    else
    {
      // A string that is not a number, such as "abc", makes parseDouble throw
      // NumberFormatException.
      String text = getAsString();
      d = Double.parseDouble(text);
    }
    return d;
  }

  @Override
  public long getAsLong()
  {
    long l;
    if (isNumber())
    {
      Number number = getAsNumber();
      // longValue drops any fraction, so the number 3.9 gives 3, whereas the string "3.9" fails
      // Long.parseLong with NumberFormatException.
      l = number.longValue();
    }
    else
    {
      String text = getAsString();
      l = Long.parseLong(text);
    }
    return l;
  }


  @Override
  public int getAsInt()
  {
    int i;
    if (isNumber())
    {
      Number number = getAsNumber();
      // intValue keeps only the low 32 bits of an integral value, so Long 4294967297 gives 1.
      i = number.intValue();
    }
    else
    {
      String text = getAsString();
      i = Integer.parseInt(text);
    }
    return i;
  }

  private static boolean isSupportedValue(Object target) {
    boolean bool;
    if ((target instanceof String))
    {
      bool = true;
    }
    else {
      Class<? extends Object> targetClass = target.getClass();
      Class[] arrayOfClass = PRIMITIVE_TYPES;
      // Walks PRIMITIVE_TYPES from the first entry. It returns true at the first type that the
      // value's class is assignable to, and false once the last entry has been checked.
      int index = 0; Class[] types = arrayOfClass; int count = types.length; for (Class primitiveType = types[index]; ; primitiveType = types[index])
      {
        if (primitiveType.isAssignableFrom(targetClass))
        {
          bool = true;
          break;
        }

        index++; if (index < count)
          continue;
        bool = false;
        break;

      }

    }

    return bool;
  }

  /**
   * Integral numbers hash by xoring the two halves of their long value, so Integer 7 and Long 7
   * both give 7, in line with equals. Other numbers fold the bits of their double value, and
   * strings and booleans use their own hashCode.
   */
  @Override
  public int hashCode()
  {
    int i;
    if (this.value == null) {
      i = 31;
    } else {
      long bits;
      long asLong;
      if (isIntegralNumber(this)) {
        Number number = getAsNumber();
        asLong = number.longValue();
        i = (int)(asLong ^ asLong >>> 32);
      } else { if ((this.value instanceof Number))
        {
          Number number = getAsNumber();
          double d = number.doubleValue();
          bits = Double.doubleToLongBits(d);
          int j = (int)(bits ^ bits >>> 32);
          i = j; } else {
          i = this.value.hashCode();
        }
      }
    }
    return i;
  }

  /**
   * Integral pairs compare as longs and other number pairs as doubles, with two NaN values counted
   * equal, which plain == on doubles would deny. Mixed kinds fall back to the stored objects' own
   * equals, so the string "7" never equals the number 7.
   */
  @Override
  public boolean equals(Object obj)
  {
    boolean bool;
    if (this == obj)
    {
      bool = true;
    } else if ((obj == null) || (getClass() != obj.getClass()))
    {
      bool = false;
    }
    else {
      JsonPrimitive other = (JsonPrimitive)obj;
      if (this.value == null)
      {
        if (other.value == null)
          bool = true;
        else
          bool = false;
      }
      else if ((isIntegralNumber(this)) && (isIntegralNumber(other)))
      {
        Number thisNumber = getAsNumber();
        long thisLong = thisNumber.longValue();
        Number otherNumber = other.getAsNumber();
        long otherLong = otherNumber.longValue();
        if (thisLong == otherLong)
          bool = true;
        else
          bool = false;
      }
      else if (((this.value instanceof Number)) && ((other.value instanceof Number)))
      {
        Number thisNumber = getAsNumber();
        double d1 = thisNumber.doubleValue();
        Number otherNumber = other.getAsNumber();
        double d2 = otherNumber.doubleValue();
        if ((d1 == d2) || ((Double.isNaN(d1)) && (Double.isNaN(d2))))
          bool = true;
        else
          bool = false;
      }
      else
      {
        Object otherValue = other.value;
        bool = this.value.equals(otherValue);
      }
    }
    return bool;
  }

  /**
   * BigInteger, Long, Integer, Short and Byte count as integral; Float, Double and any other
   * Number, such as BigDecimal, do not.
   */
  private static boolean isIntegralNumber(JsonPrimitive primitive) {
    boolean bool;
    if ((primitive.value instanceof Number))
    {
      Number number = (Number)primitive.value;
      bool = ((number instanceof BigInteger)) || ((number instanceof Long)) || ((number instanceof Integer)) || ((number instanceof Short)) || ((number instanceof Byte));
    }
    else
    {
      bool = false;
    }
    return bool;
  }
}
