package anr;

import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.Utility;
import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.InstrumentUtility;
import com.facebook.internal.instrument.anrreport.ANRDetector;

import crash.shield.CrashShield;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class AnrReports {
  private static final AtomicBoolean scheduled = new AtomicBoolean(false);
  public static final AnrReports INSTANCE = new AnrReports();

  private AnrReports() {
  }

  public static final synchronized void initialize() {
    if (CrashShield.isCrashing(AnrReports.class)) {
      return;
    }
    try {
      // getAndSet makes the body run at most once per process; later calls return here even if the
      // first upload failed.
      if (AnrReports.scheduled.getAndSet(true)) {
        return;
      }
      // Uploading is skipped here when FacebookSdk.getAutoLogAppEventsEnabled() is false, but ANRDetector.start() below still runs.
      if (FacebookSdk.getAutoLogAppEventsEnabled()) {
        uploadAnrReports();
      }
      ANRDetector.start();
    } catch (Throwable throwable) {
      CrashShield.handleCrash(throwable, AnrReports.class);
    }
  }

  public static final void uploadAnrReports() {
    if (CrashShield.isCrashing(AnrReports.class)) {
      return;
    }
    try {
      if (Utility.isDataProcessingRestricted()) {
        return;
      }
      // One report is built per file, and only those whose isValid() is true are kept.
      File[] listFiles = InstrumentUtility.listAnrReportFiles();
      ArrayList loadedReports = new ArrayList(listFiles.length);
      for (File file : listFiles) {
        loadedReports.add(InstrumentData.Builder.load(file));
      }
      Collection validReports = new ArrayList();
      for (Object obj : loadedReports) {
        if (((InstrumentData) obj).isValid()) {
          validReports.add(obj);
        }
      }
      // Sorting comes before the cut to five, so the comparator decides which reports are sent.
      final List sortedReports = CollectionsKt.sortedWith(validReports, AnrReportComparator.INSTANCE);
      // Only the first five sorted reports are sent
      JSONArray payload = new JSONArray();
      // Math.min keeps the range inside the list: three valid reports give indices 0 to 2, and
      // nine give 0 to 4.
      IntIterator indices = RangesKt.until(0, Math.min(sortedReports.size(), 5)).iterator();
      while (indices.hasNext()) {
        payload.put(sortedReports.get(indices.nextInt()));
      }

      GraphRequest.Callback callback = new GraphRequest.Callback() {
        @Override
        public final void onCompleted(GraphResponse response) {
          Intrinsics.checkNotNullParameter(response, "response");
          try {
            // Only a response with no error and a JSON body whose "success" is true reaches the
            // loop. A missing "success" key throws JSONException, which is ignored.
            if (response.getError() == null) {
              JSONObject jsonObject = response.getJSONObject();
              if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                  // This runs clear() on every sorted report, including any past the first five that
                  // were not in the payload.
                  Iterator iterator = sortedReports.iterator();
                  while (iterator.hasNext()) {
                    ((InstrumentData) iterator.next()).clear();
                  }
                }
              }
            }
          } catch (JSONException unused) {
          }
        }
      };

      InstrumentUtility.sendReports("anr_reports", payload, callback);
    } catch (Throwable throwable) {
      CrashShield.handleCrash(throwable, AnrReports.class);
    }
  }

  static final class AnrReportComparator implements Comparator {
    public static final AnrReportComparator INSTANCE = new AnrReportComparator();

    public final int compareReports(InstrumentData anrReport, InstrumentData anrReport2) {
      Intrinsics.checkNotNullExpressionValue(anrReport2, "o2");
      // Ordering comes entirely from InstrumentData.compareTo. Only the second argument is checked here.
      return anrReport.compareTo(anrReport2);
    }

    @Override
    public int compare(Object first, Object second) {
      return compareReports((InstrumentData) first, (InstrumentData) second);
    }
  }
}
