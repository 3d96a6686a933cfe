/*
 * Builds lower-case Latin spell codes of names so a search box can match them with typed letters.
 * A single ICU Transliterator, created once, spells each Han character. Every other character is
 * copied in lower case.
 */
package com.tencent.qq.kddi.utils;

import android.content.Context;
import android.icu.text.Transliterator;

/**
 * Pinyin spell codes of names, used to find friends by typing Latin letters. The Chinese
 * characters are spelled by the platform's Han-to-Latin transliteration table.
 */
public class ChnToSpell {

    /** MakeSpellCode type: the whole pinyin of every character ("zhangsan"). */
    public static final int TYPE_ALL = 1;
    /** MakeSpellCode type: the first letter of every character ("zs"). */
    public static final int TYPE_FIRST = 2;

    /**
     * Shared by all callers and created at most once; both the creation and every use of it hold
     * the class lock.
     */
    private static Transliterator spellDB;

    /**
     * Loads the spelling table once per process; MakeSpellCode needs it.
     */
    public static synchronized void initChnToSpellDB(Context context) {
        if (spellDB == null) {
            // The chain turns Han into pinyin, removes the tone marks to leave plain ASCII, and
            // lower-cases the result.
            spellDB = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
    }

    /**
     * The lower-case spell code of text: with TYPE_ALL the pinyin of each Chinese character,
     * without tones, joined ("张三" gives "zhangsan"); with TYPE_FIRST only the first letter of
     * each ("zs"). Other characters are kept, letters in lower case ("Tom李" gives "tomli" and
     * "toml"). null gives "".
     */
    public static String MakeSpellCode(String text, int type) {
        if (text == null) {
            return "";
        }
        if (spellDB == null) {
            // Lazy set-up, so MakeSpellCode works even if initChnToSpellDB was never called.
            initChnToSpellDB(null);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only characters in the Han script are transliterated. Letters, digits and
            // punctuation are copied as they are, in lower case.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                String spell;
                // Held on the same lock as initChnToSpellDB, so only one thread uses the shared
                // transliterator at a time.
                synchronized (ChnToSpell.class) {
                    spell = spellDB.transliterate(String.valueOf(c)).trim();
                }
                // A Han character that transliterates to nothing is dropped, so it cannot break
                // substring(0, 1) below.
                if (spell.length() == 0) {
                    continue;
                }
                // Any type other than TYPE_FIRST gives the full spelling. Example: "王" gives
                // "wang" with TYPE_ALL and "w" with TYPE_FIRST.
                sb.append(type == TYPE_FIRST ? spell.substring(0, 1) : spell);
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
