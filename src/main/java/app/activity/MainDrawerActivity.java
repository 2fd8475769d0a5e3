package app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.activities.InfoActivity;
import fi.drarerix.evtetor.activities.MainActivity;
import fi.drarerix.evtetor.activities.RoutesActivity;
import fi.drarerix.evtetor.activities.SettingsActivity;

import util.Analytics;

import util.WindowHelper;

public abstract class MainDrawerActivity extends BaseAnalyticsActivity implements NavigationView.OnNavigationItemSelectedListener {

	protected DrawerLayout drawerLayout;

	protected abstract Fragment createMapFragment();

	protected TextView bottomSheetTitle;
	protected TextView bottomSheetSubtitle;
	protected ImageView bottomSheetIcon;
	protected ImageView poiDetailsButton;

	protected FloatingActionButton showRouteButton;
	protected FloatingActionButton syncButton;
	protected FloatingActionButton saveRouteButton;

	protected MenuItem scoutRoutesItem;
	protected TextView drawerUserName;
	protected ImageView drawerProfilePicture;

	protected View loadingIndicator;
	protected BottomSheetBehavior bottomSheetBehavior;
	protected CoordinatorLayout coordinatorLayout;

	private void invalidateCoordinator() {
		ViewCompat.postInvalidateOnAnimation(coordinatorLayout);
	}

	protected abstract boolean onScoutRoutesToggled(boolean isScoutRoutesVisible);

	/**
	 * Selecting the current screen starts nothing and returns false. Other screens open on top of
	 * this one, which stays on the back stack.
	 */
	private boolean startActivityIfNotCurrent(Class activityClass) {
		if (!this.getClass().equals(activityClass)) {
			Intent intent = new Intent();
			intent.setClass(this, activityClass);
			// Results come back through onActivityResult with request code 123.
			startActivityForResult(intent, 123);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			return true;
		}

		return false;
	}

	public void openDrawer() {
		drawerLayout.openDrawer(GravityCompat.START);
	}

	public void setBottomSheetState(int newState) {
		// bottomSheetBehavior is set only when the layout has a bottom sheet, so this must not be
		// called otherwise.
		bottomSheetBehavior.setState(newState);

		ViewCompat.postOnAnimation(coordinatorLayout, this::invalidateCoordinator);
	}

	public abstract void onBottomSheetHidden();

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Close the nav drawer
		drawerLayout.closeDrawers();
		switch (item.getItemId()) {
			case R.id.action_map:
				Analytics.logMenuClick(firebaseAnalytics, "map");
				return startActivityIfNotCurrent(MainActivity.class);
			case R.id.action_routes:
				Analytics.logMenuClick(firebaseAnalytics, "routes");
				return startActivityIfNotCurrent(RoutesActivity.class);
			case R.id.action_info:
				Analytics.logMenuClick(firebaseAnalytics, "info");
				return startActivityIfNotCurrent(InfoActivity.class);
			case R.id.action_settings:
				Analytics.logMenuClick(firebaseAnalytics, "settings");
				return startActivityIfNotCurrent(SettingsActivity.class);
			case R.id.action_scout_routes:
				// Only a checkable item is toggled. A non-checkable item reports its unchanged
				// state. Both the analytics event and the subclass receive the state after the
				// toggle.
				if (item.isCheckable()) {
					if (item.isChecked()) {
						item.setChecked(false);
					} else {
						item.setChecked(true);
					}
				}
				Analytics.logMenuToggle(firebaseAnalytics, "scout_routes", item.isChecked());
				return onScoutRoutesToggled(item.isChecked());
		}

		// Ids not handled above go to the options-menu handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout);

		// Let the child implementation create the map fragment
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.map_main_content, createMapFragment())
			.commit();

		// Drawer
		drawerLayout = findViewById(R.id.drawer_layout);

		NavigationView navigationView = findViewById(R.id.navigation_view);
		View headerView = navigationView.inflateHeaderView(R.layout.drawer_header);
		drawerUserName = headerView.findViewById(R.id.drawer_user_name);
		drawerProfilePicture = headerView.findViewById(R.id.drawer_profile_picture);

		// Toolbar

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		WindowHelper.setUp(this, getWindow());

		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {

			@Override
			public void onDrawerOpened(View drawerView) {
				// Each drawer callback logs its event and then delegates to super so the toggle
				// keeps working.
				firebaseAnalytics.logEvent("menu_opened", new Bundle());
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				firebaseAnalytics.logEvent("menu_closed", new Bundle());
				super.onDrawerClosed(drawerView);
			}
		};

		// Set the drawer toggle as the DrawerListener
		drawerLayout.addDrawerListener(drawerToggle);

		drawerToggle.syncState();
		navigationView.setNavigationItemSelectedListener(this);
		// This may be null if the menu has no scout routes item; subclasses must check before
		// using it.
		scoutRoutesItem = navigationView.getMenu().findItem(R.id.action_scout_routes);

		// Bottom sheet

		View bottomSheet = findViewById(R.id.bottom_sheet);
		coordinatorLayout = findViewById(R.id.coordinator_layout);
		// The floating buttons are looked up on the whole activity, even when there is no bottom
		// sheet.
		showRouteButton = findViewById(R.id.bottom_sheet_delete_button);
		syncButton = findViewById(R.id.bottom_sheet_edit_button);
		saveRouteButton = findViewById(R.id.bottom_sheet_close_button);

		// Without a bottom sheet, the behavior and all bottom sheet views stay null.
		if (bottomSheet != null) {
			// Initialize the bottom sheet behavior
			bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

			// Notify the subclass when the bottom sheet collapses.
			bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
				@Override
				public void onSlide(View bottomSheet, float slideOffset) {
				}

				@Override
				public void onStateChanged(View bottomSheet, int newState) {
					// Only STATE_COLLAPSED triggers onBottomSheetHidden; STATE_HIDDEN does not.
					if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
						onBottomSheetHidden();
					}
				}
			});

			bottomSheetTitle = bottomSheet.findViewById(R.id.bottom_sheet_header);
			bottomSheetSubtitle = bottomSheet.findViewById(R.id.bottom_sheet_text);
			bottomSheetIcon = bottomSheet.findViewById(R.id.bottom_sheet_icon);
			poiDetailsButton = bottomSheet.findViewById(R.id.bottom_sheet_action_button);
			loadingIndicator = bottomSheet.findViewById(R.id.bottom_sheet_loading_mask);
		}
	}
}
