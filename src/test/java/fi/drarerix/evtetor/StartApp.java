package fi.drarerix.evtetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import backend.Backend;
import com.facebook.login.FacebookLoginScreen;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import util.ApiClient;

/**
 * The README's start (mvn -q -B test -Dtest=StartApp): the backend stand-in on loopback, then the
 * manifest's launcher activity under Robolectric through the real application, and what its
 * screen shows. The host's part: it starts the activities the app asks for, keeps them on a back
 * stack, hands a finished one's result to the one below, and plays the person's steps given in
 * -Dsteps="tap drawer_open_icon; tap action_settings; back; ..." (tap ID, type ID|dialog TEXT,
 * pick ID N, touch ID X Y, hold ID X Y, facebook TOKEN|cancel, allow, deny, fix LAT LON [SPEED
 * [BEARING]], back, launch, wait SECONDS, shot FILE), printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for shot
public class StartApp {
  private final Context context = RuntimeEnvironment.getApplication();
  private final Deque<ActivityController<Activity>> stack = new ArrayDeque<>();
  private ShadowActivity.PermissionsRequest answered;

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
        if (cleared()) {
          break;
        } else if (stack.isEmpty()) {
          System.out.println("\nAfter \"" + step.trim() + "\", the app has closed.");
        } else {
          print(step.trim());
        }
      }
    }
    backend.stop();
  }

  private void play(String[] step) throws Exception {
    if (step[0].equals("wait")) { // real time, for the backend's and the app's own threads
      pass(Long.parseLong(step[1]) * 1000);
      return;
    } else if (step[0].equals("launch") && stack.isEmpty()) { // from the app's icon; the process is kept
      open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
      return;
    } else if (stack.isEmpty()) {
      throw new IllegalStateException("the app has closed: \"launch\" opens it again");
    }
    Activity top = stack.peek().get();
    Dialog dialog = dialog();
    switch (step[0]) {
      case "back":
        if (dialog != null) {
          dialog.onBackPressed();
        } else {
          top.onBackPressed();
        }
        break;
      case "launch": break; // the app is open already
      case "allow": case "deny": // the person's answer to the pending permission request
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || request == answered) {
          System.out.println("\nNo permission request is pending.");
          break;
        }
        answered = request;
        boolean allow = step[0].equals("allow");
        if (allow) {
          shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
          shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        break;
      case "fix": // a GPS fix: LAT LON [SPEED m/s [BEARING degrees]]
        String[] more = step[2].split(" ");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(step[1]));
        fix.setLongitude(Double.parseDouble(more[0]));
        if (more.length > 1) {
          fix.setSpeed(Float.parseFloat(more[1]));
        }
        if (more.length > 2) {
          fix.setBearing(Float.parseFloat(more[2]));
        }
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the marker's glide to the fix
        break;
      case "facebook": // Facebook's own login screen answers the app's Facebook button
        if (step[1].equals("cancel")) {
          FacebookLoginScreen.cancel(top);
        } else {
          FacebookLoginScreen.logIn(top, step[1]);
        }
        break;
      case "type": ((TextView) (step[1].equals("dialog") ? MapScreenTest.field(dialog.getWindow().getDecorView()) : find(step[1]))).setText(step[2]); break;
      case "tap":
        View view = find(step[1]);
        if (view != null) {
          tap(view);
        } else {
          NavigationView navigation = top.findViewById(R.id.navigation_view);
          navigation.getMenu().performIdentifierAction(id(step[1]), 0);
        }
        break;
      case "pick": // item N of a spinner, or row N of a list as shown
        View list = find(step[1]);
        int n = Integer.parseInt(step[2]);
        if (list instanceof Spinner) {
          ((Spinner) list).setSelection(n);
        } else {
          tap(((RecyclerView) list).findViewHolderForAdapterPosition(n).itemView);
        }
        break;
      case "shot": shot(top, dialog, step[1]); break;
      case "touch": case "hold":
        String[] xy = step[2].split(" ");
        touch(find(step[1]), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), step[0].equals("hold"));
        break;
      default: throw new IllegalArgumentException("unknown step " + step[0]);
    }
  }

  /** Lets the time pass in real time, running the main thread and moving its clock along. */
  private static void pass(long millis) throws InterruptedException {
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
  }

  private boolean cleared() {
    return shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared();
  }

  /** Runs what the step started (with the backend's answers of the next moment): new activities on top, finished ones off with their results. */
  private void settle() throws InterruptedException {
    for (int round = 0; round < 10 && !stack.isEmpty(); round++) {
      pass(500);
      View drawer = stack.peek().get().findViewById(R.id.drawer_layout);
      if (drawer != null) {
        drawer.computeScroll(); // a frame, as the screen's drawing would run it
      }
      shadowOf(Looper.getMainLooper()).idle();
      Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      Activity top = stack.peek().get();
      if (cleared()) {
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

  private static Dialog dialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog != null && dialog.isShowing() ? dialog : null;
  }

  /** The view with that id in the showing dialog, else on the top screen. */
  private View find(String name) {
    View view = dialog() != null ? dialog().findViewById(id(name)) : null;
    return view != null ? view : stack.peek().get().findViewById(id(name));
  }

  /** The clickable view a finger on the view reaches: the view, or the one inside it with a click listener. */
  private static View clickable(View view) {
    for (int i = 0; !view.hasOnClickListeners() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View inner = clickable(((ViewGroup) view).getChildAt(i));
      if (inner.isShown() && inner.hasOnClickListeners()) {
        return inner;
      }
    }
    return view;
  }

  private static void tap(View view) {
    View target = clickable(view);
    if (!view.isEnabled() || !target.isEnabled()) {
      System.out.println("\n" + view.getResources().getResourceEntryName(view.getId()) + " is disabled: the tap does nothing.");
    } else {
      target.performClick();
    }
  }

  /** The screen and a showing dialog (centred over the screen's dimmed picture) as a PNG file. */
  private static void shot(Activity top, Dialog dialog, String file) throws IOException {
    View screen = top.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    screen.draw(canvas);
    if (dialog != null) {
      View window = dialog.getWindow().getDecorView();
      canvas.drawColor(0x99000000);
      canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
      window.draw(canvas);
    }
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("\nThe screen is drawn to " + file + ".");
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
    if (dialog() != null) {
      System.out.println("  and a dialog:");
      print(dialog().getWindow().getDecorView(), "    ");
    }
    if (ShadowToast.getLatestToast() != null) {
      System.out.println("  Toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
      ShadowToast.reset();
    }
  }

  /** Each view on screen with its id, text, error and whether it is disabled, its children indented below it. */
  private static void print(View view, String indent) {
    if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
      return;
    }
    String id = view.getId() > 0 && view.getId() > 0xFFFFFF ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    String error = view instanceof TextView && ((TextView) view).getError() != null ? " error \"" + ((TextView) view).getError() + "\"" : "";
    System.out.println(indent + view.getClass().getSimpleName() + id + text + error + (view.isEnabled() ? "" : " (disabled)"));
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }
}
