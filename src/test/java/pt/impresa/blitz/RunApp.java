/*
 * Drives the app through a scripted session. run() seeds the database and launches the chosen
 * screen, then follows each step with settle and hostPart, so queued work runs and any screen the
 * app starts takes over; at the end it renders and prints the front screen. Only hostPart changes
 * which activity is in front, so each step reassigns activity from it. fill, findText and click
 * act on the window that front picks, which is a showing dialog before the activity. bridge and
 * tap always use the activity window. REPORTED_PAGES lasts across steps, so each page load is
 * reported once.
 */
package pt.impresa.blitz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pt.impresa.blitz.folioview.FolioActivity;
import pt.impresa.blitz.folioview.controller.NavigationController;
import pt.impresa.blitz.persistence.ApplicationOpenHelper;

/**
 * The run command: starts the app under Robolectric with the screen asked for, lets the main
 * looper run, plays the steps, prints what the screen shows and saves a PNG of it. It asserts
 * nothing and is not part of the test run (its name matches no test pattern).
 *
 * Properties: screen (library or reader), folio_dir (reader), database (a database file to start
 * from), steps (comma-separated: fill:TEXT|TEXT types into the text fields in order, click:TEXT clicks
 * the view showing that text, action bar items included, or picks the list row that holds it,
 * tap: taps the middle of the screen, bridge:JSON sends what the banner page's
 * script sends to the app, wait:MS),
 * png (output file).
 *
 * It does the host's part that Robolectric leaves out: a screen that finishes while it is created
 * is not resumed, a screen that the app starts becomes the front screen, and each web page loaded
 * in the front window is reported finished.
 */
@RunWith(RunApp.Runner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class RunApp {

    /**
     * The page last reported finished in each web view.
     */
    private static final Map<WebView, String> REPORTED_PAGES = new WeakHashMap<WebView, String>();

    /**
     * Pixels need Robolectric's native graphics, which its native runtime offers on x86-64 and on
     * Macs; elsewhere the screen is drawn in legacy graphics, which paints no pixels.
     */
    private static final boolean NATIVE_GRAPHICS = System.getProperty("os.arch").matches("amd64|x86_64")
            || System.getProperty("os.name").startsWith("Mac");

    /**
     * A runner of its own, so that the graphics mode is chosen before Robolectric builds its
     * sandbox.
     */
    public static class Runner extends RobolectricTestRunner {

        static {
            // Runs when this runner class loads, ahead of any sandbox setup; on other machines the
            // property stays unset.
            if (NATIVE_GRAPHICS) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void run() throws Exception {
        // The database is copied to the app's database path before any screen starts, so the app
        // finds it there when it first opens the database; a file left there earlier is replaced.
        String database = System.getProperty("database");
        if (database != null) {
            File target = MainApplication.getAppContext().getDatabasePath(ApplicationOpenHelper.DATABASE_NAME);
            target.getParentFile().mkdirs();
            Files.copy(new File(database).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Activity activity;
        // Any other value of screen, or none, opens the library screen.
        if ("reader".equals(System.getProperty("screen"))) {
            Intent intent = new Intent(MainApplication.getAppContext(), FolioActivity.class)
                    .putExtra("folio_dir", System.getProperty("folio_dir"));
            activity = launch(intent);
        } else {
            activity = launch(new Intent(MainApplication.getAppContext(), LibraryActivity.class));
        }
        // The first screen finished while it was being created, so there is nothing to drive or
        // draw.
        if (activity == null) {
            return;
        }
        // Three seconds of settling let start-up loading finish before the first host pass.
        settle(3000);
        activity = hostPart(activity);
        String steps = System.getProperty("steps", "");
        // Splits only at a comma that is followed by a lowercase word and a colon. So
        // "fill:me|pw,click:Sign in" gives two steps, while the comma in bridge:{"a":1,"b":2}
        // stays inside its argument. An empty property gives no steps, not one empty step.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",(?=[a-z]+:)")) {
            // The argument is everything after the first colon. For "tap:" it is empty and unused.
            // A step with no colon keeps its whole text but matches no branch, so it only settles.
            String argument = step.substring(step.indexOf(':') + 1);
            System.out.println("> " + step);
            if (step.startsWith("fill:")) {
                String[] texts = argument.split("\\|");
                // The one-element array is a counter shared through the recursion, so the texts go
                // to the text fields in depth-first order; fields beyond the last text keep what
                // they hold.
                fill(front(activity), texts, new int[1]);
            } else if (step.startsWith("click:")) {
                View view = findText(front(activity), argument);
                // A text that no view shows is passed over without notice.
                if (view != null) {
                    click(view);
                }
            } else if (step.startsWith("bridge:")) {
                WebView banner = findWebView(activity.getWindow().getDecorView());
                // Reflection calls out(String) on whatever object the web view registered as
                // blitzBridge, just as the page's script would.
                Object bridge = shadowOf(banner).getJavascriptInterface("blitzBridge");
                Method out = bridge.getClass().getMethod("out", String.class);
                out.invoke(bridge, argument);
                settle(500);
                // What the app sent back is read as the last script it evaluated in that web view.
                System.out.println("page receives: " + shadowOf(banner).getLastEvaluatedJavascript());
            } else if (step.startsWith("tap:")) {
                View root = activity.getWindow().getDecorView();
                long now = SystemClock.uptimeMillis();
                // Down and up 50 ms apart at the centre, e.g. (411, 731) on an 822x1462 decor
                // view, which is what w411dp-h731dp at xhdpi gives.
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, root.getWidth() / 2f, root.getHeight() / 2f, 0));
                activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, root.getWidth() / 2f, root.getHeight() / 2f, 0));
                // Moves the looper clock 400 ms forward, so messages the touch handling delayed by
                // up to that much run now.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            } else if (step.startsWith("wait:")) {
                settle(Long.parseLong(argument));
            }
            // Every step, known or not, is followed by settling and a host pass, and the pass may
            // switch to a screen that was just started.
            settle(500);
            activity = hostPart(activity);
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; without native graphics it stays
        // unpainted, and only the printed tree is meaningful.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        if (activity instanceof FolioActivity) {
            // On the reader screen, the title of the navigation controller's current article is
            // printed as well.
            NavigationController navigation = MainApplication.getApplication().getApplicationGraph().get(NavigationController.class);
            System.out.println("Article: " + navigation.getCurrentFolio().getArticles()
                    .get(navigation.getCurrentArticleIndex()).getTitle());
        }
        print(root, "  ");
        // Only the latest dialog counts. It is drawn from its own window over the screen image,
        // centred: with an 822x1462 screen and a 600x400 dialog the canvas moves by (111, 531).
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            // An alpha of 128 out of 255 lays a half-dark scrim over the screen before the dialog
            // is drawn.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            System.out.println("Dialog:");
            print(dialogRoot, "  ");
        }
        // The file goes to the working folder unless png gives another path, and the absolute path
        // is printed.
        String png = System.getProperty("png", "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + new File(png).getAbsolutePath()
                + (NATIVE_GRAPHICS ? "" : " (no native graphics on this machine: the views above are what the screen holds)"));
    }

    /**
     * Creates the screen of the intent, and starts and resumes it unless it finished meanwhile, as
     * Android does; null when it closed.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the intent names a class that is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // Checked only after create: a screen that finishes in onCreate is never started or
        // resumed, while the later lifecycle steps run without further checks.
        if (controller.get().isFinishing()) {
            System.out.println("Screen closed: " + type.getSimpleName());
            return null;
        }
        // visible() shows the window, so its views are laid out for the drawing, printing and
        // touch steps.
        return controller.start().postCreate(null).resume().visible().get();
    }

    /**
     * Goes on with a screen of the app that the front screen started, then reports each page that
     * a web view of the front window loaded and that was not reported yet, as the host does;
     * returns the front screen.
     */
    private static Activity hostPart(Activity activity) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started screen is handled
        // once; intents for other packages are ignored.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null && started.getComponent() != null
                && activity.getPackageName().equals(started.getComponent().getPackageName())) {
            System.out.println("Starts " + started.getComponent().getShortClassName());
            // If the new screen closes at once, the old one stays in front.
            Activity next = launch(started);
            if (next != null) {
                activity = next;
            }
        }
        // Pages are reported only in the front window, a dialog included, and only after any
        // switch of screen.
        reportPageLoads(front(activity));
        settle(500);
        return activity;
    }

    private static void reportPageLoads(View view) {
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            String url = shadowOf(webView).getLastLoadedUrl();
            // put returns the URL this view had before, so a report happens only when the loaded
            // URL changed. The URL is recorded even when no client is set, so such a page is never
            // reported later.
            if (url != null && !url.equals(REPORTED_PAGES.put(webView, url))) {
                WebViewClient client = shadowOf(webView).getWebViewClient();
                if (client != null) {
                    // Started, then finished: the order in which a real page load reports.
                    client.onPageStarted(webView, url, null);
                    client.onPageFinished(webView, url);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                reportPageLoads(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * A view in a list row picks that row, as a tap on it does; any other view is clicked.
     */
    private static void click(View view) {
        // Climbs from the view itself. The first ancestor whose parent is an AdapterView is the
        // row, so a label deep inside a row picks that row.
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                // The item click goes to the list's listener with the row's position and id, not
                // to the view's own click handler.
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Reached only when no AdapterView is above the view.
        view.performClick();
    }

    private static void settle(long millis) throws InterruptedException {
        // Measured in wall time, not looper time: idling again and again with 20 ms sleeps gives
        // background threads time to post results, which the next idle then runs. The body runs at
        // least once, even for 0.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static View front(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, so isShowing decides; otherwise the
        // activity window is in front.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static void fill(View view, String[] texts, int[] next) {
        // Filling stops once every text has been used.
        if (view instanceof EditText && next[0] < texts.length) {
            ((EditText) view).setText(texts[next[0]++]);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fill(((ViewGroup) view).getChildAt(i), texts, next);
            }
        }
    }

    private static View findText(View view, String text) {
        // Matches the whole text, ignoring case, with no visibility check; the first match in
        // depth-first order wins.
        if (view instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static WebView findWebView(View view) {
        // The first web view in depth-first order is taken.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        // Views that are invisible or gone are left out together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each line shows the class, the quoted text for text views, and the laid-out size in
        // pixels.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
