package unnamed

/** An expandable group of list rows, toggled open or shut from its heading item. */
interface OnToggleListener {
    val itemCount: Int
    fun isExpanded(): Boolean
    fun onToggle()
}

typealias ToggleListener = OnToggleListener

/** A heading item of an expandable group: it is handed the group it toggles. */
interface ToggleableItem {
    fun setOnToggleListener(listener: OnToggleListener)
}

/** Same role as [ToggleableItem], under the name the message list uses. */
interface ToggleListenerHolder {
    fun setToggleListener(onToggleListener: ToggleListener)
}
