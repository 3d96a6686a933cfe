/*
 * Looks up an address for a latitude and longitude by sending an HTTP GET to a public geocode
 * service and reading its JSON reply. getFromLocation fetches the reply, flattens all Placemark
 * entries into one map with parse, and copies a few known fields into a single Address. Before the
 * request, setProxy picks an HTTP proxy through getProxyStr, which falls back through the
 * platform's mobile proxy settings to the preferred APN row read by getProxyByApn. A JSON failure
 * yields an empty list; otherwise the list holds exactly one Address, even when no field matched.
 */
package com.tencent.qq.kddi.utils;

import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ProxyInfo;

public class ReverseGeocode {
    /**
     * Content URI of the preferred APN row; getProxyByApn reads its proxy, port and apn columns.
     */
    private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * getProxyByApn compares the lowercased apn column by prefix with the ctwap, cmwap and uniwap
     * values.
     */
    public static String APN_TYPE_CTNET = "ctnet";
    public static String APN_TYPE_CTWAP = "ctwap";
    public static String APN_TYPE_CMNET = "cmnet";
    public static String APN_TYPE_CMWAP = "cmwap";
    public static String APN_TYPE_UNINET = "uninet";
    public static String APN_TYPE_UNIWAP = "uniwap";
    public static String APN_TYPE_3GWAP = "3gwap";

    public static List getFromLocation(Context context, double lat, double lon, int maxResults) {

        String addr = null;

        // The coordinates use default double formatting; for example, 39.9 and 116.4 give
        // q=39.9,116.4.
        addr = "http://maps.google.com/maps/geo?q=" + lat + "," + lon + "&output=json&sensor=false";

        List ret = new ArrayList();

        HttpClient client = new DefaultHttpClient();

        // Runs before execute so that the request goes through the chosen proxy.
        setProxy(context, client);

        HttpGet get2 = null;

        get2 = new HttpGet(addr);

        QLog.d("ReverseGeocode", addr);

        // Lines are joined without separators; an empty or unparseable body after an IO failure
        // makes the JSON step return the empty list.
        String html = "";
        try {
            HttpResponse response = client.execute(get2);
            HttpEntity entity = response.getEntity();

            BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
            String line = null;
            while ((line = br.readLine()) != null) {
                html += line;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = null;
        JSONArray responseArray = null;

        try {
            jsonObject = new JSONObject(html);
            responseArray = jsonObject.getJSONArray("Placemark");

        } catch (JSONException e1) {
            // Covers both malformed JSON and a reply that has no Placemark array.
            return ret;
        }

        QLog.d("ReverseGeocode", "" + responseArray.length() + " result(s)");

        // A single map is shared by every placemark, so a key seen in a later placemark replaces
        // the value from an earlier one.
        HashMap map = new HashMap();
        for (int index = 0; index < responseArray.length(); index++) {
            QLog.d("ReverseGeocode", "responseArray : " + index);
            parse((JSONObject) responseArray.optJSONObject(index), map);

        }

        // Built with the device's default locale; fields missing from the map stay unset.
        Address address = new Address(Locale.getDefault());

        if (map.containsKey("CountryName"))
            address.setCountryName((String) map.get("CountryName"));
        if (map.containsKey("AdministrativeAreaName"))
            address.setAdminArea((String) map.get("AdministrativeAreaName"));

        if (map.containsKey("DependentLocalityName"))
            address.setSubLocality((String) map.get("DependentLocalityName"));
        if (map.containsKey("ThoroughfareName"))
            address.setThoroughfare((String) map.get("ThoroughfareName"));
        // AddressLine arrives as the text of a JSON array, so the bracket-and-quote wrapping is
        // stripped; for example, ["Main St"] becomes Main St.
        if (map.containsKey("AddressLine"))
            address.setAddressLine(0, ((String) map.get("AddressLine")).replace("[\"", "").replace("\"]", ""));

        ret.add(address);
        return ret;

    }

    /**
     * Walks every key of the object. Values whose text starts with a brace are parsed and walked
     * recursively, and all other values are stored flat under their own key, so a later key with
     * the same name replaces an earlier one.
     */
    private static void parse(JSONObject jsonObject, HashMap map) {
        Iterator<String> iterator_ = jsonObject.keys();

        while (iterator_.hasNext()) {
            String key = iterator_.next();

            try {

                QLog.d("ReverseGeocode", "parse->" + key + " : " + jsonObject.getString(key));

                String v = jsonObject.getString(key);

                // Arrays are not walked into; they are stored as their text, as AddressLine is.
                if (v.startsWith("{")) {

                    parse(new JSONObject(v), map);
                } else {

                    map.put(key, jsonObject.getString(key));

                }

            } catch (JSONException e) {

                // A failing key is logged and skipped, and the loop goes on with the remaining
                // keys.
                e.printStackTrace();

            }
        }
    }

    private static void setProxy(Context ctx, HttpClient httpClient) {
        // Clears any earlier proxy so that a direct connection is used when no proxy is found.
        httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);

        String proxt = getProxyStr(ctx);
        // An empty string from getProxyStr means no proxy, the same as null.
        if (!(proxt != null && proxt.length() > 0)) {
            proxt = null;

        }

        if (proxt != null) {

            String[] proObj = proxt.split(":");
            // Needs exactly host:port; for example, somehost:8080 sets an HttpHost on port 8080,
            // and a value with more than one colon is ignored.
            if (proObj != null && proObj.length == 2) {

                HttpHost httpHost = new HttpHost(proObj[0], Integer.valueOf(proObj[1]).intValue());
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);

            }

        }

    }

    private static String getProxyStr(Context ctx) {
        // The host setting (HttpCommunicator.proxyAddress, "host:port") comes first: the geocode
        // host is a public one, so this is how requests reach this machine.
        if (HttpCommunicator.proxyAddress != null && HttpCommunicator.proxyAddress.trim().length() > 0) {
            return HttpCommunicator.proxyAddress.trim();
        }
        String proxyHost = null;
        int proxyPort = 0;

        // Without a context, only the platform's default proxy is consulted.
        if (ctx == null) {
            proxyHost = Proxy.getDefaultHost();
            proxyPort = Proxy.getDefaultPort();
        } else {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // With no active network, the result is an empty string, meaning no proxy.
            if (info == null) {
                proxyHost = null;
            } else {
                // Only mobile networks use a proxy; any other network type returns null at once.
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    proxyHost = Proxy.getHost(ctx);
                    proxyPort = Proxy.getPort(ctx);
                    // Whenever the host is blank or the port is 0 or less, the lookup falls back
                    // from the per-context proxy to the platform default and then to the APN row.
                    if ((proxyHost == null) || (proxyHost.trim().length() == 0) || (proxyPort <= 0)) {
                        proxyHost = Proxy.getDefaultHost();
                        proxyPort = Proxy.getDefaultPort();

                        if ((proxyHost == null) || (proxyHost.trim().length() == 0) || (proxyPort <= 0)) {
                            ProxyInfo proxyInfo = getProxyByApn(ctx);
                            proxyHost = proxyInfo.host;
                            proxyPort = proxyInfo.port;

                        }

                    }

                } else {
                    return null;
                }
            }

        }

        // Returns host:port, for example somehost:80, or an empty string when no host was found.
        return (proxyHost != null) && (proxyHost.trim().length() > 0) ? proxyHost + ":" + proxyPort : "";
    }

    /**
     * host and port keep ProxyInfo's defaults when no branch matches or the query fails; any
     * Throwable is swallowed.
     */
    private static ProxyInfo getProxyByApn(Context ctx) {
        ProxyInfo proxyInfo = new ProxyInfo();
        try {

            try {
                Cursor mCursor = ctx.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
                // Only the first row is read; an empty cursor makes the getString calls throw, and
                // the exception lands in the catch.
                mCursor.moveToFirst();
                String proxy = mCursor.getString(mCursor.getColumnIndex("proxy"));
                if (proxy != null) {
                    proxy = proxy.toLowerCase();
                }

                String port = mCursor.getString(mCursor.getColumnIndex("port"));

                String apn = mCursor.getString(mCursor.getColumnIndex("apn"));
                if (apn != null) {
                    apn = apn.toLowerCase();
                }

                mCursor.close();

                // A non-empty proxy with a positive port takes priority over the APN name checks;
                // when proxy is non-empty, a null or non-numeric port throws and skips those
                // checks.
                if ((null != proxy) && (proxy.length() > 0) && (Integer.valueOf(port) > 0)) {
                    proxyInfo.host = proxy;
                    proxyInfo.port = Integer.valueOf(port);
                } else if ((null != apn) && (apn.startsWith(APN_TYPE_CTWAP))) {

                    // APN names starting with ctwap get a fixed host on port 80; the cmwap and
                    // uniwap branches below do the same with their own host.
                    proxyInfo.host = "10.0.0.200";
                    proxyInfo.port = 80;

                } else if ((null != apn) && (apn.startsWith(APN_TYPE_CMWAP))) {

                    proxyInfo.host = "10.0.0.172";
                    proxyInfo.port = 80;

                } else if ((null != apn) && (apn.startsWith(APN_TYPE_UNIWAP))) {

                    proxyInfo.host = "10.0.0.172";
                    proxyInfo.port = 80;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Throwable e1) {
        }

        return proxyInfo;
    }

}
