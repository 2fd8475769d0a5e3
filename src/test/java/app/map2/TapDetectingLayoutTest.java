package app.map2;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import io.reactivex.observers.TestObserver;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TapDetectingLayoutTest {
  private static void touch(TapDetectingLayout layout, long holdMillis) {
    layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    ShadowSystemClock.advanceBy(Duration.ofMillis(holdMillis));
    layout.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
  }

  @Test
  public void onlyTouchesHeldLongerThan200MillisCountAsInteraction() {
    TapDetectingLayout layout = new TapDetectingLayout(RuntimeEnvironment.getApplication());
    TestObserver<Object> interactions = layout.getUserInteraction().test();
    touch(layout, 100);
    assertEquals(0, interactions.valueCount());
    touch(layout, 300);
    assertEquals(1, interactions.valueCount());
  }
}
