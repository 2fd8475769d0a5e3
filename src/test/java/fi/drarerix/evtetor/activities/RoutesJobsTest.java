/*
 * Tests the saved routes list (RoutesActivity) in Robolectric. Routes are stored through
 * RouteRepository the way a tracked route is saved, then the screen is opened. The list fills
 * asynchronously, so each test waits for the expected row count before reading row texts, sorting,
 * the result of a tap or the signed-out and unpaid promotions.
 */
package fi.drarerix.evtetor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import data.RouteRepository;
import fi.drarerix.evtetor.BackendTest;
import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.network.pojo.Route;
import fi.drarerix.evtetor.network.pojo.User;
import fi.drarerix.evtetor.network.pojo.Waypoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RoutesJobsTest extends BackendTest {
  /**
   * Saves the routes in this order, a few milliseconds apart so that their server dates differ; as the
   * map saves a tracked route, each has waypoints (3.7 km apart) and no length.
   */
  private List<Route> saveRoutes(User user, String... names) throws Exception {
    List<Route> saved = new ArrayList<>();
    for (String name : names) {
      // The two waypoints share a longitude and differ by 0.0333° of latitude. That is 0.0333 × 60
      // = 2.0 minutes, or 2.0 nautical miles, which the list shows as "2.0 NM".
      Route route = new Route.Builder().setName(name).setWaypoints(Arrays.asList(
          new Waypoint(60.0, 24.9, false, false, true, null), new Waypoint(60.0333, 24.9, false, false, true, null))).build();
      // trackRoute returns the route as the server stored it, so the caller can compare the
      // server's id and creation date.
      saved.add(new RouteRepository(context.getContentResolver()).trackRoute(user.token, user.id, route).blockingFirst());
      Thread.sleep(5);
    }
    return saved;
  }

  /** Runs the main thread until the screen's list shows this many rows. */
  private static RecyclerView awaitRows(RoutesActivity activity, int rows) throws InterruptedException {
    RecyclerView list = activity.findViewById(R.id.routes_list);
    // Polls on the main thread because the rows appear only after the routes load.
    await(() -> list.getChildCount() == rows);
    return list;
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  private static List<String> names(RecyclerView list) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      names.add(text(list.getChildAt(i), android.R.id.text1));
    }
    return names;
  }

  @Test
  public void signedInUserSeesRoutesWithNameDateAndLength() throws Exception {
    Route saved = saveRoutes(signIn(), "Harbour loop").get(0);
    RoutesActivity activity = open(RoutesActivity.class);
    View row = awaitRows(activity, 1).getChildAt(0);

    assertEquals("Harbour loop", text(row, android.R.id.text1));
    assertEquals("2.0 NM", text(row, android.R.id.text2));
    // The date uses the device's short date format, so the expectation is formatted the same way,
    // not written out.
    assertEquals(DateFormat.getDateFormat(context).format(saved.getCreatedAt()), text(row, R.id.route_list_item_created_at));
    assertEquals(View.GONE, activity.findViewById(R.id.register_promotion).getVisibility());
  }

  @Test
  @Config(qualifiers = "h1000dp")
  public void spinnerSortsByDateOrNameEitherWay() throws Exception {
    // Saved oldest to newest as "Bravo", "alpha" and a route with no name, which is listed as an
    // empty string.
    saveRoutes(signIn(), "Bravo", "alpha", null);
    RoutesActivity activity = open(RoutesActivity.class);
    RecyclerView list = awaitRows(activity, 3);
    Spinner spinner = activity.findViewById(R.id.sortSpinner);
    // Name A–Z ignores case and puts the nameless route last. Name Z–A is its exact reverse, so
    // the nameless route comes first.
    List<List<String>> orders = Arrays.asList(
        Arrays.asList("", "alpha", "Bravo"),
        Arrays.asList("Bravo", "alpha", ""),
        Arrays.asList("alpha", "Bravo", ""),
        Arrays.asList("", "Bravo", "alpha"));
    String[] labels = {"Newest first", "Oldest first", "Name A–Z", "Name Z–A"};
    // Starting from 3 and ending on 0 makes every selection a change from the current one, so the
    // default newest-first order is also checked after a real re-sort.
    for (int position : new int[] {3, 2, 1, 0}) {
      spinner.setSelection(position);
      idle();
      assertEquals(labels[position], ((TextView) spinner.getSelectedView()).getText().toString());
      assertEquals(orders.get(position), names(list));
    }
  }

  @Test
  public void tappingRouteReturnsItsIdWithResult456() throws Exception {
    Route saved = saveRoutes(signIn(), "Harbour loop").get(0);
    RoutesActivity activity = open(RoutesActivity.class);
    awaitRows(activity, 1).getChildAt(0).performClick();

    assertTrue(activity.isFinishing());
    // The screen ends with result code 456 and the tapped route's id in "routeId".
    assertEquals(456, shadowOf(activity).getResultCode());
    assertEquals(saved.getId(), shadowOf(activity).getResultIntent().getIntExtra("routeId", 0));
  }

  @Test
  public void signedOutUserSeesLoginAndSignUpButtons() {
    // No user is signed in here, so the register promotion shows and the premium promotion does
    // not.
    RoutesActivity activity = open(RoutesActivity.class);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.register_promotion).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.routes_list_premium_promotion).getVisibility());

    activity.findViewById(R.id.login_button).performClick();
    assertEquals(LoginActivity.class.getName(), started(activity));
    activity.findViewById(R.id.register_button).performClick();
    assertEquals(RegisterActivity.class.getName(), started(activity));
  }

  @Test
  public void unpaidUserUpgradesFromPremiumPromotion() throws Exception {
    saveRoutes(signIn(), "Harbour loop");
    RoutesActivity activity = open(RoutesActivity.class);
    awaitRows(activity, 1);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.routes_list_premium_promotion).getVisibility());

    // Clearing the log makes the first "Tracker" entry the hit from this click.
    ShadowLog.clear();
    activity.findViewById(R.id.upgrade_to_pro_button).performClick();
    String hit = ShadowLog.getLogsForTag("Tracker").get(0).msg;
    // The hit must also name the Routes screen ("&cd=Routes") as well as the click and the premium
    // product.
    assertTrue(hit, hit.contains("&cd=Routes") && hit.contains("&pa=click") && hit.contains("&pr1id=evtetor_premium"));
    assertEquals(PremiumActivity.class.getName(), started(activity));
  }
}
