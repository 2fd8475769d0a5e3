/*
 * Builds one TextView or plain View for each case and requires InputTypeChecker.isSensitive both
 * to give the expected value and to agree with the Facebook SDK's SensitiveUserDataUtils on the
 * same view.
 */
package app.inputcheck;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;
import com.facebook.appevents.codeless.internal.SensitiveUserDataUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputTypeCheckerTest {
  /**
   * The input type is set before the text, so the text is held under that type.
   */
  private static TextView field(String text, int inputType) {
    TextView view = new TextView(RuntimeEnvironment.getApplication());
    view.setInputType(inputType);
    view.setText(text);
    return view;
  }

  @Test
  public void sensitiveInputsAreThoseFacebookFinds() {
    int text = InputType.TYPE_CLASS_TEXT;
    TextView password = field("secret", text);
    // A password transformation alone makes a plain text field sensitive.
    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
    // Cases in order: a plain View, ordinary text, the password field, two card-like numbers that
    // differ only in their last digit, an email address, and then empty fields with a phone class
    // or raw input type values.
    View[] views = {
      new View(RuntimeEnvironment.getApplication()), field("hello", text), password,
      field("4111 1111 1111 1111", text), field("4111 1111 1111 1112", text), field("a@b.com", text),
      field("", InputType.TYPE_CLASS_PHONE), field("", 96), field("", 112), field("", 32), field("", 128),
    };
    // Indexed like views. Only the first of the two card-like numbers counts as sensitive.
    boolean[] expected = {false, false, true, true, false, true, true, true, true, true, true};
    for (int i = 0; i < views.length; i++) {
      assertEquals("view " + i, expected[i], InputTypeChecker.isSensitive(views[i]));
      assertEquals("view " + i, SensitiveUserDataUtils.isSensitiveUserData(views[i]), InputTypeChecker.isSensitive(views[i]));
    }
  }
}
