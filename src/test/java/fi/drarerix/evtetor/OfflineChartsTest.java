/*
 * Tests the map's chart tiles and the Settings download of offline charts. Tiles are blank PNGs
 * put in the backend under /tiles/zoom/x/y.png. The canvas description names each drawn bitmap by
 * its byte count, so tiles of different pixel sizes tell downloaded tiles from online ones. Tests
 * set download options as remote_config.* system properties, which are cleared after each test.
 */
package fi.drarerix.evtetor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import fi.drarerix.evtetor.activities.SettingsActivity;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import util.ApiClient;

/** Online and offline charts on the map, and the offline charts' download in Settings. */
@RunWith(RobolectricTestRunner.class)
public class OfflineChartsTest extends MapScreenTest {
  /**
   * System properties outlive a test in the same JVM, so the two that tests set are cleared here.
   */
  @After
  public void forgetSize() {
    System.clearProperty("remote_config.offline_maps_size");
    System.clearProperty("remote_config.offline_maps_url");
  }

  /** A blank PNG tile of the given size, put in the backend at every x and y of zoom levels 1 and 2. */
  private byte[] serveTiles(int size) {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // One encoded PNG serves every tile, so its byte length identifies which set the map draws.
    Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    for (int zoom = 1; zoom <= 2; zoom++) {
      // 1 << zoom tiles per side: 2x2 at zoom 1 and 4x4 at zoom 2, 20 files in all.
      for (int x = 0; x < 1 << zoom; x++) {
        for (int y = 0; y < 1 << zoom; y++) {
          backend.addFile("/tiles/" + zoom + "/" + x + "/" + y + ".png", png.toByteArray());
        }
      }
    }
    return png.toByteArray();
  }

  private void openMap() {
    launch();
    // Zoom 1 centred on (0, 0) shows zoom-1 tiles, which serveTiles provides.
    map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(0, 0), 1, 0, 0)));
  }

  /** How many of these tiles the map draws now. */
  private int shown(byte[] tile) {
    // Counts drawn tiles by the byte count in the bitmap description; two tile sets count apart
    // only while their encodings differ in length.
    return drawn().getDescription().split("Bitmap for " + tile.length + " bytes", -1).length - 1;
  }

  private static String text(SettingsActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private String dialogMessage() {
    // The standard message view of the latest AlertDialog.
    return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
  }

  @Test
  public void theMapShowsTheTilesOfTheRemoteConfigTemplate() throws Exception {
    byte[] tile = serveTiles(16);
    openMap();
    // Nothing is downloaded, so these tiles come from the backend.
    await(() -> shown(tile) > 0);
  }

  @Test
  public void downloadedChartsReplaceTheOnlineOnesUntilTheyAreRemoved() throws Exception {
    byte[] downloaded = serveTiles(16);
    signIn("premium_subscription");
    openMap();
    SettingsActivity settings = open(SettingsActivity.class);
    settings.findViewById(R.id.settings_download_button).performClick();
    await(() -> settings.findViewById(R.id.settings_downloaded_text).isShown());
    assertEquals(context.getString(R.string.settings_download_complete), ShadowToast.getTextOfLatestToast());
    assertEquals(context.getString(R.string.settings_downloaded_text), text(settings, R.id.settings_downloaded_text));

    // The backend's tiles change, the map's don't: they come from the file.
    byte[] online = serveTiles(8);
    // Zooming to 2 makes the map draw new tiles; they must match the download and none the new
    // online ones.
    map.moveCamera(CameraUpdateFactory.zoomTo(2));
    await(() -> shown(downloaded) > 0);
    assertEquals(0, shown(online));

    // With charts present, the same button asks to delete them; confirming brings back the
    // backend's 8 px tiles.
    settings.findViewById(R.id.settings_download_button).performClick();
    assertEquals(context.getString(R.string.settings_delete_message), dialogMessage());
    dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(context.getString(R.string.settings_delete_deleted), ShadowToast.getTextOfLatestToast());
    await(() -> shown(online) > 0);
    assertEquals(0, shown(downloaded));
  }

  @Test
  public void aPaidUsersDownloadShowsItsProgressAndASecondTapCancelsIt() throws Exception {
    signIn("premium_subscription");
    // The copy runs within the tap, its progress reaches the screen when the test runs it, and
    // the 100 ms progress sampling waits for the test's clock.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    TestScheduler clock = new TestScheduler();
    RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    // 3 << 20 = 3,145,728 bytes, shown as 3 MB in total; seed 1 gives the same content on every
    // run.
    byte[] chart = new byte[3 << 20];
    new Random(1).nextBytes(chart);
    backend.addFile("/tiles/1/0/0.png", chart);
    SettingsActivity activity = open(SettingsActivity.class);

    activity.findViewById(R.id.settings_download_button).performClick();
    // Runs one main-thread task and 100 ms of test time per round, until progress reads 1 MB. The
    // 2000-round bound ends the loop if the download stalls.
    for (int i = 0; i < 2000 && !text(activity, R.id.settings_download_progress_progress).startsWith("1 "); i++) {
      shadowOf(getMainLooper()).runOneTask();
      clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
    }
    assertTrue(activity.findViewById(R.id.settings_download_progress_bar_container).isShown());
    assertEquals("1 / 3 MB", text(activity, R.id.settings_download_progress_progress));

    // A second tap during the download cancels it: a toast, the bar hidden, and no offline maps
    // kept.
    activity.findViewById(R.id.settings_download_button).performClick();
    idle();
    assertEquals(context.getString(R.string.settings_download_canceled), ShadowToast.getTextOfLatestToast());
    assertFalse(activity.findViewById(R.id.settings_download_progress_bar_container).isShown());
    assertFalse(EvtetorApplication.getInstance().hasOfflineMaps());
  }

  @Test
  public void aDownloadTheServerDoesNotHaveIsReportedAsFailed() throws Exception {
    // A path the backend does not serve, under the API base URL, so the download fails.
    System.setProperty("remote_config.offline_maps_url", ApiClient.getBaseUrl() + "offline/missing.zip");
    signIn("premium_subscription");
    SettingsActivity activity = open(SettingsActivity.class);
    activity.findViewById(R.id.settings_download_button).performClick();
    // Once the manager has no download left, the failure toast must have shown and the completion
    // toast must not.
    await(() -> EvtetorApplication.getInstance().getOfflineMapsManager().getDownload() == null);
    assertTrue(ShadowToast.showedToast(context.getString(R.string.settings_download_failed)));
    assertFalse(ShadowToast.showedToast(context.getString(R.string.settings_download_complete)));
    assertFalse(EvtetorApplication.getInstance().hasOfflineMaps());
  }

  @Test
  public void signedOutTheMaskTakesTheTapAndAnUnpaidUserGetsThePremiumDialog() throws Exception {
    SettingsActivity activity = open(SettingsActivity.class);
    View button = activity.findViewById(R.id.settings_download_button);
    int[] at = new int[2];
    // Touches at 10 px inside the button's window position, sent through the decor view, so
    // whatever lies on top takes them.
    button.getLocationInWindow(at);
    long now = SystemClock.uptimeMillis();
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 10, at[1] + 10, 0));
    }
    // Signed out, the touch opens no dialog at all.
    idle();
    assertNull(ShadowDialog.getLatestDialog());

    signIn();
    button.performClick();
    // Signed in without a subscription, the click shows the premium promotion instead of
    // downloading.
    assertEquals(context.getString(R.string.premium_promotion), dialogMessage());
  }

  @Test
  public void tooLittleSpaceGivesItsDialog() throws Exception {
    // The largest int as the charts' size, so the space check fails and its dialog shows straight
    // away.
    System.setProperty("remote_config.offline_maps_size", Integer.toString(Integer.MAX_VALUE));
    signIn("premium_subscription");
    open(SettingsActivity.class).findViewById(R.id.settings_download_button).performClick();
    assertEquals(context.getString(R.string.settings_offline_insufficient_space_text), dialogMessage());
  }

  @Test
  public void mapsOverAYearOldShowTheOldMapsTextAndANoKeepsThem() throws Exception {
    File maps = new File(EvtetorApplication.getInstance().getOfflineMapPath());
    maps.getParentFile().mkdirs();
    maps.createNewFile();
    // An empty file at the offline map path, backdated 400 days, past the one-year mark.
    maps.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(400));
    signIn();
    SettingsActivity activity = open(SettingsActivity.class);
    assertEquals(context.getString(R.string.settings_downloaded_old_maps_text), text(activity, R.id.settings_downloaded_text));

    activity.findViewById(R.id.settings_download_button).performClick();
    // The negative answer keeps the maps in place.
    dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertTrue(EvtetorApplication.getInstance().hasOfflineMaps());
  }
}
