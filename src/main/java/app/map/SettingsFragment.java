/*
 * Builds the settings screen: map display toggles and a speed unit kept in PoiLayerStore, account
 * panels driven by the current user, and an offline-map control. That control starts, cancels or
 * deletes a download through OfflineMapsPresenter. Each user change is compared with the stored
 * value before it is logged and saved, so setting the same value again does nothing. Download
 * state arrives through two subscriptions: one from onCreate that reports finished, cancelled and
 * erased downloads, and one between onResume and onPause that redraws the progress views.
 */
package app.map;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.analytics.HitBuilders;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.activities.SettingsActivity;
import fi.drarerix.evtetor.network.pojo.User;
import fi.drarerix.evtetor.views.LicenseView;
import fi.drarerix.evtetor.views.SpeedUnit;

import javax.inject.Inject;

import base.BaseFragment;

import offline.OfflineMapsPresenter;

import util.Analytics;
import util.Navigator;
import helpers.SizeFormat;

import preferences.PoiLayerStore;

import account.UserStore;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import util.android.RxLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

public class SettingsFragment extends BaseFragment {
    private static final String TAG = SettingsFragment.class.getSimpleName();
    @Inject
    UserStore userStore;
    @Inject
    PoiLayerStore settings;
    private ImageView downloadButton;
    private TextView downloadedText;
    private View progressContainer;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * These are tied to the view: they are created in onViewCreated and disposed and cleared in
     * onDestroyView, so a recreated view subscribes again.
     */
    private Disposable showPoisSubscription;
    private Disposable userSubscription;
    private LicenseView licenseView;
    /**
     * Carries the state subscription that redraws the download views; it is subscribed in onResume
     * and disposed in onPause.
     */
    private final RxLogger rxLogger = new RxLogger(this);
    /**
     * Built when the fragment is constructed, from the application's offline maps manager; its
     * start and stop calls follow the view lifecycle.
     */
    private final OfflineMapsPresenter presenter = new OfflineMapsPresenter(EvtetorApplication.getInstance().getOfflineMapsManager());

    /**
     * The guard skips logging and saving when the switch already matches the stored value, for
     * example after a setChecked call that restores the saved state.
     */
    private void onZoomControlsChanged(CompoundButton compoundButton, boolean b) {
        if (settings.isShowZoomControls() != b) {
            trackEvent(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Show zoom controls changed (" + b + ")")
                .build());
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_checked", b);
            analytics.logEvent("settings_set_zoom_controls", bundle);
            settings.setShowZoomControls(b);
        }
    }

    /**
     * Logging only. doOnError does not consume the error; onErrorResumeNext then ends the stream.
     */
    private static void logError(final Throwable t) {
        Log.e(TAG, "Error getting current user", t);
    }

    private void onUserChanged(View view, User user) {
        updateUserState(view, user);
    }

    private void onRemoveConfirmed(DialogInterface dialogInterface, int i) {
        trackEvent(new HitBuilders.EventBuilder()
            .setCategory("Action")
            .setAction("Offline maps remove - yes")
            .build());
        Bundle bundle = new Bundle();
        bundle.putBoolean("answer", true);
        analytics.logEvent("offline_maps_remove_confirmation", bundle);
        // Only this path deletes the maps; the cancel path logs the same event with answer false
        // and changes nothing.
        presenter.deleteMaps();
    }

    private void onRemoveCancelled(DialogInterface dialogInterface, int i) {
        trackEvent(new HitBuilders.EventBuilder()
            .setCategory("Action")
            .setAction("Offline maps remove - no")
            .build());
        Bundle bundle = new Bundle();
        bundle.putBoolean("answer", false);
        analytics.logEvent("offline_maps_remove_confirmation", bundle);
    }

    private static void onPurchaseDialogOk(DialogInterface dialogInterface, int i) {
    }

    private static void onSpaceDialogOk(DialogInterface dialogInterface, int i) {
    }

    /**
     * The checks run in a fixed order. An active download is cancelled. Otherwise, installed maps
     * lead to a delete confirmation, and a user who has not paid gets the premium dialog.
     * Otherwise the download starts if the application reports enough space, and the
     * insufficient-space dialog shows if it does not. So a free user with maps already present can
     * still delete them.
     */
    private void onDownloadClicked(View view) {
        if (presenter.getState().isDownloading()) {
            presenter.cancelDownload();
        } else if (EvtetorApplication.getInstance().hasOfflineMaps()) {
            trackEvent(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Offline maps remove confirmation shown")
                .build());
            Analytics.logClick(analytics, "offline_maps_remove");
            new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.settings_delete_title)
                .setMessage(R.string.settings_delete_message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> onRemoveConfirmed(dialog, which))
                .setNegativeButton(android.R.string.no, (dialog, which) -> onRemoveCancelled(dialog, which))
                .show();
        } else if (!userStore.getCurrentUser().isPaidUser()) {
            new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.purchase_premium)
                .setMessage(R.string.premium_promotion)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNeutralButton(android.R.string.ok, (dialog, which) -> onPurchaseDialogOk(dialog, which))
                .show();
        } else if (EvtetorApplication.getInstance().hasEnoughSpace()) {
            trackEvent(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Offline maps download started")
                .build());
            analytics.logEvent("offline_maps_download_started", new Bundle());
            // Progress arrives through the presenter's state stream, which redraws the views while
            // the fragment is resumed.
            presenter.startDownload();
        } else {
            trackEvent(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Offline maps download error - not enough space")
                .build());
            Bundle bundle = new Bundle();
            bundle.putString("reason", "not_enough_space");
            analytics.logEvent("offline_maps_download_failed", bundle);
            new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.settings_offline_insufficient_space_title)
                .setMessage(R.string.settings_offline_insufficient_space_text)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNeutralButton(android.R.string.ok, (dialog, which) -> onSpaceDialogOk(dialog, which))
                .show();
        }
    }

    private void onHeadingLineChanged(CompoundButton compoundButton, boolean b) {
        if (settings.isShowHeadingLine() != b) {
            trackEvent(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Heading line changed (" + b + ")")
                .build());
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_checked", b);
            analytics.logEvent("settings_set_heading_line", bundle);
            settings.setShowHeadingLine(b);
        }
    }

    /**
     * i is the id of the checked button, and any other id matches no case. Because onViewCreated
     * attaches this listener before calling check(), restoring the saved unit also comes through
     * here. The inequality guard keeps that restore from being logged or saved again.
     */
    private void onSpeedUnitChanged(RadioGroup radioGroup, int i) {
        Bundle bundle = new Bundle();
        switch (i) {
            case R.id.settings_speed_unit_knots_button:
                if (settings.getSpeedUnit() != SpeedUnit.KNOTS) {
                    trackEvent(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Speed unit changed (knots)")
                        .build());
                    bundle.putString("speed_unit", "knots");
                    analytics.logEvent("settings_set_speed_display_unit", bundle);
                    settings.setSpeedUnit(SpeedUnit.KNOTS);
                }
                break;
            case R.id.settings_speed_unit_kmh_button:
                if (settings.getSpeedUnit() != SpeedUnit.KMH) {
                    trackEvent(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Speed unit changed (km/h)")
                        .build());
                    bundle.putString("speed_unit", "kmh");
                    analytics.logEvent("settings_set_speed_display_unit", bundle);
                    settings.setSpeedUnit(SpeedUnit.KMH);
                }
                break;
        }
    }

    /**
     * Also runs when the observeShowPois subscription sets the switch; the guard keeps a stored
     * value echoed back to the view from being logged and saved again.
     */
    private void onShowPoisChanged(CompoundButton compoundButton, boolean b) {
        if (settings.isShowPois() != b) {
            trackEvent(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Show POIs changed (" + b + ")")
                .build());
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_checked", b);
            analytics.logEvent("settings_set_show_pois", bundle);
            settings.setShowPois(b);
        }
    }

    /**
     * Renders one presenter state. While downloading, both counts go through
     * SizeFormat.toMegabytes, so the bar maximum, the bar position and the text share one scale.
     * Otherwise the progress area is hidden and the button shows delete or download, depending on
     * whether offline maps exist. A separate text appears when the maps are the old ones.
     */
    private void updateDownloadState(OfflineMapsPresenter.DownloadState downloadState) {
        if (downloadState.isDownloading()) {
            progressContainer.setVisibility(View.VISIBLE);
            downloadButton.setImageResource(R.drawable.ic_download_cancel);
            downloadButton.setBackgroundResource(R.drawable.file_delete_button_background);
            int downloaded = downloadState.getProgress();
            int max = downloadState.getMax();
            progressBar.setMax(SizeFormat.toMegabytes(max));
            progressBar.setProgress(SizeFormat.toMegabytes(downloaded));
            progressText.setText(getString(R.string.settings_download_number_format, SizeFormat.toMegabytes(downloaded), SizeFormat.toMegabytes(max)));
        } else {
            progressContainer.setVisibility(View.GONE);
            if (EvtetorApplication.getInstance().hasOfflineMaps()) {
                downloadedText.setVisibility(View.VISIBLE);
                if (EvtetorApplication.getInstance().hasOldOfflineMaps()) {
                    downloadedText.setText(R.string.settings_downloaded_old_maps_text);
                } else {
                    downloadedText.setText(R.string.settings_downloaded_text);
                }
                downloadButton.setImageResource(R.drawable.ic_download_delete);
                downloadButton.setBackgroundResource(R.drawable.file_delete_button_background);
            } else {
                downloadedText.setVisibility(View.GONE);
                downloadButton.setImageResource(R.drawable.ic_download);
                downloadButton.setBackgroundResource(R.drawable.file_download_button_background);
            }
        }
    }

    /**
     * A null or invalid user leaves the views as they are. For a valid user the license view is
     * shown, and the not-signed-in panels are hidden if they exist in the layout. Paid users get
     * the heading line switch and both speed unit buttons enabled; for other users only the
     * heading line switch is disabled.
     */
    private void updateUserState(View view, User user) {
        if (user != null && user.isValid()) {
            View notSignedIn = view.findViewById(R.id.settings_not_signed_in);
            View notSignedInMask = view.findViewById(R.id.settings_not_signed_in_mask);
            licenseView.setVisibility(View.VISIBLE);
            licenseView.setCurrentUser(user);
            if (notSignedIn != null) {
                notSignedIn.setVisibility(View.GONE);
            }
            if (notSignedInMask != null) {
                notSignedInMask.setVisibility(View.GONE);
            }

            CompoundButton headingLineButton = view.findViewById(R.id.settings_heading_line_button);
            if (user.isPaidUser()) {
                headingLineButton.setEnabled(true);
                RadioButton knotsButton = view.findViewById(R.id.settings_speed_unit_knots_button);
                RadioButton kmhButton = view.findViewById(R.id.settings_speed_unit_kmh_button);
                knotsButton.setEnabled(true);
                kmhButton.setEnabled(true);
            } else {
                headingLineButton.setEnabled(false);
            }
        }
    }

    public static SettingsFragment newInstance() {
        Bundle bundle = new Bundle();

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void onLoginClicked(View view) {
        trackEvent(new HitBuilders.EventBuilder()
            .setCategory("Action")
            .setAction("Login button clicked")
            .build());
        Analytics.logClick(analytics, "login");
        Navigator.openLogin(getActivity());
    }

    private void onSignUpClicked(View view) {
        trackEvent(new HitBuilders.EventBuilder()
            .setCategory("Action")
            .setAction("Sign up button clicked")
            .build());
        Analytics.logClick(analytics, "sign_up");
        Navigator.openSignUp(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Injection comes first because userStore and settings are used by the later lifecycle
        // callbacks.
        EvtetorApplication.getInstance().getComponent().inject(this);
        // This state subscription starts in onCreate and is added to d, so it sees transitions
        // whatever the view is doing. Toasts and events are sent only while an activity is
        // attached.
        d.add(
            presenter.observeState().subscribe(new Consumer<OfflineMapsPresenter.DownloadState>() {
                // These hold the previous state for detecting transitions. Both start false, so
                // the first state reported never counts as one.
                private boolean wasDownloading;
                private boolean wasFinished;

                // Reports cancelled, finished and erased downloads by comparing with the previous state.
                @Override
                public void accept(final OfflineMapsPresenter.DownloadState downloadState) {
                    if (getActivity() != null) {
                        // A change from downloading to not downloading is a cancel when the maps
                        // are absent. For example, true→false with isDownloaded false shows the
                        // cancel toast, while with isDownloaded true it is logged as finished.
                        if (!downloadState.isDownloading() && wasDownloading) {
                            if (!downloadState.isDownloaded()) {
                                EvtetorApplication.getInstance().showToast(R.string.settings_download_canceled);
                                Bundle bundle = new Bundle();
                                bundle.putString("reason", "user_cancelled");
                                analytics.logEvent("offline_maps_download_failed", bundle);
                            } else {
                                analytics.logEvent("offline_maps_download_finished", new Bundle());
                            }
                        } else if (!downloadState.isDownloaded() && wasFinished) {
                            EvtetorApplication.getInstance().showToast(R.string.settings_delete_deleted);
                            analytics.logEvent("offline_maps_erased", new Bundle());
                        }
                    }
                    // Updated even when no activity is attached, so a transition missed while
                    // detached is not reported later.
                    wasDownloading = downloadState.isDownloading();
                    wasFinished = downloadState.isDownloaded();
                }
            })
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.settings_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopped here to match presenter.start() in onViewCreated.
        presenter.stop();
        // Both view subscriptions are disposed and cleared; the null and isDisposed checks make a
        // second call harmless.
        if (showPoisSubscription != null && !showPoisSubscription.isDisposed()) {
            showPoisSubscription.dispose();
            showPoisSubscription = null;
        }
        if (userSubscription != null && !userSubscription.isDisposed()) {
            userSubscription.dispose();
            userSubscription = null;
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        // Pairs with the subscribe call in onResume.
        rxLogger.dispose();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Draws the current state at once, then follows later changes; skip(1) drops the stream's
        // first item so that only later states redraw the views.
        updateDownloadState(presenter.getState());
        rxLogger.subscribe(presenter.observeState().skip(1), this::updateDownloadState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated");

        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.login_button).setOnClickListener(this::onLoginClicked);
        view.findViewById(R.id.register_button).setOnClickListener(this::onSignUpClicked);
        // Started before the views are looked up and stopped in onDestroyView.
        presenter.start();
        downloadButton = view.findViewById(R.id.settings_download_button);
        downloadedText = view.findViewById(R.id.settings_downloaded_text);
        progressContainer = view.findViewById(R.id.settings_download_progress_bar_container);
        progressBar = view.findViewById(R.id.settings_download_progress_bar);
        progressText = view.findViewById(R.id.settings_download_progress_progress);
        CompoundButton headingLineButton = view.findViewById(R.id.settings_heading_line_button);
        CompoundButton showPoisButton = view.findViewById(R.id.settings_show_pois_button);
        RadioGroup speedUnitGroup = view.findViewById(R.id.settings_speed_unit_button_group);
        CompoundButton zoomControlsButton = view.findViewById(R.id.settings_show_zoom_control_button);
        licenseView = view.findViewById(R.id.license_view);
        // Requires the host to be a SettingsActivity; the cast fails for any other host.
        licenseView.setActivity((SettingsActivity) getActivity());
        licenseView.setCurrentUserStore(userStore);

        TextView textView = view.findViewById(R.id.offline_maps_description);
        // The offline maps size from the application is inserted into the description as a decimal
        // string.
        textView.setText(getString(R.string.settings_description2, Integer.toString(EvtetorApplication.getInstance().getOfflineMapsSize())));

        downloadButton.setOnClickListener(this::onDownloadClicked);
        // Each control gets its stored value before its listener is attached, so restoring it does
        // not count as a user change. The speed unit group is the exception and relies on the
        // guard in onSpeedUnitChanged instead.
        headingLineButton.setChecked(settings.isShowHeadingLine());
        headingLineButton.setOnCheckedChangeListener(this::onHeadingLineChanged);
        speedUnitGroup.setOnCheckedChangeListener(this::onSpeedUnitChanged);
        speedUnitGroup.check(settings.getSpeedUnit().equals(SpeedUnit.KNOTS) ? R.id.settings_speed_unit_knots_button : R.id.settings_speed_unit_kmh_button);
        // Keeps the switch in step with the stored value on the main thread. Because the listener
        // is attached right after, later updates pass through onShowPoisChanged, where the guard
        // stops them being saved again.
        showPoisSubscription = settings.observeShowPois()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(showPoisButton::setChecked);
        showPoisButton.setOnCheckedChangeListener(this::onShowPoisChanged);
        zoomControlsButton.setChecked(settings.isShowZoomControls());
        zoomControlsButton.setOnCheckedChangeListener(this::onZoomControlsChanged);
        // Errors are logged and then end the stream quietly instead of reaching subscribe, which
        // has no error handler. distinctUntilChanged drops a user equal to the previous one, so
        // the panels update only on a real change.
        userSubscription = userStore
            .observeCurrentUser()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(SettingsFragment::logError)
            .onErrorResumeNext(Observable.empty())
            .distinctUntilChanged()
            .subscribe(user -> onUserChanged(view, user));
    }
}
