/*
 * Map home screen. It keeps one MapFragment and fills a shared bottom sheet with details for a
 * tapped POI, a new location, a loaded route or a tracked route. The injected UserStore is
 * observed for the current user, and each new valid user updates the drawer header, the analytics
 * user properties and userStatus, which then decides what the scout routes toggle does. onCreate
 * has to run the component injection before subscribing, because the stores are only set through
 * MainActivityInjector. With no valid stored user, a two-minute timer shows the unregistered mask
 * unless a valid user arrives first. With a valid user, the user is fetched again from the API and
 * written back to the store.
 */
package fi.drarerix.evtetor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.network.pojo.Poi;
import fi.drarerix.evtetor.network.pojo.Route;
import fi.drarerix.evtetor.network.pojo.User;

import app.activity.MainDrawerActivity;

import app.map.MapFragment;

import data.PoiRepository;
import data.RouteRepository;

import account.UserStore;

import model.UserStatus;

import util.ApiClient;
import util.DateFormatter;
import util.Navigator;
import util.PoiFormatter;
import util.RouteFormatter;

import preferences.PoiLayerStore;

import util.android.ViewBitmaps;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends MainDrawerActivity
{
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Created on the first createMapFragment call and returned unchanged afterwards, so every
     * sheet method below acts on the same fragment.
     */
    private MapFragment mapFragment;

    PoiLayerStore poiLayerStore;
    PoiRepository poiRepository;
    RouteRepository routeRepository;
    UserStore userRepository;

    private Disposable userSubscription;
    private Disposable timerSubscription;
    private Disposable routeSubscription;
    /**
     * Starts as NOT_LOGGED_IN. Only applyUser changes it, to PAID or NOT_PAID and only for a valid
     * user; nothing here sets it back to NOT_LOGGED_IN.
     */
    private UserStatus userStatus = UserStatus.NOT_LOGGED_IN;
    /**
     * Inflated once with no parent and reused as the template for every pin bitmap drawn into the
     * sheet icon.
     */
    private View scoutPortView;
    /**
     * True for two seconds after a first back press; resetBackPressed clears it.
     */
    private boolean backPressedOnce;

    @Override
    protected Fragment createMapFragment() {
        if (mapFragment == null) {
            mapFragment = MapFragment.newInstance();
        }
        return mapFragment;
    }

    @Override
    public void onBottomSheetHidden() { }

    /**
     * Always reports the toggle as handled. A logged-out user is sent to login, an unpaid user
     * goes to the premium screen, and only a PAID user actually changes route visibility on the
     * map.
     */
    @Override
    protected boolean onScoutRoutesToggled(boolean isChecked) {
        if (userStatus == UserStatus.NOT_LOGGED_IN) {
            Navigator.navigateToLogin(this);
        } else if (userStatus == UserStatus.NOT_PAID) {
            Navigator.navigateToPremium(this);
        } else {
            mapFragment.setRouteVisible(isChecked);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A route is loaded only for request code 123 with result code 456 and a positive
        // "routeId" extra. A missing extra reads as 0, so it is ignored, just like an explicit 0.
        if (requestCode == 123) {
            if (resultCode == 456
                    && data != null && data.getExtras() != null
                    && data.getExtras().getInt("routeId") > 0) {
                mapFragment.loadRoute(data.getExtras().getInt("routeId"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An expanded sheet is collapsed and its POI selection cleared instead of leaving, so back
        // never exits while details are open.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            if (mapFragment != null) {
                mapFragment.clearSelectedPoi();
            }
            setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            // A second press inside the window falls through to the default back handling.
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                backPressedOnce = true;
                EvtetorApplication.getInstance().showToast(R.string.confirm_exit);
                // The window closes after 2000 ms. For example, a second press at 2.5 s shows the
                // toast again instead of exiting.
                new Handler().postDelayed(this::resetBackPressed, 2000);
            }

        }
    }

    private void resetBackPressed() {
        this.backPressedOnce = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because the subscription below dereferences userRepository.
        EvtetorApplication.getInstance().getComponent().inject(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Either view may be absent from the layout in use, hence the null checks before hiding
        // them.
        View mainScrollView = findViewById(R.id.main_scroll_view);
        if (mainScrollView != null) {
            mainScrollView.setVisibility(View.GONE);
        }

        View mainAppBar = findViewById(R.id.main_app_bar);
        if (mainAppBar != null) {
            mainAppBar.setVisibility(View.GONE);
        }

        scoutPortView = LayoutInflater.from(this).inflate(R.layout.scout_port, null);

        // An error is logged and then ends the stream quietly, since subscribe has no error
        // handler. distinctUntilChanged drops a user that equals the previous one by equals, so
        // repeated emissions of the same user do not rebind the drawer or analytics.
        userSubscription = userRepository.observeUser()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(MainActivity::logError)
                .onErrorResumeNext(Observable.empty())
                .distinctUntilChanged()
                .subscribe(this::applyUser);
        // Chooses between the mask timer and an API refresh, based on the user stored at this
        // moment.
        refreshUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops applyUser from touching views after destruction and keeps the timer
        // from showing the mask on a destroyed screen.
        if (userSubscription != null && !userSubscription.isDisposed()) {
            userSubscription.dispose();
            userSubscription = null;
        }
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
            timerSubscription = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is set before the hit, so this view is recorded as "Map".
        tracker.setScreenName("Map");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private static void logError(Throwable e) {
        Log.e(TAG, "Error getting current user", e);
    }

    private void applyUser(User user) {
        // A null or invalid user leaves userStatus, the drawer and the timer exactly as they were.
        if (user != null && user.isValid()) {
            // A valid user cancels the pending unregistered-mask timer, so the mask is not shown
            // later.
            if (timerSubscription != null && !timerSubscription.isDisposed()) {
                timerSubscription.dispose();
                timerSubscription = null;
            }
            if (drawerUserName != null) {
                drawerUserName.setText(user.getFullName());
            }
            // Empty initials draw no avatar, and the drawer keeps its current image.
            if (drawerProfilePicture != null && !user.getInitials().isEmpty()) {
                TextDrawable avatar = TextDrawable.builder()
                        .buildRound(user.getInitials(),
                           ResourcesCompat.getColor(getResources(), R.color.darkish_gray, null));
                drawerProfilePicture.setImageDrawable(avatar);
            }
            firebaseAnalytics.setUserProperty("premium_user", String.valueOf(user.isPaidUser()));
            if (user.isPaidUser()) {
                // The paid-until dates are set only for users who have that product, while the
                // premium_user and scout_user flags are always sent as "true" or "false".
                firebaseAnalytics.setUserProperty("premium_paid_until", DateFormatter.format(user.getPaidUntil()));
            }
            if (user.isScoutPaidUser()) {
                // Only a scout-paid user makes the scout routes item checkable and gets PAID
                // status, which onScoutRoutesToggled needs before it shows routes.
                scoutRoutesItem.setCheckable(true);
                userStatus = UserStatus.PAID;
                firebaseAnalytics.setUserProperty("scout_paid_until", DateFormatter.format(user.getScoutPaidUntil()));
            } else {
                userStatus = UserStatus.NOT_PAID;
            }
            firebaseAnalytics.setUserProperty("scout_user", String.valueOf(user.isScoutPaidUser()));
            firebaseAnalytics.setUserProperty("mk_user", String.valueOf(user.isMkUser()));
        }
    }

    /**
     * Observable.timer emits a single value, so each timer shows the mask at most once.
     */
    private void onTimerTick(Long tick) {
        showUnregisteredMask();
    }

    /**
     * The route and sync buttons are disabled together with the spinner, so they cannot be pressed
     * while loading.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            loadingIndicator.setVisibility(View.VISIBLE);
            showRouteButton.setEnabled(false);
            syncButton.setEnabled(false);
        } else {
            loadingIndicator.setVisibility(View.GONE);
            showRouteButton.setEnabled(true);
            syncButton.setEnabled(true);
        }
    }

    /**
     * Uses the own-location pin and hides the details, route and sync buttons. The sheet state is
     * not changed here, so the caller decides whether it expands.
     */
    public void showNewPoiLocation(LatLng latLng) {
        bottomSheetTitle.setText(R.string.new_location);
        bottomSheetSubtitle.setText(PoiFormatter.formatPosition(latLng));
        bottomSheetIcon.setImageBitmap(ViewBitmaps.createPinBitmap(scoutPortView,
                R.color.evtetor_blue, getResources(), R.drawable.ic_own, false));
        poiDetailsButton.setVisibility(View.GONE);
        showRouteButton.setVisibility(View.GONE);
        syncButton.setVisibility(View.GONE);
    }

    /**
     * Expands the sheet and hides the map's tracking controls before filling it in. The save
     * button is wired and shown only when a listener is passed; with null it keeps its earlier
     * state.
     */
    public void showTrackedRoute(Route route, @Nullable View.OnClickListener onSaveClicked) {
        setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED);
        mapFragment.hideTrackingControls();
        bottomSheetTitle.setText(route.getName());
        bottomSheetSubtitle.setText(RouteFormatter.describeRoute(this, route));
        poiDetailsButton.setVisibility(View.GONE);
        showRouteButton.setVisibility(View.GONE);
        syncButton.setVisibility(View.GONE);
        bottomSheetIcon.setImageResource(R.drawable.ic_route_24dp);
        if (onSaveClicked != null) {
            saveRouteButton.setOnClickListener(onSaveClicked);
            saveRouteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as showTrackedRoute, but describes a raw list of routes under a title the caller
     * chooses.
     */
    public void showTrackedRouteInfo(String title, List routes, View.OnClickListener onSaveClicked) {
        setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED);
        mapFragment.hideTrackingControls();
        bottomSheetTitle.setText(title);
        bottomSheetSubtitle.setText(RouteFormatter.describeRoutes(this, routes));
        poiDetailsButton.setVisibility(View.GONE);
        showRouteButton.setVisibility(View.GONE);
        syncButton.setVisibility(View.GONE);
        bottomSheetIcon.setImageResource(R.drawable.ic_route_24dp);
        if (onSaveClicked != null) {
            saveRouteButton.setOnClickListener(onSaveClicked);
            saveRouteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The sheet expands and the event is sent at once, while the POI loads asynchronously.
     * bindPoiDetails runs on the main thread, and only when the repository yields a non-null POI.
     */
    public void showPoiInfo(int poiId,
                               @Nullable View.OnClickListener showRouteEventListener,
                               @Nullable View.OnClickListener backendSyncEventListener) {
        setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Open poi details " + poiId)
                .build());
        disposables.add(poiRepository.getPoi(poiId)
                .filter(MainActivity::isValidPoi)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(poi -> bindPoiDetails(poiId,
                        showRouteEventListener, backendSyncEventListener, poi)));
    }

    private static boolean isValidPoi(Poi p) {
        return p != null;
    }

    /**
     * Reads the stored user at click time rather than when the sheet was bound, so a login in the
     * meantime is honoured.
     */
    private void onPoiDetailsClicked(int poiId, View view) {
        User user = userRepository.getUser();
        if (user == null || !user.isValid()) {
            Navigator.navigateToLogin(MainActivity.this);
        } else {
            openPoi(poiId);
        }
    }

    /**
     * Official POIs are checked for scout first, then MK, then a plain port, so a POI flagged as
     * both scout and MK gets the scout pin. Official POIs get the details button; own POIs get the
     * own pin plus the route and sync buttons.
     */
    private void bindPoiDetails(final int poiId,
                                @Nullable View.OnClickListener showRouteEventListener,
                                @Nullable View.OnClickListener backendSyncEventListener,
                                Poi poi) {
        bottomSheetTitle.setText(poi.getName());
        bottomSheetSubtitle.setText(PoiFormatter.formatPosition(poi.getPosition()));
        if (poi.isOfficial()) {
            if (poi.isScoutPort()) {
                bottomSheetIcon.setImageBitmap(ViewBitmaps.createPinBitmap(scoutPortView,
                        R.color.evtetor_blue, getResources(), R.drawable.ic_scout, false));
            } else if (poi.isMkPort()) {
                bottomSheetIcon.setImageBitmap(ViewBitmaps.createPinBitmap(scoutPortView,
                        R.color.mk_green, getResources(), R.drawable.ic_mk, false));
            } else {
                bottomSheetIcon.setImageBitmap(ViewBitmaps.createPinBitmap(scoutPortView,
                        R.color.evtetor_blue, getResources(), R.drawable.ic_port, false));
            }
        } else {
            bottomSheetIcon.setImageBitmap(ViewBitmaps.createPinBitmap(scoutPortView,
                    R.color.evtetor_blue, getResources(), R.drawable.ic_own, false));
        }
        // Hidden because an earlier route sheet may have left the save button visible.
        saveRouteButton.setVisibility(View.GONE);
        if (poi.isOfficial()) {
            poiDetailsButton.setVisibility(View.VISIBLE);
            poiDetailsButton.setOnClickListener(view -> onPoiDetailsClicked(poiId, view));
            showRouteButton.setVisibility(View.GONE);
            syncButton.setVisibility(View.GONE);
        } else {
            poiDetailsButton.setVisibility(View.GONE);
            showRouteButton.setVisibility(View.VISIBLE);
            // A null listener leaves whatever click listener the button already had.
            if (showRouteEventListener != null) {
                showRouteButton.setOnClickListener(showRouteEventListener);
            }
            syncButton.setVisibility(View.VISIBLE);
            if (backendSyncEventListener != null) {
                syncButton.setOnClickListener(backendSyncEventListener);
            }
        }
    }

    public void showRouteInfo(int routeId, View.OnClickListener onSaveClicked) {
        setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED);
        mapFragment.hideTrackingControls();
        // switchMap restarts the route load on each user emission and drops the previous load.
        // Null routes are filtered out, and a failed load leaves the sheet as it is. A route asked
        // for before stops loading, so it cannot overwrite this one.
        if (routeSubscription != null) {
            // CompositeDisposable.remove also disposes what it removes, and that is how the
            // earlier stream is stopped before the new one starts.
            disposables.remove(routeSubscription);
        }
        // The assignment inside add keeps the field pointing at the live subscription, so the next
        // call can remove it.
        disposables.add(routeSubscription = userRepository.observeUser()
                .switchMap(
                    user -> loadRouteForUser(routeId, user))
                .onErrorResumeNext(Observable.empty())
                .filter(MainActivity::isValidRoute)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(route -> bindRouteDetails(onSaveClicked, route)
                ));
    }

    /**
     * Passes the emitted user's token and id straight to the repository together with the
     * requested route id.
     */
    private ObservableSource<Route> loadRouteForUser(int routeId, User user) {
        return routeRepository.getUserRoute(user.token, user.id, routeId);
    }

    private static boolean isValidRoute(Route r) {
        return r != null;
    }

    /**
     * Same layout as showTrackedRoute, minus the expand, which showRouteInfo has already done.
     */
    private void bindRouteDetails(
            @Nullable View.OnClickListener onSaveClicked, Route route) {
        bottomSheetTitle.setText(route.getName());
        bottomSheetSubtitle.setText(RouteFormatter.describeRoute(this, route));
        poiDetailsButton.setVisibility(View.GONE);
        showRouteButton.setVisibility(View.GONE);
        syncButton.setVisibility(View.GONE);
        bottomSheetIcon.setImageResource(R.drawable.ic_route_24dp);
        if (onSaveClicked != null) {
            saveRouteButton.setOnClickListener(onSaveClicked);
            saveRouteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a valid user, the API call runs asynchronously. A failure is only logged, and the
     * stored user is replaced only when the response has a non-null body.
     */
    private void refreshUser() {
        User user = userRepository.getUser();
        if (user == null || !user.isValid()) {
            // without a valid user, show the unregistered mask after two minutes
            timerSubscription = Observable.timer(2L, TimeUnit.MINUTES, Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onTimerTick);
        } else {
            ApiClient.getService()
                    .getUser(user.id, user.token)
                    .enqueue(new Callback<User>() {
                        @Override
                        public void onFailure(Call<User> call, Throwable t) {
                            Log.e(TAG, "Error when refreshing user ", t);
                        }

                        @Override
                        public void onResponse(Call<User> call, Response<User> response) {
                            // An error response has no body here, so it leaves the stored user
                            // untouched.
                            if (response.body() != null) {
                                userRepository.setUser(response.body());
                            }
                        }
                    });
        }
    }

    private void openPoi(int poiId) {
        Log.d(TAG, "Showing POI: " + poiId);
        Intent intent = new Intent(this, PoiActivity.class);
        intent.putExtra("poiId", poiId);
        startActivity(intent);
        // Has to follow startActivity so the slide animation applies to that transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Shows the unregistered mask on the map and leaves the sheet
     * state alone.
     */
    private void showUnregisteredMask() {
        mapFragment.setUnregisteredMaskVisible(true);
    }
}
