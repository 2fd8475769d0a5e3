package fi.drarerix.evtetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import backend.Backend;
import com.facebook.login.FacebookLoginScreen;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import util.ApiClient;

/**
 * The README's start (mvn -q -B test -Dtest=StartApp): the backend stand-in on loopback, then the
 * manifest's launcher activity under Robolectric through the real application, and what its
 * screen shows. The host's part: it starts the activities the app asks for, keeps them on a back
 * stack, hands a finished one's result to the one below, and plays the person's steps given in
 * -Dsteps="tap drawer_open_icon; tap action_settings; back; ..." (tap ID, type ID TEXT,
 * touch ID X Y, hold ID X Y, facebook TOKEN|cancel, back, wait SECONDS), printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
public class StartApp {
  private final Context context = RuntimeEnvironment.getApplication();
  private final Deque<ActivityController<Activity>> stack = new ArrayDeque<>();

  @Test
  public void start() throws Exception {
    Backend backend = Backend.start(URI.create(ApiClient.getBaseUrl()).getPort());
    if (System.getProperty("seed") != null) {
      backend.seed(Paths.get(System.getProperty("seed")));
    }
    Host.startProcess(context);
    open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    settle();
    print("start");
    for (String step : System.getProperty("steps", "").split(";")) {
      if (!step.isBlank()) {
        play(step.trim().split(" ", 3));
        settle();
        if (stack.isEmpty()) {
          System.out.println("\nAfter \"" + step.trim() + "\", the app has closed.");
          break;
        }
        print(step.trim());
      }
    }
    backend.stop();
  }

  private void play(String[] step) {
    Activity top = stack.peek().get();
    switch (step[0]) {
      case "back": top.onBackPressed(); break;
      case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(step[1]))); break;
      case "facebook": // Facebook's own login screen answers the app's Facebook button
        if (step[1].equals("cancel")) {
          FacebookLoginScreen.cancel(top);
        } else {
          FacebookLoginScreen.logIn(top, step[1]);
        }
        break;
      case "type": ((TextView) find(step[1])).setText(step[2]); break;
      case "tap":
        View view = find(step[1]);
        if (view != null) {
          view.performClick();
        } else {
          NavigationView navigation = top.findViewById(R.id.navigation_view);
          navigation.getMenu().performIdentifierAction(id(step[1]), 0);
        }
        break;
      case "touch": case "hold":
        String[] xy = step[2].split(" ");
        touch(find(step[1]), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), step[0].equals("hold"));
        break;
      default: throw new IllegalArgumentException("unknown step " + step[0]);
    }
  }

  /** Runs what the step started: new activities on top, finished ones off with their results. */
  private void settle() {
    for (int round = 0; round < 10; round++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      View drawer = stack.peek().get().findViewById(R.id.drawer_layout);
      if (drawer != null) {
        drawer.computeScroll(); // a frame, as the screen's drawing would run it
      }
      shadowOf(Looper.getMainLooper()).idle();
      Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      Activity top = stack.peek().get();
      if (shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared()) {
        System.out.println("\nThe system clears the app's data and ends the app, as asked.");
        stack.clear();
        return;
      } else if (started != null && started.getComponent() != null) {
        open(started);
      } else if (started != null) {
        System.out.println("\nThe app asks the system to open " + started);
      } else if (top.isFinishing()) {
        stack.pop().pause().stop().destroy();
        if (stack.isEmpty()) {
          return;
        }
        shadowOf(stack.peek().get()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        stack.peek().resume();
      } else {
        return;
      }
    }
  }

  @SuppressWarnings("unchecked")
  private void open(Intent intent) {
    try {
      Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
      if (!stack.isEmpty()) {
        stack.peek().pause().stop();
      }
      stack.push(Robolectric.buildActivity(type, intent).setup());
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  private int id(String name) {
    int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
    return id != 0 ? id : context.getResources().getIdentifier(name, "id", "android");
  }

  /** The view with that id in the showing dialog, else on the top screen. */
  private View find(String name) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id(name)) : null;
    return view != null ? view : stack.peek().get().findViewById(id(name));
  }

  private static void touch(View view, float x, float y, boolean hold) {
    long down = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold ? 1000 : 50));
    view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
  }

  private void print(String step) {
    Activity top = stack.peek().get();
    System.out.println("\nAfter \"" + step + "\", " + top.getClass().getSimpleName() + " shows:");
    print(top.getWindow().getDecorView(), "  ");
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("  and a dialog:");
      print(dialog.getWindow().getDecorView(), "    ");
    }
    if (ShadowToast.getLatestToast() != null) {
      System.out.println("  Toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
      ShadowToast.reset();
    }
  }

  /** Each view on screen with its id and text, its children indented below it. */
  private static void print(View view, String indent) {
    if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
      return;
    }
    String id = view.getId() > 0 && view.getId() > 0xFFFFFF ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    System.out.println(indent + view.getClass().getSimpleName() + id + text);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }
}
