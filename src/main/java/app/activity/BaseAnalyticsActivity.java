package app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import fi.drarerix.evtetor.EvtetorApplication;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseAnalyticsActivity extends AppCompatActivity {

	protected FirebaseAnalytics firebaseAnalytics;
	protected Tracker tracker;
	protected CompositeDisposable disposables;

	private void initAnalytics() {
		disposables = new CompositeDisposable();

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
