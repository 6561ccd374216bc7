/*
 * Dialog button listener that cancels its dialog; one shared instance holds no state.
 */
package unnamed

import android.content.DialogInterface

internal class CancelOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
    }
    companion object {
        val instance: CancelOnClickListener = CancelOnClickListener()
    }
}
