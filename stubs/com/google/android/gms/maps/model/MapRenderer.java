// Part of the stand-in for the Google Maps SDK (play-services-maps needs Google Play services):
// keeps what the map shows and draws it onto a plain View, in the Web Mercator projection with
// 256 dp tiles. GoogleMap hands its calls on to this class.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MapRenderer {
    private static final float MAX_ZOOM = 21f;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final ExecutorService TILE_LOADER = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "map-tiles");
        thread.setDaemon(true);
        return thread;
    });

    private final View view;
    private final float density;
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private final List<TileOverlay> overlays = new CopyOnWriteArrayList<>();
    private final Rect padding = new Rect();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private Bitmap defaultIcon;

    public MapRenderer(View view) {
        this.view = view;
        density = view.getResources().getDisplayMetrics().density;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        invalidate();
        return polyline;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(this, options.tileProvider);
        overlays.add(overlay);
        requestTiles();
        invalidate();
        return overlay;
    }

    void remove(Object item) {
        markers.remove(item);
        polylines.remove(item);
        overlays.remove(item);
        invalidate();
    }

    void invalidate() {
        view.postInvalidate();
    }

    public CameraPosition getCamera() {
        return camera;
    }

    /** Moves the camera (zoom kept within 0..21) and fetches the tiles it now shows. */
    public void setCamera(CameraPosition next) {
        float zoom = Math.max(0f, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom, 0f, next.bearing);
        requestTiles();
        invalidate();
    }

    /** Pixels at the edges that the camera target is centred away from. */
    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        invalidate();
    }

    /** The position shown at a point of the view. */
    public LatLng fromScreen(float x, float y) {
        CameraPosition c = camera;
        PointF frame = rotate(x, y, c.bearing);
        double world = worldSize(c.zoom);
        double mx = mercatorX(c.target.longitude) + (frame.x - centerX()) / world;
        double my = mercatorY(c.target.latitude) + (frame.y - centerY()) / world;
        return new LatLng(latitude(my), mx * 360 - 180);
    }

    /** The bounds around the positions shown at the view's corners. */
    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(LatLngBounds.builder()
                .include(fromScreen(0, view.getHeight())).include(fromScreen(view.getWidth(), view.getHeight()))
                .include(fromScreen(0, 0)).include(fromScreen(view.getWidth(), 0)).build());
    }

    /** The camera target after the map content is dragged dx, dy pixels. */
    public LatLng panned(float dx, float dy) {
        return fromScreen(centerX() - dx, centerY() - dy);
    }

    /** The camera that shows the bounds with the given pixels free at each edge, north up. */
    public CameraPosition fit(LatLngBounds bounds, int edge) {
        double west = mercatorX(bounds.southwest.longitude);
        double east = mercatorX(bounds.northeast.longitude);
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double width = view.getWidth() - padding.left - padding.right - 2 * edge;
        double height = view.getHeight() - padding.top - padding.bottom - 2 * edge;
        float zoom = camera.zoom;
        if (width > 0 && height > 0) {
            double tile = 256 * density;
            double scale = Math.min(width / ((east - west) * tile), height / ((south - north) * tile));
            zoom = (float) Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2));
        }
        LatLng target = new LatLng(latitude((north + south) / 2), (west + east) / 2 * 360 - 180);
        return new CameraPosition(target, zoom, 0f, 0f);
    }

    /** The topmost marker whose icon covers the point, or null. */
    public Marker markerAt(float x, float y) {
        CameraPosition c = camera;
        PointF frame = rotate(x, y, c.bearing);
        List<Marker> all = new ArrayList<>(markers);
        for (int i = all.size() - 1; i >= 0; i--) {
            Marker marker = all.get(i);
            Bitmap icon = iconOf(marker);
            PointF at = toFrame(marker.position);
            PointF touch = frame;
            if (!marker.flat) {
                at = rotate(at.x, at.y, -c.bearing);
                touch = new PointF(x, y);
            }
            float left = at.x - marker.anchorU * icon.getWidth();
            float top = at.y - marker.anchorV * icon.getHeight();
            if (touch.x >= left && touch.x <= left + icon.getWidth() && touch.y >= top && touch.y <= top + icon.getHeight()) {
                return marker;
            }
        }
        return null;
    }

    /** The topmost clickable polyline passing within reach of the point, or null. */
    public Polyline polylineAt(float x, float y) {
        PointF touch = rotate(x, y, camera.bearing);
        List<Polyline> lines = byZIndex();
        for (int i = lines.size() - 1; i >= 0; i--) {
            Polyline line = lines.get(i);
            float reach = line.width / 2 + 8 * density;
            PointF from = null;
            for (LatLng point : line.points) {
                PointF to = toFrame(point);
                if (line.clickable && from != null && distance(touch, from, to) <= reach) {
                    return line;
                }
                from = to;
            }
        }
        return null;
    }

    public void draw(Canvas canvas) {
        CameraPosition c = camera;
        canvas.save();
        canvas.rotate(-c.bearing, centerX(), centerY());
        drawTiles(canvas, c);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Lines get round caps and round joins here, whereas the SDK's polylines default to butt
        // caps and mitred joints.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline line : byZIndex()) {
            Path path = new Path();
            for (LatLng point : line.points) {
                PointF at = toFrame(point);
                if (path.isEmpty()) {
                    path.moveTo(at.x, at.y);
                } else {
                    path.lineTo(at.x, at.y);
                }
            }
            paint.setColor(line.color);
            paint.setStrokeWidth(line.width);
            paint.setPathEffect(dashes(line.pattern));
            canvas.drawPath(path, paint);
        }
        for (Marker marker : markers) {
            Bitmap icon = iconOf(marker);
            PointF at = toFrame(marker.position);
            canvas.save();
            canvas.rotate(marker.rotation + (marker.flat ? 0 : c.bearing), at.x, at.y);
            canvas.drawBitmap(icon, at.x - marker.anchorU * icon.getWidth(), at.y - marker.anchorV * icon.getHeight(), null);
            canvas.restore();
        }
        canvas.restore();
    }

    private void drawTiles(Canvas canvas, CameraPosition c) {
        int zoom = Math.round(c.zoom);
        double size = tileSize(c, zoom);
        double tileX = mercatorX(c.target.longitude) * (1 << zoom);
        double tileY = mercatorY(c.target.latitude) * (1 << zoom);
        for (TileOverlay overlay : overlays) {
            for (int[] tile : visibleTiles(c, zoom)) {
                Bitmap bitmap;
                synchronized (overlay.tiles) {
                    bitmap = overlay.tiles.get(zoom + "/" + tile[0] + "/" + tile[1]);
                }
                if (bitmap != null) {
                    float left = (float) (centerX() + (tile[2] - tileX) * size);
                    float top = (float) (centerY() + (tile[1] - tileY) * size);
                    canvas.drawBitmap(bitmap, null, new RectF(left, top, left + (float) size, top + (float) size), null);
                }
            }
        }
    }

    /** Asks each overlay's provider, off the main thread, for the visible tiles it has not given yet. */
    private void requestTiles() {
        CameraPosition c = camera;
        int zoom = Math.round(c.zoom);
        for (TileOverlay overlay : overlays) {
            for (int[] tile : visibleTiles(c, zoom)) {
                int x = tile[0];
                int y = tile[1];
                String key = zoom + "/" + x + "/" + y;
                synchronized (overlay.tiles) {
                    if (overlay.tiles.containsKey(key) || !overlay.pending.add(key)) {
                        continue;
                    }
                }
                TILE_LOADER.execute(() -> load(overlay, key, x, y, zoom));
            }
        }
    }

    private void load(TileOverlay overlay, String key, int x, int y, int zoom) {
        Tile tile = overlay.provider.getTile(x, y, zoom);
        synchronized (overlay.tiles) {
            overlay.pending.remove(key);
            if (tile != null) {
                // NO_TILE has no data; a tile that does not decode counts as missing too.
                overlay.tiles.put(key, tile.data == null ? null : BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length));
            }
            // A null tile is not kept, so the next camera move asks for it again.
        }
        invalidate();
    }

    /** {x, y, unwrapped x} of each tile at the zoom level that the view shows, at any bearing. */
    private List<int[]> visibleTiles(CameraPosition c, int zoom) {
        int count = 1 << zoom;
        double radius = Math.hypot(view.getWidth(), view.getHeight()) / 2 / tileSize(c, zoom) + 1;
        double tileX = mercatorX(c.target.longitude) * count;
        double tileY = mercatorY(c.target.latitude) * count;
        List<int[]> tiles = new ArrayList<>();
        for (int x = (int) Math.floor(tileX - radius); x <= (int) Math.floor(tileX + radius); x++) {
            for (int y = Math.max(0, (int) Math.floor(tileY - radius)); y <= Math.min(count - 1, (int) Math.floor(tileY + radius)); y++) {
                tiles.add(new int[] {Math.floorMod(x, count), y, x});
            }
        }
        return tiles;
    }

    private double tileSize(CameraPosition c, int zoom) {
        return 256 * density * Math.pow(2, c.zoom - zoom);
    }

    private List<Polyline> byZIndex() {
        List<Polyline> lines = new ArrayList<>(polylines);
        lines.sort((a, b) -> Float.compare(a.zIndex, b.zIndex));
        return lines;
    }

    private Bitmap iconOf(Marker marker) {
        if (marker.icon != null) {
            return marker.icon.toBitmap(view.getContext());
        }
        synchronized (this) {
            // Markers without an icon get this red dot, 24 dp across, drawn once per renderer and
            // shared, where the SDK's default marker is a red pin.
            if (defaultIcon == null) {
                int size = Math.round(24 * density);
                defaultIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.RED);
                new Canvas(defaultIcon).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            }
            return defaultIcon;
        }
    }

    private static DashPathEffect dashes(List<PatternItem> pattern) {
        if (pattern == null || pattern.isEmpty()) {
            return null;
        }
        // Alternating drawn and left-out lengths, starting with a drawn one.
        float[] intervals = new float[pattern.size() * 2 + 2];
        int count = 0;
        for (PatternItem item : pattern) {
            if (item.drawn == (count % 2 == 1)) {
                intervals[count++] = 0;
            }
            intervals[count++] = item.length;
        }
        if (count % 2 == 1) {
            intervals[count++] = 0;
        }
        return new DashPathEffect(Arrays.copyOf(intervals, count), 0);
    }

    private PointF toFrame(LatLng point) {
        CameraPosition c = camera;
        double world = worldSize(c.zoom);
        double dx = mercatorX(point.longitude) - mercatorX(c.target.longitude);
        dx -= Math.floor(dx + 0.5); // the shorter way round the world
        double dy = mercatorY(point.latitude) - mercatorY(c.target.latitude);
        return new PointF((float) (centerX() + dx * world), (float) (centerY() + dy * world));
    }

    /** The point turned by degrees (clockwise on screen) around the view's centre. */
    private PointF rotate(float x, float y, float degrees) {
        double angle = Math.toRadians(degrees);
        double dx = x - centerX();
        double dy = y - centerY();
        return new PointF((float) (centerX() + dx * Math.cos(angle) - dy * Math.sin(angle)),
                (float) (centerY() + dx * Math.sin(angle) + dy * Math.cos(angle)));
    }

    private float centerX() {
        return padding.left + (view.getWidth() - padding.left - padding.right) / 2f;
    }

    private float centerY() {
        return padding.top + (view.getHeight() - padding.top - padding.bottom) / 2f;
    }

    private double worldSize(float zoom) {
        return 256 * density * Math.pow(2, zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    private static double distance(PointF p, PointF a, PointF b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double length = dx * dx + dy * dy;
        double t = length == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / length));
        return Math.hypot(p.x - a.x - t * dx, p.y - a.y - t * dy);
    }
}
