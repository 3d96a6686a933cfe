/*
 * Round-trips a file message's stored text through TransfileUtile: the four fields come back as
 * strings, the boolean as "1" or "0", a bar inside the path survives, and plain text parses to
 * null.
 */
package com.tencent.qq.kddi.transfile;

import static org.junit.Assert.*;

import org.junit.Test;

/** The stored text of a file message, read back. */
public class TransfileUtileTest {

    @Test
    public void storedTextIsReadBackWholeEvenWithABarInThePath() {
        String text = TransfileUtile.makeTransFileProtocolData("/sdcard/a|b/v.amr", -2L, 2, true);
        assertArrayEquals(new String[] { "/sdcard/a|b/v.amr", "-2", "2", "1" }, TransfileUtile.analysisTransFileProtocolData(text));
        assertArrayEquals(new String[] { "/p.jpg", "0", "1", "0" }, TransfileUtile.analysisTransFileProtocolData("\u0016/p.jpg"));
        assertNull(TransfileUtile.analysisTransFileProtocolData("plain text"));
    }
}
