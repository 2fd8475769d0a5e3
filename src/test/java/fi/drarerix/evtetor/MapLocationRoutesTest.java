/*
 * Tests location display, route tracking and route loading on the map screen, using helpers
 * inherited from MapScreenTest to launch MainActivity, count markers, read drawn paths, tap the
 * map and answer dialogs. Positions come from at(), which turns metre offsets from one fixed point
 * into coordinates, so track spacing is set in metres and checked in nautical miles. fix() feeds
 * simulated GPS fixes through the shadow LocationManager, advancing the main looper's clock around
 * each one. The payment types given to signIn decide which paid features the screen offers.
 * Saving, offline queueing and route loading go to the per-test backend, so checks on saved routes
 * wait with await.
 */
package fi.drarerix.evtetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;

import data.RouteRepository;
import fi.drarerix.evtetor.activities.MainActivity;
import fi.drarerix.evtetor.activities.PremiumActivity;
import fi.drarerix.evtetor.network.pojo.Route;
import fi.drarerix.evtetor.network.pojo.User;
import fi.drarerix.evtetor.network.pojo.Waypoint;
import fi.drarerix.evtetor.views.SpeedUnit;
import io.reactivex.plugins.RxJavaPlugins;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import preferences.PoiLayerStore;

@RunWith(RobolectricTestRunner.class)
public class MapLocationRoutesTest extends MapScreenTest {
  /**
   * Both location permissions, granted together and also passed back together in the
   * permission-result test.
   */
  private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

  /** The position this many metres north and east of 60.1 N 24.9 E. */
  private static LatLng at(double north, double east) {
    // One degree of latitude is taken as 111195 m; a degree of longitude shrinks by cos(60.1°) ≈
    // 0.4985, so at(0, 926) lies about 0.0167° east and at(0, 1852) one nautical mile east.
    return new LatLng(60.1 + north / 111195, 24.9 + east / (111195 * Math.cos(Math.toRadians(60.1))));
  }

  private void grantLocation() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
  }

  /** A GPS fix a second after the last one, given time to move the marker; speed and bearing only when not null. */
  private void fix(LatLng position, Float speed, Float bearing) {
    // Advancing a second first gives each fix a later clock time than the previous one, so
    // consecutive fixes are a second apart.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(position.latitude);
    fix.setLongitude(position.longitude);
    fix.setTime(System.currentTimeMillis());
    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    if (speed != null) {
      fix.setSpeed(speed);
    }
    if (bearing != null) {
      fix.setBearing(bearing);
    }
    shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    // The 600 ms after the fix lets the marker movement posted to the main looper finish before
    // callers assert.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
  }

  private void fix(LatLng position) {
    fix(position, null, null);
  }

  private int locationIcon() {
    // The drawable resource the location button shows identifies its current mode.
    return shadowOf(((ImageView) activity.findViewById(R.id.location_button_icon)).getDrawable()).getCreatedFromResId();
  }

  private void click(int id) {
    activity.findViewById(id).performClick();
    idle();
  }

  /** Taps the button of a tracking menu row. */
  private View menu(int id) {
    // Returns the floating button inside a tracking menu row, which tests click or check for being
    // enabled.
    return activity.findViewById(id).findViewById(R.id.tracking_route_menu_item_fab);
  }

  private void setOnline(boolean online) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Offline is modelled as no active network at all; online as a connected Wi-Fi network.
    shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
  }

  private List<ShadowLegacyPath.Point> trackPoints() {
    // The first drawn path is the tracked line, and its points are the positions kept.
    return ((ShadowLegacyPath) Shadow.extract(drawn().getDrawnPath(0))).getPoints();
  }

  private List<Route> routes(User user) {
    // blockingFirst waits for the repository's first emission, so this reads the user's routes as
    // they stand at that moment.
    return new RouteRepository(context.getContentResolver()).getUserRoutes(user.token, user.id).blockingFirst();
  }

  /** Tracks a route past fixes 926 m apart (one 10 m step between them is dropped) and stops. */
  private void trackAndStop() {
    // The first fix comes before tracking starts, giving the tracker a position to start from.
    fix(at(0, 0));
    menu(R.id.tracking_state_menu).performClick();
    fix(at(0, 926));
    // The 10 m step north is under the 20 m spacing and is dropped, so three points remain at 0,
    // 926 and 1852 m east: 1852 m in total, one nautical mile.
    fix(at(10, 926));
    fix(at(0, 1852));
    menu(R.id.tracking_state_menu).performClick();
    idle();
  }

  @Test
  public void fixesMoveTheLocationMarkerStyledByTheUser() throws Exception {
    grantLocation();
    launch();
    fix(at(0, 0));
    // Before sign-in the location marker uses the empty style.
    assertEquals(1, markers("empty"));
    signIn();
    // After sign-in without a paid period the free marker style replaces the empty one, and the
    // speed display stays hidden.
    fix(at(0, 500));
    assertEquals(1, markers("location_marker_free"));
    assertEquals(0, markers("empty"));
    assertFalse(activity.findViewById(R.id.speed_display).isShown());
    tap(at(0, 500)); // a tap on a marker no listener takes centres the camera on it
    assertEquals(at(0, 500).longitude, map.getCameraPosition().target.longitude, 1e-6);

    signIn("premium_subscription");
    // With a premium subscription and a bearing, the full location marker is drawn.
    fix(at(0, 600), null, 90f);
    assertEquals(1, markers("location_marker"));
    // Turning the heading line on swaps the location marker for a heading-line marker at the next
    // fix.
    new PoiLayerStore(context).setShowHeadingLine(true);
    fix(at(0, 700), null, 90f);
    assertEquals(1, markers("heading_line"));
    assertEquals(0, markers("location_marker"));
  }

  @Test
  public void theMapOpensWhereItWasLeft() {
    launch();
    // The camera is moved, then a new activity is launched, which must open at the same target and
    // zoom.
    map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(at(5000, 5000), 12, 0, 0)));
    idle();
    launch();
    assertEquals(at(5000, 5000).latitude, map.getCameraPosition().target.latitude, 1e-4);
    assertEquals(at(5000, 5000).longitude, map.getCameraPosition().target.longitude, 1e-4);
    assertEquals(12f, map.getCameraPosition().zoom, 0f);
  }

  @Test
  public void locationButtonAsksForPermissionThenCyclesShowFollowAndRotate() throws Exception {
    signIn();
    launch();
    // Without the location permission the button shows location off, and the first click asks for
    // permission without changing mode.
    assertEquals(R.drawable.ic_location_off, locationIcon());
    click(R.id.location_button);
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    grantLocation();
    // Robolectric raises no permission dialog, so the grant and its result are delivered by hand;
    // after it the button shows searching until a fix arrives.
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    idle();
    assertEquals(R.drawable.ic_location_searching, locationIcon());
    fix(at(0, 0), null, 45f);
    assertEquals(R.drawable.ic_location_show, locationIcon());

    click(R.id.location_button);
    assertEquals(R.drawable.ic_location_follow, locationIcon());
    fix(at(100, 0), null, 45f);
    // In follow mode the camera centres on each fix but keeps north up, ignoring the fix's 45°
    // bearing.
    assertEquals(at(100, 0).latitude, map.getCameraPosition().target.latitude, 1e-6);
    assertEquals(0f, map.getCameraPosition().bearing, 0f);
    click(R.id.location_button);
    assertEquals(R.drawable.ic_location_follow_rotate, locationIcon());
    fix(at(200, 0), null, 45f);
    assertEquals(at(200, 0).latitude, map.getCameraPosition().target.latitude, 1e-6);
    // Follow-rotate also turns the camera to the fix's bearing; the next click returns to show and
    // resets the bearing to 0.
    assertEquals(45f, map.getCameraPosition().bearing, 0f);
    click(R.id.location_button);
    assertEquals(R.drawable.ic_location_show, locationIcon());
    assertEquals(0f, map.getCameraPosition().bearing, 0f);

    click(R.id.location_button);
    View mapContainer = (View) mapFragment().getView().getParent();
    // Touching the map container can drop follow mode back to show: the touch given 150 leaves
    // following, the one given 300 ends it.
    touch(mapContainer, at(300, 0), 150);
    assertEquals(R.drawable.ic_location_follow, locationIcon());
    touch(mapContainer, at(300, 0), 300);
    assertEquals(R.drawable.ic_location_show, locationIcon());
  }

  @Test
  public void aFixArrivingWhileTheMapOpensLeavesTheLocationButtonFollowingTheState() {
    grantLocation();
    // The activity is only created here, so the fix below arrives before start and resume.
    ActivityController<MainActivity> opening = Robolectric.buildActivity(MainActivity.class).create();
    idle();
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(60.1);
    fix.setLongitude(24.9);
    fix.setTime(System.currentTimeMillis());
    shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    // After the remaining lifecycle steps, the early fix leaves the button in show mode.
    activity = opening.start().postCreate(null).resume().visible().get();
    idle();
    assertEquals(R.drawable.ic_location_show, locationIcon());
    // Pausing and resuming again returns the button to searching until a new fix arrives.
    opening.pause().resume();
    idle();
    assertEquals(R.drawable.ic_location_searching, locationIcon());
  }

  @Test
  public void speedDisplayShowsPaidUsersSpeedAndBearingInTheChosenUnit() throws Exception {
    grantLocation();
    signIn("premium_subscription");
    launch();
    assertTrue(activity.findViewById(R.id.speed_display).isShown());
    fix(at(0, 0), 5f, 90f);
    // 5 m/s is 5 × 3600 / 1852 ≈ 9.72 knots, shown with one decimal as 9.7; knots is the unit
    // before any is chosen.
    assertEquals("9.7", text(R.id.speed_display_speed));
    assertEquals(context.getString(R.string.speed_display_unit_knots), text(R.id.speed_display_speed_unit));
    assertEquals("90°", text(R.id.speed_display_bearing));

    new PoiLayerStore(context).setSpeedUnit(SpeedUnit.KMH);
    fix(at(0, 10), 5f, 90f);
    // The same 5 m/s in km/h is 5 × 3.6 = 18.0.
    assertEquals("18.0", text(R.id.speed_display_speed));
    assertEquals(context.getString(R.string.speed_display_unit_kmh), text(R.id.speed_display_speed_unit));
    // A fix with neither speed nor bearing shows the empty placeholder in both fields.
    fix(at(0, 20));
    assertEquals(context.getString(R.string.empty_value), text(R.id.speed_display_speed));
    assertEquals(context.getString(R.string.empty_value), text(R.id.speed_display_bearing));
  }

  @Test
  public void trackedRouteKeepsFixesTwentyMetresApartAndIsSavedWithAName() throws Exception {
    grantLocation();
    User user = signIn("premium_subscription");
    launch();
    // The tracking menu button toggles the menu open and then closed.
    click(R.id.tracking_menu_button);
    assertTrue(activity.findViewById(R.id.tracking_state_menu).isShown());
    click(R.id.tracking_menu_button);
    assertFalse(activity.findViewById(R.id.tracking_state_menu).isShown());

    trackAndStop();
    fix(at(0, 2778)); // after the stop
    // The fix after the stop is not added, so the track keeps its three points.
    assertEquals(3, trackPoints().size());
    assertEquals(1, markers("ic_from_marker"));
    assertEquals(1, markers("ic_to_marker"));
    // A stopped track can be saved or deleted but not started again.
    assertFalse(menu(R.id.tracking_state_menu).isEnabled());
    assertTrue(menu(R.id.tracking_save_menu).isEnabled());
    assertTrue(menu(R.id.tracking_delete_menu).isEnabled());

    menu(R.id.tracking_save_menu).performClick();
    // A name of only a space is rejected with an error toast, so the next attempt must give a real
    // name.
    answer(" ");
    assertEquals(context.getString(R.string.track_route_menu_save_error), ShadowToast.getTextOfLatestToast());
    menu(R.id.tracking_save_menu).performClick();
    answer("Iltapurjehdus");
    assertEquals("Iltapurjehdus", text(R.id.bottom_sheet_header));
    // The header and length show at once, from the track's 1852 m (1.0 NM); the backend copy is
    // saved on other threads, hence the await.
    assertEquals("1.0 NM", text(R.id.bottom_sheet_text));
    await(() -> !routes(user).isEmpty());
    assertEquals("Iltapurjehdus", routes(user).get(0).getName());
    assertEquals(3, routes(user).get(0).getWaypoints().size());
  }

  @Test
  public void routeSavedOfflineIsSentAtTheNextStartWithANetwork() throws Exception {
    grantLocation();
    User user = signIn("premium_subscription");
    launch();
    trackAndStop();
    // Going offline just before the save puts the route on the pending list instead of sending it
    // to the backend.
    setOnline(false);
    menu(R.id.tracking_save_menu).performClick();
    answer("Aamu");
    assertEquals(context.getString(R.string.save_tracked_route_save_later), ShadowToast.getTextOfLatestToast());
    assertTrue(routes(user).isEmpty());

    setOnline(true);
    // A fresh launch with a network sends the pending route.
    launch();
    await(() -> !routes(user).isEmpty());
    assertEquals("Aamu", routes(user).get(0).getName());

    trackAndStop();
    setOnline(false);
    menu(R.id.tracking_save_menu).performClick();
    answer("Ilta");
    setOnline(true);
    // With the backend stopped, the send at launch fails and the route stays pending under its
    // name.
    backend.stop();
    launch();
    await(() -> new PoiLayerStore(context).getPendingRoutes().contains("Ilta"));
  }

  @Test
  public void unpaidUserGoesToThePaywallAndDeleteClearsATrackedRoute() throws Exception {
    grantLocation();
    signIn();
    launch();
    click(R.id.tracking_menu_button);
    menu(R.id.tracking_state_menu).performClick();
    // Without a paid period, starting tracking opens the premium screen instead.
    assertEquals(PremiumActivity.class.getName(), started(activity));

    // A second signIn stores a paid user, which the open activity uses for the tracking that
    // follows.
    User user = signIn("premium_subscription");
    trackAndStop();
    menu(R.id.tracking_delete_menu).performClick();
    // Confirming the delete dialog removes the path and both end markers, and lets tracking start
    // again.
    dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(0, drawn().getPathPaintHistoryCount());
    assertEquals(0, markers("ic_from_marker"));
    assertEquals(0, markers("ic_to_marker"));
    assertTrue(menu(R.id.tracking_state_menu).isEnabled());
    assertFalse(menu(R.id.tracking_save_menu).isEnabled());

    // A later track and save still yields three waypoints, so no fixes from the deleted track
    // carry over.
    trackAndStop();
    menu(R.id.tracking_save_menu).performClick();
    answer("Ilta");
    await(() -> !routes(user).isEmpty());
    assertEquals(3, routes(user).get(0).getWaypoints().size());
  }

  @Test
  public void routePickedOnTheRoutesScreenIsDrawnAndFittedAndClosed() throws Exception {
    User user = signIn();
    List<Waypoint> waypoints = Arrays.asList(new Waypoint(59.9, 22.0, false, false, true, null),
        new Waypoint(59.95, 22.2, false, false, true, null), new Waypoint(60.0, 22.4, false, false, true, null));
    // The route is stored through the repository before launch, so the backend already holds it
    // with an id.
    Route saved = new RouteRepository(context.getContentResolver())
        .trackRoute(user.token, user.id, new Route.Builder().setName("Saaristo").setWaypoints(waypoints).build()).blockingFirst();
    launch();
    ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.action_routes, 0);
    Intent routesScreen = shadowOf(activity).getNextStartedActivity();
    // Returning a result to the routes screen's request, with request code 456 and the route's id,
    // makes the map load and show that route.
    shadowOf(activity).receiveResult(routesScreen, 456, new Intent().putExtra("routeId", saved.getId()));
    await(() -> "Saaristo".equals(text(R.id.bottom_sheet_header)));

    assertEquals(1, drawn().getPathPaintHistoryCount());
    assertEquals(1, markers("ic_from_marker"));
    assertEquals(1, markers("ic_to_marker"));
    // The camera fits the route, centring near its middle waypoint at 59.95 N 22.2 E.
    assertEquals(59.95, map.getCameraPosition().target.latitude, 0.01);
    assertEquals(22.2, map.getCameraPosition().target.longitude, 0.01);
    // Each leg spans 0.05° of latitude (3 NM) and 0.2° of longitude (about 6.01 NM at 59.9 N),
    // about 6.72 NM, so the two legs total about 13.4 NM.
    assertTrue(text(R.id.bottom_sheet_text).startsWith("13.4 NM"));
    assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState());

    List<Throwable> unhandled = new ArrayList<>();
    // Collecting RxJava's undelivered errors lets the end of the test check that failed fetches
    // never reached the global handler.
    RxJavaPlugins.setErrorHandler(unhandled::add);
    backend.stop();
    tap(new LatLng(59.95, 22.2)); // the route's sheet stays when its details can't be loaded
    // The sleep gives the failing request on another thread time to return before the main looper
    // runs its result.
    Thread.sleep(500);
    idle();
    assertEquals("Saaristo", text(R.id.bottom_sheet_header));

    click(R.id.bottom_sheet_close_button);
    assertEquals(0, drawn().getPathPaintHistoryCount());
    assertEquals(0, markers("ic_from_marker"));
    // Closing the sheet removes the route's drawing and collapses the sheet.
    assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState());

    shadowOf(activity).receiveResult(routesScreen, 456, new Intent().putExtra("routeId", saved.getId()));
    // With the backend stopped, this second load fails; the map logs the error under its tag, and
    // the next check shows no error reached the RxJava handler.
    await(() -> ShadowLog.getLogsForTag("MapFragment").stream().anyMatch(log -> log.msg.equals("Error fetching route")));
    assertTrue(unhandled.isEmpty());
  }
}
