/*
 * Round-trips a text through Base64Util, then decodes standard-alphabet, padded and null input.
 */
package com.torlenex.android.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base64UtilTest {

    @Test
    public void encodeIsUrlSafeAndDecodeTakesEitherAlphabet() {
        String text = "a?b>c~";
        String encoded = Base64Util.encode(text);
        // The encoding ends in '-' where the standard alphabet, as in the next decode, has '+',
        // and it carries no padding.
        assertEquals("YT9iPmN-", encoded);
        assertEquals(text, Base64Util.decode(encoded));
        // Standard Base64 with '+', '/' and padding is normalised before decoding.
        assertEquals(text, Base64Util.decode("YT9iPmN+"));
        assertEquals("??", Base64Util.decode("Pz8="));
        // null decodes to an empty string rather than throwing.
        assertEquals("", Base64Util.decode(null));
    }
}
