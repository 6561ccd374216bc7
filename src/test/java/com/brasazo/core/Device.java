package com.brasazo.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.KeyEvent;

import androidx.core.content.FileProvider;
import androidx.work.impl.WorkManagerImpl;

import com.brasazo.android.member.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Set;

import unnamed.AppInitializer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part as a device plays it, for the start (ScriptRun) and the job tests (MemberSession):
 * what the system does around the app that Robolectric leaves undone. {@link #start} before the
 * first activity; {@link #back} for the back key; {@link #picked} for a picture the system's
 * document picker hands back; {@link #permissionsAsked} and {@link #answerPermissions} for the
 * system's runtime permission prompt.
 */
public final class Device {

    /** A common phone's screen: 411 x 891 dp at xxhdpi (1080 x 2340 pixels). */
    public static final String PHONE_SCREEN = "w411dp-h891dp-xxhdpi";

    /**
     * The platform's runtime (dangerous) permissions among those the manifest asks for: the ones the
     * system's prompt is about; the others are granted at install. (Robolectric knows no protection
     * level of the platform's permissions.)
     */
    private static final Set<String> RUNTIME_PERMISSIONS = Set.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.POST_NOTIFICATIONS);

    private Device() {
    }

    /**
     * What the system has done by the time the app's first screen opens: a phone's screen (unless the
     * test asked Robolectric for a screen of its own), the manifest's content providers created, bound
     * services created by the bind, a charged battery and a connected network reported, and the
     * process's WorkManager and file provider roots belonging to this application (Robolectric makes a
     * new application for each test in one process; a device starts a new process).
     */
    public static void start(Application app) {
        Configuration screen = app.getResources().getConfiguration();
        if (screen.screenWidthDp == 320 && screen.screenHeightDp == 470) RuntimeEnvironment.setQualifiers("+" + PHONE_SCREEN);

        // A bindService(BIND_AUTO_CREATE) creates the service from the manifest and hands its onBind binder to the caller.
        System.setProperty("robolectric.bindRealServices", "true");

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities network = ShadowNetworkCapabilities.newInstance();
        shadowOf(network).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), network);

        // The app runs in its default process (WorkManager runs work in-process only there), and the
        // process's WorkManager is this application's, started anew as the app's start does.
        ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        WorkManagerImpl.setDelegate(null);
        set(WorkManagerImpl.class, "sDefaultInstance", null);
        AppInitializer.INSTANCE.initialize(app);
        ((Map<?, ?>) field(FileProvider.class, "sCache")).clear();

        try {
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers != null ? providers : new ProviderInfo[0]) {
                try (ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(provider.authority.split(";")[0])) {
                    if (client == null) throw new IllegalStateException("No provider " + provider.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The back key, pressed and released, to the window in front: a showing dialog's, else the activity's. */
    public static void back(Activity activity) {
        Dialog dialog = frontDialog();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) dialog.dispatchKeyEvent(key);
            else activity.dispatchKeyEvent(key);
        }
    }

    /** The dialog in front: the last shown of those still showing (one closed over another leaves that one in front); null when none shows. */
    public static Dialog frontDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /**
     * The document the system's picker hands back for {@code file}: a content URI the app may read,
     * served by the app's attachment file provider from its temporary cache.
     */
    public static Uri picked(Application app, Path file) throws IOException {
        File copy = new File(app.getCacheDir(), "temp/" + file.getFileName());
        Files.createDirectories(copy.getParentFile().toPath());
        Files.copy(file, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return FileProvider.getUriForFile(app, app.getString(R.string.attachment_provider_authority), copy);
    }

    /** What the system's runtime permission prompt (the screen the app's requestPermissions opens) asks to allow; null for any other intent. */
    public static String[] permissionsAsked(Intent intent) {
        return "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())
                ? intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES") : null;
    }

    /**
     * The member's answer on the system's permission prompt, as the system gives it: allowed, the
     * asked permissions are granted; denied, the runtime ones are not (and the app may say why it
     * asks before asking again), the install-time ones are. The activity that asked gets
     * onRequestPermissionsResult with the results, which hands them on to the fragment or launcher that asked.
     */
    public static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        ShadowApplication app = shadowOf(activity.getApplication());
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = asked.requestedPermissions[i];
            if (allow || !RUNTIME_PERMISSIONS.contains(permission)) app.grantPermissions(permission);
            else {
                app.denyPermissions(permission);
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
            }
            results[i] = activity.checkSelfPermission(permission);
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    private static void set(Class<?> type, String name, Object value) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Class<?> type, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
