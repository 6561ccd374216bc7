package unnamed

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager

/**
 * Start-up work that the libraries' merged manifests would otherwise do through androidx.startup
 * (this build merges no library manifests): WorkManager, which the workers and the appointment
 * sync reach through WorkManager.getInstance(), gets its default configuration once per process.
 */
object AppInitializer {

    fun initialize(context: Context) {
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context.applicationContext, Configuration.Builder().build())
        }
    }
}
