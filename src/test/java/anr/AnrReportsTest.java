/*
 * Checks that stored ANR report files are uploaded in one Graph request and that no file is
 * deleted when that request fails. The Unsent shadow stops GraphRequest.executeAsync from sending
 * anything and keeps each request in a static list. The test writes seven report files and runs
 * AnrReports.initialize. It then reads the anr_reports payload of the first kept request and calls
 * that request's callback with an error response. A second initialize call must not queue another
 * request.
 */
package anr;

import static org.junit.Assert.assertEquals;

import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.internal.instrument.InstrumentUtility;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = AnrReportsTest.Unsent.class)
public class AnrReportsTest {
  /** Keeps each request the SDK would send to Facebook's server instead of sending it. */
  @Implements(GraphRequest.class)
  public static class Unsent {
    /**
     * Static because Robolectric makes one shadow per GraphRequest, so only a shared list can
     * collect them all. Nothing clears it, so index 0 is the first request kept in this run.
     */
    static final List<GraphRequest> requests = new ArrayList<>();
    /**
     * Robolectric injects the GraphRequest this shadow stands behind, which is the object that
     * gets recorded.
     */
    @RealObject GraphRequest request;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
      requests.add(request);
      // Callers get a null task, because no request is ever executed.
      return null;
    }
  }

  @Test
  public void validReportsAreSentAndKeptUntilTheServerSaysSuccess() throws Exception {
    // The SDK's own background fetches never run.
    FacebookSdk.setExecutor(task -> { });
    // The executor is replaced first so that initialisation queues its background work into a
    // no-op.
    FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    for (int t = 1; t <= 7; t++) {
      // The newest report has no reason, so it is not valid.
      JSONObject report = new JSONObject().put("timestamp", t).put("callstack", "at Main.run");
      // Files 1 to 6 get a reason; file 7 has only a timestamp and a callstack.
      InstrumentUtility.writeFile("anr_log_" + t + ".json", (t < 7 ? report.put("reason", "ANR " + t) : report).toString());
    }
    AnrReports.initialize();
    GraphRequest request = Unsent.requests.get(0);
    JSONArray sent = new JSONArray(request.getGraphObject().getString("anr_reports"));
    // Six of the files are valid, and the payload carries five of them.
    assertEquals(5, sent.length());
    // The first entry is the newest valid report, timestamp 6, not the invalid timestamp 7.
    assertEquals(6, new JSONObject(sent.getString(0)).getLong("timestamp"));
    // Calls the callback directly with a response whose error wraps an IOException, as a network
    // failure would.
    request.getCallback().onCompleted(new GraphResponse(request, null, new FacebookRequestError(null, new IOException())));
    // All seven files remain, the invalid one included.
    assertEquals(7, InstrumentUtility.listAnrReportFiles().length);
    AnrReports.initialize();
    // The second initialize adds nothing to the list.
    assertEquals(1, Unsent.requests.size());
  }
}
