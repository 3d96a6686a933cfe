// Stand-in for the Google Maps v1 add-on (not served by any registry): a map view without a renderer.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A map view. This stand-in draws no map tiles; it keeps a center and a zoom level, pans when
 * dragged, converts between pixels and map points (Web Mercator, 256-pixel tiles: at zoom z the
 * world is 256 * 2^z pixels wide) and lays out its child views at the map points their
 * LayoutParams name.
 */
public class MapView extends ViewGroup {

    private static final int MAX_ZOOM = 21;

    private GeoPoint center = new GeoPoint(0, 0);
    private int zoomLevel = 1;
    private boolean streetView;
    private boolean builtInZoomControls;
    private final MapController controller = new MapController(this);
    private float lastX;
    private float lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The apiKey argument is ignored in this stub, unlike the add-on, where the key is needed
     * before the view can load map tiles.
     */
    public MapView(Context context, String apiKey) {
        super(context);
    }

    public MapController getController() {
        return this.controller;
    }

    public GeoPoint getMapCenter() {
        return this.center;
    }

    public int getZoomLevel() {
        return this.zoomLevel;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    void setCenter(GeoPoint point) {
        this.center = point;
        requestLayout();
        invalidate();
    }

    int setZoom(int level) {
        this.zoomLevel = Math.max(1, Math.min(MAX_ZOOM, level));
        requestLayout();
        invalidate();
        return this.zoomLevel;
    }

    public void setStreetView(boolean on) {
        // In this stub the flag is only stored and changes nothing on screen, unlike the add-on,
        // where it turns the street view overlay on the map on or off.
        this.streetView = on;
    }

    public boolean isStreetView() {
        return this.streetView;
    }

    public void setBuiltInZoomControls(boolean on) {
        // In this stub the flag is only stored and no zoom buttons ever appear, unlike the add-on,
        // where it shows the built-in zoom controls on the map.
        this.builtInZoomControls = on;
    }

    // ------------------------------------------------------------------
    // projection

    private double worldSize() {
        return 256.0 * Math.pow(2, this.zoomLevel);
    }

    private double worldX(int lonE6) {
        return (lonE6 / 1e6 + 180.0) / 360.0 * worldSize();
    }

    private double worldY(int latE6) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latE6 / 1e6));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint point, Point out) {
                if (out == null) {
                    out = new Point();
                }
                out.x = (int) Math.round(worldX(point.getLongitudeE6()) - worldX(center.getLongitudeE6()) + getWidth() / 2.0);
                out.y = (int) Math.round(worldY(point.getLatitudeE6()) - worldY(center.getLatitudeE6()) + getHeight() / 2.0);
                return out;
            }

            @Override
            public GeoPoint fromPixels(int x, int y) {
                double wx = worldX(center.getLongitudeE6()) + x - getWidth() / 2.0;
                double wy = worldY(center.getLatitudeE6()) + y - getHeight() / 2.0;
                double size = worldSize();
                double lon = wx / size * 360.0 - 180.0;
                double n = Math.PI - 2 * Math.PI * wy / size;
                double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
                return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
            }
        };
    }

    // ------------------------------------------------------------------
    // dragging

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            this.lastX = event.getX();
            this.lastY = event.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            int dx = (int) (this.lastX - event.getX());
            int dy = (int) (this.lastY - event.getY());
            this.lastX = event.getX();
            this.lastY = event.getY();
            if (dx != 0 || dy != 0) {
                setCenter(getProjection().fromPixels(getWidth() / 2 + dx, getHeight() / 2 + dy));
            }
            return true;
        default:
            return true;
        }
    }

    // ------------------------------------------------------------------
    // children

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Point at = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams raw = child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = 0;
            int y = 0;
            int alignment = LayoutParams.TOP_LEFT;
            if (raw instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) raw;
                alignment = params.alignment;
                if (params.mode == LayoutParams.MODE_MAP && params.point != null) {
                    getProjection().toPixels(params.point, at);
                    x = at.x + params.x;
                    y = at.y + params.y;
                } else {
                    x = params.x;
                    y = params.y;
                }
            }
            int hor = alignment & 0x7;
            if (hor == LayoutParams.CENTER_HORIZONTAL) {
                x -= w / 2;
            } else if (hor == LayoutParams.RIGHT) {
                x -= w;
            }
            int ver = alignment & 0x70;
            if (ver == LayoutParams.CENTER_VERTICAL) {
                y -= h / 2;
            } else if (ver == LayoutParams.BOTTOM) {
                y -= h;
            }
            child.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, LayoutParams.TOP_LEFT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, 0, 0, LayoutParams.TOP_LEFT);
    }

    /**
     * Where a child goes: at a map point (plus x, y pixels), or at fixed pixels; alignment says
     * which part of the child sits there.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public static final int MODE_MAP = 0;
        public static final int MODE_VIEW = 1;

        public static final int LEFT = 0x3;
        public static final int RIGHT = 0x5;
        public static final int CENTER_HORIZONTAL = 0x1;
        public static final int TOP = 0x30;
        public static final int BOTTOM = 0x50;
        public static final int CENTER_VERTICAL = 0x10;
        public static final int CENTER = CENTER_HORIZONTAL | CENTER_VERTICAL;
        public static final int TOP_LEFT = TOP | LEFT;
        public static final int BOTTOM_CENTER = BOTTOM | CENTER_HORIZONTAL;

        public int mode;
        public GeoPoint point;
        public int x;
        public int y;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            this(width, height, point, 0, 0, alignment);
        }

        public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
            super(width, height);
            this.mode = MODE_MAP;
            this.point = point;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }

        public LayoutParams(int width, int height, int x, int y, int alignment) {
            super(width, height);
            this.mode = MODE_VIEW;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }
    }
}
