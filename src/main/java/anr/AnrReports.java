package anr;

import com.facebook.n_2;
import com.facebook.o_2;
import com.facebook.r_2;

import h8.h_2;
import h8.w_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import n2.k0_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import p2.f_2;

import anr.a_2;

import q8.i_2;

import s8.d_2;

public final class AnrReports {
  private static final AtomicBoolean scheduled = new AtomicBoolean(false);
  public static final AnrReports INSTANCE = new AnrReports();

  private AnrReports() {
  }

  public static final synchronized void initialize() {
    if (s2.a_2.d(AnrReports.class)) {
      return;
    }
    try {
      // getAndSet makes the body run at most once per process; later calls return here even if the
      // first upload failed.
      if (AnrReports.scheduled.getAndSet(true)) {
        return;
      }
      // Uploading is skipped here when n_2.j() is false, but a_2.b() below still runs.
      if (n_2.j()) {
        uploadAnrReports();
      }
      a_2.b();
    } catch (Throwable th2) {
      s2.a_2.b(th2, AnrReports.class);
    }
  }

  public static final void uploadAnrReports() {
    if (s2.a_2.d(AnrReports.class)) {
      return;
    }
    try {
      if (k0_2.R()) {
        return;
      }
      // One report is built per file, and only those whose f() is true are kept.
      File[] listFiles = f_2.h();
      ArrayList arrayList = new ArrayList(listFiles.length);
      for (File file : listFiles) {
        arrayList.add(p2.b_2.a_2.d(file));
      }
      Collection validReports = new ArrayList();
      for (Object obj : arrayList) {
        if (((p2.b_2) obj).f()) {
          validReports.add(obj);
        }
      }
      // Sorting comes before the cut to five, so the comparator decides which reports are sent.
      final List sortedWith = h_2.s(validReports, AnrReportComparator.INSTANCE);
      // Only the first five sorted reports are sent
      JSONArray jSONArray = new JSONArray();
      // Math.min keeps the range inside the list: three valid reports give indices 0 to 2, and
      // nine give 0 to 4.
      Iterator it2 = d_2.e(0, Math.min(sortedWith.size(), 5)).iterator();
      while (it2.hasNext()) {
        jSONArray.put(sortedWith.get(((w_2) it2).c()));
      }

      o_2.b_2 callback = new o_2.b_2() {
        @Override
        public final void a(r_2 response) {
          i_2.e(response, "response");
          try {
            // Only a response with no b() and a JSON body whose "success" is true reaches the
            // loop. A missing "success" key throws JSONException, which is ignored.
            if (response.b() == null) {
              JSONObject jsonObject = response.d();
              if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                  // This runs a() on every sorted report, including any past the first five that
                  // were not in the payload.
                  Iterator it3 = sortedWith.iterator();
                  while (it3.hasNext()) {
                    ((p2.b_2) it3.next()).a();
                  }
                }
              }
            }
          } catch (JSONException unused) {
          }
        }
      };

      f_2.l("anr_reports", jSONArray, callback);
    } catch (Throwable th2) {
      s2.a_2.b(th2, AnrReports.class);
    }
  }

  static final class AnrReportComparator implements Comparator {
    public static final AnrReportComparator INSTANCE = new AnrReportComparator();

    public final int compareReports(p2.b_2 anrReport, p2.b_2 anrReport2) {
      i_2.d(anrReport2, "o2");
      // Ordering comes entirely from p2.b_2.b. Only the second argument is checked here.
      return anrReport.b(anrReport2);
    }

    @Override
    public int compare(Object first, Object second) {
      return compareReports((p2.b_2) first, (p2.b_2) second);
    }
  }
}
