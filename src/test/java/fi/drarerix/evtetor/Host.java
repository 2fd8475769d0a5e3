package fi.drarerix.evtetor;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/** What Android does for the app at process start and Robolectric leaves out. */
final class Host {
  private Host() {}

  /** Creates each content provider the manifest declares, as the process start does. */
  @SuppressWarnings("unchecked")
  static void startProcess(Context context) throws Exception {
    for (ProviderInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
      Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
    }
  }
}
