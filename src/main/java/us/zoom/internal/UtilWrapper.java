/*
 * A static facade that forwards logging, device, display, string, collection and file helpers to
 * other utility classes without adding logic of its own. The one conversion is getDeviceModelRank,
 * which translates the ZmDeviceUtils rank into this class's own enum, so callers only see
 * UtilWrapper.DeviceModelRank. Nothing is cached; each call reaches the delegate anew.
 */
package us.zoom.internal;

import android.content.Context;
import android.net.Uri;

import java.util.Collection;
import java.util.List;

import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.video_sdk.ErrorLogger;
import us.zoom.video_sdk.CollectionUtils;
import us.zoom.video_sdk.FileUtils;
import us.zoom.video_sdk.OsUtils;
import us.zoom.video_sdk.StringUtils;
import us.zoom.video_sdk.AudioRouteController;

public class UtilWrapper {
    /**
     * The single-letter methods map to ErrorLogger levels: e to error, w to warn, d to debug and i
     * to info. The Throwable overloads pass the exception along with the message and varargs.
     */
    public static void e(String TAG, String msg, Object... args) {
        ErrorLogger.error(TAG, msg, args);
    }

    public static void w(String TAG, String msg, Object... args) {
        ErrorLogger.warn(TAG, msg, args);
    }

    public static void e(String TAG, Throwable tr, String msg, Object... args) {
        ErrorLogger.error(TAG, tr, msg, args);
    }

    public static void w(String TAG, Throwable tr, String msg, Object... args) {
        ErrorLogger.warn(TAG, tr, msg, args);
    }

    public static void d(String TAG, String msg, Object... args) {
        ErrorLogger.debug(TAG, msg, args);
    }

    /**
     * Declared in the same High, Medium, Low order as the cases mapped below.
     */
    public enum DeviceModelRank {
        High,
        Medium,
        Low,
    }

    /**
     * Display sizes and dp/sp conversions are routed through AudioRouteController.
     */
    public static int dip2px(Context context, float dpValue) {
        return AudioRouteController.dip2px(context, dpValue);
    }

    public static int getCPUKernalNumbers() {
        return ZmDeviceUtils.getCPUKernalNumbers();
    }

    public static DeviceModelRank getDeviceModelRank() {
        ZmDeviceUtils.DeviceModelRank rank = ZmDeviceUtils.getDeviceModelRank();
        // Mapping goes case by case rather than by ordinal, so the two enums may differ in order;
        // the default branch sends any other constant to Low.
        switch (rank) {
            case High:
                return DeviceModelRank.High;
            case Medium:
                return DeviceModelRank.Medium;
            case Low:
                return DeviceModelRank.Low;
            default:
                return DeviceModelRank.Low;
        }
    }

    public static int getDisplayRealHeight(Context context) {
        return AudioRouteController.getDisplayRealHeight(context);
    }

    public static int getDisplayRealWidth(Context context) {
        return AudioRouteController.getDisplayRealWidth(context);
    }

    public static int getFirstNumberInString(String str) {
        return StringUtils.getFirstNumberInString(str);
    }

    public static String getGPUVersion() {
        return ZmDeviceUtils.getGPUVersion();
    }

    public static int getMaxDisplayRealSize(Context context) {
        return AudioRouteController.getMaxDisplayRealSize(context);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return FileUtils.getPathFromUri(context, uri);
    }

    public static String getTempPath(Context ctx) {
        return FileUtils.getTempPath(ctx);
    }

    public static int getTotalMemorySizeInKB() {
        return ZmDeviceUtils.getTotalMemorySizeInKB();
    }

    public static void i(String TAG, String msg, Object... args) {
        ErrorLogger.info(TAG, msg, args);
    }

    /**
     * Each version check is answered by OsUtils, with no caching here.
     */
    public static boolean isAtLeastN() {
        return OsUtils.isAtLeastN();
    }

    public static boolean isAtLeastO() {
        return OsUtils.isAtLeastO();
    }

    public static boolean isAtLeastQ() {
        return OsUtils.isAtLeastQ();
    }

    /**
     * isCollectionEmpty and isListEmpty both reach the same CollectionUtils.isEmpty, so they agree
     * for any list.
     */
    public static <T> boolean isCollectionEmpty(Collection<T> arr) {
        return CollectionUtils.isEmpty(arr);
    }

    public static boolean isEmptyOrNull(String str) {
        return StringUtils.isEmptyOrNull(str);
    }

    public static <T> boolean isListEmpty(List<T> arr) {
        return CollectionUtils.isEmpty(arr);
    }

    public static boolean isSameString(String str1, String str2) {
        return StringUtils.isSameString(str1, str2);
    }

    /**
     * The tag is passed straight through; output format and destination are left to ZmDeviceUtils.
     */
    public static void printFunctionCallStack(String tag) {
        ZmDeviceUtils.printFunctionCallStack(tag);
    }

    public static String safeString(String str) {
        return StringUtils.safeString(str);
    }

    public static int sp2px(Context context, float spValue) {
        return AudioRouteController.sp2px(context, spValue);
    }

}
