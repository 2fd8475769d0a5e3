package focus;

import android.view.View;

public abstract class ViewFocusObservable {

    public static o5.a_2 focusChanges(View view) {
        p5.a_2.a(view, "view == null");
        // Each call returns a new observable over the same view.
        return new FocusChangeObservable(view);
    }
}
