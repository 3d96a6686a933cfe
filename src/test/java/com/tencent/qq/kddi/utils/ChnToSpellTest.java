/*
 * Checks ChnToSpell.MakeSpellCode, which turns a name into a pinyin key. TYPE_ALL gives whole
 * syllables and TYPE_FIRST their first letters. Latin letters are kept and lowercased, and null
 * gives an empty string.
 */
package com.tencent.qq.kddi.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pinyin sort and search key of names. */
@RunWith(RobolectricTestRunner.class)
public class ChnToSpellTest {

    @Test
    public void chineseIsSpelledOtherCharactersKeptInLowerCase() {
        assertEquals("zhangsan", ChnToSpell.MakeSpellCode("张三", ChnToSpell.TYPE_ALL));
        assertEquals("zs", ChnToSpell.MakeSpellCode("张三", ChnToSpell.TYPE_FIRST));
        assertEquals("tomli", ChnToSpell.MakeSpellCode("Tom李", ChnToSpell.TYPE_ALL));
        assertEquals("", ChnToSpell.MakeSpellCode(null, ChnToSpell.TYPE_ALL));
        // the key sorts a Chinese name among Latin ones by its sound
        assertTrue(ChnToSpell.MakeSpellCode("李", ChnToSpell.TYPE_ALL).compareTo("mike") < 0);
        // "zhang" sorts after "mike", and "li" before it.
        assertTrue(ChnToSpell.MakeSpellCode("张", ChnToSpell.TYPE_ALL).compareTo("mike") > 0);
    }
}
