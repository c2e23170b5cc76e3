package app.chat;

import java.io.IOException;

/**
 * Performs Base64 encoding and decoding.
 */

public class Base642
{

  /**
   * Printable ALPHABET as per RFC 2045.
   */
  private static char[] ALPHABET = new char[64];
  /**
   * Indexes 0-25 are A-Z, 26-51 are a-z, 52-61 are 0-9, 62 is '+' and 63 is '/'.
   */
  static
  {
    int i = 0;
    for (char c = 'A'; c <= 'Z'; c++)
    {
      ALPHABET[i++] = c;
    }
    for (char c = 'a'; c <= 'z'; c++)
    {
      ALPHABET[i++] = c;
    }
    for (char c = '0'; c <= '9'; c++)
    {
      ALPHABET[i++] = c;
    }
    ALPHABET[i++] = '+';
    ALPHABET[i++] = '/';
  }

  /**
   * Reverse map for decoding.
   */
  private static byte[] DECODE_TABLE;
  static
  {
    // 128 slots cover every ASCII code; -1 marks characters outside the alphabet.
    DECODE_TABLE = new byte[128];
    for (int i = 0; i < DECODE_TABLE.length; i++)
    {
      DECODE_TABLE[i] = -1;
    }

    for (int i = 0; i < 64; i++)
    {
      DECODE_TABLE[ALPHABET[i]] = (byte)i;
    }
  }

  /**
   * Encodes {@code input} into {@code output} using the RFC
   * 2045 specified alphabet, appending a line separator every
   * {@code wrapAt} characters.
   *
   * @param output {@link Appendable} to encode into
   * @param input byte array to be encoded
   * @param wrapAt number of characters written before each line separator
   * @param lineSeparator text appended after every {@code wrapAt} characters
   *
   * @throws IOException if appending to {@code output} fails
   */
  public static void encode(Appendable output, byte[] input, int wrapAt, String lineSeparator) throws IOException
  {
    // This holds up to 24 bits, which is three input bytes.
    int buffer = 0;
    int bitsCollected = 0;
    int outputCount = 0;

    for (byte b : input)
    {
      // The mask stops a negative byte from sign-extending over the higher bits.
      buffer = buffer << 8 | b & 0xff;
      bitsCollected += 8;

      if (bitsCollected == 24)
      {
        for (int i = 0; i < 4; i++)
        {
          // This takes the top 6 of 24 bits. "Man" (77, 97, 110) is 0x4D616E, which gives indexes
          // 19, 22, 5 and 46, so "TWFu".
          output.append(ALPHABET[buffer >>> 18 & 0x3F]);
          buffer <<= 6;

          // wrapAt must not be zero, because modulo by zero throws ArithmeticException.
          if (++outputCount % wrapAt == 0)
          {
            output.append(lineSeparator);
          }
        }

        buffer = bitsCollected = 0;
      }
    }

    // One leftover byte gives (3-1)%3 = 2 pads, two give 1, and none give 0.
    int padCount = (3 - bitsCollected / 8) % 3;
    buffer <<= 24 - bitsCollected;
    while (bitsCollected > 0)
    {
      output.append(ALPHABET[buffer >>> 18 & 0x3F]);
      buffer <<= 6;
      bitsCollected -= 6;

      if (++outputCount % wrapAt == 0)
      {
        output.append(lineSeparator);
      }
    }

    /*****************************************************************
     * The spec requires padding if the input is not a multiple of 3
     * characters.
     ****************************************************************/
    while (padCount-- > 0)
    {
      output.append('=');
    }
  }

  /**
   * Decode the characters of {@code input} as base64 and return the count
   * of decoded bytes. The input buffer is modified to contain the decoded
   * {@code byte[]} values the first return value characters. The
   * remaining characters are undefined. Note that the characters of {@code input}
   * outside the range {@code [A-Za-z0-9+/=]}, are silently discarded.
   *
   */

  /*****************************************************************
   * @param input The input to decode
   * @return The count of decoded bytes
   ****************************************************************/
  public static int decode(StringBuffer input)
  {
    int buffer = 0;
    int bitsCollected = 0;
    int outputLength = 0;
    // This counts the '=' characters in the current group; each one removes one byte from that
    // group's output.
    int skipped = 0;

    for (int inputIndex = 0, len = input.length(); inputIndex < len; ++inputIndex)
    {
      char character = input.charAt(inputIndex);
      switch (character)
      {
        case '+':
        case '/':
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
        case 'A':
        case 'B':
        case 'C':
        case 'D':
        case 'E':
        case 'F':
        case 'G':
        case 'H':
        case 'I':
        case 'J':
        case 'K':
        case 'L':
        case 'M':
        case 'N':
        case 'O':
        case 'P':
        case 'Q':
        case 'R':
        case 'S':
        case 'T':
        case 'U':
        case 'V':
        case 'W':
        case 'X':
        case 'Y':
        case 'Z':
        case 'a':
        case 'b':
        case 'c':
        case 'd':
        case 'e':
        case 'f':
        case 'g':
        case 'h':
        case 'i':
        case 'j':
        case 'k':
        case 'l':
        case 'm':
        case 'n':
        case 'o':
        case 'p':
        case 'q':
        case 'r':
        case 's':
        case 't':
        case 'u':
        case 'v':
        case 'w':
        case 'x':
        case 'y':
        case 'z':
          if (character <= 127)
          {
            byte decoded = DECODE_TABLE[character];
            if (decoded >= 0)
            {
              buffer <<= 6;
              buffer |= decoded;
              bitsCollected += 6;

              if (bitsCollected == 24)
              {
                // For example "TQ==" collects 24 bits, and two skips leave 8, so one byte 0x4D is
                // written.
                bitsCollected -= skipped * 8;
                skipped = 0;
                while (bitsCollected > 0)
                {
                  // Bytes overwrite the input from index 0. Four characters yield at most three
                  // bytes, so writes never pass the read index.
                  input.setCharAt(outputLength++, (char)(buffer >>> 16 & 0xff));
                  buffer <<= 8;
                  bitsCollected -= 8;
                }
                buffer = 0;
              }
            }
          }
          break;

        case '=':
          ++skipped;
          // Padding decodes as zero bits so that the group can complete.
          character = 'A';
          if (character <= 127)
          {
            byte decoded = DECODE_TABLE[character];
            if (decoded >= 0)
            {
              buffer <<= 6;
              buffer |= decoded;
              bitsCollected += 6;

              if (bitsCollected == 24)
              {
                bitsCollected -= skipped * 8;
                skipped = 0;
                while (bitsCollected > 0)
                {
                  input.setCharAt(outputLength++, (char)(buffer >>> 16 & 0xff));
                  buffer <<= 8;
                  bitsCollected -= 8;
                }
                buffer = 0;
              }
            }
          }
          break;

        case '\t':
        case '\n':
        case '\r':
        case ' ':
          break;

        // Characters outside the alphabet and above 127 are skipped by the bound check. The others
        // map to -1 and are dropped.
        default:
          if (character <= 127)
          {
            byte decoded = DECODE_TABLE[character];
            if (decoded >= 0)
            {
              buffer <<= 6;
              buffer |= decoded;
              bitsCollected += 6;

              if (bitsCollected == 24)
              {
                bitsCollected -= skipped * 8;
                skipped = 0;
                while (bitsCollected > 0)
                {
                  input.setCharAt(outputLength++, (char)(buffer >>> 16 & 0xff));
                  buffer <<= 8;
                  bitsCollected -= 8;
                }
                buffer = 0;
              }
            }
          }
          break;
      }
    }

    // Bits of an incomplete final group of fewer than four characters are dropped.
    input.setLength(outputLength); // truncate decoded length
    return outputLength;
  }
}
