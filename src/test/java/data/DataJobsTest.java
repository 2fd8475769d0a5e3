/*
 * Runs PoiRepository against the test backend to check how long public POIs are cached and when
 * they are fetched again. It also replaces the computation scheduler with a TestScheduler, so that
 * the progress of OfflineMapDownloadTask can be pushed past the int range under a clock the test
 * controls.
 */
package data;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fi.drarerix.evtetor.BackendTest;
import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.network.pojo.Poi;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataJobsTest extends BackendTest {
  @Test
  public void publicPoisAreCachedFor48Hours() {
    // Two POIs are on the server before the first fetch.
    backend.addPublicPoi("{\"name\": \"Harbour\", \"lat\": 60.1, \"lon\": 24.9, \"is_official\": true}");
    backend.addPublicPoi("{\"name\": \"Beach\", \"lat\": 60.2, \"lon\": 25.0, \"is_official\": false}");
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    PoiRepository repository = new PoiRepository(context.getContentResolver(), preferences);

    // The first call fetches both.
    assertEquals(2, repository.getPublicPois(null).blockingFirst().size());
    backend.addPublicPoi("{\"name\": \"Later\", \"lat\": 60.3, \"lon\": 25.1, \"is_official\": true}");
    // Within the cache period Later is not returned; the cached list holds one POI, Harbour.
    List<Poi> cached = repository.getPublicPois(null).blockingFirst();
    assertEquals(1, cached.size());
    assertEquals("Harbour", cached.get(0).getName());

    long stamp = preferences.getLong("poiRepositoryCacheFlag", 0);
    // Moving the stored stamp back 48 hours puts the cache past its limit, so the next call
    // fetches all three.
    preferences.edit().putLong("poiRepositoryCacheFlag", stamp - 48 * 3600 * 1000L).commit();
    assertEquals(3, repository.getPublicPois(null).blockingFirst().size());
    // With the stored version set to 11, the call still yields all three.
    preferences.edit().putInt("poiRepositoryDbVersion", 11).commit();
    assertEquals(3, repository.getPublicPois(null).blockingFirst().size());
  }

  @Test
  public void aDownloadPast2GiBKeepsReportingProgress() {
    TestScheduler clock = new TestScheduler();
    // Computation-scheduler timers now run only when clock is advanced.
    RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    OfflineMapDownloadTask download = new OfflineMapDownloadTask(EvtetorApplication.getInstance().getTracker());
    TestObserver<OfflineMapDownloadTask.DownloadState> states = download.getState().test();
    // 2147482624 is 2^31 - 1024, just under Integer.MAX_VALUE (2147483647).
    download.reportProgress("2147482624");
    // Advances the clock so that timed emissions on the computation scheduler can run.
    clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
    // 2147484672 is 2^31 + 1024; a plain int cast of it would be -2147482624.
    download.reportProgress("2147484672");
    clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
    // The last emitted progress must be Integer.MAX_VALUE.
    assertEquals(Integer.MAX_VALUE, states.values().get(states.valueCount() - 1).getProgress());
  }
}
