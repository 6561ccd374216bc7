package unnamed

import android.content.DialogInterface

internal class CancelOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.cancel()
    }
    companion object {
        /**
         * One shared instance is enough because the listener keeps no state.
         */
        val instance: CancelOnClickListener = CancelOnClickListener()
    }
}
