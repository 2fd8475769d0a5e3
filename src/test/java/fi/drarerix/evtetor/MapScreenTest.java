package fi.drarerix.evtetor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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

import account.UserStore;
import app.map.MapFragment;
import backend.Backend;
import fi.drarerix.evtetor.activities.MainActivity;
import fi.drarerix.evtetor.network.pojo.User;
import fi.drarerix.evtetor.network.requests.SignUpRequest;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import util.ApiClient;

/**
 * The map screen as the tests drive it: the app pointed at a backend stand-in, signed-in users,
 * and touches on the map stand-in's view at the screen point of a position.
 */
abstract class MapScreenTest {
  private static int port;
  private static int users;
  Backend backend;
  Context context;
  MainActivity activity;
  GoogleMap map;

  /** The app reads the backend's address when it starts, which is before each test's own set-up. */
  @BeforeClass
  public static void pointAppAtBackend() throws Exception {
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
  }

  @AfterClass
  public static void forgetBackend() {
    System.clearProperty(ApiClient.BASE_URL_PROPERTY);
  }

  @Before
  public void startBackend() throws Exception {
    backend = Backend.start(port);
    context = RuntimeEnvironment.getApplication();
    Host.startProcess(context);
  }

  @After
  public void stopBackend() {
    backend.stop();
  }

  /** A new account with the paid periods of the given payment types, stored as the app's user. */
  User signIn(String... paymentTypes) throws Exception {
    User user = ApiClient.getService().signUp(new SignUpRequest("Anna", "Virtanen", "user" + ++users + "@example.org", "secret1", "secret1")).execute().body();
    for (String type : paymentTypes) {
      backend.verifyPurchase(type);
      String payment = "{\"payment_type\": \"" + type + "\", \"data\": {\"purchaseToken\": \"" + type + "\"}}";
      new OkHttpClient().newCall(new Request.Builder().url(ApiClient.getBaseUrl() + "users/" + user.id + "/payments.json")
          .header("Authorization", user.token).post(RequestBody.create(MediaType.get("application/json"), payment)).build()).execute().close();
    }
    user = ApiClient.getService().getUser(user.id, user.token).execute().body();
    new UserStore(context.getContentResolver()).setUser(user);
    idle();
    return user;
  }

  MainActivity launch() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    SupportMapFragment maps = (SupportMapFragment) mapFragment().getChildFragmentManager().findFragmentById(R.id.google_maps_fragment_container);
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

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main thread until done holds; the backend answers on other threads. */
  static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      idle();
      Thread.sleep(10);
    }
    idle();
  }

  /** Touches the map where the position shows, held for the time (a long press from 500 ms). */
  void touch(View target, LatLng at, long holdMs) {
    CameraPosition camera = map.getCameraPosition();
    double world = 256 * context.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
    float x = (float) (mapView().getWidth() / 2f + (at.longitude - camera.target.longitude) / 360 * world);
    float y = (float) ((mapView().getHeight() - context.getResources().getDimensionPixelSize(R.dimen.space_10dp)) / 2f
        + (mercatorY(at.latitude) - mercatorY(camera.target.latitude)) * world);
    long down = SystemClock.uptimeMillis();
    target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
    target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    idle();
  }

  void tap(LatLng at) {
    touch(mapView(), at, 50);
  }

  private static double mercatorY(double latitude) {
    double sin = Math.sin(Math.toRadians(latitude));
    return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
  }

  /** What the map shows now, as the drawing calls of its view. */
  ShadowLegacyCanvas drawn() {
    Canvas canvas = new Canvas(Bitmap.createBitmap(mapView().getWidth(), mapView().getHeight(), Bitmap.Config.ARGB_8888));
    mapView().draw(canvas);
    return Shadow.extract(canvas);
  }

  /** How many markers with this icon the map shows. */
  int markers(String icon) {
    return drawn().getDescription().split("drawable/" + icon + "\\b", -1).length - 1;
  }

  String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  String icon(int id) {
    return shadowOf(((android.graphics.drawable.BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap()).getDescription();
  }

  int sheetState() {
    return BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState();
  }

  static AlertDialog dialog() {
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  static EditText field(View view) {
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
    field(dialog().getWindow().getDecorView()).setText(name);
    dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
  }
}
