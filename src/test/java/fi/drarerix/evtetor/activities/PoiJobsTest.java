/*
 * Drives the port details screen (PoiActivity) in Robolectric against a fake backend. Each test
 * puts public POIs on the backend with addPois, which also loads them into the local store. Some
 * tests then store a signed-in user with chosen paid and scout-paid flags through signIn. open
 * builds the screen for one POI id, and the test checks its views, the intents it starts and the
 * tracker log. One test changes the default locale, and restoreLocale puts the captured one back
 * after every test.
 */
package fi.drarerix.evtetor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import account.UserStore;
import data.PoiRepository;
import fi.drarerix.evtetor.BackendTest;
import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.network.pojo.User;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PoiJobsTest extends BackendTest {
  /**
   * The test images test serves one file per key and expects the gallery's URL list in exactly
   * this order, so reordering these keys changes the expected list.
   */
  private static final String[] IMAGE_KEYS =
      {"scout_harbour_chart_url", "scout_aerial_image_url", "harbourchart_url", "mk_harbour_chart_url", "mk_aerial_image_url"};

  /**
   * Captured when the test instance is built, before any test body runs, so restoreLocale can undo
   * Locale.setDefault and the Finnish or English setting cannot leak into later tests in the same
   * JVM.
   */
  private final Locale locale = Locale.getDefault();

  @After
  public void restoreLocale() {
    Locale.setDefault(locale);
  }

  /** Puts public POIs on the backend and loads them into the app's store, as the map's layer does. */
  private int[] addPois(String... pois) {
    // Each POI is named "Poi i" by its index and placed at 60.2, 24.95. The caller's fragment is
    // spliced in after is_official, so it must be one or more JSON members with no leading comma.
    int[] ids = new int[pois.length];
    for (int i = 0; i < pois.length; i++) {
      ids[i] = backend.addPublicPoi("{\"name\": \"Poi " + i + "\", \"lat\": 60.2, \"lon\": 24.95, \"is_official\": true, " + pois[i] + "}");
    }
    // blockingFirst waits for the first emission, so the POIs are in the content provider before
    // any screen is opened for their ids.
    new PoiRepository(context.getContentResolver(), PreferenceManager.getDefaultSharedPreferences(context)).getPublicPois(null).blockingFirst();
    return ids;
  }

  private void signIn(boolean paid, boolean scoutPaid) {
    // Paid-until dates are one day (86400000 ms) ahead so the user counts as paid during the test;
    // a false flag stores null instead.
    Date until = new Date(System.currentTimeMillis() + 86400000L);
    new UserStore(context.getContentResolver()).saveUser(
        new User(7, "token", "Anna", "Virtanen", "anna@example.org", paid ? until : null, scoutPaid ? until : null, null));
    idle();
  }

  /** Opens the details for the id as the map's details button does, once billing has listed its products. */
  private static PoiActivity open(int poiId) {
    idle();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoiActivity.class).putExtra("poiId", poiId);
    // setup() runs create, start and resume; the idle after it lets work posted during those steps
    // finish before the test reads the views.
    PoiActivity activity = Robolectric.buildActivity(PoiActivity.class, intent).setup().get();
    idle();
    return activity;
  }

  private static String text(View view) {
    return ((TextView) view).getText().toString();
  }

  /** Each service's text and icon id in the column, top down. */
  private static List<String> column(Activity activity, int id) {
    ViewGroup column = activity.findViewById(id);
    List<String> services = new ArrayList<>();
    for (int i = 0; i < column.getChildCount(); i++) {
      // Each row pairs its label with the resource id its icon drawable was created from, so a
      // check reads "Fuel " plus R.drawable.poi_property_fuel, with no bitmap comparison.
      ImageView icon = column.getChildAt(i).findViewById(R.id.poi_property_image);
      services.add(text(column.getChildAt(i).findViewById(R.id.poi_property_name)) + " " + shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
    return services;
  }

  private static String lastHit() {
    // Returns the newest hit; if nothing was logged under "Tracker", hits.get(-1) throws
    // IndexOutOfBoundsException.
    List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
    return hits.get(hits.size() - 1).msg;
  }

  @Test
  public void detailsShowHeaderPositionFinnishMooringAndServicesInTwoColumns() {
    int[] ids = addPois(
        "\"properties\": {\"places\": \"20\", \"depth\": \"3.5\", \"mooring\": \"Poijut\", \"services\": [\"electricity\", \"wlan\", \"fuel\", \"sauna\", \"wc\"]}",
        "\"properties\": {\"places\": \" \"}");
    Locale.setDefault(new Locale("fi"));
    PoiActivity activity = open(ids[0]);

    assertEquals("Poi 0", activity.getSupportActionBar().getTitle());
    assertEquals("20", text(activity.findViewById(R.id.poi_header_visitor_berth)));
    assertEquals("3.5 m", text(activity.findViewById(R.id.poi_header_depth)));
    // Degrees and decimal minutes: 0.2 × 60 = 12.000' gives 60°12.000'N, and 0.95 × 60 = 57.000'
    // gives 24°57.000'E.
    assertEquals("60°12.000'N 24°57.000'E", text(activity.findViewById(R.id.poi_location)));
    assertTrue(activity.findViewById(R.id.poi_mooring).isShown());
    assertEquals("Poijut", text(activity.findViewById(R.id.poi_mooring)));
    // Services fill the two columns alternately in input order. Electricity, wlan and fuel go to
    // main services as grid1, grid2, grid1. Sauna and wc go to other services as grid1 and grid2.
    assertEquals(Arrays.asList("Electricity " + R.drawable.poi_property_electric_point, "Fuel " + R.drawable.poi_property_fuel), column(activity, R.id.poi_main_services_grid1));
    assertEquals(Arrays.asList("WLAN " + R.drawable.poi_property_wlan), column(activity, R.id.poi_main_services_grid2));
    assertEquals(Arrays.asList("Sauna " + R.drawable.poi_property_sauna), column(activity, R.id.poi_other_services_grid1));
    assertEquals(Arrays.asList("Toilet " + R.drawable.poi_property_toilet), column(activity, R.id.poi_other_services_grid2));

    Locale.setDefault(Locale.ENGLISH);
    PoiActivity bare = open(ids[1]);
    assertEquals(context.getString(R.string.empty_value), text(bare.findViewById(R.id.poi_header_visitor_berth)));
    assertEquals(context.getString(R.string.empty_value), text(bare.findViewById(R.id.poi_header_depth)));
    assertFalse(bare.findViewById(R.id.poi_mooring).isShown());
  }

  @Test
  public void detailsOfAPoiWithoutPropertiesShowEmptyValuesAndNoServices() {
    // No properties object at all, only an unrelated flag, so every property-driven view must cope
    // with the object's absence.
    int[] ids = addPois("\"is_mk_port\": false");
    PoiActivity activity = open(ids[0]);

    assertEquals("Poi 0", activity.getSupportActionBar().getTitle());
    assertEquals(context.getString(R.string.empty_value), text(activity.findViewById(R.id.poi_header_visitor_berth)));
    assertEquals(context.getString(R.string.empty_value), text(activity.findViewById(R.id.poi_header_depth)));
    assertFalse(activity.findViewById(R.id.poi_mooring).isShown());
    // Only the first column of each section is counted; any service would have landed in grid1
    // first.
    assertEquals(0, column(activity, R.id.poi_main_services_grid1).size() + column(activity, R.id.poi_other_services_grid1).size());
  }

  @Test
  public void scoutDescriptionIsTwoLinesLeadingToTheSubscriptionAndWholeForScoutPaidUsers() {
    int[] ids = addPois("\"is_scout_port\": true, \"properties\": {\"scout_description\": {\"fi\": \"Sheltered bay with a long story\"}}");
    // Paid but not scout-paid, so the description is cut to two ellipsized lines and a tap leads
    // to the scout subscription.
    signIn(true, false);
    PoiActivity activity = open(ids[0]);
    TextView description = activity.findViewById(R.id.poi_scout_description_text);

    assertEquals("Sheltered bay with a long story", text(description));
    assertEquals(2, description.getMaxLines());
    assertEquals(TextUtils.TruncateAt.END, description.getEllipsize());
    description.performClick();
    assertEquals(ScoutSubscriptionActivity.class.getName(), started(activity));

    // The already open screen reacts to the new stored user without being reopened: full length,
    // no read-more, and a tap now starts nothing.
    signIn(true, true);
    assertEquals(Integer.MAX_VALUE, description.getMaxLines());
    assertFalse(activity.findViewById(R.id.poi_scout_description_read_more).isShown());
    description.performClick();
    assertNull(started(activity));
  }

  @Test
  public void imagesFollowPaidStatusAndOpenTheGalleryAtTheTappedImage() throws Exception {
    // A real PNG from the app's drawables lets the gallery decode an image; the path is relative
    // to the module directory the tests run in.
    byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_port.png"));
    StringBuilder properties = new StringBuilder();
    List<String> urls = new ArrayList<>();
    for (String key : IMAGE_KEYS) {
      urls.add(backend.addFile("/images/" + key + ".png", png));
      // Builds the members as "key": "url", with a comma before every member but the first.
      properties.append(properties.length() == 0 ? "" : ", ").append('"').append(key).append("\": \"").append(urls.get(urls.size() - 1)).append('"');
    }
    int[] ids = addPois("\"properties\": {" + properties + "}");
    signIn(false, false);
    PoiActivity activity = open(ids[0]);
    // The carousel is the first child of the harbour chart container.
    ViewPager carousel = (ViewPager) ((ViewGroup) activity.findViewById(R.id.poi_harbour_chart)).getChildAt(0);
    // With no paid status only two of the five images are offered.
    assertEquals(2, carousel.getAdapter().getCount());

    // Signing in as paid and scout-paid updates the same adapter to all five images.
    signIn(true, true);
    assertEquals(5, carousel.getAdapter().getCount());
    carousel.getChildAt(1).performClick(); // the pager adds its current page, then the next one
    Intent gallery = shadowOf(activity).getNextStartedActivity();
    assertEquals(FullScreenViewActivity.class.getName(), gallery.getComponent().getClassName());
    // The gallery gets every URL, not just the tapped one, in the key order above.
    assertEquals(urls, gallery.getStringArrayListExtra("imageUrls"));

    FullScreenViewActivity fullScreen = Robolectric.buildActivity(FullScreenViewActivity.class, gallery).setup().get();
    ViewPager pager = fullScreen.findViewById(R.id.pager);
    // The tapped page (index 1) becomes the gallery's starting page.
    assertEquals(1, pager.getCurrentItem());
    ImageView image = (ImageView) pager.getChildAt(0);
    // The image loads from the backend asynchronously, so the test waits until a drawable is set.
    await(() -> image.getDrawable() != null);
    fullScreen.findViewById(R.id.fullscreen_image_close_button).performClick();
    assertTrue(fullScreen.isFinishing());
  }

  @Test
  public void lockedImagesOnlyPromptForTheirPurchaseAndNoImagesHideTheCarousel() {
    // The first POI has a premium chart and a scout image, the second only a scout image, and the
    // third no images.
    int[] ids = addPois("\"properties\": {\"harbourchart_url\": \"http://x/h.png\", \"scout_aerial_image_url\": \"http://x/s.png\"}",
        "\"properties\": {\"scout_aerial_image_url\": \"http://x/s.png\"}",
        "\"properties\": {}");
    signIn(false, false);
    PoiActivity premium = open(ids[0]);
    assertTrue(premium.findViewById(R.id.poi_harbour_chart_non_paid_mask).isShown());
    // The first POI shows the premium mask but not the scout mask, although it also has a scout
    // image.
    assertFalse(premium.findViewById(R.id.poi_scout_non_paid_mask).isShown());
    premium.findViewById(R.id.poi_purchase_premium).performClick();
    // The hit itself is the failure message, so a mismatch prints the whole logged hit.
    assertTrue(lastHit(), lastHit().contains("&pa=click") && lastHit().contains("&pr1id=evtetor_premium"));
    assertEquals(PremiumActivity.class.getName(), started(premium));

    PoiActivity scout = open(ids[1]);
    assertTrue(scout.findViewById(R.id.poi_scout_non_paid_mask).isShown());
    scout.findViewById(R.id.poi_purchase_scout_subscription).performClick();
    assertTrue(lastHit(), lastHit().contains("&pa=click") && lastHit().contains("&pr1id=scout_subscription"));
    assertEquals(ScoutSubscriptionActivity.class.getName(), started(scout));

    PoiActivity none = open(ids[2]);
    // With no images the whole carousel container is GONE and no mask shows.
    assertEquals(View.GONE, none.findViewById(R.id.poi_harbour_chart).getVisibility());
    assertFalse(none.findViewById(R.id.poi_harbour_chart_non_paid_mask).isShown());
  }

  @Test
  public void a1ChartAndSeptitLinksOpenTheirUrlWhenPresent() {
    int[] ids = addPois("\"properties\": {\"a1_chart_url\": \"http://a1.example/chart\", \"septit_net_url\": \"http://septit.example/bay\"}",
        "\"properties\": {\"a1_chart_url\": \"\"}");
    signIn(false, false);
    PoiActivity activity = open(ids[0]);
    activity.findViewById(R.id.a1_chart_view).performClick();
    // getNextStartedActivity removes the intent it returns, so the next call sees the septit
    // intent.
    Intent a1 = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, a1.getAction());
    assertEquals(Uri.parse("http://a1.example/chart"), a1.getData());
    activity.findViewById(R.id.poi_septit_view).performClick();
    assertEquals(Uri.parse("http://septit.example/bay"), shadowOf(activity).getNextStartedActivity().getData());

    PoiActivity without = open(ids[1]);
    assertFalse(without.findViewById(R.id.a1_chart_view).isShown());
    assertFalse(without.findViewById(R.id.poi_septit_view).isShown());
  }
}
