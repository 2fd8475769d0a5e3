/*
 * Checks three things about ViewFocusObservable.focusChanges. It first emits the view's current
 * focus and then each change its focus listener reports. Disposing removes the listener it
 * installed, and a null view throws.
 */
package focus;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.view.View;
import android.widget.EditText;
import io.reactivex.observers.TestObserver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewFocusObservableTest {
  @Test
  @SuppressWarnings("unchecked")
  public void focusChangesStartWithTheCurrentStateAndStopOnDispose() {
    View view = new EditText(RuntimeEnvironment.getApplication());
    TestObserver<Object> observer = ViewFocusObservable.focusChanges(view).test();
    // The installed listener is called directly, so no window or real focus request is needed.
    view.getOnFocusChangeListener().onFocusChange(view, true);
    view.getOnFocusChangeListener().onFocusChange(view, false);
    // The leading false is the unfocused state of the new view, emitted on subscribe.
    observer.assertValues(false, true, false).assertNotComplete();
    observer.dispose();
    assertNull(view.getOnFocusChangeListener());
    assertThrows(NullPointerException.class, () -> ViewFocusObservable.focusChanges(null));
  }
}
