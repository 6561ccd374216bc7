package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope

/**
 * An application-scoped view model that is also the coroutine scope of its own lifetime.
 */
abstract class ViewModelBase(application: Application) : AndroidViewModel(application), CoroutineScope {
    override val coroutineContext get() = viewModelScope.coroutineContext
}
