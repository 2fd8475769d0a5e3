/*
 * Rejects a null view, then wraps the view in a FocusChangeObservable.
 */
package focus;

import android.view.View;

import app.observable.ScalarObservable;

import com.jakewharton.rxbinding2.internal.Preconditions;

public abstract class ViewFocusObservable {

    public static ScalarObservable focusChanges(View view) {
        Preconditions.checkNotNull(view, "view == null");
        return new FocusChangeObservable(view);
    }
}
