/*
 * Finds people near the device in two asynchronous steps. locate asks the LBS handler for a
 * location on a background thread. LocationObserver then sends the coordinates to the server.
 * onActionResult passes the server's answer to showPeople on the UI thread, which fills three
 * parallel arrays that PeopleAdapter reads by position. The busy flag is set by locate and cleared
 * on every outcome, so a retry tap is ignored while a request is in flight.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.app.LBSHandler;
import com.tencent.qq.kddi.app.LBSObserver;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.lbs.LBSUtil;

/**
 * People near the account: the device's location (LBSHandler.requestLocation, answered through
 * the LBS observer) goes to the server, which answers who was seen near it
 * ("NeighborSvc.ReqGetNeighbors", LBSUtil.getNeighbour), nearest first. A tap opens the person's
 * profile; a tap on the status line after a failure tries again.
 */
public class NearPeopleActivity extends IphoneTitleBarActivity implements AdapterView.OnItemClickListener {

    private TextView statusText;
    private ListView peopleList;
    private final PeopleAdapter adapter = new PeopleAdapter();
    /**
     * Registered in onCreate and removed in onDestroy, so location answers reach only a screen
     * that is still alive.
     */
    private final LBSObserver lbsObserver = new LocationObserver();
    /** Between locate() and the answer (or the failure). */
    private boolean busy;

    // the people of the last answer, in its order
    private long[] uins = new long[0];
    /**
     * The same index in uins, nicks and distances describes the same person.
     */
    private String[] nicks = new String[0];
    private int[] distances = new int[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.near_people);
        setTitle(2131362132);
        this.statusText = (TextView) findViewById(R.id.near_people_status);
        this.peopleList = (ListView) findViewById(R.id.near_people_list);
        this.peopleList.setAdapter(this.adapter);
        this.peopleList.setOnItemClickListener(this);
        this.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!busy) {
                    locate();
                }
            }
        });
        // Registered before locate, so an answer that arrives quickly is not missed.
        addObserver(this.lbsObserver);
        locate();
    }

    @Override
    protected void onDestroy() {
        // Removed before the superclass teardown, so no callback reaches a destroyed screen.
        removeObserver(this.lbsObserver);
        super.onDestroy();
    }

    /**
     * Shows the locating status and sets busy before the request, so the status line cannot start
     * a second one.
     */
    private void locate() {
        this.busy = true;
        this.statusText.setText(R.string.qq_locating);
        this.statusText.setVisibility(View.VISIBLE);
        // waits for the location service, so not on the main thread
        this.app.execute(new Runnable() {
            @Override
            public void run() {
                ((LBSHandler) app.getBusinessHandler("lbs")).requestLocation();
            }
        });
    }

    @Override
    protected void onActionResult(final FromServiceMsg msg) {
        if ("NeighborSvc.ReqGetNeighbors".equals(msg.serviceCmd)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPeople(msg);
                }
            });
        }
    }

    private void showPeople(FromServiceMsg msg) {
        // Cleared on both success and failure, so the status line accepts a retry tap again.
        this.busy = false;
        if (!msg.isSuccess()) {
            // A timeout and any other failure show different texts, and the old list stays as it
            // was.
            this.statusText.setText(msg.resultCode == FromServiceMsg.CODE_TIMEOUT ? 2131362704 : 2131362702);
            return;
        }
        // A missing uin array becomes empty, so getCount and the checks below never see null.
        long[] found = msg.extraData.getLongArray("uins");
        this.uins = found != null ? found : new long[0];
        // Read without a null fallback, and indexed in step with uins by the adapter and
        // onItemClick.
        this.nicks = msg.extraData.getStringArray("nicks");
        this.distances = msg.extraData.getIntArray("distances");
        this.adapter.notifyDataSetChanged();
        // An empty answer keeps the status line visible with the "none" text, which can still be
        // tapped to retry.
        if (this.uins.length == 0) {
            this.statusText.setText(R.string.near_people_none);
        } else {
            this.statusText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String uin = String.valueOf(this.uins[position]);
        // Looks the uin up in the stored friends to decide whether the profile opens as a friend
        // or as a stranger.
        EntityManager em = this.app.getEntityManagerFactory().createEntityManager();
        Friends friend = (Friends) em.find(Friends.class, uin);
        em.close();
        // AllInOne kinds: 1 our own account, 2 a friend, 3 a stranger
        int kind = uin.equals(this.app.getCurrentAccountUin()) ? 1 : (friend != null && friend.isFriend() ? 2 : 3);
        // Passes the nickname from the answer to the profile, so it can show a name before any
        // lookup.
        ProfileActivity$AllInOne info = new ProfileActivity$AllInOne(uin, kind);
        info.nickname = this.nicks[position];
        startActivity(new Intent(this, ProfileActivity.class).putExtra("AllInOne", info));
    }

    /** "850 m", "1.2 km". */
    static String formatDistance(int meters) {
        // Below 1000 the value is shown in whole metres, for example "850 m".
        if (meters < 1000) {
            return meters + " m";
        }
        // Integer division truncates to tenths of a kilometre: 1250 becomes 12, then 1.2, giving
        // "1.2 km".
        return (meters / 100) / 10.0 + " km";
    }

    /** The location is known (or not): the server is asked who is near it. */
    private final class LocationObserver extends LBSObserver {
        @Override
        protected void onGetLocation(boolean isSuccess, int latitude, int longitude, String address) {
            // A failed location ends the attempt here, and the status line can be tapped to retry.
            if (!isSuccess) {
                busy = false;
                statusText.setText(R.string.qq_locate_failed);
                return;
            }
            statusText.setText(2131362405);
            // The coordinates are passed exactly as the location service gave them; the answer
            // comes back through onActionResult.
            LBSUtil.getNeighbour(app.getServiceHelper(), app.getCurrentAccountUin(), true, latitude, longitude);
        }
    }

    /** A row per person: name (text1) and distance (text2). */
    private final class PeopleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows uins, which showPeople never leaves null.
            return uins.length;
        }

        @Override
        public Object getItem(int position) {
            return Long.valueOf(uins[position]);
        }

        @Override
        public long getItemId(int position) {
            return uins[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            ((TextView) row.findViewById(android.R.id.text1)).setText(nicks[position]);
            ((TextView) row.findViewById(android.R.id.text2)).setText(formatDistance(distances[position]));
            return row;
        }
    }
}
