package app.chat;

import com.google.gson.JsonElement;
import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigInteger;

/**
 * Wraps one JSON scalar: a Boolean, a Number or a String. A Character is stored as a one-character
 * String.
 */
public final class JsonPrimitive extends JsonElement
{
  /**
   * isAssignableFrom is checked against an object's runtime class, so only the wrapper entries can
   * match. A boxed value's class is never a primitive TYPE.
   */
  private static final Class<?>[] PRIMITIVE_TYPES = {
          Integer.TYPE, Long.TYPE, Short.TYPE, Float.TYPE, Double.TYPE, 
          Byte.TYPE, Boolean.TYPE, Character.TYPE, Integer.class, Long.class, 
          Short.class, Float.class, Double.class, Byte.class, Boolean.class, 
          Character.class };
  private Object value;

  public JsonPrimitive(Boolean paramBoolean)
  {
    setValue(paramBoolean);
  }

  public JsonPrimitive(Number paramNumber)
  {
    setValue(paramNumber);
  }

  public JsonPrimitive(String paramString)
  {
    setValue(paramString);
  }

  void setValue(Object paramObject)
  {
    if ((paramObject instanceof Character))
    {
      // characters are kept as single-character strings
      char c = ((Character)paramObject).charValue();
      this.value = String.valueOf(c);
    }
    else
    {
      // Booleans and Strings pass through isSupportedValue. Any other non-Number type fails the
      // argument check.
      Preconditions2.checkArgument((paramObject instanceof Number) || (isSupportedValue(paramObject)));
      this.value = paramObject;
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

  @Override
  public boolean getAsBoolean()
  {
    boolean bool;
    // A non-Boolean is read as text, so only "true" in any case gives true. The number 1 gives
    // false.
    if (isBoolean())
    {
      bool = getBooleanValue();
    }
    else
    {
      String str = getAsString();
      bool = Boolean.parseBoolean(str);
    }
    return bool;
  }

  public boolean isNumber()
  {
    return this.value instanceof Number;
  }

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

  @Override
  public String getAsString()
  {
    // Numbers and Booleans become text through toString, e.g. Double 1.0 gives "1.0".
    if (isNumber())
    {
      Number localNumber = getAsNumber();
      return localNumber.toString();
    }
    if (isBoolean())
    {
      Boolean localBoolean = getBooleanValue();
      return localBoolean.toString();
    }
    return (String)this.value;
  }

  @Override
  public double getAsDouble()
  {
    double d;
    if (isNumber())
    {
      Number localNumber = getAsNumber();
      d = localNumber.doubleValue();
    }
    else
    {
      String str = getAsString();
      d = Double.parseDouble(str);
    }
    return d;
  }

  @Override
  public long getAsLong()
  {
    long l;
    if (isNumber())
    {
      Number localNumber = getAsNumber();
      l = localNumber.longValue();
    }
    else
    {
      String str = getAsString();
      l = Long.parseLong(str);
    }
    return l;
  }


  @Override
  public int getAsInt()
  {
    int i;
    // A Number is truncated (1.9 gives 1). Text such as "1.5" makes parseInt throw
    // NumberFormatException.
    if (isNumber())
    {
      Number localNumber = getAsNumber();
      i = localNumber.intValue();
    }
    else
    {
      String str = getAsString();
      i = Integer.parseInt(str);
    }
    return i;
  }

  private static boolean isSupportedValue(Object paramObject) {
    boolean bool;
    if ((paramObject instanceof String))
    {
      bool = true;
    }
    else {
      // A null argument reaches getClass here and throws NullPointerException.
      Class<? extends Object> localClass = paramObject.getClass();
      Class[] arrayOfClass = PRIMITIVE_TYPES;
      // The first entry is read before any bounds check. This holds because PRIMITIVE_TYPES is
      // never empty.
      int index = 0; Class[] types = arrayOfClass; int count = types.length; for (Class localClass1 = types[index]; ; localClass1 = types[index])
      {
        if (localClass1.isAssignableFrom(localClass))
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

  @Override
  public int hashCode()
  {
    int i;
    if (this.value == null) {
      i = 31;
    } else {
      long l1;
      long l2;
      // Integral values hash by their long value, so Integer 1 and Long 1, which equals treats as
      // equal, share a hash: 1 ^ (1 >>> 32) = 1.
      if (isIntegralNumber(this)) {
        Number localNumber1 = getAsNumber();
        l2 = localNumber1.longValue();
        i = (int)(l2 ^ l2 >>> 32);
      } else { if ((this.value instanceof Number))
        {
          Number localNumber2 = getAsNumber();
          double d = localNumber2.doubleValue();
          // Other numbers hash by the bit pattern of their double value.
          l1 = Double.doubleToLongBits(d);
          int j = (int)(l1 ^ l1 >>> 32);
          i = j; } else {
          i = this.value.hashCode();
        }
      }
    }
    return i;
  }

  @Override
  public boolean equals(Object paramObject)
  {
    boolean bool;
    if (this == paramObject)
    {
      bool = true;
    } else if ((paramObject == null) || (getClass() != paramObject.getClass()))
    {
      bool = false;
    }
    else {
      JsonPrimitive localJsonPrimitive = (JsonPrimitive)paramObject;
      if (this.value == null)
      {
        if (localJsonPrimitive.value == null)
          bool = true;
        else
          bool = false;
      }
      else if ((isIntegralNumber(this)) && (isIntegralNumber(localJsonPrimitive)))
      {
        Number localNumber1 = getAsNumber();
        long l1 = localNumber1.longValue();
        Number localNumber2 = localJsonPrimitive.getAsNumber();
        long l2 = localNumber2.longValue();
        if (l1 == l2)
          bool = true;
        else
          bool = false;
      }
      else if (((this.value instanceof Number)) && ((localJsonPrimitive.value instanceof Number)))
      {
        Number localNumber3 = getAsNumber();
        double d1 = localNumber3.doubleValue();
        Number localNumber4 = localJsonPrimitive.getAsNumber();
        double d2 = localNumber4.doubleValue();
        // NaN never equals itself under ==, so two NaN values are matched explicitly.
        if ((d1 == d2) || ((Double.isNaN(d1)) && (Double.isNaN(d2))))
          bool = true;
        else
          bool = false;
      }
      else
      {
        // Booleans and Strings use their own equals. A Number against a String is unequal.
        Object localObject = localJsonPrimitive.value;
        bool = this.value.equals(localObject);
      }
    }
    return bool;
  }

  /**
   * Float, Double, BigDecimal and any other Number subclass count as non-integral.
   */
  private static boolean isIntegralNumber(JsonPrimitive paramJsonPrimitive) {
    boolean bool;
    if ((paramJsonPrimitive.value instanceof Number))
    {
      Number localNumber = (Number)paramJsonPrimitive.value;
      bool = ((localNumber instanceof BigInteger)) || ((localNumber instanceof Long)) || ((localNumber instanceof Integer)) || ((localNumber instanceof Short)) || ((localNumber instanceof Byte));
    }
    else
    {
      bool = false;
    }
    return bool;
  }
}
