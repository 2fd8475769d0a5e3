/*
 * Tests the in-app purchase flow of PremiumActivity and ScoutSubscriptionActivity against a test
 * BillingClient. The test sets the purchases the store reports with setPurchasesForTest and tells
 * the backend which tokens to accept. A test opens a screen and taps its button with tapPurchase.
 * It then waits for the screen to finish and checks the purchases still owned, the latest toast
 * and the stored user. ownNothing empties the owned purchases after each test so they cannot carry
 * into the next.
 */
package fi.drarerix.evtetor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import account.UserStore;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import fi.drarerix.evtetor.BackendTest;
import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.network.pojo.User;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest extends BackendTest {
  @After
  public void ownNothing() {
    BillingClient.setPurchasesForTest(Collections.emptyList());
  }

  private static Purchase purchase(String sku, String token) throws Exception {
    return new Purchase("{\"orderId\": \"GPA.1\", \"productId\": \"" + sku + "\", \"purchaseToken\": \"" + token
        + "\", \"purchaseState\": 0}", "signature");
  }

  private User storedUser() {
    return new UserStore(context.getContentResolver()).getUser();
  }

  /** Opens the screen once the product details have loaded and taps its purchase button. */
  private static <T extends Activity> T tapPurchase(Class<T> screen, int button) {
    idle();
    T activity = Robolectric.buildActivity(screen).setup().get();
    activity.findViewById(button).performClick();
    return activity;
  }

  private List<Purchase> ownedPurchases() {
    List<Purchase> owned = new ArrayList<>();
    // The list is filled in the query callback, so idle runs before returning it.
    BillingClient.newBuilder(context).build().queryPurchasesAsync("inapp", (result, purchases) -> owned.addAll(purchases));
    idle();
    return owned;
  }

  @Test
  public void signedOutPurchaseGoesToLogin() {
    PremiumActivity activity = tapPurchase(PremiumActivity.class, R.id.upgrade_to_pro_button);
    assertEquals(LoginActivity.class.getName(), started(activity));
    // A signed-out tap only leads to login; the purchase screen stays open.
    assertFalse(activity.isFinishing());
  }

  @Test
  public void unpaidPurchaseConsumesEarlierPurchasesAndFails() throws Exception {
    signIn();
    // An owned purchase from before the tap is consumed, leaving nothing owned, and since the
    // store then reports no new purchase the flow fails and the user stays unpaid.
    BillingClient.setPurchasesForTest(Collections.singletonList(purchase("evtetor_premium", "earlier")));
    PremiumActivity activity = tapPurchase(PremiumActivity.class, R.id.upgrade_to_pro_button);
    await(activity::isFinishing);

    assertTrue(ownedPurchases().isEmpty());
    assertEquals(context.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
    assertFalse(storedUser().isPaidUser());
  }

  @Test
  public void paidPurchaseIsAcknowledgedPostedAndStored() throws Exception {
    User user = signIn();
    // Only the token "bought" will be accepted by the backend's verification.
    backend.verifyPurchase("bought");
    PremiumActivity activity = tapPurchase(PremiumActivity.class, R.id.upgrade_to_pro_button);
    // Bought in the store's flow, after the earlier purchases were consumed.
    BillingClient.setPurchasesForTest(Collections.singletonList(purchase("evtetor_premium", "bought")));
    await(activity::isFinishing);

    assertTrue(ownedPurchases().get(0).isAcknowledged());
    assertEquals(context.getString(R.string.premium_purchased), ShadowToast.getTextOfLatestToast());
    User stored = storedUser();
    assertEquals(user.token, stored.token);
    // The backend's answer is stored: paid-until lies more than 360 days ahead, while the scout
    // flag stays off.
    assertTrue(stored.getPaidUntil().after(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(360))));
    assertFalse(stored.isScoutPaidUser());
  }

  @Test
  public void purchaseTheBackendRefusesFails() throws Exception {
    signIn();
    ScoutSubscriptionActivity activity = tapPurchase(ScoutSubscriptionActivity.class, R.id.purchase_scout_subscription_button);
    // "unverified" was never registered with verifyPurchase, so the backend refuses it. The
    // purchase is still acknowledged, but the user is not marked scout-paid.
    BillingClient.setPurchasesForTest(Collections.singletonList(purchase("scout_subscription", "unverified")));
    await(activity::isFinishing);

    assertTrue(ownedPurchases().get(0).isAcknowledged());
    assertEquals(context.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
    assertFalse(storedUser().isScoutPaidUser());
  }

  @Test
  public void productComesFromLoadedDetailsOrIsThePremiumDefault() {
    EvtetorApplication application = EvtetorApplication.getInstance();
    // Before the product details load, the billing manager falls back to the premium product even
    // for the scout SKU.
    assertEquals("evtetor_premium", application.getBillingManager().getProduct("scout_subscription").build("").get("id"));
    idle();

    Map<String, String> scout = application.getProductCatalog().getProduct("scout_subscription").build("");
    assertEquals("scout_subscription", scout.get("id"));
    assertEquals("4.99", scout.get("pr"));
    // After loading, an unknown SKU also falls back to the premium id, with quantity "0".
    Map<String, String> unknown = application.getProductCatalog().getProduct("other").build("");
    assertEquals("evtetor_premium", unknown.get("id"));
    assertEquals("0", unknown.get("qt"));
  }
}
