package app.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void splitKeepsEmptyFieldsAndTreatsEachSeparatorCharAlike() {
        assertArrayEquals(new String[] {"a", "", "b", ""}, StringUtils.split("a,,b;", ",;"));
        assertArrayEquals(new String[] {"abc"}, StringUtils.split("abc", ","));
    }

    @Test
    public void isAsciiAcceptsNullAndRejectsWideChars() {
        assertTrue(StringUtils.isAscii(null));
        assertFalse(StringUtils.isAscii("caf\u00e9"));
    }
}
