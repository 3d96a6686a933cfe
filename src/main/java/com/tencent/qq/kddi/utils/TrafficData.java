/*
 * Keeps 20 long counters in memory and mirrors them to a private SharedPreferences file, one key
 * per slot named "counter" plus its index. load replaces the array with the stored values, save
 * writes the current array back, and reset swaps in zeros without touching storage.
 */
package com.tencent.qq.kddi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored traffic counters: two halves of five rows by two columns, slot (half * 5 + row) * 2 +
 * column (TrafficStatActivity fills and sums them). They live in the "traffic" preferences.
 */
public class TrafficData {

    /**
     * Also the number of keys that are read and written.
     */
    public static final int COUNT = 20;

    private static final String PREFS = "traffic";

    private final Context context;

    /**
     * Public and replaceable. save writes 0 for slots a shorter array lacks and ignores entries
     * beyond COUNT.
     */
    public long[] counters = new long[COUNT];

    public TrafficData(Context context) {
        this.context = context;
    }

    /** Reads the stored counters; missing ones are 0. */
    public final synchronized void load() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS, 0);
        long[] loaded = new long[COUNT];
        for (int i = 0; i < COUNT; i++) {
            loaded[i] = prefs.getLong("counter" + i, 0L);
        }
        // A new array is built and swapped in whole, so a caller that holds the old array keeps
        // the old values.
        this.counters = loaded;
    }

    /** Stores the counters. */
    public final synchronized void save() {
        SharedPreferences.Editor editor = this.context.getSharedPreferences(PREFS, 0).edit();
        long[] values = this.counters;
        for (int i = 0; i < COUNT; i++) {
            editor.putLong("counter" + i, i < values.length ? values[i] : 0L);
        }
        // commit writes to storage before it returns.
        editor.commit();
    }

    /** Forgets the counters held in memory (the stored ones stay until the next save). */
    public final synchronized void reset() {
        this.counters = new long[COUNT];
    }
}
