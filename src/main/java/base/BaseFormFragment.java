package base;

import android.widget.EditText;

import io.reactivex.Observable;

/**
 * A fragment with input fields whose validity streams drive their error texts.
 */
public abstract class BaseFormFragment extends BaseFragment {
    /**
     * The field shows the error text while its stream says invalid, and none once it says valid.
     */
    protected void bindValidation(EditText field, Observable<Boolean> validity, String errorText) {
        subscriptions.add(validity.subscribe(valid -> field.setError(valid ? null : errorText)));
    }
}
