/*
 * Answers whether runtime permissions are held and requests the missing ones. Fragment overloads
 * resolve to their activity and fall into the Context overloads, and the array check runs the
 * single-name check for each name. When l0_2.i() returns false, every check reports true and
 * nothing is requested.
 */
package com.belrozo.cmmlib;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.n_2;

import java.util.LinkedHashSet;
import java.util.Set;

import us.zoom.video_sdk.g0_2;
import us.zoom.video_sdk.l0_2;

public class ZmPermissionUtils {
    public static boolean hasPermission(n_2 fragment, String permissionName) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }
        return hasPermission(activity, permissionName);
    }

    /**
     * Granted means checkSelfPermission returned 0, PackageManager.PERMISSION_GRANTED; an
     * exception from it is caught and yields false, since z is still false at that point.
     */
    public static boolean hasPermission(Context context, String permissionName) {
        boolean z = false;
        if (context == null) {
            return false;
        }
        if (!l0_2.i()) {
            return true;
        }
        try {
            if (context.checkSelfPermission(permissionName) == 0) {
                z = true;
            }
            return z;
        } catch (Throwable th) {
            return z;
        }
    }

    public static boolean hasPermission(n_2 fragment, String[] permissions) {
        return hasPermission(fragment.getActivity(), permissions);
    }

    public static boolean hasPermission(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        if (!l0_2.i()) {
            return true;
        }
        // Stops at the first name not granted; an empty array yields true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkAndRequestPermission(FragmentActivity activity, String[] permissions, int requestCode) {
        if (l0_2.i()) {
            // LinkedHashSet keeps the caller's order and drops repeats, so {A, A, B} with neither
            // granted is requested as [A, B].
            Set<String> deniedPermission = new LinkedHashSet<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != 0) {
                    deniedPermission.add(permission);
                }
            }
            if (!g0_2.a(deniedPermission)) {
                String[] permissionsArray = new String[deniedPermission.size()];
                deniedPermission.toArray(permissionsArray);
                activity.requestPermissions(permissionsArray, requestCode);
                // false means a request went out; its outcome arrives later through the activity's
                // permission-result callback, tagged with requestCode.
                return false;
            }
        }
        return true;
    }
}
