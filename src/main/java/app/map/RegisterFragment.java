/*
 * Shows a sign-up form whose five fields are checked live with RxJava streams built from their
 * text changes. Each check is bound to an inline error message, and the submit button is enabled
 * only while all five pass. Submitting sends a sign-up request through the shared API service,
 * with a SignUpCallback as the response handler. The same callback factory also hands a callback
 * to the hosting FacebookLoginActivity. The user store is injected in onCreate, which must come
 * before any callback reads it, and all view wiring happens in onViewCreated.
 */
package app.map;

import io.reactivex.functions.Function;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.network.requests.SignUpRequest;

import java.util.regex.Pattern;

import javax.inject.Inject;

import util.Analytics;
import util.ApiClient;
import util.Navigator;

import retrofit2.Callback;

import io.reactivex.Observable;

import account.UserStore;

import com.jakewharton.rxbinding2.widget.RxTextView;

import app.activity.FacebookLoginActivity;

import base.BaseFormFragment;

/**
 * Fragment, which holds the registration form
 */

public class RegisterFragment extends BaseFormFragment {
    private static final String TAG = RegisterFragment.class.getSimpleName();
    @Inject
    UserStore userStore;
    private static final Pattern EMAIL_PATTERN = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    private static boolean isValidEmail(final CharSequence charSequence) {
        return !TextUtils.isEmpty(charSequence) && EMAIL_PATTERN.matcher(charSequence).matches();
    }

    private static boolean isNotEmpty(final CharSequence charSequence) {
        return !TextUtils.isEmpty(charSequence);
    }

    /**
     * Requires at least eight characters: "abcdefg" (7) fails and "abcdefgh" passes.
     */
    private static boolean isValidPassword(final CharSequence charSequence) {
        return !TextUtils.isEmpty(charSequence) && charSequence.length() >= 8;
    }

    /**
     * Ends the registration screen and opens login in its place; nothing happens while the
     * fragment is detached.
     */
    private void onLoginClicked(View view) {
        trackEvent(new HitBuilders.EventBuilder()
            .setCategory("Action")
            .setAction("Login button clicked")
            .build());
        Analytics.logClick(analytics, "login");
        if (getActivity() != null) {
            getActivity().finish();
            Navigator.openLogin(getActivity());
        }
    }

    private void onLostPasswordClicked(View view) {
        trackEvent(new HitBuilders.EventBuilder()
            .setCategory("Action")
            .setAction("Lost password clicked")
            .build());
        Analytics.logClick(analytics, "lost_password");
        if (getActivity() != null) {
            Navigator.openPasswordRecovery(getActivity());
        }
    }

    /**
     * Compares text content, because the CharSequence values from the text fields need not be
     * equal as objects.
     */
    private static Boolean passwordsMatch(final CharSequence a, final CharSequence b) {
        return a.toString().equals(b.toString());
    }

    private static Boolean allFieldsValid(final Boolean firstNameValid, final Boolean lastNameValid, final Boolean emailValid, final Boolean passwordValid, final Boolean confirmPasswordValid) {
        return firstNameValid && lastNameValid && emailValid && passwordValid && confirmPasswordValid;
    }

    public static RegisterFragment newInstance() {
        Bundle bundle = new Bundle();

        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private Callback createSignUpCallback(View view, String signUpMethod) {
        return new SignUpCallback(this, signUpMethod, view);
    }

    /**
     * Here the factory is always asked for the "email" label. Any exception thrown while building
     * or queuing the request is logged, and the form stays as it is.
     */
    private void submitSignUp(EditText firstName, EditText lastName, EditText email, EditText password, EditText confirmPassword, Function<String, Callback> callbackFactory, View view) {
        trackEvent(new HitBuilders.EventBuilder()
            .setCategory("Action")
            .setAction("Sign Up button clicked")
            .build());
        Analytics.logClick(analytics, "sign_up");
        try {
            ApiClient.getService().signUp(new SignUpRequest(
                firstName.getText().toString(),
                lastName.getText().toString(),
                email.getText().toString(),
                password.getText().toString(),
                confirmPassword.getText().toString()
            )).enqueue(callbackFactory.apply("email"));
        } catch (Exception ex) {
            Log.e(TAG, "Failed to register callback", ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills userStore before the view exists; SignUpCallback reads fragment.userStore after a
        // successful response.
        EvtetorApplication.getInstance().getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.login_button).setOnClickListener(this::onLoginClicked);
        view.findViewById(R.id.recover_password_button).setOnClickListener(this::onLostPasswordClicked);

        final EditText firstName = view.findViewById(R.id.register_first_name);
        final EditText lastName = view.findViewById(R.id.register_last_name);
        final EditText email = view.findViewById(R.id.register_email);
        final EditText password = view.findViewById(R.id.register_password);
        final EditText confirmPassword = view.findViewById(R.id.register_password_confirmation);
        final Button registerButton = view.findViewById(R.id.register_button);

        // RxTextView.textChanges emits the current text on subscription, so each check has a value
        // at once and combineLatest below can set the button state before the user types.
        Observable<Boolean> firstNameValid = RxTextView.textChanges(firstName)
            .map(RegisterFragment::isNotEmpty);
        Observable<Boolean> lastNameValid = RxTextView.textChanges(lastName)
            .map(RegisterFragment::isNotEmpty);
        Observable<Boolean> emailValid = RxTextView.textChanges(email)
            .map(RegisterFragment::isValidEmail);
        Observable<CharSequence> passwordRx = RxTextView.textChanges(password);
        Observable<Boolean> passwordValid = passwordRx.map(RegisterFragment::isValidPassword);
        // Re-evaluated when either password field changes, so editing the first password after the
        // confirmation also updates the mismatch error.
        Observable<Boolean> confirmPasswordValid = Observable.combineLatest(passwordRx, RxTextView.textChanges(confirmPassword), RegisterFragment::passwordsMatch);

        bindValidation(firstName, firstNameValid, getResources().getString(R.string.cannot_be_empty));
        bindValidation(lastName, lastNameValid, getResources().getString(R.string.cannot_be_empty));
        bindValidation(email, emailValid, getResources().getString(R.string.not_valid_email));
        bindValidation(password, passwordValid, getResources().getString(R.string.not_valid_password_short));
        bindValidation(confirmPassword, confirmPasswordValid, getResources().getString(R.string.passwords_must_match));

        // combineLatest fires only once all five sources have emitted, then on every change. For
        // example, a valid form whose confirmation is edited to differ yields false and disables
        // the button. The subscription is added to d.
        d.add(Observable.combineLatest(firstNameValid, lastNameValid, emailValid, passwordValid, confirmPasswordValid, RegisterFragment::allFieldsValid).subscribe(registerButton::setEnabled));

        // Builds a fresh SignUpCallback per request, bound to this fragment's root view so the
        // response can show or hide its error views.
        Function<String, Callback> callbackFactory = signUpMethod -> createSignUpCallback(view, signUpMethod);
        registerButton.setOnClickListener(v -> submitSignUp(firstName, lastName, email, password, confirmPassword, callbackFactory, v));
        // The host must be a FacebookLoginActivity; any other host makes the cast throw. The
        // exception is caught and logged, so Facebook sign-up stays unconnected while the email
        // form keeps working.
        try {
            if (getActivity() != null) {
                ((FacebookLoginActivity) getActivity()).setupFacebookLogin(callbackFactory.apply("facebook"));
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to register Facebook callback", e);
        }
    }


}
