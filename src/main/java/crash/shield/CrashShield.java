/*
 * Marks objects that reported a crash in a weak-keyed set, so an entry drops once nothing else
 * holds its object. handleCrash does nothing until enable has been called. After that it marks the
 * object, and records the throwable through analysis and instrumentation when automatic app-event
 * logging is on. It then calls reportOnMainThread, which posts nothing while isDebug returns
 * false.
 */
package crash.shield;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.facebook.internal.instrument.ExceptionAnalyzer;
import com.facebook.internal.instrument.InstrumentData;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class CrashShield {
  public static final CrashShield INSTANCE = new CrashShield();

  private static boolean enabled = false;
  /**
   * Because the set is backed by WeakHashMap, membership uses equals and hashCode and does not
   * keep the objects alive.
   */
  private static final Set crashingObjects = Collections.newSetFromMap(new WeakHashMap<>());

  private CrashShield() {
  }

  public static void enable() {
    enabled = true;
  }

  public static boolean isDebug() {
    return false;
  }

  public static boolean isCrashing(Object o) {
    return crashingObjects.contains(o);
  }

  public static void handleCrash(final Throwable t, Object o) {
    if (!enabled) {
      return;
    }
    crashingObjects.add(o);

    if (FacebookSdk.getAutoLogAppEventsEnabled()) {
      ExceptionAnalyzer.execute(t);
      InstrumentData.Builder.build(t, InstrumentData.Type.CrashShield).save();
    }

    reportOnMainThread(t);
  }

  public static void reportOnMainThread(final Throwable throwable) {
    if (isDebug()) {
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(
          new Runnable() {
            @Override
            public void run() {
              // Here this is the Runnable. handleCrash marks it, so a repeat run returns early.
              if (CrashShield.isCrashing(this)) {
                return;
              }
              try {
                throw new RuntimeException(throwable);
              } catch (Throwable t) {
                CrashShield.handleCrash(t, this);
              }
            }
          });
    }
  }
}
