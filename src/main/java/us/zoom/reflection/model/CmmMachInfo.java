/*
 * Wraps an Android Debug.MemoryInfo snapshot in one shared object so callers can read memory
 * figures by name. build stores a snapshot in the shared instance, and every reader then works on
 * whichever snapshot was stored last. A null snapshot makes the numeric readers return 0 and
 * getMemoryStat return null. The @Keep annotation stops shrinking tools from removing or renaming
 * the class.
 */
package us.zoom.reflection.model;

import android.os.Debug;

import androidx.annotation.Keep;

import us.zoom.video_sdk.ParseUtils;
import us.zoom.video_sdk.StringBuilderUtils;

@Keep
public class CmmMachInfo {
    private Debug.MemoryInfo memoryInfo;
    /**
     * Created eagerly, and the constructor is private, so this is the only instance and build
     * always writes here.
     */
    private static final CmmMachInfo instance = new CmmMachInfo();

    private CmmMachInfo() {
        memoryInfo = new Debug.MemoryInfo();
    }

    public static synchronized CmmMachInfo getInstance() {
        return instance;
    }

    /**
     * Replaces the stored snapshot rather than filling it in; null is accepted and turns every
     * reader into its empty default.
     */
    public CmmMachInfo build(Debug.MemoryInfo info) {
        instance.memoryInfo = info;
        return instance;
    }

    public String getMemoryStat(String key) {
        if (memoryInfo == null) {
            return null;
        }
        return memoryInfo.getMemoryStat(key);
    }

    public long getProcessMemUsage() {
        if (memoryInfo == null) {
            return 0L;
        }
        return memoryInfo.getTotalPss();
    }

    public int getSummaryCode() {
        try {
            if (memoryInfo == null) {
                return 0;
            }
            // Memory stats come back as strings; 0 is passed to parseInt as the fallback for a
            // missing or non-numeric value.
            return ParseUtils.parseInt(memoryInfo.getMemoryStat("summary.code"), 0);
        } catch (Throwable t) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
            return 0;
        }
    }

    public int getTotalPrivateClean() {
        if (memoryInfo == null) {
            return 0;
        }
        return memoryInfo.getTotalPrivateClean();
    }

    public int getTotalPrivateDirty() {
        if (memoryInfo == null) {
            return 0;
        }
        return memoryInfo.getTotalPrivateDirty();
    }

    public int getTotalPss() {
        if (memoryInfo == null) {
            return 0;
        }
        return memoryInfo.getTotalPss();
    }

    public int getTotalSwappablePss() {
        if (memoryInfo == null) {
            return 0;
        }
        return memoryInfo.getTotalSwappablePss();
    }

    public int getTotalUss() {
        // USS is private clean plus private dirty, for example 1200 + 3400 = 4600 kB. Each part
        // already yields 0 for a null snapshot.
        return getTotalPrivateClean() + getTotalPrivateDirty();
    }

    public int getUnknown() {
        if (memoryInfo == null) {
            return 0;
        }
        // For example, a total PSS of 50000 minus an otherPrivateDirty of 8000 gives 42000.
        return memoryInfo.getTotalPss() - memoryInfo.otherPrivateDirty;
    }

    @Override
    public String toString() {
        return StringBuilderUtils.start("CmmMachInfo{TotalPss=")
                .append(this.getTotalPss())
                .append(", SummaryCode=")
                .append(this.getSummaryCode())
                .append('}')
                .toString();
    }
}
