/*
 * Drives the map screen through its points of interest, checking markers, bottom-sheet text and
 * state, started activities, toasts and stored data. Each test seeds the backend with a public
 * scout port, or stores the signed-in user's own points through a PoiRepository, and then launches
 * the activity. The test then taps, long-presses and clicks through the map and its sheet. A test
 * reads the stored points back with the same repository to compare them with what the screen did.
 * Where a test must see the sheet before the backend replies, it acts inside a block synchronized
 * on the backend and checks the in-between state there.
 */
package fi.drarerix.evtetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;

import backend.Backend;
import data.PoiRepository;
import fi.drarerix.evtetor.activities.LoginActivity;
import fi.drarerix.evtetor.activities.PoiActivity;
import fi.drarerix.evtetor.activities.PremiumActivity;
import fi.drarerix.evtetor.network.pojo.Poi;
import fi.drarerix.evtetor.network.pojo.User;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import preferences.PoiLayerStore;
import util.PoiFormatter;

@RunWith(RobolectricTestRunner.class)
public class MapPoisTest extends MapScreenTest {
  /**
   * Built from float literals, so the doubles equal what a float-held position widens to. Poi
   * takes its position as floats (see addOwnPoi), and the exact camera comparison in the tap test
   * needs this. PORT matches the JSON of addScoutPort.
   */
  private static final LatLng PORT = new LatLng(60.1f, 24.95f);
  /**
   * 0.1 degrees west of PORT on the same latitude, far enough apart that a tap hits one marker
   * only.
   */
  private static final LatLng OWN = new LatLng(60.1f, 24.85f);

  /**
   * The flags official and scout port give this public point the ic_scout marker that the tests
   * count.
   */
  private void addScoutPort() {
    backend.addPublicPoi("{\"name\": \"Suomenlinna\", \"lat\": 60.1, \"lon\": 24.95, \"is_official\": true, \"is_scout_port\": true}");
  }

  /**
   * A new repository on each call, over the app's content resolver and default shared preferences,
   * so what it writes is what the launched screen reads.
   */
  private PoiRepository pois() {
    return new PoiRepository(context.getContentResolver(), PreferenceManager.getDefaultSharedPreferences(context));
  }

  private void addOwnPoi(User user, String name) {
    // Id 0 and an empty map for a not-yet-saved point; blockingFirst waits for the save, so the
    // point exists before launch.
    pois().saveUserPoi(user.token, user.id, new Poi(0, (float) OWN.latitude, (float) OWN.longitude, name, "own", new HashMap<>(), false, false, false)).blockingFirst();
  }

  private List<Poi> ownPois(User user) {
    // Blocks for the first list emitted; the tests read index 0 as the user's only own point.
    return pois().getUserPois(user.token, user.id).blockingFirst();
  }

  @Test
  public void publicPoisShowUnlessSwitchedOffAndOwnPoisAlwaysShow() throws Exception {
    addScoutPort();
    addOwnPoi(signIn(), "Kotisatama");
    launch();
    // The two layers arrive asynchronously, so the test waits until each icon is drawn exactly
    // once.
    await(() -> markers("ic_scout") == 1 && markers("ic_own") == 1);

    // The store changes while the screen runs: the scout marker must go without a relaunch, while
    // the own marker stays.
    new PoiLayerStore(context).setShowPois(false);
    await(() -> markers("ic_scout") == 0);
    assertEquals(1, markers("ic_own"));
  }

  @Test
  public void tappedPoiShowsInTheSheetAndItsDetailsNeedALogin() throws Exception {
    addScoutPort();
    launch();
    await(() -> markers("ic_scout") == 1);
    tap(PORT);
    await(() -> text(R.id.bottom_sheet_header).equals("Suomenlinna"));
    // The sheet body is the position as PoiFormatter writes it, not the point's name.
    assertEquals(PoiFormatter.formatPosition(PORT), text(R.id.bottom_sheet_text));
    assertTrue(icon(R.id.bottom_sheet_icon).contains("drawable/ic_scout"));
    assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState());
    // The tap also centres the camera exactly on the tapped point.
    assertEquals(PORT, map.getCameraPosition().target);
    // A public point gets the action button but no edit button; editing is for own points (see the
    // rename test).
    assertTrue(activity.findViewById(R.id.bottom_sheet_action_button).isShown());
    assertFalse(activity.findViewById(R.id.bottom_sheet_edit_button).isShown());

    // Signed out, the action opens the login screen; after signIn the same click opens PoiActivity
    // with extra poiId, 1 for this point, and 0 would mean the extra was missing.
    activity.findViewById(R.id.bottom_sheet_action_button).performClick();
    assertEquals(LoginActivity.class.getName(), started(activity));
    signIn();
    activity.findViewById(R.id.bottom_sheet_action_button).performClick();
    Intent details = shadowOf(activity).getNextStartedActivity();
    assertEquals(PoiActivity.class.getName(), details.getComponent().getClassName());
    assertEquals(1, details.getIntExtra("poiId", 0));

    // Longitude 25.1 is away from every marker, so this tap lands on empty map and collapses the
    // sheet.
    tap(new LatLng(60.1f, 25.1f));
    assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState());
  }

  /** How many of the view's pixels, drawn as the screen draws them, are in the colour. */
  private int pixels(View view, int colorRes) {
    // A zero width or height makes createBitmap throw, so the view must be laid out first.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    int count = 0;
    for (int x = 0; x < bitmap.getWidth(); x++) {
      for (int y = 0; y < bitmap.getHeight(); y++) {
        // Exact ARGB comparison, alpha included: anti-aliased edge pixels don't count, only solid
        // fill.
        count += bitmap.getPixel(x, y) == context.getColor(colorRes) ? 1 : 0;
      }
    }
    return count;
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void poiPinsShowTheirFillAndTheSelectedPinItsOrangeBackground() throws Exception {
    addScoutPort();
    launch();
    // Pins are filled evtetor_blue; before any tap no pixel is orange, so orange can only come
    // from the selected pin.
    await(() -> pixels(mapView(), R.color.evtetor_blue) > 0);
    assertEquals(0, pixels(mapView(), R.color.orange));
    tap(PORT);
    await(() -> pixels(mapView(), R.color.orange) > 0);
    // The sheet's icon shows the same blue fill as the pin.
    assertTrue(pixels(activity.findViewById(R.id.bottom_sheet_icon), R.color.evtetor_blue) > 0);
  }

  @Test
  public void longPressAddsAnOwnPoiOnlyForASignedInUser() throws Exception {
    launch();
    // 600 ms is past the long-press threshold; signed out, the press only toasts please_log_in and
    // adds nothing.
    touch(mapView(), OWN, 600);
    assertEquals(context.getString(R.string.please_log_in), ShadowToast.getTextOfLatestToast());

    User user = signIn();
    // While the backend is held, the sheet already shows the new point: one own marker, the
    // new_location name, its position and the loading mask.
    synchronized (backend) { // holds the backend's answer
      touch(mapView(), OWN, 600);
      assertEquals(1, markers("ic_own"));
      assertEquals(context.getString(R.string.new_location), text(R.id.bottom_sheet_header));
      assertEquals(PoiFormatter.formatPosition(OWN), text(R.id.bottom_sheet_text));
      assertTrue(activity.findViewById(R.id.bottom_sheet_loading_mask).isShown());
    }
    // After the save returns, edit and delete show and the mask hides. The marker count staying 1
    // means the pending marker is replaced, not doubled.
    await(() -> activity.findViewById(R.id.bottom_sheet_edit_button).isShown());
    assertEquals(context.getString(R.string.new_location), text(R.id.bottom_sheet_header));
    assertTrue(activity.findViewById(R.id.bottom_sheet_delete_button).isShown());
    assertFalse(activity.findViewById(R.id.bottom_sheet_loading_mask).isShown());
    assertEquals(1, markers("ic_own"));
    assertEquals(context.getString(R.string.new_location), ownPois(user).get(0).getName());
  }

  @Test
  public void longPressBeyondTheFreePoisOpensThePaywallAndOtherErrorsShowAToast() throws Exception {
    User user = signIn();
    // Fills the free quota exactly, so the next long press is the first one beyond
    // Backend.FREE_OWN_POIS.
    for (int i = 0; i < Backend.FREE_OWN_POIS; i++) {
      addOwnPoi(user, "Own " + i);
    }
    launch();
    synchronized (backend) { // the answer comes after the sheet has opened
      touch(mapView(), new LatLng(60.1f, 24.8f), 600);
    }
    // The refusal arrives after the lock is released; it opens PremiumActivity and collapses the
    // sheet.
    await(() -> shadowOf(activity).peekNextStartedActivity() != null);
    assertEquals(PremiumActivity.class.getName(), started(activity));
    assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState());

    // With no server the same press fails otherwise: a network_error toast, no started activity
    // and no mask left showing.
    backend.stop();
    touch(mapView(), new LatLng(60.1f, 24.8f), 600);
    await(() -> context.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
    assertNull(started(activity));
    assertFalse(activity.findViewById(R.id.bottom_sheet_loading_mask).isShown());
  }

  @Test
  public void ownPoiIsRenamedAndDeleted() throws Exception {
    User user = signIn();
    addOwnPoi(user, "Kotisatama");
    launch();
    await(() -> markers("ic_own") == 1);
    tap(OWN);
    await(() -> activity.findViewById(R.id.bottom_sheet_edit_button).isShown());

    // An unchanged name, Kotisatama, leaves the mask hidden even while the backend is held; a new
    // name, Iltasatama, shows the mask until the block ends.
    synchronized (backend) { // the loading mask shows while a request waits for its answer
      activity.findViewById(R.id.bottom_sheet_edit_button).performClick();
      answer("Kotisatama");
      assertFalse(activity.findViewById(R.id.bottom_sheet_loading_mask).isShown());
      activity.findViewById(R.id.bottom_sheet_edit_button).performClick();
      answer("Iltasatama");
      assertTrue(activity.findViewById(R.id.bottom_sheet_loading_mask).isShown());
    }
    await(() -> !activity.findViewById(R.id.bottom_sheet_loading_mask).isShown());
    assertEquals("Iltasatama", ownPois(user).get(0).getName());
    // Tapping again reloads the header from the renamed point.
    tap(OWN);
    await(() -> text(R.id.bottom_sheet_header).equals("Iltasatama"));

    activity.findViewById(R.id.bottom_sheet_delete_button).performClick();
    // Confirming the dialog deletes the point from both map and store and collapses the sheet.
    dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    await(() -> markers("ic_own") == 0);
    assertTrue(ownPois(user).isEmpty());
    assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState());
  }

  @Test
  public void ownPoiDeletedWithoutAServerStaysAndShowsANetworkError() throws Exception {
    addOwnPoi(signIn(), "Kotisatama");
    launch();
    await(() -> markers("ic_own") == 1);
    tap(OWN);
    await(() -> activity.findViewById(R.id.bottom_sheet_delete_button).isShown());
    // The backend stops only after the sheet is ready, so only the delete request fails; the
    // marker stays and the mask hides.
    backend.stop();
    activity.findViewById(R.id.bottom_sheet_delete_button).performClick();
    dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    await(() -> context.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(activity.findViewById(R.id.bottom_sheet_loading_mask).isShown());
    assertEquals(1, markers("ic_own"));
  }

  @Test
  public void scoutRoutesItemAsksForALoginThenASubscriptionThenTogglesTheLines() throws Exception {
    // Two waypoints, (59.9, 22.0) and (59.8, 22.4); their midpoint (59.85, 22.2) is the camera
    // target checked below.
    backend.addScoutRoute("{\"name\": \"Saaristo\", \"waypoints\": [{\"latitude\": 59.9, \"longitude\": 22.0}, {\"latitude\": 59.8, \"longitude\": 22.4}]}");
    launch();
    NavigationView drawer = activity.findViewById(R.id.navigation_view);
    // Signed out the item opens login; with only premium_subscription it opens PremiumActivity;
    // scout_subscription lets it draw.
    drawer.getMenu().performIdentifierAction(R.id.action_scout_routes, 0);
    assertEquals(LoginActivity.class.getName(), started(activity));
    signIn("premium_subscription");
    drawer.getMenu().performIdentifierAction(R.id.action_scout_routes, 0);
    assertEquals(PremiumActivity.class.getName(), started(activity));

    signIn("scout_subscription");
    drawer.getMenu().performIdentifierAction(R.id.action_scout_routes, 0);
    // One painted path is the route's line; the camera then sits on the route's midpoint within
    // 0.01 degrees.
    await(() -> drawn().getPathPaintHistoryCount() == 1);
    assertEquals(59.85, map.getCameraPosition().target.latitude, 0.01);
    assertEquals(22.2, map.getCameraPosition().target.longitude, 0.01);
    // Selecting the item again toggles the line off and starts no screen.
    drawer.getMenu().performIdentifierAction(R.id.action_scout_routes, 0);
    assertEquals(0, drawn().getPathPaintHistoryCount());
    assertNull(started(activity));
  }
}
