package app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.network.requests.AuthenticationRequest;

import java.util.Collections;

import retrofit2.Callback;

import util.ApiClient;

public abstract class FacebookLoginActivity extends BaseDrawerActivity {

	protected CallbackManager facebookCallbackManager;

	private void trackFacebookLoginClick(View v) {
		tracker.send(new HitBuilders.EventBuilder()
			.setCategory("Action")
			.setAction("Facebook login clicked")
			.build());
	}

	public void setupFacebookLogin(Callback authenticationResponseCallback) {
		LoginButton loginButton = findViewById(R.id.facebook_login_button);
		loginButton.setOnClickListener((v) -> trackFacebookLoginClick(v));
		// Only the email read permission is requested.
		loginButton.setReadPermissions(Collections.singletonList("email"));
		FacebookCallback callback = new FacebookCallback() {
			@Override
			public void onSuccess(Object result) {
				onLoginSuccess((LoginResult) result);
			}

			public void onLoginSuccess(LoginResult loginResult) {
				tracker.send(new HitBuilders.EventBuilder()
					.setCategory("Action")
					.setAction("Facebook login successful")
					.build());
				ApiClient.getApi()
					.authenticateWithFacebook(new AuthenticationRequest(loginResult.getAccessToken().getToken()))
					.enqueue(authenticationResponseCallback);
			}

			@Override
			public void onCancel() {
				tracker.send(new HitBuilders.EventBuilder()
					.setCategory("Action")
					.setAction("Facebook login cancelled")
					.build());

				// Cancel and error pass a null Call, so the callback must not dereference it.
				authenticationResponseCallback.onFailure(null, new Exception("Cancelled login"));
			}

			@Override
			public void onError(FacebookException exception) {
				tracker.send(new HitBuilders.EventBuilder()
					.setCategory("Action")
					.setAction("Facebook login failed")
					.build());
				authenticationResponseCallback.onFailure(null, new Exception("Login failed"));
			}
		};

		// The manager is created in onCreate, so this must be called after onCreate has run.
		loginButton.registerCallback(facebookCallbackManager, callback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded. The Facebook callback fires only through this path.
		facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate, which has already set the content view that
		// setupFacebookLogin searches.
		facebookCallbackManager = CallbackManager.Factory.create();
	}
}
