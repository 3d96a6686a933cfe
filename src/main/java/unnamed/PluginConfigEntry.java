/*
 * Round-trips one plugin entry through a single preference string. serialize writes nine
 * URL-encoded fields joined by ';'. parse splits them again and rejects any text that does not
 * give exactly nine fields, valid numbers and a non-empty package name.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * One plugin of the plugin list (ContactActivity's leba list), as kept in the "leba_config"
 * preference: the preference holds the entries separated by commas, each entry its fields
 * separated by ';', every field URL-encoded (so neither separator occurs inside a field).
 */
public class PluginConfigEntry {

    /**
     * Must match both the number of fields written by serialize and those read by parse.
     */
    private static final int FIELD_COUNT = 9;

    public String pkgName;

    /** The plugin version the client has; sent back with the next config request. */
    public int curVersion;

    public short lanType;

    /** How the entry opens: 0 the entrance url (tag) in the browser, 2 a jump action. */
    public short resType;

    public String name;

    public String desc;

    public String iconUrl;

    /** The entrance url (the pluginEntranceUrl of the plugin's config). */
    public String tag;

    /** Above 0: the entry is listed at the top. */
    public int hotFlag;

    /** The entry as stored in the preference. */
    public String serialize() {
        // The order here is the order parse reads; numbers are written in decimal.
        String[] fields = { this.pkgName, String.valueOf(this.curVersion), String.valueOf(this.lanType),
                String.valueOf(this.resType), this.name, this.desc, this.iconUrl, this.tag,
                String.valueOf(this.hotFlag) };
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sb.append(';');
            }
            // Encoding turns ';' into %3B and ',' into %2C, and spaces into '+', which decoding
            // turns back. A null field is written as empty.
            sb.append(encode(fields[i]));
        }
        return sb.toString();
    }

    /** An entry as stored in the preference; null when it does not parse. */
    public static PluginConfigEntry parse(String text) {
        if (text == null) {
            return null;
        }
        // The -1 limit keeps trailing empty fields. For example, "p;1;0;2;;;;;0" gives 9 fields,
        // and a text ending in ';' is counted exactly.
        String[] fields = text.split(";", -1);
        if (fields.length != FIELD_COUNT) {
            return null;
        }
        try {
            PluginConfigEntry entry = new PluginConfigEntry();
            entry.pkgName = decode(fields[0]);
            // A field that is not a number throws NumberFormatException, which is caught below and
            // gives null.
            entry.curVersion = Integer.parseInt(fields[1]);
            entry.lanType = Short.parseShort(fields[2]);
            entry.resType = Short.parseShort(fields[3]);
            entry.name = decode(fields[4]);
            entry.desc = decode(fields[5]);
            entry.iconUrl = decode(fields[6]);
            entry.tag = decode(fields[7]);
            entry.hotFlag = Integer.parseInt(fields[8]);
            // A null package name is serialized as empty, so such an entry is rejected when read
            // back.
            if (entry.pkgName.length() == 0) {
                return null;
            }
            return entry;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String value) {
        try {
            // A malformed '%' sequence throws IllegalArgumentException; in parse this becomes
            // null.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
