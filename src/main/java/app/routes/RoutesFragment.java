package app.routes;

import io.reactivex.functions.Function;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import data.RouteRepository;

import account.UserStore;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.activities.RoutesActivity;
import fi.drarerix.evtetor.network.pojo.Route;
import fi.drarerix.evtetor.network.pojo.User;

import base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import util.Navigator;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

/**
 * Shows the user's list of routes.
 */
public class RoutesFragment extends BaseFragment {
  private static final String TAG = RoutesFragment.class.getSimpleName();

  /**
   * Package-private so RoutesFragmentInjector can assign them; they are set during onCreate.
   */
  RouteRepository api;

  UserStore userStore;
  /**
   * Disposed in onDestroyView so nothing updates views after they are gone.
   */
  private Disposable subscription;

  private View premiumPromotion;
  private View registerPromotion;
  private View upgradeButton;


  public static RoutesFragment newInstance() {
    Bundle args = new Bundle();

    RoutesFragment fragment = new RoutesFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Click event associated with login button. Logs a 'Login button clicked' event and navigates to
   * the login page.
   *
   * @param v Login button view.
   */
  private void onLoginClicked(View v) {
    trackEvent(new HitBuilders.EventBuilder()
        .setCategory("Action")
        .setAction("Login button clicked")
        .build());

    Navigator.openLogin(getActivity());
  }

  /**
   * Click event associated with sign up button. Logs a 'Sign up button clicked' event and navigates
   * to the registration page.
   *
   * @param v Sign up button view.
   */
  private void onSignUpClicked(View v) {
    trackEvent(new HitBuilders.EventBuilder()
        .setCategory("Action")
        .setAction("Sign up button clicked")
        .build());

    Navigator.openRegistration(getActivity());

  }

  /**
   * Click event associated with route list. Logs a 'Route opened' event and returns the selected
   * route's id to the calling activity.
   *
   * @param selectedRoute Selected route.
   */
  private void onRouteSelected(Route selectedRoute) {
    trackEvent(new HitBuilders.EventBuilder()
        .setCategory("Action")
        .setAction("Route opened")
        .build());

    Intent returnIntent = new Intent();
    returnIntent.putExtra("routeId", selectedRoute.getId());
    // Hands the chosen route id back to the activity that started this screen, then closes that
    // activity.
    requireActivity().setResult(456, returnIntent);
    requireActivity().finish();

  }

  private void onUpgradeClicked(String promotionName, String originScreen, View v) {
    // Analytics product click
    ProductAction productAction = new ProductAction(ProductAction.ACTION_CLICK)
        .setProductActionList(promotionName);
    trackScreenView(new HitBuilders.ScreenViewBuilder()
            .addProduct(EvtetorApplication.getInstance().getProductCatalog().getProduct("evtetor_premium"))
            .setProductAction(productAction)
            .build(),
        originScreen);

    Navigator.openUpgrade(getActivity());
  }

  /**
   * Shows the promotions that fit the user and returns the source of the user's routes from the
   * API.
   */
  private Observable loadRoutes(User user) {
    // The register promotion is hidden as soon as a user is emitted.
    registerPromotion.setVisibility(View.GONE);

    // Runs on every user emission, so an unpaid user records a fresh impression each time.
    if (!user.isPaidUser()) {
      // The host activity must be a RoutesActivity, or this cast throws.
      String originScreen = ((RoutesActivity) requireActivity()).getScreenName();
      premiumPromotion.setVisibility(View.VISIBLE);
      upgradeButton.setOnClickListener(v -> onUpgradeClicked("Route list", originScreen, v));

      // Analytics 'Add impression'
      String promotionName = "Route list";
      trackScreenView(new HitBuilders.ScreenViewBuilder()
              .addImpression(EvtetorApplication.getInstance().getProductCatalog().getProduct("evtetor_premium"),
                  promotionName)
              .build(),
          originScreen);
    } else {
      premiumPromotion.setVisibility(View.GONE);
    }

    Bundle bundle = new Bundle();
    bundle.putString("item_category", "route");
    analytics.logEvent("view_item_list", bundle);

    // switchMap follows this source; a newer user emission drops the previous one.
    return api.getUserRoutes(user.token, user.id);
  }

  /**
   * Sets the routes to the adapter and sorts them by created date, latest first.
   */
  private static void updateRoutes(RoutesAdapter adapter, List routes) {
    Log.d(TAG, "Found " + routes.size() + " routes");
    adapter.setRoutes(routes);
    adapter.sortByCreatedDesc();
  }

  private static void logError(Throwable t) {
    Log.e(TAG, "Error getting current user", t);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection has to happen before onViewCreated, which subscribes to userStore and calls api.
    EvtetorApplication.getInstance().getComponent().inject(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.routes_fragment, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Avoid leaking by disposing subscription
    if (subscription != null && !subscription.isDisposed()) {
      subscription.dispose();
      subscription = null;
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Log.d(TAG, "onViewCreated");

    super.onViewCreated(view, savedInstanceState);

    // Bind the login button to the event
    Button loginButton = view.findViewById(R.id.login_button);
    loginButton.setOnClickListener(v -> onLoginClicked(v));

    // Bind the sign up button to the event
    Button signupButton = view.findViewById(R.id.register_button);
    signupButton.setOnClickListener(v -> onSignUpClicked(v));

    // Create a recycler view and make it to a linear list
    RecyclerView recyclerView = view.findViewById(R.id.routes_list);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    // Instantiate a listener to set selected route and connect the RoutesAdapter
    RoutesAdapter adapter = new RoutesAdapter(new ArrayList<>(), item -> onRouteSelected((Route) item));
    recyclerView.setAdapter(adapter);

    // Connect the spinner to the adapter and add the spinner items
    Spinner spinner = view.findViewById(R.id.sortSpinner);
    ArrayAdapter<CharSequence> sortAdapter = ArrayAdapter.createFromResource(requireContext(),
        R.array.spinner_items,
        android.R.layout.simple_spinner_item);
    sortAdapter.setDropDownViewResource
        (android.R.layout
            .simple_spinner_dropdown_item);
    spinner.setAdapter(sortAdapter);

    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions must follow the order of the spinner_items array; any other position leaves
        // the order unchanged.
        switch (position) {
          // By created date latest to oldest
          case 0:
            adapter.sortByCreatedDesc();
            break;
          // By created date oldest to latest
          case 1:
            adapter.sortByCreatedAsc();
            break;
          // By name alphabetical order
          case 2:
            adapter.sortByNameAsc();
            break;
          // By name reverse alphabetical order
          case 3:
            adapter.sortByNameDesc();
            break;
          default:
            break;
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

    spinner.setSelection(spinner.getSelectedItemPosition());

    // Looked up before subscribing because loadRoutes shows or hides these views when a user
    // arrives.
    premiumPromotion = view.findViewById(R.id.routes_list_premium_promotion);
    registerPromotion = view.findViewById(R.id.register_promotion);
    upgradeButton = view.findViewById(R.id.upgrade_to_pro_button);

    Function loadRoutes = item -> loadRoutes((User) item);
    // The first observeOn keeps loadRoutes on the main thread since it changes view visibility;
    // the second brings route lists back to the main thread before the adapter is updated.
    subscription = userStore.observeUser()
        .observeOn(AndroidSchedulers.mainThread())
        .switchMap(loadRoutes)
        .distinctUntilChanged()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(o -> updateRoutes(adapter, (List) o),
            e -> logError((Throwable) e));
  }
}
