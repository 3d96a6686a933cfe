// Stand-in for the message server behind the maker's service SDK (no registry serves one): the device's position and the people near it.
package com.tencent.qphone.server.local;

import com.qq.taf.jce.JceInputStream;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * The location commands. Positions are in microdegrees. An account is seen where it last asked for
 * the people near it (or where the data file puts it).
 */
final class NearbyCommands {

    /** How far away people count as near, in meters. */
    static final int NEAR_METERS = 10000;
    /** Most people in one answer. */
    static final int MAX_NEIGHBORS = 50;

    private final ServerState state;

    NearbyCommands(LocalServer server) {
        this.state = server.state;
    }

    /**
     * LBS.AddressService: the position in the device data "location" (JCE: tag 0 latitude, tag 1
     * longitude). Answer: the extras "lat", "lon" and "address" (the position in degrees; the
     * server has no map of places).
     */
    FromServiceMsg address(ToServiceMsg req) {
        byte[] location = req.extraData.getByteArray("location");
        if (location == null) {
            return LocalServer.fail(req, "no location");
        }
        JceInputStream in = new JceInputStream(location);
        int lat = in.read(0, 0, true);
        int lon = in.read(0, 1, true);
        FromServiceMsg resp = LocalServer.ok(req);
        resp.extraData.putInt("lat", lat);
        resp.extraData.putInt("lon", lon);
        resp.extraData.putString("address", (lat / 1e6) + ", " + (lon / 1e6));
        return resp;
    }

    /**
     * NeighborSvc.ReqGetNeighbors: the account is seen at "lat"/"lon" (when given; else where it
     * was last seen, refused when nowhere) and gets the other accounts seen within NEAR_METERS,
     * nearest first. Answer: the extras "uins" (long[]), "nicks" and "distances" (int[], meters),
     * in the same order.
     */
    FromServiceMsg getNeighbors(ToServiceMsg req) {
        final ServerState.Account account = this.state.account(LocalServer.uinOf(req));
        if (account == null) {
            return LocalServer.fail(req, "unknown account " + req.uin);
        }
        if (req.extraData.containsKey("lat") && req.extraData.containsKey("lon")) {
            account.hasLocation = true;
            account.lat = req.extraData.getInt("lat");
            account.lon = req.extraData.getInt("lon");
        }
        if (!account.hasLocation) {
            return LocalServer.fail(req, "no location of " + req.uin);
        }
        ArrayList near = new ArrayList();
        for (Iterator it = this.state.accounts.values().iterator(); it.hasNext();) {
            ServerState.Account other = (ServerState.Account) it.next();
            if (other != account && other.hasLocation && distance(account, other) <= NEAR_METERS) {
                near.add(other);
            }
        }
        Collections.sort(near, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return Double.compare(distance(account, (ServerState.Account) a), distance(account, (ServerState.Account) b));
            }
        });
        int count = Math.min(near.size(), MAX_NEIGHBORS);
        long[] uins = new long[count];
        String[] nicks = new String[count];
        int[] distances = new int[count];
        for (int i = 0; i < count; i++) {
            ServerState.Account other = (ServerState.Account) near.get(i);
            uins[i] = other.uin;
            nicks[i] = other.nick;
            distances[i] = (int) Math.round(distance(account, other));
        }
        FromServiceMsg resp = LocalServer.ok(req);
        resp.extraData.putLongArray("uins", uins);
        resp.extraData.putStringArray("nicks", nicks);
        resp.extraData.putIntArray("distances", distances);
        return resp;
    }

    /** Great-circle distance in meters. */
    static double distance(ServerState.Account a, ServerState.Account b) {
        double lat1 = Math.toRadians(a.lat / 1e6);
        double lat2 = Math.toRadians(b.lat / 1e6);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((b.lon - a.lon) / 1e6);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
