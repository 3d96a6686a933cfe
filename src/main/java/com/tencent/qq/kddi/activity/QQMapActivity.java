/*
 * Shows a map in one of two modes picked from the launching intent's extras: with both "lat" and
 * "lon" it centers on that point and anchors a bubble showing the passed name or a looked-up
 * address; otherwise it shows a fixed center pin, requests the device location through
 * locationRunnable and turns map taps into address text. onCreate sets up the skin before
 * readIntentExtras and initViews, so the inflater factory is in place before setContentView and
 * hasCoordinates is known before views are built. Touches go through dispatchTouchEvent, which
 * raises userTouched on each finished touch and feeds the double-tap detector, and onMapTap
 * consumes that flag. Locating progress and failure appear as managed dialogs built in
 * onCreateDialog.
 */
package com.tencent.qq.kddi.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.BusinessObserver;
import com.tencent.qq.kddi.app.LBSObserver;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.skin.SkinEngine;
import com.tencent.qq.kddi.skin.SkinFactory;
import com.tencent.qq.kddi.skin.SkinHashMap;
import com.tencent.qq.kddi.skin.SkinUtil;
import com.tencent.qq.kddi.utils.ReverseGeocode;
import com.tencent.qq.kddi.widget.QQMapView;
import com.tencent.sc.utils.QQL10nUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import unnamed.CancelClickListener;
import unnamed.ConfirmClickListener;
import unnamed.DialogDismissListener;
import unnamed.LeftViewClickListener;
import unnamed.LocateClickListener;
import unnamed.LocationObserver;
import unnamed.LocationRunnable;
import unnamed.MarkerClickListener;
import unnamed.ReverseGeocodeTask;
import unnamed.RightViewClickListener;
import unnamed.ZoomInClickListener;
import unnamed.ZoomOutClickListener;

/**
 * Acts as the map view's observer: initViews registers it with mapView.setObserver, and taps and
 * scroll starts arrive through onMapTap and onMapScrollStart.
 */
public class QQMapActivity extends MapActivity implements
        QQMapView.QQMapViewObserver {
    /**
     * Target coordinates in decimal degrees, parsed from the "lon" and "lat" extras; they describe
     * a real target only when hasCoordinates is true.
     */
    public double lng;
    public double lat;

    /**
     * Skin this activity last applied; onResume compares it with the "skin" preference to detect a
     * change, and "qq_skin_1_blue" is both the preference default and the fallback when a skin
     * asset cannot be opened.
     */
    private String skinName;
    float screenDensity;
    /**
     * Pulse animations for the pin and its shadow, configured in readIntentExtras and played by
     * startPinAnimation.
     */
    Animation firstPulseAnimation, secondPulseAnimation;
    /**
     * The left view draws the green pin bitmap and the right view its shadow; both share the same
     * bottom padding so they stay aligned.
     */
    public ImageView leftPinView, rightPinView;
    public TextView tipText;
    /**
     * tipBubble is inflated lazily by showTip; locationBubble and bubbleText exist only when
     * initViews ran with hasCoordinates true.
     */
    public View tipBubble, locationBubble;
    private TextView bubbleText;
    /**
     * Name from the "loc" extra; when non-empty, centerOnLatLng shows it directly instead of
     * starting an address lookup.
     */
    String locationName;
    public MapController mapController;

    /**
     * Emptied each time loadAddress starts a lookup.
     */
    public String lastAddress = "";
    public TextView addressText;
    public QQMapView mapView;
    public Runnable locationRunnable; // 定位请求
    private SkinEngine skinEngine;
    private SkinFactory skinFactory;
    public String mapUrl;
    public boolean pendingFlag;
    /**
     * Raised on every ACTION_UP and cleared whenever a location request starts or onMapTap
     * consumes it, so onMapTap acts only on a touch that has finished since the last clear.
     */
    public boolean userTouched;
    /**
     * True only when both coordinate extras were present; chooses view mode over locate mode
     * throughout the class.
     */
    public boolean hasCoordinates = false;
    public QQAppInterface appInterface;

    /**
     * Set by onLocatingStart and cleared by onLocatingDone.
     */
    public boolean isLocating = false;
    /**
     * Registered with appInterface in onCreate and removed in onDestroy.
     */
    LBSObserver lbsObserver;

    private GestureDetector gestureDetector;
    Drawable pinDrawable;

    /**
     * Dialog ids for showDialog and onCreateDialog: LOCATING_POS builds the "locating" message,
     * LOCATING_FAILED the retry/cancel dialog.
     */
    public static final int LOCATING_POS = 0;
    private static final int LOCATING_FAILED = 1;

    /**
     * Both helpers are built here, before onCreate, so they already exist when onCreate registers
     * lbsObserver and executes locationRunnable.
     */
    public QQMapActivity() {
        locationRunnable = new LocationRunnable(this);
        lbsObserver = new LocationObserver(this);
    }

    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Does nothing until initViews has obtained mapController. Degrees become GeoPoint
     * microdegrees by multiplying by 1000000 and truncating, e.g. 22.5 becomes 22500000. It uses
     * bubbleText and locationBubble, which exist only in view mode, so it must be called only when
     * hasCoordinates is true, as onCreate does.
     */
    private void centerOnLatLng(double lat, double lng) {
        if (mapController != null) {
            GeoPoint point = new GeoPoint((int) (lat * 1000000), (int) (lng * 1000000));
            mapController.setCenter(point);
            // A passed name wins and reveals the bubble's icon and shadow, which initViews hid;
            // otherwise the looked-up address is sent to bubbleText with no pin pulse.
            if (locationName != null && locationName.length() > 0) {
                bubbleText.setText(locationName);
                bubbleText.setVisibility(View.VISIBLE);
                locationBubble.findViewById(R.id.locationBubbleIcon).setVisibility(View.VISIBLE);
                locationBubble.findViewById(R.id.locationBubbleShadow).setVisibility(View.VISIBLE);
            } else {
                loadAddress(point, bubbleText, false);
            }
        }
    }

    /**
     * Requires the intent to carry extras, since getExtras() is dereferenced at once; a coordinate
     * string that is not a number makes Double.valueOf throw NumberFormatException.
     */
    private void readIntentExtras() {
        Bundle localBundle = getIntent().getExtras();
        // flag starts at 2 and drops by one per coordinate found, so it reaches 0 only when both
        // are present; with just one, that value is still stored but the activity stays in locate
        // mode.
        int flag = 2;
        String str = localBundle.getString("lat");
        if (str != null) {
            lat = Double.valueOf(str).doubleValue();
            flag--;
        }
        String lonStr = localBundle.getString("lon");
        if (lonStr != null) {
            lng = Double.valueOf(lonStr).doubleValue();
            flag--;
        }
        if (flag == 0) {
            hasCoordinates = true;
        }
        QLog.d("LBS", "lat:" + str + " lon:" + lonStr);

        mapUrl = localBundle.getString("url");
        locationName = localBundle.getString("loc");
        screenDensity = getResources().getDisplayMetrics().density;

        firstPulseAnimation = AnimationUtils.loadAnimation(this,
                R.anim.pin_first_pulse);
        // REVERSE with a repeat count of 1 plays the pulse forward once and back once, so the view
        // ends where it began.
        firstPulseAnimation.setRepeatMode(Animation.REVERSE);
        firstPulseAnimation.setRepeatCount(1);

        secondPulseAnimation = AnimationUtils.loadAnimation(this,
                R.anim.pin_second_pulse);
        secondPulseAnimation.setRepeatMode(Animation.REVERSE);
        secondPulseAnimation.setRepeatCount(1);
    }

    // 用外部地图应用打开地址，找不到时退回到无数据的 VIEW 请求
    public void openMapUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
        // Pins the VIEW intent to one maps package and activity; if that component is not
        // installed, startActivityForResult throws ActivityNotFoundException and the catch below
        // takes over.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        try {
            super.startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            super.startActivityForResult(new Intent(Intent.ACTION_VIEW), 0);
        }
    }

    /**
     * Must run after readIntentExtras, because hasCoordinates, lat and lng decide which views are
     * shown and where the bubble is anchored.
     */
    private void initViews() {
        setContentView(R.layout.qq_map);
        mapView = (QQMapView) findViewById(R.id.mapView);
        addressText = (TextView) findViewById(R.id.address);

        leftPinView = (ImageView) findViewById(R.id.leftIcon);
        Bitmap pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qq_green_pin);
        leftPinView.setImageBitmap(pinBitmap);
        // Bottom padding of the pin bitmap's height lifts the image inside its view; the shadow
        // gets the same padding so the two line up.
        leftPinView.setPadding(0, 0, 0, pinBitmap.getHeight());

        rightPinView = (ImageView) findViewById(R.id.rightIcon);
        rightPinView.setImageResource(R.drawable.pin_shadow);
        rightPinView.setPadding(0, 0, 0, pinBitmap.getHeight());
        if (!hasCoordinates) {
            // 默认显示定位图钉
            leftPinView.setVisibility(View.VISIBLE);
            rightPinView.setVisibility(View.VISIBLE);
        } else {
            leftPinView.setVisibility(View.INVISIBLE);
            rightPinView.setVisibility(View.INVISIBLE);
            addressText.setVisibility(View.INVISIBLE);

            // The bubble becomes a child of the map anchored at the target GeoPoint with
            // BOTTOM_CENTER, so its bottom middle sits on the point and it moves with the map.
            locationBubble = getLayoutInflater().inflate(R.layout.bubble, null);
            MapView.LayoutParams params = new MapView.LayoutParams(
                    MapView.LayoutParams.WRAP_CONTENT,
                    MapView.LayoutParams.WRAP_CONTENT, null,
                    MapView.LayoutParams.BOTTOM_CENTER);
            params.point = new GeoPoint((int) (lat * 1000000),
                    (int) (lng * 1000000));
            mapView.addView(locationBubble, params);
            // Icon, shadow and text start hidden and empty; centerOnLatLng reveals them when a
            // name was passed.
            locationBubble.findViewById(R.id.locationBubbleIcon).setVisibility(
                    View.INVISIBLE);
            locationBubble.findViewById(R.id.locationBubbleShadow)
                    .setVisibility(View.INVISIBLE);
            bubbleText = (TextView) locationBubble.findViewById(R.id.result);
            bubbleText.setText("");
            bubbleText.setVisibility(View.INVISIBLE);
            bubbleText.setClickable(true);
            bubbleText.setOnClickListener(new MarkerClickListener(this));
        }
        mapView.setStreetView(true);
        mapView.setBuiltInZoomControls(false);
        mapView.setObserver(this);
        mapController = mapView.getController();
        // Zoom is set here and centering follows later in onCreate, once appInterface is in place.
        mapController.setZoom(18);
        bindButtons();

    }

    /**
     * Title and send button follow the mode: view mode shows the map title and hides the send
     * button, locate mode shows the choose title and a visible send button.
     */
    private void bindButtons() {
        TextView leftBtn = (TextView) findViewById(R.id.backButton);
        // The back button's text comes from the "leftViewText" extra.
        leftBtn.setText(getIntent().getExtras().getString("leftViewText"));
        leftBtn.setOnClickListener(new LeftViewClickListener(this));

        TextView mapTitle = (TextView) findViewById(R.id.contentTitle);
        if (hasCoordinates)
            mapTitle.setText(R.string.qq_map);
        else
            mapTitle.setText(R.string.qq_choose);

        TextView sendBtn = (TextView) findViewById(R.id.sendButton);
        if (hasCoordinates)
            sendBtn.setVisibility(View.INVISIBLE);
        else {
            sendBtn.setVisibility(View.VISIBLE);
        }
        // The label is set in both modes; onLocatingStart and onLocatingDone later switch it
        // between retry and send.
        sendBtn.setText(R.string.qq_send);
        sendBtn.setOnClickListener(new RightViewClickListener(this));

        ImageView zoomInBtn = (ImageView) findViewById(R.id.zoomIn);
        zoomInBtn.setOnClickListener(new ZoomInClickListener(this));

        ImageView zoomOutBtn = (ImageView) findViewById(R.id.zoomOut);
        zoomOutBtn.setOnClickListener(new ZoomOutClickListener(this));

        ImageView locateBtn = (ImageView) findViewById(R.id.myLoc);
        locateBtn.setOnClickListener(new LocateClickListener(this));
    }

    /**
     * Hands point and textView to a ReverseGeocodeTask and starts it, then empties lastAddress
     * straight away. startAnimation pulses the pin as feedback for a tap.
     */
    public void loadAddress(GeoPoint point, TextView textView,
            boolean startAnimation) {
        new ReverseGeocodeTask(this, point, textView).execute(point);
        lastAddress = "";
        if (startAnimation) {
            startPinAnimation();
        }
    }

    /**
     * Animates only while the center pin is visible, which initViews allows only in locate mode,
     * so view-mode lookups never pulse.
     */
    public final void startPinAnimation() {
        if (leftPinView.getVisibility() == View.VISIBLE) {
            leftPinView.startAnimation(firstPulseAnimation);
            rightPinView.startAnimation(secondPulseAnimation);
        } 
    }

    /**
     * The loop bound is 1, so getLocationName runs exactly once and its result, possibly empty, is
     * returned. Geocoder.getFromLocation blocks on network access, so this must not be called on
     * the main thread.
     */
    public String getLocationNameWithRetries(GeoPoint point) {
        QLog.d("LBS", "getLocationNameWithRetries in");
        String res = "";
        for (int i = 0; i < 1; i++) {
            res = getLocationName(point);
            if (res.length() > 0) {
                break;
            }
        }

        return res;
    }

    /**
     * Tries ReverseGeocode first for up to 3 results; if that gives null or an empty list it falls
     * back to the platform Geocoder, and if Geocoder throws IOException it calls ReverseGeocode
     * once more. Microdegrees become degrees by dividing by 1E6, e.g. 22500000 gives 22.5. Only
     * IOException is caught, so other exceptions from Geocoder propagate.
     */
    private String getLocationName(GeoPoint point) {
        String des = "";
        List<Address> processedAddressList = null;

        QLog.d("LBS", "getLocationName in, lat:" + point.getLatitudeE6()
                + " lon:" + point.getLongitudeE6());

        processedAddressList = ReverseGeocode.getFromLocation(
                getApplicationContext(), point.getLatitudeE6() / 1E6,
                point.getLongitudeE6() / 1E6, 3);
        if (processedAddressList == null || processedAddressList.size() <= 0) {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale
                    .getDefault());
            try {
                processedAddressList = geocoder.getFromLocation(
                        point.getLatitudeE6() / 1E6,
                        point.getLongitudeE6() / 1E6, 3);
            } catch (IOException e) {
                processedAddressList = ReverseGeocode.getFromLocation(
                        getApplicationContext(), point.getLatitudeE6() / 1E6,
                        point.getLongitudeE6() / 1E6, 3);
            }
        }

        QLog.d("LBS", "geocoder.getFromLocation, p.lat:"
                + point.getLatitudeE6() + " p.lon:" + point.getLongitudeE6());
        // Only the first address is formatted; an empty string tells the caller nothing was found.
        if (processedAddressList != null && processedAddressList.size() > 0) {
            Address addr = (Address) processedAddressList.get(0);
            if (addr != null) {
                QLog.d("LBS", addr.getCountryName() + "%"
                        + addr.getAdminArea() + "%" + addr.getSubLocality()
                        + "%" + addr.getThoroughfare() + "%"
                        + addr.getSubThoroughfare());
                des = getAddressString(addr);
                QLog.d("LBS", "pos des: " + des);
                return des;
            }
        }

        return des;
    }

    /**
     * Joins country, admin area and sub-locality with no separators, then thoroughfare plus
     * sub-thoroughfare, or the first address line when thoroughfare is empty. Example: country
     * "A", admin area "B", sub-locality null, thoroughfare "C", sub-thoroughfare "5" gives "ABC5".
     * A null address gives an empty string.
     */
    private static String getAddressString(Address address) {
        String addressDescription = "";
        if (address != null) {
            StringBuilder sb = new StringBuilder();

            sb.append(replaceNullString(address.getCountryName()));
            sb.append(replaceNullString(address.getAdminArea()));
            sb.append(replaceNullString(address.getSubLocality()));

            String thoroughfare = replaceNullString(address.getThoroughfare());
            if (thoroughfare.length() > 0) {
                sb.append(thoroughfare);
                sb.append(replaceNullString(address.getSubThoroughfare()));
            } else {
                // getMaxAddressLineIndex is -1 when the address has no lines, so getAddressLine(0)
                // is read only when a line exists.
                if (address.getMaxAddressLineIndex() >= 0) {
                    sb.append(replaceNullString(address.getAddressLine(0)));
                }
            }

            addressDescription = sb.toString();
        }

        return addressDescription;
    }

    private static String replaceNullString(String src) {
        // Treats null and the literal text "null" in any letter case alike, so such fields add
        // nothing to the address.
        if (src == null || src.equalsIgnoreCase("null")) {
            return "";
        }
        return src;
    }

    /**
     * Sees every touch before the views do: records ACTION_UP in userTouched, feeds the event to
     * gestureDetector for double-tap zoom, and still passes it on through normal dispatch so the
     * map gets it too.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        QLog.d("LBS", "dispatchTouchEvent:" + action);
        switch (action) {
        case MotionEvent.ACTION_UP:
            QLog.d("LBS", "MotionEvent.ACTION_UP");
            userTouched = true;
            break;
        }
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Null-guarded because appInterface is assigned only partway through onCreate.
     */
    private void addObserver(BusinessObserver observer) {
        if (appInterface != null) {
            appInterface.addBusinessObserver(observer);
        }
    }

    private void removeObserver(BusinessObserver observer) {
        if (appInterface != null) {
            appInterface.removeBusinessObserver(observer);
        }
    }

    /**
     * Clearing userTouched means only a touch that finishes after the request can trigger a tap
     * lookup. This body matches retryLocation and the locate-mode start in onCreate.
     */
    public void requestLocation() {
        userTouched = false;
        showDialog(LOCATING_POS);
        appInterface.execute(locationRunnable);
    }

    public void retryLocation() {
        userTouched = false;
        showDialog(LOCATING_POS);
        appInterface.execute(locationRunnable);
    }

    /**
     * Counterpart of onLocatingStart: clears isLocating, shows the progress bar and puts the send
     * label back.
     */
    public void onLocatingDone() {
        isLocating = false;
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.sendButton)).setText(R.string.qq_send);
    }

    /**
     * Raises isLocating, shows the LOCATING_FAILED dialog, hides the progress bar only in locate
     * mode and relabels the send button to retry.
     */
    public void onLocatingStart() {
        isLocating = true;
        showDialog(LOCATING_FAILED);
        if (!hasCoordinates) {
            findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
        }
        ((TextView) findViewById(R.id.sendButton))
                .setText(R.string.qq_retry);
    }

    /**
     * The bubble is inflated and added to the map once, and later calls only move it with
     * updateViewLayout, so at most one tip exists. tipText starts INVISIBLE and nothing here makes
     * it visible, so new text shows only once something else reveals it.
     */
    private void showTip(GeoPoint point, String text) {
        MapView.LayoutParams params = new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, null,
                MapView.LayoutParams.BOTTOM_CENTER);
        params.point = point;

        if (tipBubble == null) {
            tipBubble = getLayoutInflater().inflate(R.layout.bubble, null);
            mapView.addView(tipBubble, params);

            tipText = (TextView) tipBubble.findViewById(R.id.result);
            tipText.setClickable(false);
            tipText.setCompoundDrawables(null, null, null, null);
            tipText.setCompoundDrawablePadding(0);
            tipText.setVisibility(View.INVISIBLE);
            tipBubble.findViewById(R.id.locationBubbleShadow).setVisibility(
                    View.GONE);
            tipBubble.findViewById(R.id.locationBubbleIcon).setVisibility(
                    View.GONE);

            ImageView tipIcon = (ImageView) tipBubble
                    .findViewById(R.id.tipBubble);
            tipIcon.setImageResource(R.drawable.music_qq_playing_loading1);
            tipIcon.setBackgroundDrawable(null);

            ImageView loadingImageView = (ImageView) tipBubble
                    .findViewById(R.id.progressIcon);
            Animation anim = AnimationUtils.loadAnimation(this,
                    android.R.anim.fade_in);
            anim.setDuration(800);
            anim.setRepeatCount(2);
            anim.setRepeatCount(-1);
            // A repeat count of -1 is Animation.INFINITE, so the 800 ms fade-in keeps looping on
            // the loading icon.
            loadingImageView.startAnimation(anim);
        } else {
            mapView.updateViewLayout(tipBubble, params);
        }
        if (tipText != null) {
            tipText.setText(text);
        }
    }

    /**
     * Acts only in locate mode and only after a finished touch; clearing the flag first means one
     * touch causes at most one lookup, whose result goes to addressText with a pin pulse.
     */
    @Override
    public final void onMapTap(GeoPoint point) {
        if (userTouched && !hasCoordinates) {
            userTouched = false;
            loadAddress(point, addressText, true);
        }
    }

    /**
     * Hides addressText when scrolling starts; nothing in this class shows it again.
     */
    @Override
    public final void onMapScrollStart() {
        addressText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locale is applied before any inflation so the strings and layouts below use it.
        QQL10nUtil.updateLocale(this);
        skinEngine = new SkinEngine(this);
        // Reads the saved skin; if its zip cannot be opened from assets, the preference and
        // skinName are reset to the default skin.
        SharedPreferences spref = getSharedPreferences("skin", 0);
        skinName = spref.getString("skin", "qq_skin_1_blue");
        String skinPath = "skin/" + skinName + ".zip";
        AssetManager asset = getAssets();
        try {
            InputStream is = asset.open(skinPath);
            if (is == null) {
                SharedPreferences.Editor editor = getSharedPreferences("skin",
                        0).edit();
                editor.putString("skin", "qq_skin_1_blue");
                editor.commit();
                skinName = "qq_skin_1_blue";
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            SharedPreferences.Editor editor = getSharedPreferences("skin", 0)
                    .edit();
            editor.putString("skin", "qq_skin_1_blue");
            editor.commit();
            skinName = "qq_skin_1_blue";
        }
        // The static SkinHashMap.skinId is compared with skinName after trimming; the zip is
        // unzipped into files/Skin/ and skinmain.xml parsed only when skinId is blank or differs,
        // so an unchanged skin skips that work.
        if ((SkinHashMap.skinId.trim().length() == 0)
                || (!skinName.trim().equals(SkinHashMap.skinId.trim()))) {
            skinPath = "skin/" + skinName + ".zip";
            SkinUtil.Unzip(getApplicationContext(), skinPath,
                    getBaseContext().getFilesDir().toString() + "/Skin/");
            SkinHashMap.clearFilterMap();
            SkinUtil.ParseSkinXml(getBaseContext().getFilesDir().toString()
                    + "/Skin/", "skinmain.xml");
        }

        // LayoutInflater accepts a factory only once, so an existing factory is kept; skinFactory
        // then stays null and the later refreshSkins calls are skipped.
        if (getLayoutInflater().getFactory() == null) {
            skinFactory = new SkinFactory();
            getLayoutInflater().setFactory(skinFactory);
        }

        // Order matters: extras decide the mode and initViews builds views for that mode.
        readIntentExtras();

        initViews();

        // appInterface is assigned only here; addObserver and removeObserver tolerate null, but
        // requestLocation, retryLocation and onCreateDialog dereference it.
        appInterface = ((QQAppInterface) ((BaseApplicationImpl) BaseApplication
                .getContext()).appInterface);
        addObserver(lbsObserver);
        // Locate mode starts the location request at once; view mode centers on the passed
        // coordinates.
        if (!hasCoordinates) {
            userTouched = false;
            showDialog(LOCATING_POS);
            appInterface.execute(locationRunnable);
        } else {
            centerOnLatLng(lat, lng);
        }

        // Double taps anywhere in the window reach this detector through dispatchTouchEvent and
        // zoom the map in.
        gestureDetector = new GestureDetector(this, new QQMapActivity$OnDoubleClick(this));

    }

    /**
     * Reapplies the skin only when the "skin" preference no longer matches skinName; the
     * extraction step runs only if SkinHashMap.skinId also differs, and views refresh only when
     * this activity installed skinFactory.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences spref = getSharedPreferences("skin", 0);
        String s = spref.getString("skin", "qq_skin_1_blue");
        if (!skinName.trim().equals(s.trim())) {
            skinName = getSharedPreferences("skin", 0).getString("skin",
                    "qq_skin_1_blue");
            if ((SkinHashMap.skinId.trim().length() == 0)
                    || (!skinName.trim().equals(SkinHashMap.skinId.trim()))) {
                String skinPath = "skin/" + skinName + ".zip";
                SkinUtil.Unzip(getApplicationContext(), skinPath,
                        getBaseContext().getFilesDir().toString() + "/Skin/");
                SkinHashMap.clearFilterMap();
                SkinUtil.ParseSkinXml(getBaseContext().getFilesDir()
                        .toString() + "/Skin/", "skinmain.xml");
            }
            if (skinFactory != null)
                skinFactory.refreshSkins();
        }
    }

    /**
     * Unregisters the observer added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeObserver(lbsObserver);
    }

    /**
     * Activity calls this the first time showDialog is used with an id and reuses the dialog
     * afterwards, so texts and listeners are bound once; an unknown id returns null. It
     * dereferences appInterface, so showDialog must not run before onCreate assigns it.
     */
    @Override
    protected Dialog onCreateDialog(int dialogId) {
        Dialog retDialog = null;

        SharedPreferences preference = PreferenceManager
                .getDefaultSharedPreferences(this);
        if (appInterface.getCurrentAccount() != null
                && appInterface.getCurrentUin() != null) {
            appInterface.getCurrentUin();
        }

        switch (dialogId) {
        case LOCATING_POS: {
            String locating = getString(R.string.qq_locating);
            retDialog = new Dialog(this, R.style.qZoneInputDialog);
            retDialog.setContentView(R.layout.layout_input);

            TextView content = (TextView) retDialog
                    .findViewById(R.id.dialog_content);
            if (content != null) {
                content.setText(locating);
            }
            break;
        }
        // Retry/cancel dialog: confirm and cancel each get a listener holding this activity and
        // the dialog, and a separate dismiss listener is attached.
        case LOCATING_FAILED:
            DialogInterface.OnDismissListener onDismiss = new DialogDismissListener(
                    this);
            String progress = getResources().getString(
                    R.string.qq_locate_failed);
            String Message = getResources().getString(
                    R.string.qq_ask_for_retry_locating);
            retDialog = new Dialog(this, R.style.qZoneInputDialog);
            retDialog.setContentView(R.layout.layout_dialog);

            TextView title = (TextView) retDialog
                    .findViewById(R.id.dialog_title);
            if (title != null) {
                title.setText(progress);
            }

            TextView content = (TextView) retDialog.findViewById(R.id.dialog_content);
            if (content != null) {
                content.setText(Message);
            }

            TextView confirm = (TextView) retDialog
                    .findViewById(R.id.dialog_btn_confirm);
            if (confirm != null) {
                confirm.setText(R.string.qq_retry);
            }

            TextView cancel = (TextView) retDialog
                    .findViewById(R.id.dialog_btn_cancel);
            if (cancel != null) {
                cancel.setText(R.string.qq_cancel);
            }

            retDialog.setOnDismissListener(onDismiss);

            View confirmButton = retDialog.findViewById(R.id.dialog_btn_confirm);
            View cancelButton = retDialog.findViewById(R.id.dialog_btn_cancel);
            if (confirmButton != null) {
                confirmButton.setOnClickListener(new ConfirmClickListener(this,
                        retDialog));
            }
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new CancelClickListener(this,
                        retDialog));
            }
            break;
        }
        return retDialog;
    }

    /**
     * Builds the same dialog as the LOCATING_POS case, with caller-supplied text.
     */
    private Dialog createMessageDialog(String content) {
        Dialog retDialog = new Dialog(this, R.style.qZoneInputDialog);
        retDialog.setContentView(R.layout.layout_input);

        TextView input = (TextView) retDialog.findViewById(R.id.dialog_content);
        if (input != null) {
            input.setText(content);
        }

        return retDialog;
    }

    /**
     * Same layout and texts as the LOCATING_FAILED case, with the given dismiss listener but no
     * button click listeners.
     */
    private Dialog createLocatingDialog(DialogInterface.OnDismissListener onDismiss) {
        String progress = getResources().getString(R.string.qq_locate_failed);
        String Message = getResources().getString(
                R.string.qq_ask_for_retry_locating);
        Dialog retDialog = new Dialog(this, R.style.qZoneInputDialog);
        retDialog.setContentView(R.layout.layout_dialog);

        TextView title = (TextView) retDialog.findViewById(R.id.dialog_title);
        if (title != null) {
            title.setText(progress);
        }

        TextView content = (TextView) retDialog.findViewById(R.id.dialog_content);
        if (content != null) {
            content.setText(Message);
        }

        TextView confirm = (TextView) retDialog
                .findViewById(R.id.dialog_btn_confirm);
        if (confirm != null) {
            confirm.setText(R.string.qq_retry);
        }

        TextView cancel = (TextView) retDialog
                .findViewById(R.id.dialog_btn_cancel);
        if (cancel != null) {
            cancel.setText(R.string.qq_cancel);
        }

        retDialog.setOnDismissListener(onDismiss);

        return retDialog;
    }

    /**
     * Caller supplies title and body; the button labels stay fixed to retry and cancel.
     */
    private Dialog createConfirmDialog(String title, String content,
            DialogInterface.OnDismissListener onDismiss) {
        Dialog retDialog = new Dialog(this, R.style.qZoneInputDialog);
        retDialog.setContentView(R.layout.layout_dialog);

        TextView titleObject = (TextView) retDialog
                .findViewById(R.id.dialog_title);
        if (titleObject != null) {
            titleObject.setText(title);
        }

        TextView contentObject = (TextView) retDialog
                .findViewById(R.id.dialog_content);
        if (contentObject != null) {
            contentObject.setText(content);
        }

        TextView confirm = (TextView) retDialog
                .findViewById(R.id.dialog_btn_confirm);
        if (confirm != null) {
            confirm.setText(R.string.qq_retry);
        }

        TextView cancel = (TextView) retDialog
                .findViewById(R.id.dialog_btn_cancel);
        if (cancel != null) {
            cancel.setText(R.string.qq_cancel);
        }

        retDialog.setOnDismissListener(onDismiss);

        return retDialog;
    }

    /**
     * Follows the same steps as the skin check in onResume.
     */
    private void refreshSkin() {
        SharedPreferences spref = getSharedPreferences("skin", 0);
        String s = spref.getString("skin", "qq_skin_1_blue");
        if (!skinName.trim().equals(s.trim())) {
            skinName = getSharedPreferences("skin", 0).getString("skin",
                    "qq_skin_1_blue");
            if ((SkinHashMap.skinId.trim().length() == 0)
                    || (!skinName.trim().equals(SkinHashMap.skinId.trim()))) {
                String skinPath = "skin/" + skinName + ".zip";
                SkinUtil.Unzip(getApplicationContext(), skinPath,
                        getBaseContext().getFilesDir().toString() + "/Skin/");
                SkinHashMap.clearFilterMap();
                SkinUtil.ParseSkinXml(getBaseContext().getFilesDir()
                        .toString() + "/Skin/", "skinmain.xml");
            }
            if (skinFactory != null)
                skinFactory.refreshSkins();
        }
    }

    /**
     * Follows the same steps as the skin setup at the start of onCreate.
     */
    private void initSkin() {
        skinEngine = new SkinEngine(this);
        SharedPreferences spref = getSharedPreferences("skin", 0);
        skinName = spref.getString("skin", "qq_skin_1_blue");
        String skinPath = "skin/" + skinName + ".zip";
        AssetManager asset = getAssets();
        try {
            InputStream is = asset.open(skinPath);
            if (is == null) {
                SharedPreferences.Editor editor = getSharedPreferences("skin",
                        0).edit();
                editor.putString("skin", "qq_skin_1_blue");
                editor.commit();
                skinName = "qq_skin_1_blue";
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            SharedPreferences.Editor editor = getSharedPreferences("skin", 0)
                    .edit();
            editor.putString("skin", "qq_skin_1_blue");
            editor.commit();
            skinName = "qq_skin_1_blue";
        }
        if ((SkinHashMap.skinId.trim().length() == 0)
                || (!skinName.trim().equals(SkinHashMap.skinId.trim()))) {
            skinPath = "skin/" + skinName + ".zip";
            SkinUtil.Unzip(getApplicationContext(), skinPath,
                    getBaseContext().getFilesDir().toString() + "/Skin/");
            SkinHashMap.clearFilterMap();
            SkinUtil.ParseSkinXml(getBaseContext().getFilesDir().toString()
                    + "/Skin/", "skinmain.xml");
        }

        if (getLayoutInflater().getFactory() == null) {
            skinFactory = new SkinFactory();
            getLayoutInflater().setFactory(skinFactory);
        }
    }

    /**
     * On failure it resets the preference and the skinName field; the parameter is only used to
     * build the asset path.
     */
    private void ensureSkinAvailable(String skinName) {
        String skinPath = "skin/" + skinName + ".zip";
        AssetManager asset = getAssets();
        try {
            InputStream is = asset.open(skinPath);
            if (is == null) {
                SharedPreferences.Editor editor = getSharedPreferences("skin",
                        0).edit();
                editor.putString("skin", "qq_skin_1_blue");
                editor.commit();
                this.skinName = "qq_skin_1_blue";
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            SharedPreferences.Editor editor = getSharedPreferences("skin", 0)
                    .edit();
            editor.putString("skin", "qq_skin_1_blue");
            editor.commit();
            this.skinName = "qq_skin_1_blue";
        }
    }

    /**
     * Unlike refreshSkin, reloads from the preference without first comparing it with skinName,
     * then refreshes views if skinFactory is set.
     */
    private void reloadSkin() {
        skinName = getSharedPreferences("skin", 0).getString("skin",
                "qq_skin_1_blue");
        if ((SkinHashMap.skinId.trim().length() == 0)
                || (!skinName.trim().equals(SkinHashMap.skinId.trim()))) {
            String skinPath = "skin/" + skinName + ".zip";
            SkinUtil.Unzip(getApplicationContext(), skinPath,
                    getBaseContext().getFilesDir().toString() + "/Skin/");
            SkinHashMap.clearFilterMap();
            SkinUtil.ParseSkinXml(getBaseContext().getFilesDir().toString()
                    + "/Skin/", "skinmain.xml");
        }
        if (skinFactory != null)
            skinFactory.refreshSkins();
    }

    private String getSkinName() {
        return skinName;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
          super.onConfigurationChanged(newConfig);
          // Reapplies the locale each time the configuration changes.
          QQL10nUtil.updateLocale(this);
    }
}
