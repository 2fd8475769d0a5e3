/*
 * Helpers shared by tests of the main map screen. launch opens MainActivity and keeps the
 * GoogleMap once its callback runs. Other helpers turn a map position into a touch at its screen
 * pixel, count markers from the map view's recorded drawing calls, and read the sheet's texts,
 * icon and state. touch, tap, drawn and markers use the map field and the fragments, so each test
 * calls launch before them.
 */
package fi.drarerix.evtetor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.map.MapFragment;
import fi.drarerix.evtetor.activities.MainActivity;
import java.time.Duration;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * The map screen as the tests drive it: touches on the map stand-in's view at the screen point of
 * a position, and what the map and its bottom sheet show.
 */
abstract class MapScreenTest extends BackendTest {
  /**
   * Both are set by launch and stay null until it has run.
   */
  MainActivity activity;
  GoogleMap map;

  MainActivity launch() {
    activity = open(MainActivity.class);
    SupportMapFragment maps = (SupportMapFragment) mapFragment().getChildFragmentManager().findFragmentById(R.id.google_maps_fragment_container);
    // The map arrives through a callback, so map is assigned there rather than returned; tests
    // read it only after launch.
    maps.getMapAsync(ready -> map = ready);
    idle();
    return activity;
  }

  MapFragment mapFragment() {
    return (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_main_content);
  }

  View mapView() {
    return mapFragment().getChildFragmentManager().findFragmentById(R.id.google_maps_fragment_container).getView();
  }

  /** Touches the map where the position shows, held for the time (a long press from 500 ms). */
  void touch(View target, LatLng at, long holdMs) {
    CameraPosition camera = map.getCameraPosition();
    // World width in pixels: 256 dp per tile times 2^zoom. At zoom 1 and density 1 this gives 512
    // px.
    double world = 256 * context.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
    // x is the view's centre plus the longitude offset as a share of 360 degrees. At that 512 px
    // world, 36 degrees east of the target lands 51.2 px right of centre.
    float x = (float) (mapView().getWidth() / 2f + (at.longitude - camera.target.longitude) / 360 * world);
    // y is measured from the middle of the height less space_10dp, taken here as where the target
    // sits. Points north of the target have smaller mercatorY and land above it.
    float y = (float) ((mapView().getHeight() - context.getResources().getDimensionPixelSize(R.dimen.space_10dp)) / 2f
        + (mercatorY(at.latitude) - mercatorY(camera.target.latitude)) * world);
    long down = SystemClock.uptimeMillis();
    // Down and up share the down time as the gesture start, and the looper advances holdMs in
    // between. A long enough hold lets the long-press timer fire before the up.
    target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
    target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    idle();
  }

  void tap(LatLng at) {
    // 50 ms stays well under the long-press threshold, so this is a plain tap.
    touch(mapView(), at, 50);
  }

  private static double mercatorY(double latitude) {
    // Mercator y as a share of the world height: 0.5 at the equator (sin 0, log 1 = 0), falling
    // northward. At ±90 degrees the division gives an infinite value.
    double sin = Math.sin(Math.toRadians(latitude));
    return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
  }

  /** What the map shows now, as the drawing calls of its view. */
  ShadowLegacyCanvas drawn() {
    // A fresh canvas on each call, so the shadow's description holds only this one draw.
    Canvas canvas = new Canvas(Bitmap.createBitmap(mapView().getWidth(), mapView().getHeight(), Bitmap.Config.ARGB_8888));
    mapView().draw(canvas);
    return Shadow.extract(canvas);
  }

  /** How many markers with this icon the map shows. */
  int markers(String icon) {
    // split with limit -1 keeps trailing empty pieces, so n matches give n+1 pieces. \b stops
    // ic_own from matching inside a longer name such as ic_owner. The icon text goes into the
    // regex unescaped.
    return drawn().getDescription().split("drawable/" + icon + "\\b", -1).length - 1;
  }

  String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  String icon(int id) {
    // The bitmap's shadow description names its resource, such as drawable/ic_scout; a drawable
    // that is not a BitmapDrawable throws ClassCastException.
    return shadowOf(((android.graphics.drawable.BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap()).getDescription();
  }

  int sheetState() {
    return BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState();
  }

  static AlertDialog dialog() {
    // The latest dialog shown, whether or not it still shows; null when none was shown.
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  static EditText field(View view) {
    // Depth-first: the view itself, then the children in order; returns the first EditText found,
    // or null.
    if (view instanceof EditText) {
      return (EditText) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      EditText found = field(((ViewGroup) view).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Types the name into the latest dialog's field and presses its positive button. */
  static void answer(String name) {
    // Each dialog() call fetches the latest dialog again, so this must be the dialog still on top.
    field(dialog().getWindow().getDecorView()).setText(name);
    dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
  }
}
