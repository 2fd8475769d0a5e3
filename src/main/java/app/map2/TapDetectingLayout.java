/*
 * Frame layout that watches touches passing through it and emits an event on getUserInteraction
 * when a press lasts longer than 200 ms, while still passing every touch on to its children.
 */
package app.map2;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class TapDetectingLayout extends FrameLayout {

    private final Subject<Object> userInteractions = PublishSubject.create();
    private long lastTapTime = 0L;

    public TapDetectingLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The uptime clock is used so wall-clock changes cannot distort the measured press
                // length.
                lastTapTime = SystemClock.uptimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                long diff = SystemClock.uptimeMillis() - lastTapTime;
                if (diff > 200) // only touches held longer than 200 ms count as interaction
                    userInteractions.onNext(new Object());
                break;
        }

        // Only observes; touch handling by the children is unchanged whether or not an event was
        // emitted.
        return super.dispatchTouchEvent(ev);
    }

    public Observable<Object> getUserInteraction() {
        return userInteractions;
    }
}
