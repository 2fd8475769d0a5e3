/*
 * Drives the login, sign-up and password-reset screens against the backend that BackendTest runs.
 * One account is signed up before each test. open starts a screen, await waits for a condition,
 * and a user saved in UserStore counts as signed in. Facebook login goes through
 * FacebookLoginScreen, which answers the login the screen's Facebook button starts. The tests
 * cover button enabling and field errors, successful and failed sign-in, taken email, an
 * unreachable server and the reset-password toasts.
 */
package fi.drarerix.evtetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import account.UserStore;

import com.facebook.login.FacebookLoginScreen;

import fi.drarerix.evtetor.activities.LoginActivity;
import fi.drarerix.evtetor.activities.RegisterActivity;
import fi.drarerix.evtetor.activities.ResetPasswordActivity;
import fi.drarerix.evtetor.network.pojo.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends BackendTest {
  /**
   * Order matters: fillSignUp matches values to these ids by index, with 3 as the password and 4
   * as its confirmation.
   */
  private static final int[] SIGN_UP_FIELDS = {R.id.register_first_name, R.id.register_last_name,
      R.id.register_email, R.id.register_password, R.id.register_password_confirmation};

  @Before
  public void signUpAnna() throws Exception {
    // The login test later signs in as this address with the password secret12.
    signUp("anna@example.org");
  }

  private static void type(Activity activity, int field, String text) {
    ((EditText) activity.findViewById(field)).setText(text);
  }

  /**
   * Needs at least as many values as fields; fewer throws ArrayIndexOutOfBoundsException.
   */
  private static void fillSignUp(Activity activity, String... values) {
    for (int f = 0; f < SIGN_UP_FIELDS.length; f++) {
      type(activity, SIGN_UP_FIELDS[f], values[f]);
    }
  }

  private static boolean shown(Activity activity, int view) {
    return activity.findViewById(view).getVisibility() == View.VISIBLE;
  }

  /**
   * Reads the stored user, which is null when nobody is signed in.
   */
  private User signedInUser() {
    return new UserStore(context.getContentResolver()).getUser();
  }

  /**
   * Success finishes the screen, stores the user and shows the logged-in toast.
   */
  private void assertSignedIn(Activity activity) throws InterruptedException {
    await(activity::isFinishing);
    assertNotNull(signedInUser());
    assertEquals(activity.getString(R.string.user_logged_in), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void loginButtonNeedsBothFields() {
    LoginActivity activity = open(LoginActivity.class);
    View login = activity.findViewById(R.id.login_button);
    // The button starts disabled, and the empty email field already shows cannot_be_empty when the
    // screen opens.
    assertFalse(login.isEnabled());
    assertEquals(activity.getString(R.string.cannot_be_empty), ((EditText) activity.findViewById(R.id.login_email)).getError());
    type(activity, R.id.login_email, "anna@example.org");
    assertFalse(login.isEnabled());
    type(activity, R.id.login_password, "x");
    assertTrue(login.isEnabled());
    // Once filled, the password shows no error.
    assertNull(((EditText) activity.findViewById(R.id.login_password)).getError());
  }

  @Test
  public void rightPasswordSignsInAndWrongOneShowsLoginFailed() throws Exception {
    LoginActivity activity = open(LoginActivity.class);
    type(activity, R.id.login_email, "anna@example.org");
    type(activity, R.id.login_password, "wrong");
    activity.findViewById(R.id.login_button).performClick();
    // A wrong password shows the failed view and stores no user.
    await(() -> shown(activity, R.id.login_failed_view));
    assertNull(signedInUser());

    type(activity, R.id.login_password, "secret12");
    activity.findViewById(R.id.login_button).performClick();
    assertSignedIn(activity);
    assertEquals("anna@example.org", signedInUser().email);
    // A later success hides the failed view again.
    assertFalse(shown(activity, R.id.login_failed_view));
  }

  @Test
  public void loginLinksOpenSignUpAndPasswordRecovery() {
    LoginActivity activity = open(LoginActivity.class);
    activity.findViewById(R.id.recover_password_button).performClick();
    // started gives the class name of the next activity the screen started.
    assertEquals(ResetPasswordActivity.class.getName(), started(activity));
    activity.findViewById(R.id.register_button).performClick();
    assertEquals(RegisterActivity.class.getName(), started(activity));
    // Opening sign-up also finishes the login screen.
    assertTrue(activity.isFinishing());
  }

  @Test
  public void facebookLoginSignsInThroughTheBackend() throws Exception {
    LoginActivity activity = open(LoginActivity.class);
    // The Facebook token has to be exchanged through the backend before a user is stored.
    FacebookLoginScreen.logIn(activity, "facebook-token");
    assertSignedIn(activity);
  }

  @Test
  public void facebookCancelAndErrorShowTheFailedViews() throws Exception {
    LoginActivity login = open(LoginActivity.class);
    FacebookLoginScreen.cancel(login);
    // A cancelled Facebook login shows the login screen's failed view.
    assertTrue(shown(login, R.id.login_failed_view));

    RegisterActivity register = open(RegisterActivity.class);
    // A Facebook error on the sign-up screen shows that screen's failed view and stores no user.
    FacebookLoginScreen.fail(register);
    assertTrue(shown(register, R.id.register_failed_view));
    assertNull(signedInUser());
  }

  @Test
  public void signUpButtonNeedsNamesValidEmailEightCharacterPasswordAndMatchingConfirmation() {
    RegisterActivity activity = open(RegisterActivity.class);
    String[] valid = {"Ville", "Virtanen", "ville@example.org", "12345678", "12345678"};
    // Each case breaks one rule: the field, its value and the error it shows.
    Object[][] cases = {{0, "", R.string.cannot_be_empty}, {1, "", R.string.cannot_be_empty},
        {2, "ville@example", R.string.not_valid_email}, {3, "1234567", R.string.not_valid_password_short},
        {4, "12345679", R.string.passwords_must_match}};
    View register = activity.findViewById(R.id.register_button);
    // Each case breaks one field. The button must then be disabled, and that field must show the
    // case's error.
    for (Object[] broken : cases) {
      // A copy of the valid form, so only one field is broken per case.
      String[] form = valid.clone();
      form[(int) broken[0]] = (String) broken[1];
      if ((int) broken[0] == 3) {
        // For the short-password case the confirmation gets the same value, so the short-password
        // error is not replaced by a mismatch.
        form[4] = form[3];
      }
      fillSignUp(activity, form);
      assertFalse(register.isEnabled());
      assertEquals(activity.getString((int) broken[2]), ((EditText) activity.findViewById(SIGN_UP_FIELDS[(int) broken[0]])).getError());
    }
    fillSignUp(activity, valid);
    assertTrue(register.isEnabled());
    // An address with a subdomain and a long final label is still valid.
    valid[2] = "ville@saaristo.helsinki";
    fillSignUp(activity, valid);
    assertTrue(register.isEnabled());
  }

  @Test
  public void signUpSignsTheNewUserIn() throws Exception {
    RegisterActivity activity = open(RegisterActivity.class);
    fillSignUp(activity, "Ville", "Virtanen", "ville@example.org", "12345678", "12345678");
    activity.findViewById(R.id.register_button).performClick();
    assertSignedIn(activity);
    assertEquals("ville@example.org", signedInUser().email);
  }

  @Test
  public void takenEmailShowsItsViewAndAnUnreachableServerTheFailedView() throws Exception {
    RegisterActivity activity = open(RegisterActivity.class);
    // The @Before step has already signed up this email, so the server reports it as taken.
    fillSignUp(activity, "Anna", "Virtanen", "anna@example.org", "12345678", "12345678");
    activity.findViewById(R.id.register_button).performClick();
    await(() -> shown(activity, R.id.register_email_taken));
    assertFalse(shown(activity, R.id.register_failed_view));

    // With the server stopped, the same click must show the failed view instead of the taken view.
    backend.stop();
    activity.findViewById(R.id.register_button).performClick();
    await(() -> shown(activity, R.id.register_failed_view));
    assertNull(signedInUser());
  }

  @Test
  public void passwordResetSaysWhetherTheRequestWasSent() throws Exception {
    ResetPasswordActivity activity = open(ResetPasswordActivity.class);
    type(activity, R.id.reset_password_email, "nobody@example.org");
    activity.findViewById(R.id.reset_password_button).performClick();
    // An unknown address shows the failure toast and keeps the screen open.
    await(() -> activity.getString(R.string.reset_password_failed).equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(activity.isFinishing());

    type(activity, R.id.reset_password_email, "anna@example.org");
    activity.findViewById(R.id.reset_password_button).performClick();
    // A known address finishes the screen with the sent toast.
    await(activity::isFinishing);
    assertEquals(activity.getString(R.string.reset_password_sent), ShadowToast.getTextOfLatestToast());
  }
}
