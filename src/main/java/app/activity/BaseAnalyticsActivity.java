package app.activity;

import android.os.Bundle;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import fi.drarerix.evtetor.EvtetorApplication;

public abstract class BaseAnalyticsActivity extends d.f_2 {

	protected FirebaseAnalytics firebaseAnalytics;
	protected Tracker tracker;
	protected y6.a_2 disposables;

	private void initAnalytics() {
		disposables = new y6.a_2();

		// The application class must be EvtetorApplication, or this cast throws.
		tracker = ((EvtetorApplication) getApplication()).getTracker();
		firebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so subclasses can use the tracker once their own super call
		// returns.
		this.initAnalytics();
	}

	@Override
	protected void onDestroy() {
		if (disposables != null) {
			// Subscriptions are disposed before super.onDestroy.
			disposables.dispose();
		}
		super.onDestroy();
	}
}
