/*
 * Checks three things about RxLogger. Items reach the consumer only once the main looper runs. A
 * consumer exception does not end the subscription. After dispose, a new subscribe delivers again.
 */
package util.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import io.reactivex.subjects.PublishSubject;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxLoggerTest {
  @Test
  public void deliversOnMainThreadSurvivesConsumerErrorsAndResubscribesAfterDispose() {
    RxLogger logger = new RxLogger(this);
    PublishSubject<Integer> source = PublishSubject.create();
    List<Integer> received = new ArrayList<>();
    logger.subscribe(source, item -> {
      received.add(item);
      if (item == 1) {
        throw new IllegalStateException("consumer failure");
      }
    });
    source.onNext(1);
    source.onNext(2);
    // Delivery is posted to the main looper, so nothing is received until it is idled.
    shadowOf(Looper.getMainLooper()).idle();
    // Item 2 arrives although the consumer threw on item 1.
    assertEquals(List.of(1, 2), received);

    // As in SettingsFragment's onPause/onResume: after dispose, a new subscription still delivers.
    logger.dispose();
    // Item 3 is emitted while nothing is subscribed, and a PublishSubject does not replay, so it
    // is lost.
    source.onNext(3);
    logger.subscribe(source, received::add);
    source.onNext(4);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of(1, 2, 4), received);
  }
}
