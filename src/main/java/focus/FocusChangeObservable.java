/*
 * Reports a View's focus state to an observer. createValue reads the view's current hasFocus.
 * prepare installs a listener that forwards each later focus change until it is disposed, and
 * disposing it removes the listener from the view.
 */
package focus;

import android.view.View;

import app.observable.ScalarObservable;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

final class FocusChangeObservable extends ScalarObservable {
    private final View view;

    FocusChangeObservable(View view) {
        this.view = view;
    }

    @Override
    protected void prepare(final Observer observer) {
        FocusChangeListener listener = new FocusChangeListener(view, observer);
        observer.onSubscribe(listener);
        // The listener is set after onSubscribe, so the observer holds the disposable before any
        // event. It replaces any earlier focus listener on the view, so only the latest subscriber
        // receives changes.
        view.setOnFocusChangeListener(listener);
    }

    @Override
    protected Boolean createValue() {
        return view.hasFocus();
    }

    static final class FocusChangeListener extends MainThreadDisposable implements
            View.OnFocusChangeListener {

        private final View view;
        private final Observer observer;

        FocusChangeListener(View view, Observer observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        protected void onDispose() {
            view.setOnFocusChangeListener(null);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Drops focus events that arrive after disposal but before the listener has been
            // removed.
            if (!isDisposed()) {
                observer.onNext(hasFocus);
            }
        }
    }
}
