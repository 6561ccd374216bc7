/*
 * Shows a dialog listing message channels and reports the user's choice to a SelectionListener.
 * Once the view exists, channels are loaded on the view lifecycle scope and wrapped as list items.
 * A click resolves the channel's id, falling back to a repository lookup by practitioner, and
 * closes the dialog whatever the outcome. Every callback goes to the first of activity, parent
 * fragment and target fragment that implements SelectionListener. Binding and adapter exist only
 * between onCreateView and onDestroyView.
 */
package com.brasazo.feature.messages

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.ui.support.fragments.BaseDialogFragment
import items.ChannelListItem
import repository.MessageRepository
import views.decorate
import views.hide
import views.showDelayed
import kotlinx.coroutines.launch
import practitioners.PractitionerRepository
import databinding.SelectChannelDialogBinding
import model.ChannelSummary
import timber.log.Timber
import lists.PractitionerAdapter
import errors.ErrorFormatter
import javax.inject.Inject

class SelectMessageChannelDialog : BaseDialogFragment() {

    /**
     * A click whose lookup resolves no id calls none of these methods.
     */
    interface SelectionListener {
        fun onChannelSelected(channelId: ChannelId)
        fun onError(error: Throwable)
        fun onCancelled()
    }

    @Inject
    lateinit var messageRepo: MessageRepository
    @Inject
    lateinit var channelUiFactory: PractitionerRepository

    private var binding: SelectChannelDialogBinding? = null
    private var adapter: PractitionerAdapter? = null
    /**
     * Both throw a NullPointerException when used before onCreateView or after onDestroyView.
     */
    private val requireBinding get() = binding!!
    private val requireAdapter get() = adapter!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = PractitionerAdapter()
        binding = SelectChannelDialogBinding.inflate(inflater, container, false)

        requireBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        requireBinding.recyclerView.adapter = requireAdapter
        requireBinding.recyclerView.addItemDecoration(
            DividerItemDecoration(context, LinearLayoutManager.VERTICAL).apply {
                // Resolves the divider from the inflated root's context, so binding must already
                // be set.
                val divider = ContextCompat.getDrawable(binding!!.root.context, R.drawable.divider)
                setDrawable(divider!!)
            }
        )

        // selectChannel dismisses the dialog once its channel lookup has finished.
        requireAdapter.setOnItemClickListener { item, _ ->
            if (item is ChannelListItem) {
                selectChannel(item.channel)
            }
        }

        // Touches outside the dialog no longer cancel it.
        dialog?.setCanceledOnTouchOutside(false)
        decorate(requireBinding.emptyView)

        requireBinding.cancelButton.setOnClickListener {
            // dismiss alone does not run onCancel, so it is called first to deliver onCancelled to
            // the listener.
            onCancel(dialog as DialogInterface)
            dismiss()
        }

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so the load stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                showDelayed(requireBinding.progressBar, 50L)
                // Each summary is wrapped in ChannelListItem, the type the click listener accepts.
                requireAdapter.setItems(messageRepo.loadChannels().map { ChannelListItem(it) })
            } catch (e: Throwable) {
                Timber.e("Error loading channel list: ${ErrorFormatter.format(e)}")
                // The listener hears the error before the dialog closes.
                notifyError(e)
                dismiss()
            } finally {
                hide(requireBinding.progressBar)
            }
        }
    }

    private fun notifyError(error: Throwable) {
        // The activity wins over the parent fragment, which wins over the target fragment
        val target = targetFragment as? SelectionListener
        val parent = parentFragment as? SelectionListener
        val host = activity as? SelectionListener
        val listener = host ?: parent ?: target
        listener?.onError(error)
    }

    private fun selectChannel(channel: ChannelSummary) {
        launch {
            try {
                // A summary that already holds a channelId is used directly with no repository
                // call; with a null id, the repository resolves one from practitionerId.
                val channelId = if (channel.channelId != null) {
                    channel.channelId
                } else {
                    messageRepo.findChannelId(channel.practitionerId)
                }
                // A null result sends no callback at all, yet the dialog still closes.
                if (channelId != null) {
                    notifyChannelSelected(channelId)
                }
            } catch (error: Throwable) {
                notifyError(error)
            } finally {
                // Runs after success, error or a null lookup, so every click ends the dialog.
                dismiss()
            }
        }
    }

    private fun notifyChannelSelected(channelId: ChannelId) {
        val target = targetFragment as? SelectionListener
        val parent = parentFragment as? SelectionListener
        val host = activity as? SelectionListener
        val listener = host ?: parent ?: target
        listener?.onChannelSelected(channelId)
    }

    /**
     * Also reached through the framework when the dialog is cancelled, not only from the cancel
     * button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val target = targetFragment as? SelectionListener
        val parent = parentFragment as? SelectionListener
        val host = activity as? SelectionListener
        val listener = host ?: parent ?: target
        listener?.onCancelled()
    }
}
