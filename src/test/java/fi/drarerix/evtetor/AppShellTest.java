/*
 * Drives the app's start-up screen through Robolectric, against the backend and process set-up
 * inherited from BackendTest. Each test launches MainActivity from the launcher intent, then
 * clicks, presses back or advances the main looper's clock and checks what shows. Time-based
 * behaviour is exercised only by idling the main looper for exact durations, so each check rests
 * on that virtual clock and not on real time. This covers the drawer slide, the back-press window
 * and the unregistered timer. The sign-in test relies on signIn storing the user before launch, so
 * the drawer header can read it.
 */
package fi.drarerix.evtetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.android.material.navigation.NavigationView;

import app.map.MapFragment;
import fi.drarerix.evtetor.activities.InfoActivity;
import fi.drarerix.evtetor.activities.MainActivity;
import fi.drarerix.evtetor.activities.RoutesActivity;
import fi.drarerix.evtetor.activities.SettingsActivity;
import fi.drarerix.evtetor.network.pojo.User;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest extends BackendTest {
  /** Starts the manifest's launcher activity with the launcher's intent. */
  private MainActivity launch() {
    // Resolving the launch intent through the package manager checks the manifest's launcher
    // entry; the next assertion fails if another activity is marked as launcher.
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    // setup() runs create, start, resume and visible; idle() then drains the work those callbacks
    // posted to the main looper, so callers see the settled screen.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    idle();
    return activity;
  }

  @Test
  public void appStartsToItsMapScreen() {
    MainActivity activity = launch();
    assertTrue(activity.getApplication() instanceof EvtetorApplication);
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.map_main_content) instanceof MapFragment);
    assertTrue(activity.findViewById(R.id.google_maps_fragment_container).isShown());
    assertTrue(activity.findViewById(R.id.drawer_open_icon).isShown());
    // The app bar stays hidden on the map screen, leaving the drawer icon as the visible way into
    // navigation.
    assertFalse(activity.findViewById(R.id.main_app_bar).isShown());
  }

  @Test
  public void drawerOpensAndNavigatesToEachScreenAndBack() {
    MainActivity activity = launch();
    activity.findViewById(R.id.drawer_open_icon).performClick();
    DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    // A second of looper time lets the drawer's open animation run its scheduled steps.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    drawer.computeScroll(); // as the next drawn frame does, which ends the slide
    idle();
    assertTrue(drawer.isDrawerOpen(GravityCompat.START));

    NavigationView navigation = activity.findViewById(R.id.navigation_view);
    // Choosing the map entry while on the map screen starts no activity, so started() finds no
    // intent and returns null.
    navigation.getMenu().performIdentifierAction(R.id.action_map, 0);
    assertNull(started(activity));

    // The two arrays are paired by index: each menu item must start the screen at the same
    // position.
    int[] items = {R.id.action_routes, R.id.action_info, R.id.action_settings};
    Class<?>[] screens = {RoutesActivity.class, InfoActivity.class, SettingsActivity.class};
    for (int i = 0; i < items.length; i++) {
      navigation.getMenu().performIdentifierAction(items[i], 0);
      Intent started = shadowOf(activity).getNextStartedActivity();
      assertEquals(screens[i].getName(), started.getComponent().getClassName());
      // The screen is built from the intent MainActivity actually sent, and a back press must
      // finish it.
      Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], started).setup().get();
      screen.onBackPressed();
      assertTrue(screen.isFinishing());
    }
  }

  @Test
  public void infoScreenShowsTheAppAndItsVersion() {
    InfoActivity info = open(InfoActivity.class);
    assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.info_version)).getText().toString());
    assertTrue(info.findViewById(R.id.info_version).isShown());
  }

  @Test
  public void secondBackPressWithinTwoSecondsLeavesTheMap() {
    MainActivity activity = launch();
    // The first back press only shows the exit toast and keeps the activity open.
    activity.onBackPressed();
    assertEquals(context.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
    assertFalse(activity.isFinishing());
    // 2100 ms passes the two-second window, so the next press again does not finish; the third
    // press, with no time advanced, falls inside the new window and finishes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void withoutASignedInUserTheUnregisteredMaskShowsAfterTwoMinutes() {
    // The two-minute timer then runs on the main looper, whose clock the test advances.
    RxJavaPlugins.setIoSchedulerHandler(scheduler -> AndroidSchedulers.mainThread());
    MainActivity activity = launch();
    View mask = activity.findViewById(R.id.unregistered_period_ended_mask);
    // The countdown runs on the main looper's clock from launch, so after 119 s the mask is still
    // hidden, and one more second, reaching 120 s, shows it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
    assertFalse(mask.isShown());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(mask.isShown());
  }

  @Test
  public void signedInUsersNameAndInitialsShowInTheDrawerHeader() throws Exception {
    User user = signIn();
    MainActivity activity = launch();
    // signIn signed the account up as Anna Virtanen, so the header shows the full name, and the
    // header picture is a generated TextDrawable, not a loaded image.
    assertEquals("Anna Virtanen", ((TextView) activity.findViewById(R.id.drawer_user_name)).getText().toString());
    assertEquals("AV", user.getInitials());
    assertTrue(((ImageView) activity.findViewById(R.id.drawer_profile_picture)).getDrawable() instanceof TextDrawable);
  }
}
