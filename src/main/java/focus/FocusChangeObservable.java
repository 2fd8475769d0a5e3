package focus;

import android.view.View;

import u6.r_2;

final class FocusChangeObservable extends o5.a_2 {
    private final View view;

    FocusChangeObservable(View view) {
        this.view = view;
    }

    @Override
    protected void f(final r_2 observer) {
        FocusChangeListener listener = new FocusChangeListener(view, observer);
        // The observer gets its disposable before the listener is registered, so it can dispose
        // before the first event.
        observer.onSubscribe(listener);
        // A view holds one focus listener, so a later subscription replaces an earlier one.
        view.setOnFocusChangeListener(listener);
    }

    @Override
    protected Boolean e() {
        // This reads the focus state at the moment of the call.
        return view.hasFocus();
    }

    static final class FocusChangeListener extends v6.a_2 implements
            View.OnFocusChangeListener {

        private final View view;
        private final r_2 observer;

        FocusChangeListener(View view, r_2 observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        protected void a() {
            // This clears whatever listener the view holds at disposal time.
            view.setOnFocusChangeListener(null);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus events that arrive after disposal are dropped.
            if (!isDisposed()) {
                observer.onNext(hasFocus);
            }
        }
    }
}
