// Stand-in for the Google Maps SDK's GoogleMap (play-services-maps needs Google Play services):
// a plain renderer. It keeps markers, polylines, tile overlays, camera and UI settings (drawn by
// model.MapRenderer on a View under UiSettings' control views), and calls the listeners the app
// sets when the map is tapped, long-pressed, dragged or pinched, or when the camera moves.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapRenderer;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

public final class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /** True when the listener handled the click; otherwise the camera centres on the marker. */
        boolean onMarkerClick(Marker marker);
    }

    /** Marker info windows are not shown by this map, so it calls none of these. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Markers are not dragged on this map, so it calls none of these. */
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /** This map does not animate, so it has nothing to call back. */
    public interface CancelableCallback {
    }

    final FrameLayout view;
    private final MapRenderer renderer;
    private final UiSettings uiSettings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable idle = this::onIdle;
    private boolean dragging;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnPolylineClickListener polylineClickListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap(Context context) {
        View surface = new MapSurface(context);
        renderer = new MapRenderer(surface);
        uiSettings = new UiSettings(context, this);
        view = new FrameLayout(context);
        view.addView(surface);
        view.addView(uiSettings.controls);
    }

    public Marker addMarker(MarkerOptions options) {
        return renderer.addMarker(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return renderer.addPolyline(options);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return renderer.addTileOverlay(options);
    }

    public CameraPosition getCameraPosition() {
        return renderer.getCamera();
    }

    /** The part of the map the view shows now; it keeps that when the camera moves on. */
    public Projection getProjection() {
        return new Projection(renderer.getVisibleRegion());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update.move.from(renderer));
    }

    /** Moves at once: this map does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The duration and the callback are ignored and the camera jumps at once, unlike the Maps SDK,
     * which animates over durationMs and then calls the callback's onFinish, or onCancel if the
     * move is interrupted.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
    }

    /** Indoor floor plans are not drawn by this map, so the setting changes nothing. */
    public void setIndoorEnabled(boolean enabled) {
    }

    public void setPadding(int left, int top, int right, int bottom) {
        renderer.setPadding(left, top, right, bottom);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /** Move listener at once; idle listener on the main thread once no drag is going on. */
    private void changeCamera(CameraPosition camera) {
        renderer.setCamera(camera);
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
        if (!dragging) {
            handler.removeCallbacks(idle);
            handler.post(idle);
        }
    }

    private void onIdle() {
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    private void onTap(float x, float y) {
        Marker marker = renderer.markerAt(x, y);
        if (marker != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            }
            return;
        }
        Polyline polyline = renderer.polylineAt(x, y);
        if (polyline != null) {
            if (polylineClickListener != null) {
                polylineClickListener.onPolylineClick(polyline);
            }
            return;
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(renderer.fromScreen(x, y));
        }
    }

    private final class MapSurface extends View {
        private final GestureDetector gestures;
        private final ScaleGestureDetector pinch;

        MapSurface(Context context) {
            super(context);
            // No double-tap handler is set, so a double tap does not zoom in as it does by default
            // in the Maps SDK; each of its taps instead reaches onSingleTapUp as a separate map
            // click.
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent event) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    onTap(event.getX(), event.getY());
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent event) {
                    if (mapLongClickListener != null) {
                        mapLongClickListener.onMapLongClick(renderer.fromScreen(event.getX(), event.getY()));
                    }
                }

                // No fling is handled, so a pan stops as soon as the finger lifts and the idle
                // listener follows then, whereas the Maps SDK lets the map glide on first.
                // Scrolling also ignores the scroll-gesture setting of the UiSettings.
                @Override
                public boolean onScroll(MotionEvent first, MotionEvent event, float distanceX, float distanceY) {
                    dragging = true;
                    moveCamera(CameraUpdateFactory.newLatLng(renderer.panned(-distanceX, -distanceY)));
                    return true;
                }
            });
            // Pinching only changes the zoom: this map is never rotated or tilted by a gesture,
            // unlike the Maps SDK with its default gestures.
            pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    dragging = true;
                    moveCamera(CameraUpdateFactory.zoomTo(renderer.getCamera().zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2))));
                    return true;
                }
            });
            setBackgroundColor(Color.rgb(170, 211, 223));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            pinch.onTouchEvent(event);
            if (!pinch.isInProgress()) {
                gestures.onTouchEvent(event);
            }
            int action = event.getActionMasked();
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
                dragging = false;
                handler.post(idle);
            }
            return true;
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            renderer.setCamera(renderer.getCamera());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            renderer.draw(canvas);
        }
    }
}
