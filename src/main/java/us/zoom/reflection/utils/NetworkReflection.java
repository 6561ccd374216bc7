/*
 * Static helpers that reach the platform's networking and proxy settings through the SDK
 * application's context.
 */
package us.zoom.reflection.utils;

import android.content.Context;

import androidx.annotation.Keep;

import us.zoom.internal.SDKApplication;
import us.zoom.video_sdk.ProxyUtils;

@Keep
public class NetworkReflection {
    private static final String TAG = "NetworkReflection";

    private static Object getConnectivityManager() {
        LogUtil.print(TAG, "[getConnectivityManager] is called");
        Context ctx = SDKApplication.getInstance().getApplicationContext();
        if (ctx == null) {
            return null;
        }
        // Returns the ConnectivityManager as a plain Object, or null when no application context
        // exists yet.
        return ctx.getSystemService("connectivity");
    }

    public static String getProxyConfigsStringForUri(String uri) {
        LogUtil.print(TAG, "[getProxyConfigsStringForUri] is called, uri=%s", uri);
        Context ctx = SDKApplication.getInstance().getApplicationContext();
        // The proxy lookup for the given uri is handed entirely to ProxyUtils.
        return ProxyUtils.getProxyConfigs(ctx, uri);
    }
}
