package com.brasazo.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.test.core.app.ApplicationProvider;

import com.brasazo.stubs.server.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the replacement backend and the app under Robolectric from its launcher,
 * then follows the steps of a script file, one a line:
 * {@code tap #viewId} or {@code tap Text on screen} (also a link in a text), {@code type #viewId text}, {@code back}, {@code practitioner joins} (the other end of the video call on screen),
 * {@code allow} or {@code deny} (the answer on the system's prompt for runtime permissions the app asked for), {@code wait millis}, {@code open LINK} (a link opened from outside the app), {@code share TEXT} (text shared from another app), {@code pick FILE} (the file chosen in another app's picker, such as the system's
 * document picker); lines starting with # are comments. Android's part is played as a device does
 * ({@link Device}), and the activities stack as the system stacks them. Texts on Compose screens are found and tapped too. After the launch and after each step it
 * prints the screen (activity and visible texts) and saves target/screens/NN.png.
 * Run: mvn -o test -Dtest=ScriptRun -Dsurefire.failIfNoSpecifiedTests=false -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptRun {

    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /** What the app asked another app for (e.g. the document picker), with the activity that asked; null when nothing is pending. */
    private Intent outside;
    private Activity asker;
    private final Application app = ApplicationProvider.getApplicationContext();
    private int shot = 0;

    private static BackendServer server;

    /** Before the app starts, so that its API URLs name the server's port (the setting backend.port). */
    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(Integer.parseInt(System.getProperty("backend.port", "0")),
                Paths.get(System.getProperty("backend.seed", "stubs/data/backend-seed.json")));
        System.setProperty("backend.port", String.valueOf(server.port()));
    }

    @Test
    public void run() throws Exception {
        List<String> steps = Files.readAllLines(Paths.get(System.getProperty("script", "example-script.txt")));
        try {
            launch();
            report("launch");
            for (String line : steps) {
                String step = line.trim();
                if (step.isEmpty() || step.startsWith("#")) continue;
                perform(step);
                report(step);
            }
        } finally {
            server.stop();
        }
    }

    /** Starts the app from the manifest's launcher and lets its first screen settle. */
    public void launch() throws InterruptedException {
        Device.start(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        start(launch.setClassName(app, launcher.activityInfo.name));
        settle(3000);
    }

    /** One script step, as a line of the script file says it. */
    public void perform(String step) throws InterruptedException {
        String[] words = step.split("\\s+", 3);
        switch (words[0]) {
            case "tap": {
                SemanticsNode node = composeNode(step.substring(4).trim());
                if (node != null) {
                    while (node != null && !node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) node = node.getParent();
                    // A disabled control takes the touch and does nothing, as on a device.
                    if (node != null && !node.getConfig().contains(SemanticsProperties.INSTANCE.getDisabled())) node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                    break;
                }
                MenuItem item = menuItem(step.substring(4).trim());
                if (item != null) {
                    // An item of the screen's toolbar menu, as its overflow shows it.
                    current().onOptionsItemSelected(item);
                    break;
                }
                if (tapLink(step.substring(4).trim())) break;
                View view = find(step.substring(4).trim());
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                if (view.isEnabled()) view.performClick();
                break;
            }
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "sms":
                // "sms #viewId PHONE": the code the last text message to PHONE carries (the backend stand-in's), typed as the member reads it.
                ((EditText) find(words[1])).setText(server.lastSmsCode(words[2]));
                break;
            case "touch": {
                // A finger's tap (down, then up) on the view, for a control that acts on the touch itself rather than on the click.
                View view = find(words[1]);
                long now = android.os.SystemClock.uptimeMillis();
                for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
                }
                break;
            }
            case "back":
                // With another app open for a page (the browser the app handed a link), back closes it and the app shows again.
                if (outside != null && Intent.ACTION_VIEW.equals(outside.getAction())) outside = null;
                else Device.back(current());
                break;
            case "open":
                // A link opened from outside the app (a browser, a notification): the system starts the activity that answers it.
                start(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(words[1])).addCategory(Intent.CATEGORY_BROWSABLE));
                break;
            case "share":
                // "share TEXT": text shared from another app; the system offers it to the activity that takes it.
                start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, step.substring(6).trim()));
                break;
            case "pick":
                if (outside == null) throw new IllegalStateException("No other app is open to pick from on " + current().getClass().getSimpleName());
                try {
                    shadowOf(asker).receiveResult(outside, Activity.RESULT_OK, new Intent().setData(Device.picked(app, Paths.get(step.substring(4).trim()))));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                outside = null;
                break;
            case "allow":
            case "deny":
                if (outside == null || Device.permissionsAsked(outside) == null) throw new IllegalStateException("The system asks nothing on " + current().getClass().getSimpleName());
                Device.answerPermissions(asker, words[0].equals("allow"));
                outside = null;
                break;
            case "practitioner": {
                // "practitioner joins": the other end of the call on screen joins it through the OpenTok stand-in's room.
                com.brasazo.joint.model.appointment.VideoSessionSpec call = new androidx.lifecycle.ViewModelProvider(current(),
                        com.brasazo.core.di.Injector.INSTANCE.uiInjector(current()).viewModelFactory()).get(com.brasazo.video.VideoViewModel.class)
                        .getAppointment().getVideoSessionSpec();
                com.opentok.android.Session practitioner = new com.opentok.android.Session.Builder(app, "practitioner", call.getSessionId()).build();
                practitioner.connect(call.getPractitionerToken());
                practitioner.publish(new com.opentok.android.Publisher.Builder(app).build());
                break;
            }
            case "setting":
                // "setting KEY true": a switch of the member's settings, as the app's debug screen set it (e.g. parenting_native_views).
                app.getSharedPreferences(app.getString(com.brasazo.android.member.R.string.preference_file_maven_user_settings), android.content.Context.MODE_PRIVATE)
                        .edit().putBoolean(words[1], Boolean.parseBoolean(words[2])).commit();
                break;
            case "wait":
                settle(Long.parseLong(words[1]));
                return;
            default:
                throw new IllegalArgumentException("Unknown step: " + step);
        }
        settle(500);
    }

    /** The activity on top. */
    public androidx.activity.ComponentActivity current() {
        return (androidx.activity.ComponentActivity) activities.peek().get();
    }

    /** Runs the main looper for a while, letting network answers arrive, and follows activity changes. */
    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // The main looper's clock moves with the time waited, so that delayed tasks (animations, delay()) run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) start(next);
            finishActivities();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * As the system does: a finished activity leaves the stack; when the top one finished, it is paused,
     * the one beneath is restarted and resumed, then the finished one is stopped and destroyed. When
     * every activity has finished, the last one stays to be reported (the app is closed).
     */
    private void finishActivities() {
        ActivityController<? extends Activity> top = activities.peek();
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        List<ActivityController<? extends Activity>> bottomUp = new ArrayList<>(activities);
        java.util.Collections.reverse(bottomUp);
        for (ActivityController<? extends Activity> activity : bottomUp) {
            if (activities.size() > 1 && activity.get().isFinishing()) {
                activities.remove(activity);
                finished.add(activity);
            }
        }
        if (activities.peek() == top) {
            for (ActivityController<? extends Activity> activity : finished) activity.destroy();
            return;
        }
        top.pause();
        activities.peek().restart().resume();
        for (ActivityController<? extends Activity> activity : finished) (activity == top ? activity.stop() : activity).destroy();
    }

    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            if (target == null || !target.activityInfo.packageName.equals(app.getPackageName())) {
                // Another app's screen (e.g. the document picker, the system's permission prompt): it answers through a step such as pick or allow.
                outside = intent;
                asker = current();
                return;
            }
            intent.setClassName(app, target.activityInfo.name);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!activities.isEmpty()) activities.peek().pause().stop();
            // A new task in place of the old one: the system finishes every activity of the old task.
            while ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && !activities.isEmpty()) {
                activities.peek().get().finish();
                activities.pop().destroy();
            }
            activities.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No activity " + intent.getComponent(), e);
        }
    }

    private View root() {
        Dialog dialog = Device.frontDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** A view by "#idName", else the visible view whose text or hint is the given text. */
    /** The view a step names; a slow machine may still be loading the screen, so it waits up to ten seconds for it. */
    private View find(String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        do {
            View root = root();
            if (what.startsWith("#")) {
                // "#viewId[N]" is the Nth shown view with the id, as the rows of a list share their ids.
                String[] name = what.substring(1).split("[\\[\\]]");
                int id = app.getResources().getIdentifier(name[0], "id", app.getPackageName());
                View view = name.length == 1 ? root.findViewById(id) : null;
                int n = name.length == 1 ? 0 : Integer.parseInt(name[1]);
                for (View shown : visible(root)) if (shown.getId() == id && --n == 0) view = shown;
                if (view != null) return view;
            } else {
                for (View view : visible(root)) {
                    if (view instanceof TextView && (what.equalsIgnoreCase(String.valueOf(((TextView) view).getText()).trim())
                            || what.equalsIgnoreCase(String.valueOf(((TextView) view).getHint())))) return view;
                }
            }
            settle(100);
        } while (System.currentTimeMillis() < end);
        throw new IllegalStateException("Nothing shows " + what + " on " + current().getClass().getSimpleName());
    }

    /** Taps the link (a clickable span) whose words are the given text in a shown text, as a finger on it does; false when none shows. */
    private boolean tapLink(String what) {
        for (View view : visible(root())) {
            if (!(view instanceof TextView) || !(((TextView) view).getText() instanceof Spanned)) continue;
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (!what.equalsIgnoreCase(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().trim())) continue;
                link.onClick(view);
                return true;
            }
        }
        return false;
    }

    /** What another app was asked for and is open with (e.g. the browser and its page), else null. */
    public Intent outside() {
        return outside;
    }

    /** The item of a toolbar's menu on the screen whose title is the given text, else null. */
    private MenuItem menuItem(String what) {
        for (View view : visible(root())) {
            if (!(view instanceof Toolbar)) continue;
            Menu menu = ((Toolbar) view).getMenu();
            for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible() && what.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) return menu.getItem(i);
        }
        return null;
    }

    /** On a Compose screen, the node that shows the given text, else null. */
    private SemanticsNode composeNode(String what) {
        for (SemanticsNode node : composeNodes()) if (what.equalsIgnoreCase(text(node).trim())) return node;
        return null;
    }

    /** The semantics nodes of the Compose views on the screen, in order. */
    private List<SemanticsNode> composeNodes() {
        List<SemanticsNode> nodes = new ArrayList<>();
        for (View view : visible(root())) {
            if (view instanceof ViewRootForTest) collect(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), nodes);
        }
        return nodes;
    }

    private static void collect(SemanticsNode node, List<SemanticsNode> out) {
        out.add(node);
        for (SemanticsNode child : node.getChildren()) collect(child, out);
    }

    private static String text(SemanticsNode node) {
        StringBuilder text = new StringBuilder();
        if (node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString part : node.getConfig().get(SemanticsProperties.INSTANCE.getText())) text.append(part.getText());
        }
        return text.toString();
    }

    private static List<View> visible(View view) {
        List<View> views = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return views;
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views.addAll(visible(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }

    /** What the screen (or the dialog over it) shows: its visible texts, or hints of empty fields, each after " | ". */
    public String screen() {
        StringBuilder texts = new StringBuilder();
        for (View view : visible(root())) {
            if (!(view instanceof TextView)) continue;
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) text = ((TextView) view).getHint();
            if (text != null && text.length() > 0) texts.append(" | ").append(text);
        }
        for (SemanticsNode node : composeNodes()) if (!text(node).isEmpty()) texts.append(" | ").append(text(node));
        return texts.toString();
    }

    private void report(String step) throws Exception {
        View root = root();
        String texts = screen();
        Path dir = Paths.get("target", "screens");
        Files.createDirectories(dir);
        Path file = dir.resolve(String.format("%02d.png", shot++));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String other = outside != null && Device.permissionsAsked(outside) != null ? "  (the system asks to allow " + String.join(", ", Device.permissionsAsked(outside)) + ": allow or deny)"
                : outside != null ? "  (another app is open for " + outside.getAction() + " " + (outside.getType() != null ? outside.getType() : outside.getData()) + ")"
                : current().isFinishing() ? "  (finished: the app is closed)" : "";
        System.out.println("[" + step + "] " + current().getClass().getSimpleName() + texts + "  (" + file + ")" + other);
    }
}
