/*
 * Shows the detail page for one point of interest, chosen by the "poiId" argument and localized by
 * "poiLocale". Creating the view starts two independent streams. One loads the POI and fills the
 * position, mooring, service grids and scout description, then passes the POI to the host
 * activity. The other watches the current user and, for each distinct valid user, loads the POI
 * again to work out which chart and aerial images that user's paid status unlocks. When nothing is
 * unlocked but premium or scout images exist, a purchase mask and button appear, with impressions
 * and clicks sent as ecommerce hits; the host must be a PoiActivity, as several methods cast to
 * it.
 */
package app.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.synnapps.carouselview.CarouselView;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.activities.FullScreenViewActivity;
import fi.drarerix.evtetor.activities.PoiActivity;
import fi.drarerix.evtetor.network.pojo.Poi;
import fi.drarerix.evtetor.network.pojo.PoiService;
import fi.drarerix.evtetor.network.pojo.User;
import fi.drarerix.evtetor.views.PoiServiceView;

import account.UserStore;

import base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import util.Analytics;
import util.Navigator;
import util.PoiFormatter;

import data.PoiRepository;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PoiFragment extends BaseFragment {
    private static final String TAG = PoiFragment.class.getSimpleName();

    /**
     * Filled by the injection in onCreate; both streams read the POI from it.
     */
    PoiRepository poiRepository;
    UserStore userManager;

    /**
     * Kept so onDestroyView can dispose of them; the per-user POI loads go into subscriptions
     * instead.
     */
    private Disposable userSubscription;
    private Disposable poiSubscription;

    private TextView locationText;
    private TextView mooringText;

    private LinearLayout mainServicesGrid1;
    private LinearLayout mainServicesGrid2;
    private LinearLayout otherServicesGrid1;
    private LinearLayout otherServicesGrid2;

    private View mooringDivider;
    private View mooringDivider2;
    private CarouselView harbourChart;
    /**
     * The masks are shown by showPremiumPrompt when nothing is unlocked; bindPoiDetails hides both
     * once any image is available.
     */
    private View harbourChartNonPaidMask;
    private View scoutNonPaidMask;
    private Button purchasePremiumButton;
    private Button purchaseScoutSubscriptionButton;

    private View scoutDescriptionView;
    private TextView scoutDescriptionText;
    private View scoutReadMoreView;

    private View mkDescriptionView;
    private TextView mkDescriptionText;

    private View a1ChartView;
    private View septitView;

    private static void logUserError(Throwable error) {
        Log.e(TAG, "Error getting current user" , error);
    }

    private boolean isPoiReady(Poi poi) {
        // Drops POIs that arrive after the fragment has left its activity, since binding needs
        // one.
        return poi != null && getActivity() != null;
    }

    /**
     * Method responsible for handling click of CarouselView image, will open app internal gallery to show image in full screen.
     * @param position int that would be opened as a first in gallery.
     * @param imageList ArrayList<String> which has urls for images that should be available in gallery.
     * @param view View which was clicked.
     */
    private void openFullScreen(int position,ArrayList<String> imageList,View view) {
        Intent intent = new Intent(getActivity(), FullScreenViewActivity.class);
        intent.putExtra("position", position);
        // The whole list goes with the start index, so the gallery can page from the tapped image
        // through all of them.
        intent.putExtra("imageUrls", imageList);
        requireActivity().startActivity(intent);
    }

    /**
     * Creates a carousel page showing the image at the given position.
     * @param imageList ArrayList<String> which has urls for images that should be available in gallery.
     * @param position int index of the image in the list.
     * @return View with image assigned
     */
    private View createImageView(ArrayList<String> imageList,int position) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide loads asynchronously and ties the request to the activity, so the page is returned
        // before its image arrives.
        Glide.with(
                requireActivity()).
                load(imageList.get(position)).
                into(imageView);
        // Captures the page index, so a tap opens the gallery on this image.
        imageView.setOnClickListener(view -> {
            openFullScreen(position,imageList,view);
        });
        return imageView;
    }

    private void openA1Chart(Poi poi, String url, View view) {
        // The POI name is logged with the event before the URL is handed to any app that handles
        // ACTION_VIEW.
        Analytics.logNamedEvent(firebaseAnalytics, "a1_chart", poi.getName());

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    private void openSeptitLink(Poi poi, String url, View view) {
        Analytics.logNamedEvent(firebaseAnalytics, "septit_net", poi.getName());

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Builds the carousel list in a fixed order: scout chart, scout aerial image, premium harbour
     * chart, then the mk chart and mk aerial image, each only if present and allowed. For example,
     * a scout subscriber without premium, on a POI with a scout chart and an mk aerial image, gets
     * two pages in that order.
     */
    private void bindPoiDetails(User user, Poi poi) {
        final ArrayList<String> imageList = new ArrayList<>();

        // For scout subscribers with a localized description, this removes the two-line clamp, the
        // subscribe click and the read-more link that showPoi sets up for scout ports.
        if (user.isScoutPaidUser()) {
            String scoutDescription = poi.getPropertyStringByKey("scout_description", getContentLocale());
            if (scoutDescription != null) {
                scoutDescriptionText.setEllipsize(null);
                scoutDescriptionText.setMaxLines(Integer.MAX_VALUE);
                scoutDescriptionText.setOnClickListener(null);
                scoutReadMoreView.setVisibility(View.GONE);
            }
        }

        if (user.isScoutPaidUser()) {
            String scoutHarbourChartUrl = poi.getPropertyStringByKey("scout_harbour_chart_url");
            if (scoutHarbourChartUrl != null) {
                imageList.add(scoutHarbourChartUrl);
            }

            String scoutAreaImageUrl = poi.getPropertyStringByKey("scout_aerial_image_url");
            if (scoutAreaImageUrl != null) {
                imageList.add(scoutAreaImageUrl);
            }
        }

        if (user.isPaidUser()) {
            String harbourChartUrl = poi.getPropertyStringByKey("harbourchart_url");
            if (harbourChartUrl != null) {
                imageList.add(harbourChartUrl);
            }
        }

        // mk images need no paid status and are added whenever present.
        String mkHarbourChartUrl = poi.getPropertyStringByKey("mk_harbour_chart_url");
        if (mkHarbourChartUrl != null) {
            imageList.add(mkHarbourChartUrl);
        }

        String mkAreaImageUrl = poi.getPropertyStringByKey("mk_aerial_image_url");
        if (mkAreaImageUrl != null) {
            imageList.add(mkAreaImageUrl);
        }

        String mkDescription = poi.getPropertyStringByKey("mk_description", getContentLocale());
        if (mkDescription != null) {
            mkDescriptionView.setVisibility(View.VISIBLE);
            mkDescriptionText.setText(poi.getPropertyStringByKey("mk_description", getContentLocale()));
        }

        // Any image unlocks the carousel and hides both masks. With no images, the first match
        // decides: a premium chart the user can't see brings the premium prompt, otherwise scout
        // images bring the scout prompt, otherwise the carousel is hidden. A free user on a POI
        // with harbourchart_url and an mk aerial image sees just the mk image and no prompt, since
        // the list is not empty.
        if (imageList.size() > 0) {
            // The list is local and final, so the indices the carousel asks for stay within the
            // count set on the next line.
            harbourChart.setViewListener(position -> createImageView(imageList,position));
            harbourChart.setPageCount(imageList.size());
            harbourChartNonPaidMask.setVisibility(View.GONE);
            scoutNonPaidMask.setVisibility(View.GONE);
        } else if (poi.getPropertyStringByKey("harbourchart_url") != null){
            // onPurchaseClicked goes to the premium flow only from the premium button; any other
            // button goes to the scout subscription.
            Product product = EvtetorApplication.getInstance().getProductCatalog().getProduct("evtetor_premium");
            showPremiumPrompt(harbourChartNonPaidMask, purchasePremiumButton, product);
        } else if (poi.getPropertyStringByKey("scout_harbour_chart_url") != null
                || poi.getPropertyStringByKey("scout_aerial_image_url") != null) {
            Product product = EvtetorApplication.getInstance().getProductCatalog().getProduct("scout_subscription");
            showPremiumPrompt(scoutNonPaidMask, purchaseScoutSubscriptionButton, product);
        } else {
            harbourChart.setVisibility(View.GONE);
        }

        String a1ChartUrl = poi.getPropertyStringByKey("a1_chart_url");
        // An empty URL is treated like a missing one and hides the row.
        if (a1ChartUrl != null && a1ChartUrl.length() > 0) {
            a1ChartView.setVisibility(View.VISIBLE);
            a1ChartView.setOnClickListener(view -> openA1Chart(poi, a1ChartUrl, view));
        } else {
            a1ChartView.setVisibility(View.GONE);
        }

        String septitUrl = poi.getPropertyStringByKey("septit_net_url");
        if (septitUrl != null && septitUrl.length() > 0) {
            septitView.setVisibility(View.VISIBLE);
            septitView.setOnClickListener(view -> openSeptitLink(poi, septitUrl, view));
        } else {
            septitView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the click under the same list and screen names as the impression from
     * showPremiumPrompt, so the two hits match, then routes by the clicked button's id.
     */
    private void onPurchaseClicked(String listName, Product product, String screenName, View view) {
        String option = "click";

        ProductAction productAction = new ProductAction(option)
                .setProductActionList(listName);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        track(builder.build(), screenName);

        if (view.getId() == R.id.poi_purchase_premium) {
            Navigator.openPremiumPurchase(getActivity());
        } else {
            Navigator.openScoutSubscription(getActivity());
        }
    }

    // Services alternate between the two grid columns
    private void addServiceViews(LinearLayout parent1, LinearLayout parent2, List<PoiService> services) {
        // l flips between 0 and 1, so with five services parent1 gets the first, third and fifth,
        // and parent2 the second and fourth; views are only appended, never cleared.
        int l = 0;
        for (PoiService service: services) {
            // Inflated without a parent, and the cast needs the layout's root to be a
            // PoiServiceView.
            PoiServiceView serviceView = (PoiServiceView) View.inflate(getActivity(), R.layout.poi_service, null);
            serviceView.setPoiService(service);

            if (l == 0) {
                parent1.addView(serviceView);
                l++;
            }
            else {
                parent2.addView(serviceView);
                l--;
            }
        }
    }

    private boolean isFinnishLocale() {
        // getLocale returns "" when there are no arguments, which makes this false.
        return getLocale().equals("fi");
    }

    private void showPremiumPrompt(View applicableView, Button button, Product product) {
        // Reads the screen name from the host, which must be a PoiActivity; the list name is "Poi
        // details " plus the id, e.g. "Poi details 42".
        final String screenName = ((PoiActivity) requireActivity()).getScreenName();
        final String listName = "Poi details " + getPoiId();

        applicableView.setVisibility(View.VISIBLE);

        button.setOnClickListener(view -> onPurchaseClicked(listName, product, screenName, view));

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addImpression(product, listName);

        track(builder.build(), screenName);
    }

    /**
     * Both values come back through getPoiId and getLocale; the locale controls the mooring row
     * and which localized properties are read.
     */
    public static PoiFragment newInstance(int poiId, String locale) {
        PoiFragment poiFragment = new PoiFragment();

        Bundle args = new Bundle();
        args.putInt("poiId", poiId);
        args.putString("poiLocale", locale);
        poiFragment.setArguments(args);

        return poiFragment;
    }

    // English falls back to the Finnish content
    private String getContentLocale() {
        String locale = getLocale();
        return locale.equals("en") ? "fi" : locale;
    }

    private String getLocale() {
        // Returns "" when the fragment has no arguments.
        return getArguments() != null ? getArguments().getString("poiLocale") : "";
    }

    private int getPoiId() {
        // Returns 0 when the fragment has no arguments.
        return getArguments() != null ? getArguments().getInt("poiId") : 0;
    }

    private boolean isPoiAvailable(Poi poi) {
        return poi != null && getActivity() != null;
    }

    /**
     * Unlike onPurchaseClicked, this always reports the scout product and opens the scout
     * subscription, and its list name is "Poi <id>" as set in showPoi.
     */
    private void onScoutSubscribeClicked(String listName, String screenName, View view) {
        String option = "click";

        ProductAction productAction = new ProductAction(option).setProductActionList(listName);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(EvtetorApplication.getInstance().getProductCatalog().getProduct("scout_subscription"))
                .setProductAction(productAction);
        track(builder.build(), screenName);

        Navigator.openScoutSubscription(getActivity());
    }

    private void onUserLoaded(User user) {
        Log.d(TAG, "got user: " + user);
        // A missing or invalid user leaves the chart area untouched.
        if (user == null || !user.isValid()) {
            return;
        }

        // Each accepted user adds one more POI load to subscriptions, and the POI is bound again
        // for that user on the main thread.
        subscriptions.add(poiRepository
                .getPoi(getPoiId())
                .filter(poi -> isPoiReady(poi))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(poi -> bindPoiDetails(user, poi))
        );
    }

    private void showPoi(Poi poi) {
        locationText.setText(PoiFormatter.formatPosition(poi.getPosition()));

        // The mooring text and both dividers appear only for the "fi" locale.
        if (isFinnishLocale()) {
            mooringText.setText(PoiFormatter.formatMooring(requireActivity(), poi));
            mooringDivider.setVisibility(View.VISIBLE);
            mooringDivider2.setVisibility(View.VISIBLE);
            mooringText.setVisibility(View.VISIBLE);
        } else {
            mooringDivider.setVisibility(View.GONE);
            mooringDivider2.setVisibility(View.GONE);
            mooringText.setVisibility(View.GONE);
        }


        addServiceViews(mainServicesGrid1, mainServicesGrid2, poi.getMainServices());
        addServiceViews(otherServicesGrid1, otherServicesGrid2, poi.getOtherServices());

        final boolean isScoutPort = poi.isScoutPort();
        // Scout ports start with a two-line description; tapping it or read-more leads to the
        // scout subscription.
        if (isScoutPort) {
            scoutDescriptionView.setVisibility(View.VISIBLE);
            scoutDescriptionText.setText(poi.getPropertyStringByKey("scout_description", getContentLocale()));
            scoutDescriptionText.setEllipsize(TextUtils.TruncateAt.END);
            scoutDescriptionText.setMaxLines(2);

            final String screenName = ((PoiActivity) requireActivity()).getScreenName();
            final String listName = "Poi " + poi.getId();
            View.OnClickListener onScoutSubscribeClickListener = view -> onScoutSubscribeClicked(listName, screenName, view);
            scoutDescriptionText.setOnClickListener(onScoutSubscribeClickListener);
            scoutReadMoreView.setOnClickListener(onScoutSubscribeClickListener);
        }


        // Reports a standard view_item event carrying the POI id, name and scout flag.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "poi");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, Integer.toString(poi.getId()));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, poi.getName());
        bundle.putBoolean("is_scout_port", isScoutPort);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        ((PoiActivity) requireActivity()).showPoi(poi);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EvtetorApplication.getInstance().getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.poi_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Disposing stops both streams from touching views that are being torn down.
        if (userSubscription != null && !userSubscription.isDisposed()) {
            userSubscription.dispose();
            userSubscription = null;
        }

        if (poiSubscription != null) {
            poiSubscription.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // private fields
        locationText = view.findViewById(R.id.poi_location);
        mooringText = view.findViewById(R.id.poi_mooring);
        mainServicesGrid1 = view.findViewById(R.id.poi_main_services_grid1);
        mainServicesGrid2 = view.findViewById(R.id.poi_main_services_grid2);
        otherServicesGrid1 = view.findViewById(R.id.poi_other_services_grid1);
        otherServicesGrid2 = view.findViewById(R.id.poi_other_services_grid2);
        harbourChart = view.findViewById(R.id.poi_harbour_chart);
        harbourChartNonPaidMask = view.findViewById(R.id.poi_harbour_chart_non_paid_mask);
        scoutNonPaidMask = view.findViewById(R.id.poi_scout_non_paid_mask);
        mooringDivider = view.findViewById(R.id.poi_mooring_divider);
        mooringDivider2 = view.findViewById(R.id.poi_mooring_divider2);
        purchasePremiumButton = view.findViewById(R.id.poi_purchase_premium);
        purchaseScoutSubscriptionButton = view.findViewById(R.id.poi_purchase_scout_subscription);
        scoutDescriptionView = view.findViewById(R.id.poi_scout_description_view);
        scoutDescriptionText = view.findViewById(R.id.poi_scout_description_text);
        scoutReadMoreView = view.findViewById(R.id.poi_scout_description_read_more);
        mkDescriptionView = view.findViewById(R.id.poi_mk_description_view);
        mkDescriptionText = view.findViewById(R.id.poi_mk_description_text);
        a1ChartView = view.findViewById(R.id.a1_chart_view);
        septitView = view.findViewById(R.id.poi_septit_view);


        // Runs independently of the user stream, so showPoi and bindPoiDetails may run in either
        // order.
        poiSubscription = poiRepository
                .getPoi(getPoiId())
                .filter(poi -> isPoiAvailable(poi))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(poi -> showPoi(poi));

        // Errors are logged and turned into completion, so a failure ends user updates without
        // crashing; distinctUntilChanged skips an equal repeated user, which avoids another POI
        // load.
        userSubscription = userManager
                .observeUser()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> logUserError(error))
                .onErrorResumeNext(Observable.empty())
                .distinctUntilChanged()
                .subscribe(user -> onUserLoaded(user));
    }
}
