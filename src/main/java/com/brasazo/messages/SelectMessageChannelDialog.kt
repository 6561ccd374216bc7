/*
 * Shows a dialog that lists message recipients and returns the chosen recipient's channel id to a
 * listener. The listener is looked up on the target fragment, then the parent fragment, then the
 * activity. When the view is created, a coroutine loads recipients into the shared adapter while a
 * progress bar is shown. The search button turns on name search, and each keystroke then replaces
 * the list with practitioner results from the newest query. A click resolves the channel id,
 * reports it and dismisses the dialog, while cancels and failures also go to the listener.
 */
package com.brasazo.messages

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.data.model.messaging.RecipientInfo
import com.brasazo.core.data.repos.messages.MessageRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.ui.support.fragments.BaseDialogFragment
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.practitioners.PractitionerSearchSpec
import com.brasazo.joint.utility.extensions.launchIgnoringCancellation
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.extensions.hide
import com.brasazo.utility.extensions.show
import com.brasazo.utility.extensions.showKeyboard
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.AdapterItem
import unnamed.ItemClickListener
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger2

class SelectMessageChannelDialog : BaseDialogFragment() {

    /**
     * Set once by the search button and never reset, so the text watcher is attached to the search
     * bar only once.
     */
    private var inNameSearchMode = false

    // The text of the newest search; only its results are shown.
    private var latestSearchText: String? = null

    @Inject
    lateinit var messageRepo: MessageRepo

    @Inject
    lateinit var practitionerRepo: PractitionerRepo

    /**
     * The initial recipient load and every search write into this one adapter, so whichever update
     * runs last decides what is listed.
     */
    val groupAdapter: ItemListAdapter<ItemViewHolder> = ItemListAdapter<ItemViewHolder>()

    /**
     * The host implements this to receive the outcome: a cancel, a selected channel, or an error
     * from loading or channel lookup.
     */
    interface ChannelSelectionListener {
        fun onDialogCancelled()
        fun onChannelSelected(channelId: ChannelId)
        fun onError(e: Throwable);
    }

    // Looks up the listener on the target fragment, then the parent fragment, then the activity.
    private fun getChannelSelectionListener(): ChannelSelectionListener? {
        return targetFragment as? ChannelSelectionListener
            ?: parentFragment as? ChannelSelectionListener
            ?: activity as? ChannelSelectionListener
    }

    private fun reportError(e: Throwable) {
        getChannelSelectionListener()?.onError(e)
    }

    private fun returnRecipient(recipientInfo: RecipientInfo) {
        launch {
            try {
                // A recipient that already has a channel uses it. Search results are always built
                // with a null channelId, so they always go through the repo lookup by practitioner
                // id.
                val channelId =
                    recipientInfo.channelId
                        ?: messageRepo.getChannelIdForPractitioner(
                            recipientInfo.practitionerId)
                // If the lookup yields null, no selection is reported, but the dialog still
                // closes.
                channelId?.let { returnChannel(it) }
                // Closed only now: closing cancels the dialog's coroutines, this lookup among them.
                dismiss()
            } catch (t: Throwable) {
                // A failed lookup is reported to the listener, and the dialog stays open.
                reportError(t)
            }
        }
    }

    private fun returnChannel(channelId: ChannelId) {
        this.getChannelSelectionListener()?.onChannelSelected(channelId)
    }

    private val textChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Every text change starts a new search, so typing "ann" issues three searches: "a",
            // "an" and "ann".
            s?.toString()?.let { this@SelectMessageChannelDialog.doSearch(it) }
        }
    }

    private fun setupSearchField(text: EditText) {
        text.addTextChangedListener(textChangeListener)
        text.isEnabled = true
        text.isFocusableInTouchMode = true
        text.isFocusable = true
        // A failed focus request is only logged, and the keyboard is still requested.
        if (!text.requestFocus()) Logger2.error("could not get focus, current focus ${text.findFocus()}")
        Logger2.debug("showing keyboard")
        text.showKeyboard()
    }

    private fun focusSearchField() {
        if (!inNameSearchMode) {
            inNameSearchMode = true
            view?.findViewById<EditText>(R.id.searchbar)
                ?.let { this@SelectMessageChannelDialog.setupSearchField(it) }
        }
    }

    private fun doSearch(value: String) {
        this.launchIgnoringCancellation {
            // Recorded before the request is made, so a later keystroke overwrites it while this
            // search is still waiting.
            latestSearchText = value
            Logger2.debug("search for practitioner names: $value")

            val results = practitionerRepo.searchSummaries(
                PractitionerSearchSpec(
                    searchText = value))
            Logger2.debug("Num found: ${results.size}")
            // Drops stale results. If "an" returns after "ann" was typed, then "an" does not equal
            // "ann" and those results are discarded.
            if (value == latestSearchText) {
                // A missing image URL becomes an empty string.
                groupAdapter.update(results.map { SelectRecipientItem(RecipientInfo(it.practitionerId, null, it.name, it.imageUrl.orEmpty(), null, false)) })
            }

        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        this.getChannelSelectionListener()?.onDialogCancelled()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The repos are lateinit, so this injection must happen before onViewCreated loads
        // recipients or a click looks up a channel.
        this.activityComponent?.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_select_message_channel, container, false)
        view.findViewById<RecyclerView>(R.id.recipientList).layoutManager =
            LinearLayoutManager(view.context)
        view.findViewById<RecyclerView>(R.id.recipientList).adapter = groupAdapter

        view.findViewById<RecyclerView>(R.id.recipientList).addItemDecoration(
            DividerItemDecoration(
                view.context,
                DividerItemDecoration.VERTICAL
            ).apply {
                setDrawable(ContextCompat.getDrawable(view.context, R.drawable.padded_divider)!!)
            })

        this.groupAdapter.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(item: AdapterItem<ItemViewHolder>, view: View) {
                if (item is SelectRecipientItem) {
                    this@SelectMessageChannelDialog.returnRecipient(item.recipientInfo)
                }
            }
        })
        // Touches outside the dialog do not cancel it, so only the cancel button or a system
        // cancel reaches onCancel.
        this.dialog?.setCanceledOnTouchOutside(false)
        view.findViewById<Button>(R.id.searchButton).setOnClickListener {
            this@SelectMessageChannelDialog.focusSearchField()
        }
        view.findViewById<Button>(R.id.cancelButton).setOnClickListener {
            // Calling onCancel directly notifies the listener before dismiss closes the dialog.
            this.onCancel(this.dialog as DialogInterface)
            this.dismiss()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launch {
            try {
                view.findViewById<ProgressBar>(R.id.progressBar).show(50)

                val channels = messageRepo.getRecipients()
                // Each recipient is wrapped as a list item that keeps its RecipientInfo, so a
                // click can return it.
                groupAdapter.update(channels.map { SelectRecipientItem(it) })
            } catch (t: Throwable) {
                // A failed load is logged and reported to the listener's onError, and the dialog
                // closes.
                Logger2.error("Error loading channel list: ${t.summary()}")
                reportError(t)
                this@SelectMessageChannelDialog.dismiss()
            } finally {
                // Reads the fragment's current view instead of the captured one, so nothing is
                // hidden if the view has already been destroyed.
                this@SelectMessageChannelDialog.view
                    ?.findViewById<ProgressBar>(R.id.progressBar)?.hide()
            }
        }
    }
}
