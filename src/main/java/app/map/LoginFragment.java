/*
 * Builds the email-and-password login screen: it inflates the layout, wires the sign-up and
 * password-recovery buttons to navigation, and keeps the login button enabled only while both
 * fields hold text. Tapping login sends the typed credentials through the API service and hands
 * the reply to a LoginCallback made by a shared factory. The same factory gives the host activity
 * a callback labelled "facebook", so both routes share one success and failure path. The user
 * store injected in onCreate must be set before any reply arrives, since LoginCallback saves the
 * user through it.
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
import fi.drarerix.evtetor.network.requests.LoginRequest;

import account.UserStore;

import app.activity.FacebookLoginActivity;

import base.BaseFormFragment;

import com.jakewharton.rxbinding2.widget.RxTextView;

import util.Analytics;
import util.ApiClient;
import util.Navigator;

import retrofit2.Callback;

import io.reactivex.Observable;

public class LoginFragment extends BaseFormFragment {
    private static final String TAG = LoginFragment.class.getSimpleName();

    UserStore userManager;

    /**
     * A lone space counts as filled, because TextUtils.isEmpty only tests for null or zero length.
     */
    private static boolean isEmailNotEmpty(CharSequence input) {
        return !TextUtils.isEmpty(input);
    }

    private static boolean isPasswordNotEmpty(CharSequence input) {
        return !TextUtils.isEmpty(input);
    }

    private void onSignUpClicked(View view) {
        track(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Sign up button clicked")
                .build());
        Analytics.logEvent(firebaseAnalytics, "sign_up");

        if (getActivity() != null) {
            getActivity().finish();
            Navigator.openSignUp(getActivity());
        }
    }

    private void onLostPasswordClicked(View view) {
        track(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Lost password clicked")
                .build());
        Analytics.logEvent(firebaseAnalytics, "recover_password");

        if (getActivity() != null) {
            Navigator.openPasswordRecovery(getActivity());
        }
    }

    /**
     * The latest two flags are ANDed; for example, email true and password false gives false and
     * disables the button.
     */
    private static Boolean combineValidity(Boolean a, Boolean b) {
        return a && b;
    }

    /**
     * Builds a fresh callback for each request, bound to this fragment and the given root view.
     */
    private Callback createLoginCallback(View view, String loginMethod) {
        return new LoginCallback(this, loginMethod, view);
    }

    /**
     * The fields are read at tap time, so the current text is sent, and the method label is fixed
     * to "email".
     */
    private void onLoginClicked(EditText loginEmail, EditText loginPassword,
                                Function<String, Callback> callbackFactory, View view) {
        track(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Login button clicked")
                .build());
        Analytics.logEvent(firebaseAnalytics, "login");

        // Exceptions thrown while building or queueing the request are logged and not rethrown, so
        // no failure notice appears for them.
        try {
            ApiClient.getService()
                    .signIn(new LoginRequest(loginEmail.getText().toString(), loginPassword.getText().toString()))
                    .enqueue(callbackFactory.apply("email"));
        } catch (Exception e) {
            Log.e(TAG, "Failed to register callback", e);
        }
    }

    public static LoginFragment newInstance() {
        Bundle args = new Bundle();

        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills userManager, which LoginCallback needs on a successful reply.
        EvtetorApplication.getInstance().getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View registerButton = view.findViewById(R.id.register_button);
        View lostPasswordButton = view.findViewById(R.id.recover_password_button);

        registerButton.setOnClickListener(this::onSignUpClicked);
        lostPasswordButton.setOnClickListener(this::onLostPasswordClicked);

        EditText loginEmail = view.findViewById(R.id.login_email);
        EditText loginPassword = view.findViewById(R.id.login_password);
        Button loginButton = view.findViewById(R.id.login_button);

        // textChanges emits the current text on subscription, so validity is known before any
        // typing.
        Observable<Boolean> emailValidity = RxTextView.textChanges(loginEmail).map(LoginFragment::isEmailNotEmpty);
        Observable<Boolean> passwordValidity = RxTextView.textChanges(loginPassword).map(LoginFragment::isPasswordNotEmpty);

        bindValidation(loginEmail, emailValidity, getResources().getString(R.string.cannot_be_empty));
        bindValidation(loginPassword, passwordValidity, getResources().getString(R.string.cannot_be_empty));

        // combineLatest waits for both streams; since each emits at once, the button's state is
        // set as soon as the view is built.
        subscriptions.add(Observable.combineLatest(emailValidity, passwordValidity, LoginFragment::combineValidity)
                .subscribe(loginButton::setEnabled));

        // Captures the root view so each LoginCallback can find the failure notice in it.
        Function<String, Callback> callbackFactory = (loginMethod) ->
                createLoginCallback(view, loginMethod);

        loginButton.setOnClickListener((buttonView) -> onLoginClicked(loginEmail, loginPassword,
                callbackFactory, buttonView));

        // The cast fails for any other host activity; the exception is logged, and email login
        // stays usable.
        try {
            if (getActivity() != null) {
                ((FacebookLoginActivity) getActivity()).setupFacebookLogin(callbackFactory.apply("facebook"));
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to register Facebook callback", e);
        }
    }
}
