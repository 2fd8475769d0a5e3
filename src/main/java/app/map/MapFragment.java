/*
 * Hosts a Google map screen that shows the device position, clustered points of interest, recorded
 * and saved routes, and an optional nautical tile overlay. onCreate injects dependencies and
 * re-sends routes stored as pending. onViewCreated binds the views, adds a SupportMapFragment
 * whose ready callback runs setupMap, and subscribes to the location, location-state, user,
 * settings and nautical-map streams, all observed on the main thread. Location updates flow
 * through handleLocationStatus into updateLocationMarker, which moves the marker and, depending on
 * the shared locationMethodSubject, moves and rotates the camera. A tracking run subscribes a
 * second time to location updates and appends them to routeOptions and waypoints; it ends in
 * saveRoute or onDeleteRouteConfirmed, both of which call resetTrackingMenu. POI lists are kept
 * per type in poiMap and pushed into the cluster manager by setPoisVisible, which needs setupMap
 * to have run first.
 */
package app.map;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookSdk;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import settings.SettingsRepository;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.activities.MainActivity;
import fi.drarerix.evtetor.data.UserSettings;
import fi.drarerix.evtetor.map.LocationButton;
import fi.drarerix.evtetor.network.pojo.Poi;
import fi.drarerix.evtetor.network.pojo.Route;
import fi.drarerix.evtetor.network.pojo.User;
import fi.drarerix.evtetor.network.pojo.Waypoint;
import fi.drarerix.evtetor.views.SpeedDisplayView;
import fi.drarerix.evtetor.views.TrackRouteMenuItem;

import status.LocationMethod;
import status.LocationStatus;
import status.NauticalMapStatus;

import app.map2.LocationTracker;
import app.map2.MarkerStyle;
import app.map2.OnlineTileProvider;
import app.map2.PoiMarkerFactory;
import app.map2.DefaultOnlineTileProvider;
import app.map2.OfflineTileProvider;
import app.map2.TapDetectingLayout;

import data.RouteRepository;
import data.ScoutRouteRepository;

import androidx.core.util.Pair;

import geo.math.GeoDistance;

import util.Analytics;
import common.MapSetup;
import util.Navigator;

import time.TimeUtils;

import retrofit2.Response;

import com.google.maps.android.clustering.ClusterManager;

import io.reactivex.subjects.BehaviorSubject;

import io.reactivex.Observable;

import util.android.NetworkUtils;
import util.android.PlayServicesUtils;
import util.android.PoiMarkerUtils;
import util.android.ViewBitmaps;
import util.android.LocationPermissions;
import util.android.MarkerRenderer;

import androidx.core.content.ContextCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map long-clicks start creating a user POI and plain clicks clear the POI selection; setupMap
 * registers both listeners on the map.
 */
public class MapFragment extends PoiLayerFragment implements
        GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMapClickListener {

    private static final String TAG = MapFragment.class.getSimpleName();

    /**
     * onRequestPermissionsResult starts location updates only for a result carrying this request
     * code whose first entry is a grant.
     */
    public static final int LOCATION_REQUEST_CODE = 100;

    /**
     * Wraps the inflated layout; its user-interaction stream switches the location method back to
     * SHOW_ONLY.
     */
    private TapDetectingLayout mapContainer;

    @Inject RouteRepository routeRepository;
    @Inject SettingsRepository settingsRepository;
    @Inject MarkerRenderer markerRenderer;

    private MapScaleView scaleView;

    /**
     * Created in onCreate. Its state decides whether the location button cycles modes and whether
     * tracking may start, and its update stream feeds both the position marker and the tracking
     * run.
     */
    private LocationTracker locationProvider;

    /**
     * Child fragment added in onViewCreated; attachMyLocationButton searches its view hierarchy,
     * and loadMapAsync asks it for the map again.
     */
    private SupportMapFragment mapFragment;

    /**
     * Null until setupMap runs, so handleLocationStatus drops location updates and addTileProvider
     * skips the overlay until then.
     */
    private GoogleMap googleMap;

    /**
     * Holds one Waypoint for each location accepted during the current tracking run; saveRoute
     * passes it to the Route builder, and it is cleared after a save or delete.
     */
    private List waypoints = new ArrayList<>();
    /**
     * Rebuilt at each tracking start, so its points belong to the current run only; they drive the
     * drawn line, the 20 m filter and the start and end markers.
     */
    private PolylineOptions routeOptions;

    /**
     * Removed before a new provider is chosen, so two nautical overlays are not stacked.
     */
    private TileOverlay tileOverlay;

    /**
     * Hidden once a valid user is seen, and shown only through setUnregisteredMaskVisible.
     */
    private View unregisteredMask;

    @Inject
    ScoutRouteRepository scoutRouteRepository;

    /**
     * Shared location mode, starting at SHOW_ONLY. As a BehaviorSubject it replays its current
     * value to the subscriber in onViewCreated, so the button shows the mode at once. The button
     * cycles it and any user interaction resets it.
     */
    private BehaviorSubject<LocationMethod> locationMethodSubject = BehaviorSubject.createDefault(LocationMethod.SHOW_ONLY);

    /**
     * Current nautical tile source. It is closed and replaced on each status change, and setupMap
     * adds it if it was chosen before the map was ready.
     */
    private OnlineTileProvider tileProvider;

    private FloatingActionButton trackingMenuButton;
    private TrackRouteMenuItem trackingStateMenu;
    private TrackRouteMenuItem trackingSaveMenu;
    private TrackRouteMenuItem trackingDeleteMenu;
    private Animation closeAnimation;
    private Animation openAnimation;

    /**
     * Tracking counts as running while this is not null and not disposed.
     */
    private Disposable trackingSubscription;
    /**
     * Lets a new marker animation cancel the frames still queued by the previous one.
     */
    private Handler markerAnimationHandler;
    private SpeedDisplayView speedDisplay;
    private LocationButton locationButton;

    /**
     * Routes not yet uploaded; this whole list is written to preferences as the pending routes.
     */
    private List<Route> savedRoutes = new ArrayList<>();

    /**
     * The inflated layout, returned from getView in place of the TapDetectingLayout that wraps it.
     */
    private View fragmentView;

    /**
     * Name typed in the save dialog; it is shown again when the tracked route line is tapped.
     */
    private String routeName;
    private Marker startMarker;
    private Polyline routePolyline;
    /**
     * Last location whose status was not LOCATION_NOT_AVAILABLE; used to measure marker movement
     * and to redraw when the location method changes.
     */
    private Location lastLocation;

    /**
     * With a location available, each tap moves the mode one step from SHOW_ONLY to FOLLOW to
     * FOLLOW_AND_ROTATE and back to SHOW_ONLY, logging the new mode to Firebase. Without a
     * location it only asks for permission when permission is missing; if permission is held but
     * no location exists yet, the tap does nothing.
     */
    private void onLocationButtonClick(View view) {
        if (locationProvider.getState() == LocationStatus.LOCATION_AVAILABLE) {
            // The action text records the mode before the change, while the Firebase event below
            // records the new one.
            trackEvent(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Location method changed (" + locationMethodSubject.getValue() + ")")
                    .build());

            Analytics.trackAction(firebaseAnalytics, "location");

            Bundle params;
            switch (locationMethodSubject.getValue()) {
                case SHOW_ONLY:
                    params = new Bundle();
                    params.putString("new_method", "follow");
                    firebaseAnalytics.logEvent("location_method_changed", params);

                    locationMethodSubject.onNext(LocationMethod.FOLLOW);
                    break;
                case FOLLOW:
                    params = new Bundle();
                    params.putString("new_method", "follow_and_rotate");
                    firebaseAnalytics.logEvent("location_method_changed", params);

                    locationMethodSubject.onNext(LocationMethod.FOLLOW_AND_ROTATE);
                    break;
                case FOLLOW_AND_ROTATE:
                    params = new Bundle();
                    params.putString("new_method", "show_only");
                    firebaseAnalytics.logEvent("location_method_changed", params);

                    locationMethodSubject.onNext(LocationMethod.SHOW_ONLY);
                    break;
            }
        } else {
            if (!LocationPermissions.hasLocationPermission(requireContext())) {
                LocationPermissions.requestLocationPermission(this);
            }
        }
    }

    /**
     * The POI whose marker is drawn as selected; the edit and delete dialogs act on it, so it must
     * be set while its info sheet is open.
     */
    private Poi selectedPoi;
    /**
     * Marker shown at the pressed point while a new POI is being saved; both the success and the
     * error handler remove it.
     */
    private Marker newPoiMarker;
    /**
     * Null until setupMap, which is why setPoisVisible and showPois return early before the map is
     * ready.
     */
    private ClusterManager<Poi> poiMarkerManager;

    private PoiMarkerFactory poiMarkerFactory;
    /**
     * POI lists keyed by "public" and "user". setPoisVisible rebuilds the clusters from these
     * lists, so a POI change must be made here as well as in the cluster manager.
     */
    private Map<String, List<Poi>> poiMap = new HashMap<>();

    private Marker myLocationMarker;
    /**
     * Style applied to myLocationMarker on the previous update.
     */
    private MarkerStyle lastMarkerIcon;

    /**
     * Whole zoom level the camera was last snapped to by onCameraIdle; comparing it with the
     * current zoom tells whether the user zoomed in or out.
     */
    private float lastZoom;

    private Marker endMarker;

    /**
     * Lines of the scout routes now drawn; setRouteVisible removes them all before loading again
     * or hiding.
     */
    private List<Polyline> scoutPolylines = new ArrayList<>();

    /**
     * The Save button hands the text field to saveRoute, which checks the name; Cancel only logs.
     */
    private void showSaveRouteDialog() {
        EditText saveTrackedRouteNameInput = new EditText(requireContext());

        new AlertDialog.Builder(requireContext())
                .setTitle("Enter Route Name")
                .setView(saveTrackedRouteNameInput)
                .setPositiveButton("Save", (dialog, which) -> saveRoute(saveTrackedRouteNameInput, dialog, which))
                .setNegativeButton("Cancel", this::onCancelSaveRoute)
                .show();
    }

    private void openLoginScreen(View view) {
        Navigator.openLogin(getActivity());
    }

    /**
     * Closes and removes the current provider and overlay first, then opens the offline provider
     * for OFFLINE_AVAILABLE or the online one for ONLINE_AVAILABLE. Any other status leaves
     * tileProvider null, so addTileProvider adds nothing and the map shows no nautical layer.
     */
    private void applyNauticalMapStatus(NauticalMapStatus status) {
        if (tileProvider != null) {
            try {
                // A close failure is only logged, and the provider is dropped anyway.
                tileProvider.close();
            } catch (IOException e) {
                Log.d(TAG, "Error closing nautical map provider ", e);
            }
            tileProvider = null;
        }

        if (tileOverlay != null) {
            tileOverlay.remove();
        }

        if (status == NauticalMapStatus.OFFLINE_AVAILABLE) {
            Log.d(TAG, "Opening offline maps");
            tileProvider = new OfflineTileProvider();
            firebaseAnalytics.setUserProperty("offline_maps", "true");

        } else if (status == NauticalMapStatus.ONLINE_AVAILABLE) {
            Log.d(TAG, "Opening online maps");
            tileProvider = new DefaultOnlineTileProvider();
            firebaseAnalytics.setUserProperty("offline_maps", "false");
        }

        // If the map is not ready yet, the overlay is skipped here and setupMap adds the kept
        // provider later.
        addTileProvider(tileProvider);
    }

    private void openRegisterScreen(View view) {
        Navigator.openRegister(getActivity());
    }

    /**
     * Adds nothing when either the provider or the map is null.
     */
    private void addTileProvider(@Nullable OnlineTileProvider tileProvider) {
        if (tileProvider != null) {
            if (this.googleMap != null) {
                tileOverlay = this.googleMap.addTileOverlay(new TileOverlayOptions()
                        .tileProvider(tileProvider));
            }
        }
    }

    /**
     * The state item's visibility decides the direction, and all three items are toggled together.
     */
    private void onTrackingMenuClick(View view) {
        if (trackingStateMenu.getVisibility() == View.VISIBLE) {
            Analytics.trackAction(firebaseAnalytics, "tracking_menu_close");

            setTrackingMenuVisible(View.GONE, closeAnimation);
        } else {
            Analytics.trackAction(firebaseAnalytics, "tracking_menu_open");

            setTrackingMenuVisible(View.VISIBLE, openAnimation);
        }
    }

    /**
     * Tracking counts as running while trackingSubscription is live. Stop adds the end marker, ends
     * the subscription and enables save and delete. Users who are not paid but valid go to the
     * paywall, and invalid users get no response.
     */
    private void onTrackingButtonClick(View view) {
        User user = userRepository.getUser();
        // Only paid users can track; valid users who have not paid are sent to the paywall below.
        if (user.isPaidUser()) {
            if (trackingSubscription != null && !trackingSubscription.isDisposed()) {
                // Currently tracking. Stop tracking.

                Analytics.trackAction(firebaseAnalytics, "tracking_end_button");

                // The end marker goes on the last recorded point before the subscription ends, and
                // save and delete become available.
                addLastWaypointMarker();
                trackingSubscription.dispose();
                // The state item stays disabled until save or delete runs resetTrackingMenu, which
                // enables it again.
                trackingStateMenu.setEnabled(false);
                trackingDeleteMenu.setEnabled(true);
                trackingSaveMenu.setEnabled(true);
            } else {
                // Start tracking.

                Analytics.trackAction(firebaseAnalytics, "tracking_start_button");

                // While a location is still being acquired, tracking is refused with a toast.
                if (locationProvider.getState() == LocationStatus.LOCATION_IN_PROGRESS) {
                    EvtetorApplication.getInstance().showToast(R.string.tracking_not_available);

                } else if (locationProvider.getState() == LocationStatus.LOCATION_NOT_AVAILABLE
                        && !LocationPermissions.hasLocationPermission(requireContext())) {
                    // When location is unavailable but permission is already held, this branch is
                    // skipped, and tracking starts and waits for location updates.
                    LocationPermissions.requestLocationPermission(this);

                } else {
                    trackingSaveMenu.setEnabled(false);
                    trackingDeleteMenu.setEnabled(false);

                    // The colour comes from a preference string. The default is "#" plus the hex
                    // of the resource colour, so an ARGB value such as 0xFF1E88E5 becomes
                    // "#ff1e88e5", which Color.parseColor accepts.
                    routeOptions = new PolylineOptions()
                            .width(getResources().getDimension(R.dimen.route_width))
                            .color(Color.parseColor(preferences.getString(getString(R.string.tracked_route_color_preference), "#" + Integer.toHexString(ContextCompat.getColor(requireContext(), R.color.route_color)))));

                    // Each location from this second subscription goes to onRouteLocationUpdate,
                    // separately from the marker updates subscribed in onViewCreated.
                    trackingSubscription = locationProvider.locationUpdates()
                            .subscribe(this::onRouteLocationUpdate);

                    // Update tracking menu
                    trackingStateMenu.setMenuLabel(R.string.track_route_menu_stop);
                    trackingStateMenu.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
                    trackingStateMenu.setSupportBackgroundTintList(ContextCompat.getColorStateList(requireActivity(), R.color.location_marker_color));
                }
            }
        } else if (user.isValid() && !user.isPaidUser()) {
            Navigator.openPaywall(requireActivity());
        }
    }

    /**
     * Redraws the selected POI's marker in its selected or plain form. Scout and mk ports get
     * their own icon and colour, other official POIs get the port icon, and user-created ones get
     * the own icon. It returns early with no selection and does nothing if the factory has no
     * marker for the POI. A fresh scout_port view is inflated on each call for the bitmap.
     */
    private void updatePoiMarker(boolean selected) {
        if (selectedPoi == null) {
            return;
        }

        Marker marker = poiMarkerFactory.getMarker(selectedPoi);

        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View markerView = inflater.inflate(R.layout.scout_port, null);

        if (marker != null) {
            if (selectedPoi.isOfficial()) {
                if (selectedPoi.isScoutPort()) {
                    PoiMarkerUtils.applyPoiMarkerStyle(markerView, selected, marker, R.drawable.ic_scout, R.color.evtetor_blue, getResources());
                } else if (selectedPoi.isMkPort()) {
                    PoiMarkerUtils.applyPoiMarkerStyle(markerView, selected, marker, R.drawable.ic_mk, R.color.mk_green, getResources());
                } else {
                    PoiMarkerUtils.applyPoiMarkerStyle(markerView, selected, marker, R.drawable.ic_port, R.color.evtetor_blue, getResources());
                }
            } else {
                PoiMarkerUtils.applyPoiMarkerStyle(markerView, selected, marker, R.drawable.ic_own, R.color.evtetor_blue, getResources());
            }
        }
    }

    private void onSaveRouteClick(View view) {
        showSaveRouteDialog();
    }

    /**
     * A route whose upload fails is stored as pending again, to be sent at the next start with a
     * network. Waypoints are cleared whatever the outcome.
     */
    private void saveRouteRemotely(Route route) {
        //noinspection ResultOfMethodCallIgnored
        routeRepository.trackRoute(userRepository.getUser().token, userRepository.getUser().id, route)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(savedRoute -> { }, throwable -> {
                    // Failure handlers run on the main thread; each adds its route back to
                    // savedRoutes and rewrites the whole pending list from it.
                    savedRoutes.add(route);
                    preferences.setPendingRoutes(savedRoutes);
                });

        // Runs straight after subscribing, not when the upload finishes.
        waypoints.clear();
    }

    private void onDeleteRouteClick(View view) {
        showDeleteRouteDialog();
    }

    /**
     * Makes sure a "user" list exists before adding. A null POI adds nothing, but the temporary
     * marker is still removed and the loading state cleared.
     */
    private void onPoiCreated(Poi poi) {
        if (poiMap.get("user") == null) {
            poiMap.put("user", new ArrayList<>());
        }

        if (poi != null) {
            poiMap.get("user").add(poi);
            poiMarkerManager.addItem(poi);
            // cluster() is needed for the added item to appear on the map.
            poiMarkerManager.cluster();
            selectPoi(poi);
        }

        if (newPoiMarker != null) {
            newPoiMarker.remove();
            newPoiMarker = null;
        }

        if (getActivity() != null) {
            ((MainActivity) getActivity()).setLoading(false);
        }
    }

    /**
     * Shows the tracked route's info sheet, built from routeName and the current waypoints, and
     * makes taps on the route line reopen it. The map keeps a single polyline click listener, so
     * this replaces the one set by showSavedRoute.
     */
    private void showRouteOnMap() {
        clearSelectedPoi();

        MainActivity mainActivity = (MainActivity) requireActivity();
        View.OnClickListener positiveClickListener = this::onClearRouteClick;
        mainActivity.showTrackedRoute(
                new Route.Builder()
                        .setName(routeName)
                        .setWaypoints(waypoints)
                        .build(),
                positiveClickListener);

        googleMap.setOnPolylineClickListener(polyline -> onRoutePolylineTapped(mainActivity, positiveClickListener, polyline));
    }

    /**
     * A message containing "402", the HTTP Payment Required status, sends the user to the paywall
     * after recording a product click; any other failure shows a network error. In every case the
     * temporary marker is removed, the sheet collapses and loading ends.
     */
    private void onPoiCreateError(Throwable throwable) {
        if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("402")) {
            Log.e(TAG, "Payment required");
            if (tracker != null ) {
                ProductAction productAction = new ProductAction("click")
                        .setProductActionList("Add public POI");
                HitBuilders.HitBuilder builder = new HitBuilders.ScreenViewBuilder()
                        .addProduct(EvtetorApplication.getInstance().getProductCatalog().getProduct("evtetor_premium"))
                        .setProductAction(productAction);
                tracker.setScreenName("Map");
                tracker.send(builder.build());
            }

            Navigator.openPaywall(requireActivity());

        } else  {
            EvtetorApplication.getInstance().showToast(R.string.network_error);
            Log.e(TAG, "Error adding POI");
        }

        if (newPoiMarker != null) {
            newPoiMarker.remove();
            newPoiMarker = null;
        }

        if (getActivity() != null) {
            ((MainActivity) getActivity()).setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);
            ((MainActivity) getActivity()).setLoading(false);
        }
    }

    private void showDeleteRouteDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.delete_tracked_route)
                .setMessage(R.string.delete_tracked_route_description)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, this::onDeleteRouteConfirmed)
                .setNegativeButton(android.R.string.no, this::onDeleteRouteCancelled)
                .show();
    }

    private void onDrawerOpenClick(View view) {
        ((MainActivity) requireActivity()).openDrawer();
    }

    /**
     * Starts the same animation on all three items, then sets their visibility.
     */
    private void setTrackingMenuVisible(int visibility, Animation animation) {
        trackingStateMenu.startAnimation(animation);
        trackingDeleteMenu.startAnimation(animation);
        trackingSaveMenu.startAnimation(animation);

        trackingStateMenu.setVisibility(visibility);
        trackingSaveMenu.setVisibility(visibility);
        trackingDeleteMenu.setVisibility(visibility);
    }

    /**
     * Snaps the zoom to whole levels in the direction the user zoomed and caps it at 17. Example:
     * with lastZoom at 12 and the camera stopping at 12.4, ceil gives 13, so the camera animates
     * to 13 over 400 ms and lastZoom becomes 13; stopping at 12.6 after that gives floor 12. The
     * snap animation ends in another idle at the whole level, which equals lastZoom, so the loop
     * stops.
     */
    private void onCameraIdle(GoogleMap googleMap) {
        // Stores the camera state at each idle, before any snapping.
        saveCameraState();

        CameraPosition currentCameraPosition = googleMap.getCameraPosition();

        boolean zoomChanged = false;
        // Above 17 the camera is pulled back to 17 without touching lastZoom; the following idle
        // then snaps from the old lastZoom.
        if (currentCameraPosition.zoom > 17) {
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(17));
        } else {
            float newZoom;
            if (lastZoom < currentCameraPosition.zoom) {
                newZoom = (float) Math.ceil(currentCameraPosition.zoom);
            } else if (lastZoom > currentCameraPosition.zoom) {
                newZoom = (float) Math.floor(currentCameraPosition.zoom);
            } else {
                newZoom = currentCameraPosition.zoom;
            }

            if (lastZoom != newZoom) {
                lastZoom = newZoom;
                currentCameraPosition = new CameraPosition.Builder(currentCameraPosition)
                        .zoom(newZoom)
                        .build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentCameraPosition), 400, null);

                zoomChanged = true;
            }
        }
        // After a snap the selected POI marker is redrawn; updatePoiMarker returns at once when
        // nothing is selected.
        if (zoomChanged) {
            updatePoiMarker(true);
        }

        // When a snap was started, the scale uses the target zoom rather than the one still on
        // screen.
        scaleView.update(currentCameraPosition.zoom, currentCameraPosition.target.latitude);

        // Cluster markers
        poiMarkerManager.onCameraIdle();
    }

    /**
     * Makes the POI the selection, logs a view_item event with its id and name, and opens its info
     * sheet with delete as the positive action and edit as the negative one. A null POI is
     * ignored.
     */
    private void showPoi(Poi poi) {
        if (poi == null) {
            return;
        }

        selectedPoi = poi;

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "poi_preview");
        params.putString(FirebaseAnalytics.Param.ITEM_ID, Integer.toString(poi.getId()));
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, poi.getName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        View.OnClickListener positiveClickListener = this::onPoiDeleteClick;
        View.OnClickListener negativeClickListener = this::onPoiEditClick;
        ((MainActivity) requireActivity()).showPoiInfo(poi.getId(), positiveClickListener, negativeClickListener);
    }

    private static void logUserSettingsError(Throwable throwable) {
        Log.e(TAG, "Error on userSettingsSubscription", throwable);
    }

    /**
     * The old selection must be cleared first, because clearSelectedPoi redraws the marker of
     * whatever selectedPoi still holds. Then the new POI is drawn as selected, shown and centred.
     */
    private void selectPoi(Poi poi) {
        clearSelectedPoi();

        selectedPoi = poi;

        updatePoiMarker(true);

        showPoi(poi);

        moveCameraTo(poi.getPosition());
    }

    /**
     * Runs for each distinct settings value. Zoom controls are set only once the map exists, while
     * the speed unit and POI visibility are set at once.
     */
    private void applyUserSettings(UserSettings settings) {
        if (googleMap != null && googleMap.getUiSettings() != null) {
            googleMap.getUiSettings().setZoomControlsEnabled(settings.getShowZoomControls());
        }

        speedDisplay.setDisplayUnit(settings.getSpeedUnit());

        // setPoisVisible does nothing until the cluster manager exists.
        setPoisVisible(settings.getShowPois());
    }

    private void showTrackingControls() {
        trackingMenuButton.setVisibility(View.VISIBLE);
        locationButton.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the scale bar in step during gestures; onCameraIdle updates it again after snapping.
     */
    private void onCameraMove(GoogleMap googleMap) {
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        scaleView.update(cameraPosition.zoom, cameraPosition.target.latitude);
    }

    /**
     * Tapping the empty map drops the POI selection, collapses the sheet and shows the tracking
     * controls.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        clearSelectedPoi();
        resetMapView();
    }

    /**
     * The marker is kept in startMarker so clearRouteOverlays can remove it.
     */
    private void addStartMarker(LatLng latLng) {
        startMarker = googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_from_marker)));
    }

    /**
     * Runs once the map is ready. The cluster manager and its renderer are built before any POIs
     * can be shown. Then the saved camera state is restored, listeners and UI settings are set, a
     * provider chosen earlier is added, and public POIs are requested last.
     */
    private void setupMap(View view, Pair<LatLng, Float> locationUpdate, GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setIndoorEnabled(false);

        poiMarkerManager = new ClusterManager<>(requireActivity(), this.googleMap);
        poiMarkerFactory = new PoiMarkerFactory(requireActivity(), this.googleMap, poiMarkerManager, view, preferences, getResources());
        poiMarkerManager.setRenderer(poiMarkerFactory);

        // Zoom is applied first and then the target, both without animation.
        this.googleMap.moveCamera(CameraUpdateFactory.zoomTo(locationUpdate.second));
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(locationUpdate.first));

        // Both listeners use the map passed in rather than the field.
        this.googleMap.setOnCameraIdleListener(() -> MapFragment.this.onCameraIdle(googleMap));
        this.googleMap.setOnCameraMoveListener(() -> MapFragment.this.onCameraMove(googleMap));

        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.googleMap.getUiSettings().setZoomControlsEnabled(preferences.isZoomControlsEnabled());

        // Bottom padding of space_10dp shifts the map's own controls up from the bottom edge.
        this.googleMap.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.space_10dp));

        if (tileProvider != null) {
            // The nautical provider may have been picked before the map was ready; it is added
            // now.
            addTileProvider(tileProvider);
        }

        this.googleMap.setOnMapLongClickListener(MapFragment.this);

        this.googleMap.setOnMapClickListener(MapFragment.this);

        MapSetup.apply(preferences, requireActivity(), MapFragment.this);
        // Moves the map's own location button, after the UI settings above are set.
        attachMyLocationButton();

        disposables.add(getPois("public"));
    }

    /**
     * Appends a location to the route once it is at least 20 m from the last point. The filter
     * applies only after the line has two points, so the first two locations are always kept.
     * Example: with three points, a location 15 m from the last one is dropped and one 25 m away
     * is added.
     */
    private void onRouteLocationUpdate(Location location) {
        if (routeOptions.getPoints().size() > 1) {
            LatLng latLng = routeOptions.getPoints().get(routeOptions.getPoints().size() - 1);
            double distance = GeoDistance.distanceMeters(
                    new LatLng(location.getLatitude(), location.getLongitude()),
                    latLng);
            if (distance < 20) {
                return;
            }
        }

        // The line is removed and drawn again from the full options each time, because
        // routeOptions only describes a new line.
        removeRoutePolyline();

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        // The first accepted location also gets the start marker.
        if (routeOptions.getPoints().size() == 0) {
            addStartMarker(latLng);
        }

        routeOptions.add(latLng);

        // Each drawn point also becomes a timestamped waypoint.
        addWaypoint(location.getLatitude(), location.getLongitude());

        // Drawn above other overlays, and clickable so the tap listener from showRouteOnMap can
        // open it.
        routeOptions.zIndex(Integer.MAX_VALUE);
        routePolyline = googleMap.addPolyline(routeOptions);
        routePolyline.setClickable(true);
    }

    /**
     * Any touch on the map container drops a follow mode back to SHOW_ONLY. The check avoids
     * emitting SHOW_ONLY again, which would reset the bearing on every touch.
     */
    private void onUserInteraction(Object o) {
        if (locationMethodSubject.getValue() != LocationMethod.SHOW_ONLY) {
            locationMethodSubject.onNext(LocationMethod.SHOW_ONLY);
        }
    }

    /**
     * combineLatest pairs the newest location with the newest status.
     */
    private void onLocationPairUpdate(Pair<Location, LocationStatus> locationUpdate) {
        handleLocationStatus(locationUpdate.first, locationUpdate.second);
    }

    /**
     * Creates the flat position marker on the first location, then picks its style. No user or an
     * invalid user gets an empty image and an unpaid user gets the free marker. A paid user gets
     * the heading line when heading is on and the location has a bearing, and the normal marker
     * otherwise. The marker is animated when its position or bearing changed, and in the follow
     * modes the camera moves and may rotate.
     */
    private void updateLocationMarker(Location location) {
        if (myLocationMarker == null) {
            myLocationMarker = googleMap.addMarker(new MarkerOptions()
                    .flat(true)
                    .position(new LatLng(location.getLatitude(),
                            location.getLongitude()))
            );
        }

        User user = userRepository.getUser();
        MarkerStyle markerStyle;

        if (user == null || !user.isValid()) {
            markerStyle = new MarkerStyle(R.drawable.empty, 0.5f, 0.5f);
        } else {
            if (!user.isPaidUser()) {
                markerStyle = new MarkerStyle(R.drawable.location_marker_free,
                        0.5f, 0.5f);
            } else {
                if (preferences.isHeadingEnabled() && location.hasBearing()) {
                    markerStyle = new MarkerStyle(R.drawable.heading_line, 0.5f, 0.98333335f);
                } else {
                    markerStyle = new MarkerStyle(R.drawable.location_marker, 0.5f, 0.5f);
                }
            }
        }

        if (lastMarkerIcon == null || lastMarkerIcon != markerStyle) {
            markerStyle.apply(myLocationMarker, markerRenderer);
        }

        double distance;
        if (lastLocation != null) {
            distance = GeoDistance.distanceMeters(
                    new LatLng(location.getLatitude(), location.getLongitude()),
                    new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
        } else {
            // A distance of 1 makes the first location animate and keeps the bearing check below
            // from reading a null lastLocation.
            distance = 1;
        }
        // Example: the same position with the bearing going from 90 to 120 gives distance 0 but
        // different bearings, so the marker still animates its rotation.
        if (distance > 0 || lastLocation.getBearing() != location.getBearing()) {
            MapFragment.this.animateMarker(myLocationMarker, location);
        }

        // Both follow modes recentre the camera without changing zoom; only FOLLOW_AND_ROTATE also
        // turns it to the location's bearing.
        if (locationMethodSubject.getValue() == LocationMethod.FOLLOW || locationMethodSubject.getValue() == LocationMethod.FOLLOW_AND_ROTATE) {
            moveCameraToLocation(location);
        }
        if (locationMethodSubject.getValue() == LocationMethod.FOLLOW_AND_ROTATE) {
            rotateToBearing(location);
        }

        lastMarkerIcon = markerStyle;
    }

    /**
     * Subscriber of locationMethodSubject. SHOW_ONLY turns the camera back to north, and the last
     * location is replayed so a follow mode recentres at once instead of waiting for the next
     * update.
     */
    private void setLocationMethod(LocationMethod locationMethod) {
        locationButton.setLocationMethod(locationMethod);

        if (locationMethod == LocationMethod.SHOW_ONLY) {
            resetBearing();
        }

        if (lastLocation != null) {
            updateLocationMarker(lastLocation);
        }
    }

    /**
     * Drops updates until the map exists and while location is not available. lastLocation is set
     * after updateLocationMarker, so that call can still measure against the previous location.
     */
    private void handleLocationStatus(Location location, LocationStatus state) {
        if (googleMap == null) {
            return;
        }

        if (state != LocationStatus.LOCATION_NOT_AVAILABLE) {
            // The speed unit is read from the current settings on each update.
            speedDisplay.updateSpeedDisplay(location, settingsRepository.getSettings().getSpeedUnit());
            updateLocationMarker(location);
            lastLocation = location;
        }
    }

    private void onNauticalMapStatusChanged(NauticalMapStatus status) {
        Log.d(TAG, "New nautical map status: " + status);
        applyNauticalMapStatus(status);
    }

    /**
     * Only a valid user changes anything here. The promotion and the mask are hidden, and the
     * location button and tracking menu button are shown. The speed display is shown only for paid
     * users, and user POIs are requested.
     */
    private void updateUserUi(View view, User user) {
        // If user is logged in
        if (user != null && user.isValid()) {
            // Show map menu
            View promotionView = view.findViewById(R.id.register_promotion);
            View locationButtonView = view.findViewById(R.id.location_button);
            View speedDisplayView = view.findViewById(R.id.speed_display);

            if (promotionView != null) {
                promotionView.setVisibility(View.GONE);
            }
            if (locationButtonView != null) {
                locationButtonView.setVisibility(View.VISIBLE);
            }
            if (speedDisplayView != null && user.isPaidUser()) {
                speedDisplayView.setVisibility(View.VISIBLE);
            }
            trackingMenuButton.setVisibility(View.VISIBLE);

            if (unregisteredMask != null) {
                unregisteredMask.setVisibility(View.GONE);
            }

            // Show user pois
            disposables.add(MapFragment.this.getPois("user"));
        }
    }

    private static void logCurrentUserError(Throwable throwable) {
        Log.e(TAG, "Error on currentUserSubscription", throwable);
    }

    private void onUserChanged(View view, User user) {
        updateUserUi(view, user);
    }

    private static void logRouteError(Throwable throwable) {
        Log.e(TAG, "Error fetching route", throwable);
    }

    /**
     * The saved route sheet's positive action removes the route overlays.
     */
    private void onRouteClick(View view) {
        clearRouteOverlays();
    }

    /**
     * Taps on the saved route line reopen its info sheet for the same id.
     */
    private void onRoutePolylineClick(MainActivity mainActivity, int id, View.OnClickListener positiveClickListener, Polyline polyline) {
        clearSelectedPoi();

        mainActivity.showRouteInfo(id, positiveClickListener);
    }

    /**
     * Replaces any route drawn before with the saved one. Start and end markers are added only
     * when the route has more than two waypoints, so a two-point route gets a bare line. It then
     * fits the camera to the line, clears the POI selection and opens the route info sheet.
     */
    private void showSavedRoute(int id, Route route) {
        clearRouteOverlays();

        PolylineOptions polylineOptionsRoute;

        // Building the options touches resources and the context; if that throws, for example when
        // the fragment is no longer attached, the route is not drawn.
        try {
            polylineOptionsRoute = new PolylineOptions()
                    .width(getResources().getDimension(R.dimen.route_width))
                    .color(Color.parseColor(preferences.getString(getString(R.string.saved_route_color_preference), "#" + Integer.toHexString(ContextCompat.getColor(requireContext(), R.color.route_color)))));
        } catch (Exception e) {
            Log.e(TAG, "Exception in getResources()");
            return;
        }

        for (Waypoint model : route.getWaypoints()) {
            polylineOptionsRoute.add(new LatLng(model.getLatitude(), model.getLongitude()));
        }

        if (route.getWaypoints().size() > 2) {
            addStartMarker(new LatLng(route.getWaypoints().get(0).getLatitude(), route.getWaypoints().get(0).getLongitude()));
            addEndMarker(new LatLng(route.getWaypoints().get(route.getWaypoints().size() - 1).getLatitude(), route.getWaypoints().get(route.getWaypoints().size() - 1).getLongitude()));
        }

        polylineOptionsRoute.zIndex(Integer.MAX_VALUE);
        routePolyline = googleMap.addPolyline(polylineOptionsRoute);
        routePolyline.setClickable(true);

        View.OnClickListener positiveClickListener = this::onRouteClick;
        MainActivity mainActivity = (MainActivity) requireActivity();
        // Replaces the tracked-route click listener set by showRouteOnMap.
        googleMap.setOnPolylineClickListener(polyline -> onRoutePolylineClick(mainActivity, id, positiveClickListener, polyline));

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "route");
        params.putString(FirebaseAnalytics.Param.ITEM_ID, Integer.toString(route.getId()));
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, route.getName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        // The camera fits the whole line with 100 px padding.
        fitRouteBounds(routePolyline);

        clearSelectedPoi();

        mainActivity.showRouteInfo(id, positiveClickListener);
    }

    /**
     * A name that is blank after trimming shows a toast and saves nothing. Otherwise the route is
     * built from the current waypoints, the live line is recoloured with the saved colour and its
     * info sheet shown, and the route is uploaded now or stored as pending when offline. The
     * tracking menu is then reset, with save and delete disabled.
     */
    private void saveRoute(EditText saveTrackedRouteNameInput, DialogInterface dialog, int id) {
        String input = saveTrackedRouteNameInput.getText().toString().trim();
        if (input.isEmpty()) {
            EvtetorApplication.getInstance().showToast(R.string.track_route_menu_save_error);
        } else {
            Analytics.trackAction(firebaseAnalytics, "save_tracked_route");

            routeName = saveTrackedRouteNameInput.getText().toString();
            Route route = new Route.Builder()
                    .setName(routeName)
                    .setWaypoints(waypoints)
                    .build();
            // The route is added to savedRoutes first so the offline branch can write it as
            // pending.
            savedRoutes.add(route);
            routePolyline.setColor(Color.parseColor(preferences.getString(getString(R.string.saved_route_color_preference), "#" + Integer.toHexString(ContextCompat.getColor(requireContext(), R.color.route_color)))));

            showRouteOnMap();

            if (NetworkUtils.isNetworkConnected(requireContext())) {
                // When online, savedRoutes is cleared once the upload has started; a failed upload
                // adds the route back and stores it.
                saveRouteRemotely(route);
                savedRoutes.clear();
            } else {
                if (!routeName.isEmpty()) {
                    preferences.setPendingRoutes(savedRoutes);
                    waypoints.clear();
                }

                // The toast says the route will be sent later; onCreate sends pending routes on a
                // start with network.
                EvtetorApplication.getInstance().showToast(R.string.save_tracked_route_save_later);
            }

            // resetTrackingMenu also disposes the subscription, which Stop has already disposed;
            // disposing twice has no effect.
            resetTrackingMenu();
            trackingSaveMenu.setEnabled(false);
            trackingDeleteMenu.setEnabled(false);
        }
    }

    private void onCancelSaveRoute(DialogInterface dialogInterface, int i) {
        Analytics.trackAction(firebaseAnalytics, "cancel_save_tracked_route");
    }

    /**
     * Logs the failure and shows a network error toast; setRouteVisible then ends the stream
     * quietly.
     */
    private static void logScoutRoutesError(Throwable throwable) {
        Log.e(TAG, "Error loading scout routes", throwable);

        EvtetorApplication.getInstance().showToast(R.string.network_error);
    }

    /**
     * Draws each scout route as a dashed line in the saved-route colour, with 10 px gaps and 30 px
     * dashes, starting with a gap. It keeps every line in scoutPolylines and fits the camera to
     * all of them together.
     */
    private void showScoutRoutes(List<Route> routes) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "scout_route");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, params);

        for (Route route : routes) {

            PolylineOptions polylineOptionsRoute = new PolylineOptions()
                    .width(getResources().getDimension(R.dimen.scout_route_width))
                    .pattern(Arrays.asList(new Gap(10), new Dash(30)))
                    .color(Color.parseColor(preferences.getString(getString(R.string.saved_route_color_preference), "#" + Integer.toHexString(ContextCompat.getColor(requireContext(), R.color.route_color)))));

            for (Waypoint model : route.getWaypoints()) {
                polylineOptionsRoute.add(new LatLng(model.getLatitude(), model.getLongitude()));
            }

            PolylineOptions polyline = polylineOptionsRoute.zIndex(Integer.MAX_VALUE);

            Polyline scoutPolyline = googleMap.addPolyline(polyline);
            scoutPolylines.add(scoutPolyline);
        }

        fitAllBounds(scoutPolylines);
    }

    /**
     * The tracked route sheet's positive action removes the line and its markers.
     */
    private void onClearRouteClick(View view) {
        clearRouteOverlays();
    }

    /**
     * Shows info for the tracked route from the saved name and the tapped line's own points.
     */
    private void onRoutePolylineTapped(MainActivity mainActivity, View.OnClickListener positiveClickListener, Polyline polyline) {
        clearSelectedPoi();

        mainActivity.showTrackedRouteInfo(routeName, polyline.getPoints(), positiveClickListener);
    }

    /**
     * Removes the drawn route, drops its waypoints and restores the tracking menu, leaving save
     * and delete disabled until the next run stops.
     */
    private void onDeleteRouteConfirmed(DialogInterface dialog, int which) {
        clearRouteOverlays();
        waypoints.clear();

        resetTrackingMenu();

        Analytics.trackAction(firebaseAnalytics, "delete_tracked_route");

        trackingSaveMenu.setEnabled(false);
        trackingDeleteMenu.setEnabled(false);
    }

    private void onDeleteRouteCancelled(DialogInterface dialog, int which) {
        Analytics.trackAction(firebaseAnalytics, "cancel_delete_tracked_route");
    }

    /**
     * Each waypoint carries the current time formatted by TimeUtils.
     */
    private void addWaypoint(double latitude, double longitude) {
        waypoints.add(new Waypoint(latitude, longitude, false, false, true, TimeUtils.formatDate(new Date(), true)));
    }

    /**
     * On success the POI is removed from the user list, the selection cleared and the clusters
     * rebuilt; missing settings count as showing POIs. Any other response shows a network error.
     * Loading ends in both cases.
     */
    private void onPoiDeleted(Response response) {
        if (response.isSuccessful()) {
            trackEvent(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("User POI deleted")
                    .build());

            // Collapsing the sheet first closes the info for the POI being removed.
            resetMapView();

            poiMap.get("user").remove(selectedPoi);
            clearSelectedPoi();

            UserSettings settings = settingsRepository.getSettings();
            setPoisVisible(settings == null || settings.getShowPois());
        } else {
            EvtetorApplication.getInstance().showToast(R.string.network_error);
            Log.e(TAG, "Error deleting POI");
        }
        ((MainActivity) requireActivity()).setLoading(false);
    }

    private void onPoiDeleteError(Throwable throwable) {
        EvtetorApplication.getInstance().showToast(R.string.network_error);
        ((MainActivity) requireActivity()).setLoading(false);
    }

    /**
     * Moves the marker to the new fix over 500 ms by linear interpolation, redrawn about every 16
     * ms until t reaches 1. Position and rotation start from where the marker is drawn now, so a
     * fix that arrives mid-animation ends the earlier glide and starts a new one from the partial
     * position.
     */
    private void animateMarker(final Marker marker, final Location toLocation) {
        // Frames still queued from the previous animation are dropped, so two animations do not
        // compete for the marker.
        if (markerAnimationHandler != null) {
            markerAnimationHandler.removeCallbacksAndMessages(null);
        }
        final Handler handler = markerAnimationHandler = new Handler();

        final long start = SystemClock.uptimeMillis();

        final LatLng startLatLng = marker.getPosition();
        final float startRotation = marker.getRotation();

        final float endRotation = toLocation.getBearing();

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Example: 250 ms after the start t is 0.5 and the marker sits halfway; from 500
                // ms on, t stays at 1.
                float t = Math.min(1f, interpolator.getInterpolation((float) elapsed / 500));

                // Linear blend of the coordinates from the start position to the new location.
                double lng = t * toLocation.getLongitude() + (1 - t) * startLatLng.longitude;
                double lat = t * toLocation.getLatitude() + (1 - t) * startLatLng.latitude;

                float rot = startRotation;
                float end = endRotation;
                // Takes the short way round. Example: a start of 350 and an end of 10 differ by
                // 340, and since the end is not above the start, the end becomes 370, so the
                // marker turns from 350 to 370 through north and reads 360 at t 0.5. A start of 10
                // and an end of 350 instead lifts the start to 370.
                if (Math.abs(end - rot) > 180) {
                    if (endRotation > startRotation) {
                        rot = rot + 360;
                    } else {
                        end = end + 360;
                    }
                }
                float rotation = t * end + (1 - t) * rot;

                marker.setPosition(new LatLng(lat, lng));
                marker.setRotation(rotation);

                // Post again 16ms later.
                if (t < 1.0) {
                    // A frame about every 16 ms; the last frame, at t 1, sets the exact location
                    // and posts nothing more.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Finds the map's built-in location button by its view tag. It then posts adjustChildLayout to
     * the button's parent, which moves every child of that parent to the bottom right. Any
     * failure, such as the view not existing yet, is printed and ignored.
     */
    private void attachMyLocationButton() {
        // Move the map's built-in buttons to the bottom right
        try {
            View locationButton = mapFragment.getView().findViewWithTag("GoogleMapMyLocationButton");
            ViewGroup rlButtons = (ViewGroup) locationButton.getParent();
            rlButtons.post(() -> adjustChildLayout(rlButtons));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only valid users send the delete request; loading stays on until onPoiDeleted or
     * onPoiDeleteError ends it.
     */
    private void onPoiDeleteConfirmed(DialogInterface dialogInterface, int i) {
        User user = userRepository.getUser();

        if (user != null && user.isValid()) {
            ((MainActivity) requireActivity()).setLoading(true);

            disposables.add(poiRepository.deleteUserPoi(user.token, user.id, selectedPoi)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MapFragment.this::onPoiDeleted, MapFragment.this::onPoiDeleteError));
        }
    }

    /**
     * Cancel closes the delete dialog without sending anything.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Collapses the bottom sheet and shows the tracking controls again.
     */
    private void resetMapView() {
        // Skipped when the fragment is not attached to an activity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);

            showTrackingControls();
        }
    }

    /**
     * The message includes the selected POI's name; Yes goes on to onPoiDeleteConfirmed.
     */
    private void onPoiDeleteClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.poi_confirm_delete_title);
        builder.setMessage(getString(R.string.poi_confirm_delete, selectedPoi.getName()));
        builder.setPositiveButton(android.R.string.yes, this::onPoiDeleteConfirmed);
        builder.setNegativeButton(android.R.string.cancel, MapFragment::dismissDialog);
        builder.show();
    }

    /**
     * Removes the drawn route line and its start and end markers from the map, then collapses the
     * sheet.
     */
    private void clearRouteOverlays() {
        if (routePolyline != null) routePolyline.remove();
        if (startMarker != null) startMarker.remove();
        if (endMarker != null) endMarker.remove();

        resetMapView();
    }

    /**
     * A non-null result replaces the old POI in the user list, rebuilds the clusters and becomes
     * the selection; a null result is treated as a failure.
     */
    private void onPoiEdited(Poi poi) {
        if (poi != null) {
            trackEvent(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("User POI edited")
                    .build());

            poiMap.get("user").remove(selectedPoi);
            poiMap.get("user").add(poi);

            UserSettings settings = settingsRepository.getSettings();
            setPoisVisible(settings == null || settings.getShowPois());
            selectedPoi = poi;
        } else {
            EvtetorApplication.getInstance().showToast(R.string.network_error);
            Log.e(TAG, "Error updating poi");
        }

        ((MainActivity) requireActivity()).setLoading(false);
    }

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    private void onPoiUpdateError(Throwable throwable) {
        EvtetorApplication.getInstance().showToast(R.string.network_error);
        Log.e(TAG, "Error updating poi");

        ((MainActivity) requireActivity()).setLoading(false);
    }

    /**
     * Rebuilds all clusters from poiMap: public POIs only when visible is true, and user POIs in
     * every case. Returns early before the cluster manager exists.
     */
    private void setPoisVisible(boolean visible) {
        if (poiMarkerManager == null) {
            return;
        }

        poiMarkerManager.clearItems();

        if (poiMap.get("public") != null && visible) {
            poiMarkerManager.addItems(poiMap.get("public"));
        }

        if (poiMap.get("user") != null) {
            poiMarkerManager.addItems(poiMap.get("user"));
        }

        poiMarkerManager.cluster();
    }

    /**
     * Compares the trimmed text with the current name, and an unchanged name closes the dialog
     * with no request. Only valid users send the update, built as a copy of the selected POI with
     * the new name.
     */
    private void onPoiEditConfirmed(EditText input, DialogInterface dialogInterface, int i) {
        String name = input.getText().toString().trim();

        if (selectedPoi.getName().equals(name)) {
            dialogInterface.cancel();
            return;
        }

        User user = userRepository.getUser();

        if (user != null && user.isValid()) {
            ((MainActivity) requireActivity()).setLoading(true);

            Poi poi = new Poi.Builder(selectedPoi)
                    .setName(name)
                    .build();

            disposables.add(poiRepository
                    .updateUserPoi(user.token, user.id, poi)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MapFragment.this::onPoiEdited,
                            MapFragment.this::onPoiUpdateError));
        }
    }

    /**
     * The marker is kept in endMarker so clearRouteOverlays can remove it.
     */
    private void addEndMarker(LatLng latLng) {
        endMarker = googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_to_marker)));
    }

    private static void dismissEditDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * With no recorded points, no end marker is added.
     */
    private void addLastWaypointMarker() {
        if (routeOptions.getPoints().size() > 0) {
            addEndMarker(routeOptions.getPoints().get(routeOptions.getPoints().size() - 1));
        }
    }

    /**
     * Opens a single-line text dialog with the current name selected and the keyboard shown; OK
     * goes on to onPoiEditConfirmed.
     */
    private void onPoiEditClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.poi_edit_title);

        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(selectedPoi.getName());
        input.setSelectAllOnFocus(true);
        builder.setView(input);

        builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> onPoiEditConfirmed(input, dialogInterface, i));
        builder.setNegativeButton(android.R.string.cancel, MapFragment::dismissEditDialog);

        Dialog editDialog = builder.create();
        // The keyboard mode is set only when the dialog has a window.
        if (editDialog.getWindow() != null) {
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        editDialog.show();
    }

    /**
     * Returns the tracking menu to its start state. It hides the items if they are open, restores
     * the start label, play icon and white tint, enables the state item and ends the tracking
     * subscription.
     */
    private void resetTrackingMenu() {
        if (trackingStateMenu.getVisibility() == View.VISIBLE) {
            trackingStateMenu.setVisibility(View.GONE);
            trackingSaveMenu.setVisibility(View.GONE);
            trackingDeleteMenu.setVisibility(View.GONE);

            trackingStateMenu.startAnimation(closeAnimation);
            trackingDeleteMenu.startAnimation(closeAnimation);
            trackingSaveMenu.startAnimation(closeAnimation);
        }

        trackingStateMenu.setMenuLabel(R.string.track_route_menu_start);
        trackingStateMenu.setIcon(android.R.drawable.ic_media_play);

        trackingStateMenu.setEnabled(true);
        trackingStateMenu.setSupportBackgroundTintList(ContextCompat.getColorStateList(requireActivity(), R.color.white));

        // Needs a subscription from an earlier tracking start; disposing one that is already
        // disposed has no effect.
        trackingSubscription.dispose();
    }

    private void fitRouteBounds(Polyline line) {
        List<Polyline> polyLineArray = new ArrayList<>();
        polyLineArray.add(line);
        fitAllBounds(polyLineArray);
    }

    /**
     * Fits the camera to every point of the given lines with 100 px padding. With no points it
     * returns, because LatLngBounds.Builder.build throws when nothing was included.
     */
    private void fitAllBounds(List<Polyline> polyLineArray) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasPoint = false;
        for (Polyline polyline : polyLineArray) {
            for (LatLng latLng : polyline.getPoints()) {
                builder.include(latLng);
                hasPoint = true;
            }
        }
        if (!hasPoint) {
            return;
        }
        LatLngBounds bounds = builder.build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
        googleMap.animateCamera(cameraUpdate);
    }

    /**
     * The button cycles the location method.
     */
    private void initLocationButton(View view) {
        locationButton = view.findViewById(R.id.location_button);
        locationButton.setOnClickListener(this::onLocationButtonClick);
    }

    private void moveCameraToLocation(Location lastLocation) {
        moveCameraTo(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
    }

    private void initAuthButtons(View view) {
        Button loginButton = view.findViewById(R.id.login_button);
        loginButton.setOnClickListener(this::openLoginScreen);

        Button registerButton = view.findViewById(R.id.register_button);
        registerButton.setOnClickListener(this::openRegisterScreen);
    }

    /**
     * Recentres instantly on the point while keeping the zoom, tilt and bearing.
     */
    private void moveCameraTo(LatLng latLng) {
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        CameraPosition.Builder builder = CameraPosition.builder(cameraPosition);
        builder.target(latLng);
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
    }

    /**
     * Wires the menu button and its three items.
     */
    private void initTrackingButtons() {
        trackingMenuButton.setOnClickListener(this::onTrackingMenuClick);
        trackingStateMenu.setOnClickListener(this::onTrackingButtonClick);
        trackingSaveMenu.setOnClickListener(this::onSaveRouteClick);
        trackingDeleteMenu.setOnClickListener(this::onDeleteRouteClick);
    }

    /**
     * Save and delete start disabled and are enabled only when a tracking run stops.
     */
    private void bindTrackingViews(View view) {
        trackingMenuButton = view.findViewById(R.id.tracking_menu_button);
        trackingStateMenu = view.findViewById(R.id.tracking_state_menu);
        trackingSaveMenu = view.findViewById(R.id.tracking_save_menu);
        trackingDeleteMenu = view.findViewById(R.id.tracking_delete_menu);

        trackingSaveMenu.setEnabled(false);
        trackingDeleteMenu.setEnabled(false);

        this.closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tracking_menu_close);
        this.openAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tracking_menu_open);
    }

    private void removeRoutePolyline() {
        if (routePolyline != null) {
            routePolyline.remove();
        }
    }

    /**
     * Injection runs before anything reads the injected repositories. When online, routes stored
     * as pending are parsed with Gson and each is uploaded; a stored value that is empty or
     * "default" counts as none.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EvtetorApplication.getInstance().getComponent().inject(this);
        MapsInitializer.initialize(FacebookSdk.getApplicationContext());

        locationProvider = new LocationTracker(requireActivity());

        if (NetworkUtils.isNetworkConnected(requireContext())) {
            if (!preferences.getPendingRoutes().isEmpty() && !preferences.getPendingRoutes().equalsIgnoreCase("default")) {
                String json = preferences.getPendingRoutes();

                Route[] routes = new Gson().fromJson(json, Route[].class);

                // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that
                // failure handlers can add to.
                savedRoutes = Arrays.asList(routes);
                savedRoutes = new ArrayList<>(savedRoutes);

                for (Route route : savedRoutes) {
                    saveRouteRemotely(route);
                }

                // Pending routes are cleared once sent; a failed upload stores its route again.
                preferences.clearPendingRoutes();
                // Failure handlers are delivered through the main-thread scheduler after onCreate
                // returns, so they add to this emptied list and store only the routes that failed.
                savedRoutes.clear();
            }
        }
    }

    /**
     * The layout is wrapped in a TapDetectingLayout so touches on the map can be observed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.google_maps_fragment, container, false);
        mapContainer = new TapDetectingLayout(getActivity());
        mapContainer.addView(fragmentView);
        return mapContainer;
    }

    /**
     * Saves the camera so the next setupMap restores it.
     */
    @Override
    public void onDestroy() {
        saveCameraState();

        super.onDestroy();
    }

    /**
     * A running tracking subscription ends together with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (trackingSubscription != null && !trackingSubscription.isDisposed()) {
            trackingSubscription.dispose();
            trackingSubscription = null;
        }
    }

    /**
     * Valid users get a marker at the pressed point, the camera centred there, the sheet expanded,
     * and a save request for a POI with the default new name; onPoiCreated or onPoiCreateError
     * then finishes the work. Other users only see a login toast.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {

        User user = userRepository.getUser();
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View markerView = inflater.inflate(R.layout.scout_port, null);

        if (user != null && user.isValid()) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).setLoading(true);
            }

            // Draws the current selection unselected; selectedPoi itself stays set here.
            updatePoiMarker(false);

            trackEvent(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("User POI created")
                    .build());

            Poi poi = new Poi.Builder()
                    .setName(getString(R.string.new_location))
                    .setLatitude(latLng.latitude)
                    .setLongitude(latLng.longitude)
                    .build();

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .anchor(0.33f, 0.84f)
                    .icon(BitmapDescriptorFactory.fromBitmap(ViewBitmaps.createBitmap(
                            markerView,
                            R.color.evtetor_blue,
                            getResources(),
                            R.drawable.ic_own,
                            true)));

            newPoiMarker = googleMap.addMarker(markerOptions);
            moveCameraTo(latLng);
            if (getActivity() != null) {
                ((MainActivity) getActivity()).setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED);
                ((MainActivity) getActivity()).showNewPoiLocation(newPoiMarker.getPosition());
            }

            disposables.add(poiRepository
                    .saveUserPoi(user.token, user.id, poi)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MapFragment.this::onPoiCreated,
                            MapFragment.this::onPoiCreateError));
        } else {
            EvtetorApplication.getInstance().showToast(R.string.please_log_in);
        }
    }

    /**
     * Location updates are paused here and resumed in onResume, following the fragment's
     * visibility.
     */
    @Override
    public void onPause() {
        if (locationProvider != null) {
            locationProvider.pauseUpdates();
        }
        super.onPause();
    }

    /**
     * Only the first grant result is checked; on a grant, location updates start.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_REQUEST_CODE &&
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            trackEvent(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Location permission granted")
                    .build());

            locationProvider.startUpdates();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (locationProvider != null) {
            locationProvider.resumeUpdates();
        }
    }

    /**
     * Without Play services nothing below is wired. Otherwise it binds the views, creates the map
     * fragment and subscribes to the streams that drive the screen, adding each subscription to
     * disposables.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires Google Play services
        if(!PlayServicesUtils.checkPlayServices(requireActivity())) {
            return;
        }

        initAuthButtons(view);

        bindTrackingViews(view);
        initTrackingButtons();

        view.findViewById(R.id.drawer_open_icon).setOnClickListener(this::onDrawerOpenClick);

        scaleView = view.findViewById(R.id.map_scale_view);
        unregisteredMask = view.findViewById(R.id.unregistered_period_ended_mask);

        initLocationButton(view);

        speedDisplay = view.findViewById(R.id.speed_display);

        // The saved camera target and zoom are read now and applied by setupMap once the map is
        // ready.
        Pair<LatLng, Float> locationUpdate = preferences.getCameraState();

        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View markerView = inflater.inflate(R.layout.scout_port, null);

        mapFragment = new SupportMapFragment();
        mapFragment.getMapAsync(map -> setupMap(markerView, locationUpdate, map));

        disposables.add(mapContainer.getUserInteraction()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserInteraction));

        // combineLatest emits only after both the location and the state stream have emitted once,
        // then on each new value of either.
        disposables.add(Observable.combineLatest(locationProvider.locationUpdates(), locationProvider.stateUpdates(),
                (l, s) -> new Pair<>(l, s))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLocationPairUpdate));

        disposables.add(locationProvider
                .stateUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(locationButton::setLocationState));

        disposables.add(locationMethodSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setLocationMethod));

        // The map fragment is added after getMapAsync is requested; the callback runs once the map
        // is ready.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.google_maps_fragment_container, mapFragment)
                .commit();

        // Nautical status changes replace the tile overlay through onNauticalMapStatusChanged.
        disposables.add(EvtetorApplication.getInstance().getNauticalMapManager().statusUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onNauticalMapStatusChanged)
                .subscribe());

        // User stream errors are logged and end the stream quietly; repeated equal users are
        // skipped.
        disposables.add(userRepository.observeUser()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(MapFragment::logCurrentUserError)
                .onErrorResumeNext(Observable.empty())
                .distinctUntilChanged()
                .subscribe(user -> onUserChanged(view, user)));


        // Settings come from observeSettings(0); equal values in a row are applied once.
        disposables.add(settingsRepository.observeSettings(0)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(MapFragment::logUserSettingsError)
                .distinctUntilChanged()
                .subscribe(this::applyUserSettings));
    }

    /**
     * Hides the tracking menu button and the location button; resetMapView shows them again.
     */
    public void hideTrackingControls() {
        trackingMenuButton.setVisibility(View.GONE);
        locationButton.setVisibility(View.GONE);
    }

    /**
     * Loads one saved route by id for the current user and draws it; errors are logged and the
     * stream ends with nothing drawn.
     */
    public void loadRoute(int id) {
        disposables.add(routeRepository
                .getUserRoute(userRepository.getUser().token, userRepository.getUser().id, id)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(MapFragment::logRouteError)
                .onErrorResumeNext(Observable.empty())
                .distinctUntilChanged()
                .subscribe(route -> showSavedRoute(id, route)));
    }

    /**
     * Both branches remove the scout lines on screen; true then loads and draws them again.
     */
    public void setRouteVisible(boolean visible) {
        if (visible) {
            for (Polyline polyline : scoutPolylines) {
                polyline.remove();
            }

            scoutPolylines = new ArrayList<>();

            disposables.add(scoutRouteRepository
                    .getRoutes(userRepository.getUser().token)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(MapFragment::logScoutRoutesError)
                    .onErrorResumeNext(Observable.empty())
                    .subscribe(this::showScoutRoutes));
        } else {
            for (Polyline polyline : scoutPolylines) {
                polyline.remove();
            }

            scoutPolylines = new ArrayList<>();
        }
    }

    /**
     * Only shows the mask; false leaves it as it is.
     */
    public void setUnregisteredMaskVisible(boolean visible) {
        if (visible && unregisteredMask != null) {
            unregisteredMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The marker is redrawn unselected before selectedPoi is cleared, because updatePoiMarker
     * reads that field.
     */
    public void clearSelectedPoi() {
        updatePoiMarker(false);

        selectedPoi = null;
    }

    /**
     * Returns the inflated layout, not the TapDetectingLayout from onCreateView.
     */
    @Override
    public View getView() {
        return fragmentView;
    }

    /**
     * Stores the list under its type even before the map exists, so a later setPoisVisible can use
     * it. Once the cluster manager is set, it routes marker clicks through that manager, sets
     * onPoiClicked for cluster items and rebuilds the clusters; missing settings count as showing
     * POIs.
     */
    @Override
    void showPois(String type, List pois) {
        poiMap.put(type, pois);

        if (poiMarkerManager == null) {
            return;
        }

        // The map's marker click listener is set on the UI thread through getMapAsync.
        requireActivity().runOnUiThread(this::loadMapAsync);

        poiMarkerManager.setOnClusterItemClickListener(this::onPoiClicked);

        UserSettings settings = settingsRepository.getSettings();
        setPoisVisible(settings == null || settings.getShowPois());
    }

    private void loadMapAsync() {
        if (mapFragment != null) {
            mapFragment.getMapAsync(this::setMarkerClickListener);
        }
    }

    /**
     * The cluster manager receives marker clicks so it can pass item clicks to onPoiClicked.
     */
    private void setMarkerClickListener(GoogleMap googleMap) {
        googleMap.setOnMarkerClickListener(poiMarkerManager);
    }

    /**
     * A bearing of 0 points the camera north.
     */
    private void resetBearing() {
        setCameraBearing(0f);
    }

    /**
     * Anchors each child to the bottom right by removing its left and top rules, then sets a 16 dp
     * right margin and a 66 dp bottom margin. Example: at a density of 2 these become 32 px and
     * 132 px. Layout params that are not RelativeLayout params throw, and the error is printed.
     */
    private void adjustChildLayout(ViewGroup group) {
        try {
            DisplayMetrics dm = getResources().getDisplayMetrics();

            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();

                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                // The left margin takes the old right margin before the right margin is replaced.
                params.leftMargin = params.rightMargin;

                params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
                params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, dm);

                child.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true marks the click as handled, so the cluster manager does nothing more with it.
     */
    private boolean onPoiClicked(Poi poi) {
        selectPoi(poi);

        return true;
    }

    /**
     * Animates to the bearing while keeping the target, zoom and tilt; does nothing before the map
     * exists.
     */
    private void setCameraBearing(float bearing) {
        if (googleMap != null) {
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            CameraPosition.Builder builder = CameraPosition.builder(cameraPosition);
            builder.bearing(bearing);
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
        }
    }

    private void rotateToBearing(Location lastLocation) {
        setCameraBearing(lastLocation.getBearing());
    }

    /**
     * Stores the camera target and zoom, which onViewCreated reads back through
     * preferences.getCameraState.
     */
    private void saveCameraState() {
        if (googleMap != null) {
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            double lon = cameraPosition.target.longitude;
            double lat = cameraPosition.target.latitude;
            float z = cameraPosition.zoom;
            preferences.setCameraState(new LatLng(lat, lon), z);
        }
    }

}
