/*
 * Backs the virtual background helper with the native video helper: items are wrapped around
 * native handles, and the native side does the selecting, listing and removing. Adding an image
 * first writes the bitmap to a temporary JPEG and hands that path to native code. The support
 * check caches the running ABI in RUNNING_ABI and its verdict in the shared
 * VirtualBackgroundSupport.supportState, where -1 means not yet decided, 1 supported and 0
 * unsupported.
 */
package us.zoom.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.belrozo.cmmlib.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundItem;
import us.zoom.video_effects.BitmapFileWriter;
import us.zoom.video_effects.VirtualBackgroundSupport;

public class ZoomVideoSDKVirtualBackgroundHelperImpl implements ZoomVideoSDKVirtualBackgroundHelper {
    private static final String TAG = "ZoomVideoSDKVirtualBackgroundHelperImpl";

    @Override
    public ZoomVideoSDKVirtualBackgroundItem addVirtualBackgroundItem(Bitmap bitmap) {
        Context context = SDKApplication.getInstance();
        String file_name = AppUtil.createTempFile("sdk_vb",
                UtilWrapper.safeString(UtilWrapper.getTempPath(context)), "jpeg");
        // Writes at quality 100. On failure it returns null, and native code is never called with
        // the path.
        boolean save_image = BitmapFileWriter.saveBitmap(bitmap, file_name, 100);
        if (!save_image) {
            UtilWrapper.e(TAG, "addVirtualBackgroundItem fail for save bitmap");
            return null;
        }
        JNIOutPut output = new JNIOutPut();
        // The native call writes the new item's handle into output.imageItem, which is read only
        // after this call returns.
        IZoomVideoSDKVideoHelper.addVirtualBackgroundItem(IZoomVideoSDK.getVideoHelper(), output, file_name);

        return new ZoomVideoSDKVirtualBackgroundItemImpl(output.imageItem);
    }

    @Override
    public ZoomVideoSDKVirtualBackgroundItem getSelectedVirtualBackgroundItem() {
        // The returned native handle is wrapped as is, without any check.
        long handle = IZoomVideoSDKVideoHelper.getSelectedVirtualBackgroundItem(IZoomVideoSDK.getVideoHelper());
        return new ZoomVideoSDKVirtualBackgroundItemImpl(handle);
    }

    @Override
    public List<ZoomVideoSDKVirtualBackgroundItem> getVirtualBackgroundItemList() {
        List<Long> handle_list = IZoomVideoSDKVideoHelper
                .getVirtualBackgroundItemList(IZoomVideoSDK.getVideoHelper());
        List<ZoomVideoSDKVirtualBackgroundItem> return_list = new ArrayList<>();
        // A null list from native code gives an empty list, so callers always get a non-null list.
        if (handle_list != null) {
            for (long handle : handle_list) {
                ZoomVideoSDKVirtualBackgroundItem item = new ZoomVideoSDKVirtualBackgroundItemImpl(handle);
                return_list.add(item);
            }
        }
        return return_list;
    }

    @Override
    public boolean isSupportVirtualBackground() {
        return isSupportVB();
    }

    @Override
    public int removeVirtualBackgroundItem(ZoomVideoSDKVirtualBackgroundItem item) {
        // Only items created by this implementation carry a native handle. Null or other
        // implementations get 7 without a native call.
        if (item != null && item instanceof ZoomVideoSDKVirtualBackgroundItemImpl) {
            return IZoomVideoSDKVideoHelper.removeVirtualBackgroundItem(IZoomVideoSDK.getVideoHelper(),
                    ((ZoomVideoSDKVirtualBackgroundItemImpl) item).getNativeHandle());
        }
        return 7;
    }

    @Override
    public int setVirtualBackgroundItem(ZoomVideoSDKVirtualBackgroundItem item) {
        if (item != null && item instanceof ZoomVideoSDKVirtualBackgroundItemImpl) {
            return IZoomVideoSDKVideoHelper.setVirtualBackgroundItem(IZoomVideoSDK.getVideoHelper(),
                    ((ZoomVideoSDKVirtualBackgroundItemImpl) item).getNativeHandle());
        }
        // Same fallback value as removeVirtualBackgroundItem for null or foreign items.
        return 7;
    }

    private static final String ABI_ARM_64 = "arm64-v8a";
    /**
     * Filled once, on the first support check, and reused for the rest of the process.
     */
    private static String RUNNING_ABI = null;

    private static boolean isSupportVB() {
        if (RUNNING_ABI == null) {
            RUNNING_ABI = getRunningABIImpl();
        }
        // Only arm64-v8a can pass, and this result is not stored in supportState.
        if (!ABI_ARM_64.equals(RUNNING_ABI)) {
            return false;
        }
        // A null GPU version returns false without setting supportState, so the next call
        // evaluates everything again.
        if (UtilWrapper.getGPUVersion() == null) {
            return false;
        }

        // Once supportState is 0 or 1, the chip and memory checks below are skipped on later
        // calls.
        if (VirtualBackgroundSupport.supportState == -1) {
            String gpuVersion = UtilWrapper.getGPUVersion();
            int cpuCoreNumber = UtilWrapper.getCPUKernalNumbers();
            UtilWrapper.i("ZmDeviceCapabilities", "gpuVersion=" + UtilWrapper.safeString(gpuVersion));
            UtilWrapper.i("ZmDeviceCapabilities", "cpuCoreNumber=" + cpuCoreNumber);
            boolean isChipSupportVB = false;

            // Needs at least 8 CPU cores and a non-empty GPU string. Otherwise isChipSupportVB
            // stays false and supportState becomes 0.
            if (cpuCoreNumber >= 8 && !UtilWrapper.isEmptyOrNull(gpuVersion)) {
                if (gpuVersion.toLowerCase().contains("angle")) {
                    isChipSupportVB = true;
                    UtilWrapper.d("ZmDeviceCapabilities", "isChipSupportVB() return true, GPU is angle");
                } else if (gpuVersion.toLowerCase().contains("xclipse")) {
                    int gpuModel = UtilWrapper.getFirstNumberInString(gpuVersion);
                    UtilWrapper.d("ZmDeviceCapabilities", "isChipSupportVB() called, GPU is xclipse " + gpuModel);
                    // For example, a first number of 920 passes and 910 fails.
                    isChipSupportVB = (gpuModel >= 920);
                } else if (gpuVersion.toLowerCase().contains("adreno")) {
                    int gpuModel = UtilWrapper.getFirstNumberInString(gpuVersion);
                    UtilWrapper.d("ZmDeviceCapabilities", "isChipSupportVB() called, GPU is adreno " + gpuModel);
                    // Accepts exactly 540 or anything from 615 up. For example, 610 fails and 618
                    // passes.
                    isChipSupportVB = (gpuModel == 540 || gpuModel >= 615);
                } else if (gpuVersion.toLowerCase().contains("mali")) {
                    // Finds the first token of the form G or g followed by digits, and the model
                    // number is taken from that token only.
                    Pattern maliPattern = Pattern.compile("[gG][0-9]+");
                    Matcher maliMatcher = maliPattern.matcher(gpuVersion);
                    if (maliMatcher.find()) {
                        String gpuModelStr = maliMatcher.group();
                        int gpuModel = UtilWrapper.getFirstNumberInString(gpuModelStr);
                        UtilWrapper.d("ZmDeviceCapabilities", "isChipSupportVB() called, GPU is mali G" + gpuModel);
                        // For example, an extracted 78 passes at once, while 72 through 76 go on
                        // to the SoC check below.
                        isChipSupportVB = (gpuModel > 76);
                        // Some models with mali gpu G72 and G76 also can run well, check by soc
                        if (!isChipSupportVB && gpuModel >= 72) {
                            String modelHardware = Build.HARDWARE;
                            String modelBoard = Build.BOARD;
                            String[] checkModels = {modelBoard, modelHardware};
                            for (String model : checkModels) {
                                if (model.toLowerCase().contains("exynos")) {
                                    int soc = UtilWrapper.getFirstNumberInString(model);
                                    // Accepted ranges are 990–999, 1080–1999, 2100–2999 and 9810
                                    // upward. For example, 9820 passes, while 1000 and 2050 fail.
                                    isChipSupportVB = (soc < 1000 && soc >= 990) ||
                                            (soc < 2000 && soc >= 1080) ||
                                            (soc < 3000 && soc >= 2100) ||
                                            soc >= 9810;
                                    break;
                                } else if (model.toLowerCase().contains("kirin")) {
                                    int soc = UtilWrapper.getFirstNumberInString(model);
                                    isChipSupportVB = soc >= 980;
                                    break;
                                } else if (model.toLowerCase().startsWith("mt")) {
                                    int soc = UtilWrapper.getFirstNumberInString(model);
                                    // Together these bounds accept 6885 through 6999.
                                    isChipSupportVB = soc >= 6885 && soc < 7000 && soc >= 6000;
                                    break;
                                } else if (model.toLowerCase().startsWith("oriole")
                                        || model.toLowerCase().startsWith("raven")) {
                                    isChipSupportVB = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (isChipSupportVB) {
                int totalMemSize = UtilWrapper.getTotalMemorySizeInKB();
                UtilWrapper.i("ZmDeviceCapabilities", "totalMemSize=" + totalMemSize);
                // The threshold is 3 × 1024 × 1024 = 3,145,728 KB.
                boolean isMemSupportVB = (totalMemSize >= (3 * 1024 * 1024));

                // Both enough memory and a true UtilWrapper.isAtLeastO() are needed for state 1.
                if(isMemSupportVB && UtilWrapper.isAtLeastO()) {
                    VirtualBackgroundSupport.supportState = 1;
                } else {
                    VirtualBackgroundSupport.supportState = 0;
                }
            } else {
                VirtualBackgroundSupport.supportState = 0;
            }
        }
        return (VirtualBackgroundSupport.supportState == 1);
    }

    private static native String getRunningABIImpl();
}
