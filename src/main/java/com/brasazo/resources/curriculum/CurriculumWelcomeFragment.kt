/*
 * A dialog that shows a curriculum welcome modal's title, body, optional image and call-to-action,
 * all read from its arguments. newInstance writes the modal and the target step into the arguments
 * bundle through parcelable delegates. onViewCreated reads them back. The button dismisses the
 * dialog and then opens that step in the host activity.
 */
package com.brasazo.resources.curriculum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.model.Curriculum
import com.brasazo.core.data.model.CurriculumStep
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.fragments.BaseDialogFragment
import com.brasazo.utility.ParcelableBundleDelegate
import javax.inject.Inject

/**
 * The curriculum's welcome modal, shown before the first step a member opens; its button goes on
 * to that step.
 */
class CurriculumWelcomeFragment : BaseDialogFragment() {

    @Inject
    lateinit var preferences: AppStorage

    @Inject
    lateinit var assetRepo: AssetRepo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs in onCreate, so assetRepo is set before onViewCreated uses it; a null
        // activityComponent skips injection.
        activityComponent?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_curriculum_welcome, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a modal the views stay as inflated. A missing step only stops the button from
        // navigating.
        val modal = arguments?.welcomeModal ?: return
        val step = arguments?.step
        view.findViewById<TextView>(R.id.welcomeTitle).text = modal.title
        view.findViewById<TextView>(R.id.welcomeBody).text = modal.body
        // With no image URL the image view keeps its inflated content.
        modal.imageUrl?.let {
            assetRepo.loadDrawable(view.findViewById<ImageView>(R.id.welcomeImage), it, null, null, null, null, null, null)
        }
        view.findViewById<Button>(R.id.welcomeButton).apply {
            text = modal.cta
            setOnClickListener {
                // The activity is read before dismiss, since dismissing can detach the fragment
                // and leave activity null.
                val host = activity
                dismiss()
                if (host != null && step != null) {
                    host.navigateTo(NavVector.ViewCurriculumStep(step))
                }
            }
        }
    }

    companion object {
        private var Bundle.welcomeModal: Curriculum.WelcomeModal? by ParcelableBundleDelegate()
        private var Bundle.step: CurriculumStep? by ParcelableBundleDelegate()

        /**
         * Both values go into the arguments bundle, so they come back when the dialog is
         * recreated.
         */
        fun newInstance(welcomeModal: Curriculum.WelcomeModal, step: CurriculumStep) =
            CurriculumWelcomeFragment().apply {
                arguments = Bundle().apply {
                    this.welcomeModal = welcomeModal
                    this.step = step
                }
            }
    }
}
