package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import account.UserStore;
import app.data.ProviderContract;
import backend.Backend;
import fi.drarerix.evtetor.network.pojo.Poi;
import fi.drarerix.evtetor.network.pojo.Route;
import fi.drarerix.evtetor.network.pojo.User;
import fi.drarerix.evtetor.network.requests.LoginRequest;
import fi.drarerix.evtetor.network.requests.SignUpRequest;
import fi.drarerix.evtetor.views.SpeedUnit;
import helpers.ErrorBodies;
import io.reactivex.observers.TestObserver;
import java.util.HashMap;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import preferences.PoiLayerStore;
import retrofit2.Response;
import settings.SettingsRepository;
import util.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
  private Backend backend;
  private Context context;
  private ContentResolver resolver;
  private SharedPreferences preferences;

  @Before
  public void startBackend() throws Exception {
    backend = Backend.start(0);
    System.setProperty(ApiClient.BASE_URL_PROPERTY, backend.getBaseUrl());
    context = RuntimeEnvironment.getApplication();
    resolver = context.getContentResolver();
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }

  @After
  public void stopBackend() {
    backend.stop();
    System.clearProperty(ApiClient.BASE_URL_PROPERTY);
  }

  private User signUp(String email) throws Exception {
    return ApiClient.getService().signUp(new SignUpRequest("Anna", "Virtanen", email, "secret1", "secret1")).execute().body();
  }

  private static Poi poi(String name, boolean official) {
    return new Poi(0, 60.1f, 24.9f, name, "harbour", new HashMap<>(), official, false, false);
  }

  @Test
  public void signedInUserStaysSignedInAcrossRestartsAndTakenEmailIsReported() throws Exception {
    assertNull(new UserStore(resolver).getUser());
    User signedUp = signUp("anna@example.org");
    Response<User> taken = ApiClient.getService().signUp(new SignUpRequest("A", "B", "anna@example.org", "secret1", "secret1")).execute();
    assertTrue(ErrorBodies.isEmailTaken(taken.errorBody()));

    User signedIn = ApiClient.getService().signIn(new LoginRequest("anna@example.org", "secret1")).execute().body();
    new UserStore(resolver).saveUser(signedIn);

    UserStore afterRestart = new UserStore(resolver);
    assertEquals(signedUp.id, afterRestart.getUser().id);
    assertEquals(signedIn.token, afterRestart.getCurrentUser().token);
    assertTrue(afterRestart.getUser().isValid());
    assertEquals("anna@example.org", afterRestart.observeUser().blockingFirst().getEmail());
    assertEquals(signedUp.id, ApiClient.getService().getUser(signedIn.id, signedIn.token).execute().body().id);
  }

  @Test
  public void settingsPersistAndReachSettingsRepository() {
    PoiLayerStore store = new PoiLayerStore(context);
    TestObserver<Boolean> showPois = store.observeShowPois().test();
    store.setShowPois(false);
    store.setSpeedUnit(SpeedUnit.KMH);
    store.setShowHeadingLine(true);
    store.setCameraState(new com.google.android.gms.maps.model.LatLng(61.5, 21.75), 12f);

    PoiLayerStore afterRestart = new PoiLayerStore(context);
    assertFalse(afterRestart.isShowPois());
    assertEquals(SpeedUnit.KMH, new SettingsRepository(resolver).getSettings().getSpeedUnit());
    assertTrue(afterRestart.isHeadingEnabled());
    assertFalse(afterRestart.isZoomControlsEnabled());
    assertEquals(61.5, afterRestart.getCameraState().first.latitude, 1e-4);
    showPois.assertValues(true, false);
  }

  @Test
  public void publicPoisAreCachedFor48Hours() {
    backend.addPublicPoi("{\"name\": \"Harbour\", \"lat\": 60.1, \"lon\": 24.9, \"is_official\": true}");
    backend.addPublicPoi("{\"name\": \"Beach\", \"lat\": 60.2, \"lon\": 25.0, \"is_official\": false}");
    PoiRepository repository = new PoiRepository(resolver, preferences);

    assertEquals(2, repository.getPublicPois(null).blockingFirst().size());
    backend.addPublicPoi("{\"name\": \"Later\", \"lat\": 60.3, \"lon\": 25.1, \"is_official\": true}");
    List<Poi> cached = repository.getPublicPois(null).blockingFirst();
    assertEquals(1, cached.size());
    assertEquals("Harbour", cached.get(0).getName());

    long stamp = preferences.getLong("poiRepositoryCacheFlag", 0);
    preferences.edit().putLong("poiRepositoryCacheFlag", stamp - 48 * 3600 * 1000L).commit();
    assertEquals(3, repository.getPublicPois(null).blockingFirst().size());
    preferences.edit().putInt("poiRepositoryDbVersion", 11).commit();
    assertEquals(3, repository.getPublicPois(null).blockingFirst().size());
  }

  @Test
  public void userPoisRoutesAndScoutRoutesAreFetchedAndCached() throws Exception {
    User user = signUp("routes@example.org");
    PoiRepository pois = new PoiRepository(resolver, preferences);
    int poiId = pois.saveUserPoi(user.token, user.id, poi("Own spot", false)).blockingFirst().getId();
    resolver.delete(ProviderContract.PoisContract.CONTENT_URI, null, null);
    assertEquals(1, pois.getUserPois(user.token, user.id).blockingFirst().size());
    assertEquals("Own spot", pois.getPoi(poiId).blockingFirst().getName());

    RouteRepository routes = new RouteRepository(resolver);
    Route tracked = routes.trackRoute(user.token, user.id, new Route.Builder().setName("Evening").setLength(3.5).build()).blockingFirst();
    assertEquals("Evening", routes.getUserRoute(user.token, user.id, tracked.getId()).blockingFirst().getName());
    assertEquals(1, routes.getUserRoutes(user.token, user.id).blockingFirst().size());
    assertEquals(1, rows(ProviderContract.RoutesContract.CONTENT_URI));

    backend.addScoutRoute("{\"name\": \"Archipelago\", \"length\": 12.0}");
    assertEquals("Archipelago", new ScoutRouteRepository(resolver).getRoutes(user.token).blockingFirst().get(0).getName());
    assertEquals(1, rows(ProviderContract.ScoutRoutesContract.CONTENT_URI));
  }

  @Test
  public void poisAreCreatedRenamedAndDeletedOnTheServer() throws Exception {
    User user = signUp("pois@example.org");
    PoiRepository repository = new PoiRepository(resolver, preferences);
    Poi created = repository.saveUserPoi(user.token, user.id, poi("Anchorage", false)).blockingFirst();

    Poi renamed = new Poi(created.getId(), 60.1f, 24.9f, "Quiet anchorage", "harbour", new HashMap<>(), false, false, false);
    repository.updateUserPoi(user.token, user.id, renamed).blockingFirst();
    assertEquals("Quiet anchorage", repository.getUserPois(user.token, user.id).blockingFirst().get(0).getName());
    assertEquals("Quiet anchorage", repository.getPoi(created.getId()).blockingFirst().getName());

    assertTrue(repository.deleteUserPoi(user.token, user.id, renamed).blockingFirst().isSuccessful());
    assertTrue(repository.getUserPois(user.token, user.id).blockingFirst().isEmpty());
    assertTrue(repository.getPoi(created.getId()).toList().blockingGet().isEmpty());
  }

  private int rows(android.net.Uri uri) {
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      return cursor.getCount();
    }
  }
}
