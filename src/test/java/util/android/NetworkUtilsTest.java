package util.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
  @Test
  public void connectedOrConnectingNetworkCountsAndNoneDoesNot() {
    Context context = RuntimeEnvironment.getApplication();
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
    assertTrue(NetworkUtils.isNetworkConnected(context));
    shadowOf(manager).setActiveNetworkInfo(null);
    assertFalse(NetworkUtils.isNetworkConnected(context));
  }
}
