package app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;

import fi.drarerix.evtetor.R;

public abstract class BaseDrawerActivity extends BaseAnalyticsActivity {

	private DrawerLayout drawerLayout;

	protected View getHeaderView() {
		return null;
	}

	protected abstract Fragment createFragment();

	protected abstract String getLogTag();

	public abstract String getScreenName();

	protected int getLayoutResId() {
		return R.layout.activity_layout;
	}

	public boolean navigateBack() {
		if (drawerLayout != null) {
			// onCreate locks the drawer closed, so it is unlocked again before leaving.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
		// This calls super directly, because onBackPressed routes back here and would otherwise
		// recurse.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		return true;
	}

	@Override
	public void onBackPressed() {
		navigateBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(getLogTag(), "onCreate");

		setContentView(getLayoutResId());

		// The fragment is restored by the fragment manager on recreation
		if (savedInstanceState == null) {
			// The fragment is added only on a fresh start, so it is not duplicated on recreation.
			getSupportFragmentManager().beginTransaction()
				.add(R.id.main_content, createFragment())
				.commit();
		}

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		if (toolbar != null && getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		drawerLayout = findViewById(R.id.drawer_layout);

		if (drawerLayout != null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}

		// The header is added only when both the view and the container exist. getHeaderView is
		// called again here for the view that is actually added.
		if (getHeaderView() != null) {
			FrameLayout headerContainer = findViewById(R.id.collapsing_toolbar_header);

			if (headerContainer != null) {
				headerContainer.setVisibility(View.VISIBLE);
				headerContainer.addView(getHeaderView());
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's home button behaves exactly like back.
			case android.R.id.home:
				return navigateBack();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A screen view is sent on every resume, including returns from other activities.
		tracker.setScreenName(getScreenName());
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
