package base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import fi.drarerix.evtetor.EvtetorApplication;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

/**
 * The analytics and the subscriptions every screen fragment shares. The fragments name the one
 * subscription set and the one Firebase instance in several ways.
 */
public abstract class BaseFragment extends Fragment {
    protected final CompositeDisposable subscriptions = new CompositeDisposable();
    protected final CompositeDisposable d = subscriptions;
    protected final CompositeDisposable disposables = subscriptions;

    public FirebaseAnalytics firebaseAnalytics;
    public FirebaseAnalytics analytics;
    protected Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        analytics = firebaseAnalytics;
        tracker = EvtetorApplication.getInstance().getTracker();
    }

    /**
     * Subscriptions live as long as the fragment, not its view.
     */
    @Override
    public void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }

    public void track(Map<String, String> hit) {
        tracker.send(hit);
    }

    public void trackEvent(Map<String, String> hit) {
        track(hit);
    }

    public void track(Map<String, String> hit, String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(hit);
    }

    public void trackScreenView(Map<String, String> hit, String screenName) {
        track(hit, screenName);
    }
}
