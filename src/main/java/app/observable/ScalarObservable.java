package app.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Observable that hands each subscriber to {@link #prepare(Observer)} and then
 * emits the value returned by {@link #createValue()}.
 */
public abstract class ScalarObservable extends Observable {
    @Override
    final protected void subscribeActual(Observer observer) {
        // prepare runs before createValue, so the subscriber is set up before any value exists.
        prepare(observer);
        // Only onNext is signalled here. No onComplete or onError follows.
        observer.onNext(createValue());
    }

    protected abstract void prepare(Observer observer);

    protected abstract Object createValue();
}
