/*
 * Tests the Settings screen against the stores it reads and writes. PoiLayerStore holds the
 * switches and speed unit. UserStore holds the signed-in user, whose paid-until dates enable or
 * hide parts of the screen. Each test seeds the stores, opens SettingsActivity, acts on its views,
 * and checks the stores, the views, the started activity, the Tracker log or whether app data was
 * cleared. One test keeps MainActivity open under Settings to see the changes reach the map.
 */
package fi.drarerix.evtetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;

import account.UserStore;
import fi.drarerix.evtetor.activities.LoginActivity;
import fi.drarerix.evtetor.activities.MainActivity;
import fi.drarerix.evtetor.activities.PremiumActivity;
import fi.drarerix.evtetor.activities.RegisterActivity;
import fi.drarerix.evtetor.activities.ScoutSubscriptionActivity;
import fi.drarerix.evtetor.activities.SettingsActivity;
import fi.drarerix.evtetor.network.pojo.User;
import fi.drarerix.evtetor.views.SpeedUnit;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import preferences.PoiLayerStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest extends BackendTest {
  /**
   * Fixed when the class loads; as a paid-until date it counts as a subscription still valid.
   */
  private static final Date NEXT_YEAR = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365));

  /**
   * The dates are, in order, premium, scout and mk paid-until; null means none, which the licence
   * view shows as not_valid.
   */
  private void signIn(Date paidUntil, Date scoutPaidUntil, Date mkPaidUntil) {
    new UserStore(context.getContentResolver()).setUser(new User(7, "token", "Anna", "Virtanen", "anna@example.org", paidUntil, scoutPaidUntil, mkPaidUntil));
  }

  private String text(SettingsActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void switchesAndSpeedUnitStartFromTheStoreAndStoreEachChange() {
    PoiLayerStore settings = new PoiLayerStore(context);
    // Each value is set in the store before the screen opens, so the screen must read it from
    // there.
    settings.setShowPois(false);
    settings.setShowHeadingLine(true);
    settings.setSpeedUnit(SpeedUnit.KMH);
    signIn(NEXT_YEAR, null, null);
    SettingsActivity activity = open(SettingsActivity.class);
    CompoundButton pois = activity.findViewById(R.id.settings_show_pois_button);
    CompoundButton zoom = activity.findViewById(R.id.settings_show_zoom_control_button);
    CompoundButton heading = activity.findViewById(R.id.settings_heading_line_button);
    assertFalse(pois.isChecked());
    // Zoom controls were not set, so the switch shows the store's default, expected off.
    assertFalse(zoom.isChecked());
    assertTrue(heading.isChecked() && heading.isEnabled());
    assertTrue(((CompoundButton) activity.findViewById(R.id.settings_speed_unit_kmh_button)).isChecked());

    // Each click must be written back to the store; idle lets queued work run before the store is
    // read.
    pois.performClick();
    zoom.performClick();
    heading.performClick();
    activity.findViewById(R.id.settings_speed_unit_knots_button).performClick();
    idle();
    assertTrue(settings.isShowPois());
    assertTrue(settings.isShowZoomControls());
    assertFalse(settings.isShowHeadingLine());
    assertEquals(SpeedUnit.KNOTS, settings.getSpeedUnit());
  }

  @Test
  public void theMapAppliesZoomControlsAndSpeedUnitChosenInSettings() throws Exception {
    signIn(NEXT_YEAR, null, null);
    // MainActivity stays created under Settings, so the changes must reach a map screen already
    // running.
    MainActivity map = open(MainActivity.class);
    SettingsActivity activity = open(SettingsActivity.class);
    activity.findViewById(R.id.settings_show_zoom_control_button).performClick();
    activity.findViewById(R.id.settings_speed_unit_kmh_button).performClick();
    idle();

    assertEquals(map.getString(R.string.speed_display_unit_kmh), ((TextView) map.findViewById(R.id.speed_display_speed_unit)).getText().toString());
    Fragment mapFragment = map.getSupportFragmentManager().findFragmentById(R.id.map_main_content);
    // A one-element array lets the callback hand its result out of the lambda.
    boolean[] zoomControls = new boolean[1];
    ((SupportMapFragment) mapFragment.getChildFragmentManager().findFragmentById(R.id.google_maps_fragment_container))
        .getMapAsync(googleMap -> zoomControls[0] = googleMap.getUiSettings().isZoomControlsEnabled());
    idle();
    assertTrue(zoomControls[0]);
  }

  @Test
  public void headingLineAndSpeedUnitAreForPaidUsersOnly() {
    // Only a scout subscription: the heading line and both speed buttons stay disabled, so premium
    // is what enables them.
    signIn(null, NEXT_YEAR, null);
    SettingsActivity activity = open(SettingsActivity.class);
    assertFalse(activity.findViewById(R.id.settings_heading_line_button).isEnabled());
    assertFalse(activity.findViewById(R.id.settings_speed_unit_knots_button).isEnabled());
    assertFalse(activity.findViewById(R.id.settings_speed_unit_kmh_button).isEnabled());
  }

  @Test
  public void signedOutTheLoginAndSignUpButtonsOpenThoseScreens() {
    // No stored user: the sign-in panel shows and the licence view does not.
    SettingsActivity activity = open(SettingsActivity.class);
    assertTrue(activity.findViewById(R.id.settings_not_signed_in).isShown());
    assertFalse(activity.findViewById(R.id.license_view).isShown());
    activity.findViewById(R.id.login_button).performClick();
    assertEquals(LoginActivity.class.getName(), started(activity));
    activity.findViewById(R.id.register_button).performClick();
    assertEquals(RegisterActivity.class.getName(), started(activity));
  }

  @Test
  public void signedInTheLicenceViewShowsEmailAndPaidUntilDates() {
    signIn(NEXT_YEAR, null, NEXT_YEAR);
    SettingsActivity activity = open(SettingsActivity.class);
    // Expected dates use the device's short date format for this activity.
    String date = android.text.format.DateFormat.getDateFormat(activity).format(NEXT_YEAR);
    assertTrue(activity.findViewById(R.id.license_view).isShown());
    assertFalse(activity.findViewById(R.id.settings_not_signed_in).isShown());
    assertEquals("anna@example.org", text(activity, R.id.settings_email_address));
    assertEquals(date, text(activity, R.id.premium_paid_until));
    assertEquals(activity.getString(R.string.not_valid), text(activity, R.id.scout_subscription_paid_until));
    // With an mk date stored, the mk row is visible and shows that date.
    assertTrue(activity.findViewById(R.id.mk_subscription_view).isShown());
    assertEquals(date, text(activity, R.id.mk_subscription_paid_until));
  }

  @Test
  public void purchaseButtonsRecordTheProductAndOpenThePurchaseScreens() {
    signIn(null, null, null);
    SettingsActivity activity = open(SettingsActivity.class);
    // Clears the log so lastHit sees only the hits these clicks log.
    ShadowLog.clear();
    activity.findViewById(R.id.premium_upgrade_button).performClick();
    assertEquals(PremiumActivity.class.getName(), started(activity));
    // Each purchase click logs a Tracker hit with pa=click and the product's id as pr1id.
    assertTrue(lastHit().contains("&pa=click") && lastHit().contains("&pr1id=evtetor_premium"));
    activity.findViewById(R.id.purchase_scout_subscription_button).performClick();
    assertEquals(ScoutSubscriptionActivity.class.getName(), started(activity));
    assertTrue(lastHit().contains("&pa=click") && lastHit().contains("&pr1id=scout_subscription"));
  }

  private static String lastHit() {
    // Keeps the last Tracker message; fails when none was logged.
    String hit = null;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
      hit = item.msg;
    }
    assertNotNull(hit);
    return hit;
  }

  @Test
  public void logoutAsksAndOnlyYesClearsTheAppsData() {
    signIn(NEXT_YEAR, null, null);
    SettingsActivity activity = open(SettingsActivity.class);
    // The shadow ActivityManager records whether the app's user data was cleared.
    ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

    activity.findViewById(R.id.logout_button).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertFalse(shadowOf(activityManager).isApplicationUserDataCleared());

    activity.findViewById(R.id.logout_button).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(shadowOf(activityManager).isApplicationUserDataCleared());
  }
}
