/*
 * Subscribes consumers to observables with delivery on the Android main thread. Log lines carry a
 * tag built from the owner's class name. Each subscription is collected so dispose can cancel all
 * of them at once, and the logger stays usable for new subscriptions afterwards.
 */
package util.android;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.observers.LambdaObserver;

/**
 * Subscribes consumers to observables, logging errors, completion and subscription,
 * and keeps the subscriptions so they can be disposed together.
 */
public class RxLogger {
  private static final String TAG = RxLogger.class.getSimpleName();
  private final CompositeDisposable disposables = new CompositeDisposable();
  private final String tag;

  public RxLogger(Object ctx) {
    // getCanonicalName returns null for anonymous and local classes. Tags for such owners then
    // start with "null".
    this.tag = ctx.getClass().getCanonicalName();
  }

  /**
   * An exception thrown by the consumer is logged and swallowed, so the stream keeps delivering
   * later items instead of ending with onError.
   */
  private static void onNextSafely(Consumer consumer, String tag, Object item) {
    try {
      consumer.accept(item);
    } catch (Exception e) {
      Log.e(TAG, tag + ".onNext", e);
    }
  }

  private static Disposable subscribeLogged(Observable observable, Consumer onNext, String tag) {
    // LambdaObserver is both the observer and the returned Disposable, so the composite can cancel
    // this subscription directly.
    LambdaObserver disposable = new LambdaObserver(
        (item) -> onNextSafely(onNext, tag, item),
        (err) -> Log.e(TAG, tag + ".onError", (Throwable) err),
        () -> Log.v(TAG, tag + ".onComplete"),
        (d) -> Log.v(TAG, tag + ".onSubscribe"));
    observable
        .observeOn(AndroidSchedulers.mainThread()).subscribe(disposable);
    return disposable;
  }

  public <T> void subscribe(Observable<T> observable, Consumer<? super T> onNext) {
    disposables.add(subscribeLogged(observable, onNext, this.tag));
  }

  public void dispose() {
    // clear disposes the current subscriptions but leaves the composite open, so later subscribe
    // calls are still tracked.
    disposables.clear();
  }
}
