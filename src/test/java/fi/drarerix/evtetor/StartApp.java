package fi.drarerix.evtetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import util.ApiClient;

/**
 * The README's start (mvn -q -B test -Dtest=StartApp): the backend stand-in on loopback, then the
 * manifest's launcher activity under Robolectric through the real application, and what its
 * screen shows, before and after the drawer icon is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  @SuppressWarnings("unchecked")
  public void start() throws Exception {
    Backend backend = Backend.start(Integer.getInteger("evtetor.port", 8080));
    System.setProperty(ApiClient.BASE_URL_PROPERTY, backend.getBaseUrl());
    Context context = RuntimeEnvironment.getApplication();
    Host.startProcess(context);
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("\n" + launcher.getSimpleName() + " shows:");
    print(activity.getWindow().getDecorView(), "  ");

    activity.findViewById(R.id.drawer_open_icon).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    activity.findViewById(R.id.drawer_layout).computeScroll();
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("\nAfter a tap on the drawer icon, the drawer shows:");
    print(activity.findViewById(R.id.navigation_view), "  ");
    backend.stop();
  }

  /** Each view on screen with its id and text, its children indented below it. */
  private static void print(View view, String indent) {
    if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
      return;
    }
    String id = view.getId() > 0xFFFFFF ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    System.out.println(indent + view.getClass().getSimpleName() + id + text);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }
}
