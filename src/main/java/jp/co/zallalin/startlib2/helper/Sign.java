/*
 * Builds and checks MD5 signatures for the key-value maps exchanged with the registration service.
 * sign puts a random nonce and the given fields into a sorted map, signs the map, and stores the
 * hex digest under "sign". verify parses a JSON reply, takes out its "sign" entry and recomputes
 * the digest over the remaining fields. Both go through MD5Sign, which joins the entries in key
 * order and appends the key parts, so insertion order never changes the result. Every failure is
 * swallowed and shows up as a null digest or a false verify.
 */
package jp.co.zallalin.startlib2.helper;

import java.security.MessageDigest;
import java.text.MessageFormat;
import java.util.Formatter;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import jp.co.zallalin.startlib2.constants.StarTConstants;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class Sign implements StarTConstants {
    // Sign key
    private static final String key1 = "YOUR_SIGN_KEY_PART1";
    private static final String key2 = "YOUR_SIGN_KEY_PART2";

    public static boolean verify(String src) {
        boolean ret = false;

        try {
            JSONObject jo = JSONValue.parse(src, JSONObject.class);

            if (jo != null) {
                SortedMap<String, String> sm = new TreeMap<String, String>();
                String key, value;

                for (Map.Entry<String, Object> entry : jo.entrySet()) {
                    key = entry.getKey();
                    // The cast requires every top-level value to be a string; a number or nested
                    // object throws ClassCastException, and the catch below then leaves the result
                    // false.
                    value = (String) entry.getValue();

                    // Entries with empty keys are skipped, so they take no part in the recomputed
                    // signature.
                    if (key != null && key.length() > 0) {
                        sm.put(key, value);
                    }
                }

                String sign = sm.get("sign");
                // The signature is removed before recomputing because it was added only after the
                // other fields had been signed.
                sm.remove("sign");

                String sig = MD5Sign(sm);

                // The comparison ignores case because byteToHex emits uppercase hex; a missing
                // "sign" or a null digest gives false.
                ret = sig.equalsIgnoreCase(sign);
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public static SortedMap<String, String> sign(String carrier, String uid,
            String uin, String cli) {
        // TreeMap keeps the keys sorted (cli, lang, model, nonce, region, uid, uin), and that
        // order fixes the string that gets hashed.
        SortedMap<String, String> ret = new TreeMap<String, String>();

        String nonce_str = create_nonce_str();

        ret.put("nonce", nonce_str);
        ret.put("uid", uid);
        ret.put("uin", uin);
        ret.put("cli", cli);
        ret.put("lang", get_lang());
        ret.put("region", get_region());
        ret.put("model", get_model(carrier));

        // The digest is computed before "sign" is inserted, so it covers every other field.
        String sig = MD5Sign(ret);

        ret.put("sign", sig);

        return ret;
    }

    // 为query
    public static SortedMap<String, String> sign(String uid) {
        SortedMap<String, String> ret = new TreeMap<String, String>();

        String nonce_str = create_nonce_str();

        ret.put("nonce", nonce_str);
        ret.put("uid", uid);

        String sig = MD5Sign(ret);

        ret.put("sign", sig);

        return ret;
    }

    private static String MD5Sign(SortedMap<String, String> sm) {
        StringBuffer sb = new StringBuffer();
        String sig = null;

        try {
            for (Map.Entry<String, String> entry : sm.entrySet()) {
                // Example: {nonce=n, uid=u} becomes "nonce=n&uid=u&"; MessageFormat renders a null
                // value as the text null.
                sb.append(MessageFormat.format("{0}={1}&", entry.getKey(),
                        entry.getValue()));
            }

            // The two key parts follow "key=" with no separator, giving for example
            // "nonce=n&uid=u&key=" plus key1 plus key2.
            sb.append(MessageFormat.format("key={0}{1}", key1, key2));

            sig = MD5Encrypt(sb.toString(), key1 + key2);
        } catch (Exception e) {
        }

        return sig;
    }

    private static String MD5Encrypt(String src, String key) {
        String sig = null;

        try {
            MessageDigest crypt = MessageDigest.getInstance("MD5");

            crypt.reset();

            crypt.update(src.getBytes("UTF-8"));

            // The 16-byte MD5 digest becomes a 32-character uppercase hex string.
            sig = byteToHex(crypt.digest());
        } catch (Exception e) {
        }

        return sig;
    }

    private static String byteToHex(byte[] hash) {
        Formatter formatter = new Formatter();

        for (byte b : hash) {
            // %02X pads each byte to two digits and prints negative bytes as unsigned, so -1
            // becomes FF.
            formatter.format("%02X", b);
        }

        String result = formatter.toString();

        formatter.close();

        return result;
    }

    private static String create_nonce_str() {
        // A fresh random UUID makes each signed request distinct even when the other fields
        // repeat.
        return UUID.randomUUID().toString();
    }

    private static String get_lang() {
        return Locale.getDefault().getLanguage();
    }

    private static String get_model(String carrier) {
        JSONObject jo = new JSONObject();
        // Stays "{}" if building the JSON fails.
        String ret = "{}";

        try {
            jo.put("systemVersion",
                    Integer.toString(android.os.Build.VERSION.SDK_INT));
            jo.put("systemName", "Android");
            jo.put("model", android.os.Build.MODEL);
            jo.put("name", android.os.Build.SERIAL);
            jo.put("allowsVOIP", "YES");
            jo.put("carrierName", carrier);

            // The device description is stored as JSON text, which sign then places as a single
            // string value in the signed map.
            ret = jo.toString();
        } catch (Exception e) {
        }

        return ret;
    }

    private static String get_region() {
        return Locale.getDefault().getCountry();
    }

}
