package util.android;

import android.util.Log;

import e7.o_2;

/**
 * Subscribes consumers to observables, logging errors, completion and subscription,
 * and keeps the subscriptions so they can be disposed together.
 */
public class RxLogger {
  private static final String TAG = "s6.k";
  private final y6.a_2 disposables = new y6.a_2();
  private final String tag;

  public RxLogger(Object ctx) {
    // getCanonicalName is null for anonymous and local classes, so such tags read "null"; a null
    // ctx throws.
    this.tag = ctx.getClass().getCanonicalName();
  }

  /**
   * Exceptions from the consumer are logged and not rethrown, so they never reach the observer;
   * Errors still propagate.
   */
  private static void onNextSafely(a7.f_2 consumer, String tag, Object item) {
    try {
      consumer.accept(item);
    } catch (Exception e) {
      Log.e(TAG, tag + ".onNext", e);
    }
  }

  private static y6.b_2 subscribeLogged(u6.l_2 observable, a7.f_2 onNext, String tag) {
    // Every event is logged under the fixed TAG, with the owner's class name as the message
    // prefix.
    o_2 disposable = new o_2(
        (item) -> onNextSafely(onNext, tag, item),
        (err) -> Log.e(TAG, tag + ".onError", (Throwable) err),
        () -> Log.v(TAG, tag + ".onComplete"),
        (d) -> Log.v(TAG, tag + ".onSubscribe"));
    observable
        .observeOn(x6.a_2.a()).subscribe(disposable);
    return disposable;
  }

  public void subscribe(u6.l_2 observable, a7.f_2 onNext) {
    disposables.a(subscribeLogged(observable, onNext, this.tag));
  }

  public void dispose() {
    disposables.d();
  }
}
