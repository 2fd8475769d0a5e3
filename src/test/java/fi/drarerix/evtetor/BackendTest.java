package fi.drarerix.evtetor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import account.UserStore;
import backend.Backend;
import fi.drarerix.evtetor.network.pojo.User;
import fi.drarerix.evtetor.network.requests.SignUpRequest;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import util.ApiClient;

/**
 * The app's process pointed at a new backend stand-in for each test, and the steps the tests share:
 * accounts, opening a screen, running the main thread.
 */
public abstract class BackendTest {
  private static int port;
  private static int users;
  protected Backend backend;
  protected Context context;

  /** The app reads the backend's address when it starts, which is before each test's own set-up. */
  @BeforeClass
  public static void pointAppAtBackend() throws Exception {
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
  }

  @AfterClass
  public static void forgetBackend() {
    System.clearProperty(ApiClient.BASE_URL_PROPERTY);
  }

  @Before
  public void startBackend() throws Exception {
    backend = Backend.start(port);
    context = RuntimeEnvironment.getApplication();
    Host.startProcess(context);
  }

  @After
  public void stopBackend() {
    backend.stop();
    RxJavaPlugins.reset();
    RxAndroidPlugins.reset();
  }

  /** Signs Anna Virtanen up under the email, with the password secret12. */
  protected static User signUp(String email) throws Exception {
    return ApiClient.getService().signUp(new SignUpRequest("Anna", "Virtanen", email, "secret12", "secret12")).execute().body();
  }

  /** A new account with the paid periods of the given payment types, stored as the app's user. */
  protected User signIn(String... paymentTypes) throws Exception {
    User user = signUp("user" + ++users + "@example.org");
    for (String type : paymentTypes) {
      backend.verifyPurchase(type);
      String payment = "{\"payment_type\": \"" + type + "\", \"data\": {\"purchaseToken\": \"" + type + "\"}}";
      new OkHttpClient().newCall(new Request.Builder().url(ApiClient.getBaseUrl() + "users/" + user.id + "/payments.json")
          .header("Authorization", user.token).post(RequestBody.create(MediaType.get("application/json"), payment)).build()).execute().close();
    }
    user = ApiClient.getService().getUser(user.id, user.token).execute().body();
    new UserStore(context.getContentResolver()).setUser(user);
    idle();
    return user;
  }

  protected static <T extends Activity> T open(Class<T> screen) {
    T activity = Robolectric.buildActivity(screen).setup().get();
    idle();
    return activity;
  }

  /** The class name of the next screen the activity started, or null. */
  protected static String started(Activity activity) {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    return intent == null ? null : intent.getComponent().getClassName();
  }

  protected static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main thread until done holds, and fails if it doesn't; the backend answers on other threads. */
  protected static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      idle();
      Thread.sleep(10);
    }
    idle();
    assertTrue(done.getAsBoolean());
  }
}
