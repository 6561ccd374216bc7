/*
 * A ConstraintLayout header that inflates the practitioner profile binding, takes its asset
 * repository by injection and applies a themed background, then shows a practitioner's name,
 * subtitle, photo and prescribing logo. Callers either pass a whole PractitionerInfo to
 * setPractitioner or change single parts through the smaller setters. The binding exists from init
 * onward, and assetRepo must be injected before any image is loaded.
 */
package com.brasazo.booking.profile

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.setVisibleOrGone
import com.brasazo.android.member.R.attr as AttrIds
import com.brasazo.android.member.R.string as Strings
import com.brasazo.android.member.databinding.PractitionerProfileHeaderBinding
import com.brasazo.core.assets.AssetRepo
import com.brasazo.joint.model.practitioner.PractitionerInfo
import com.brasazo.core.di.Injector

public class PractitionerProfileHeaderView @JvmOverloads public constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
  /**
   * Set by the injector in init outside edit mode; in a layout preview it stays unset, so image
   * loading needs a running app.
   */
  public lateinit var assetRepo: AssetRepo

  private var binding: PractitionerProfileHeaderBinding? = null

  /**
   * Appends the rx label only for practitioners who may prescribe, so a job title "GP" becomes "GP
   * • " plus that label.
   */
  private fun buildSubtitle(practitioner: PractitionerInfo): String {
    var subtitle: String = practitioner.jobTitle
    if (practitioner.mayPrescribe) {
      subtitle = "$subtitle • ${getStringById(Strings.rxLabel)}"
    }
    return subtitle
  }

  init {
    binding = PractitionerProfileHeaderBinding.inflate(LayoutInflater.from(context), this)
    if (!isInEditMode()) {
      Injector.uiInjector(context).inject(this)
    }
    val attrID: TypedValue = TypedValue()
    // With resolveRefs true, resourceId holds the drawable the theme attribute finally points to.
    context.theme.resolveAttribute(AttrIds.backgroundAttr, attrID, true)
    setBackground(ResourcesCompat.getDrawable(resources, attrID.resourceId, context.theme))
    // The logo shows only in layout previews; at runtime it stays gone until setPractitioner or
    // setShowRxLogo decides.
    getBinding().rxLogo.setVisibleOrGone(isInEditMode)
    // Read from the app namespace; false when attrs is null or the attribute is absent.
    val showReminderText: Boolean = attrs != null && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "showReminderText", false)
    if (showReminderText) {
      // A later setPractitioner or setPractitionerTitle overwrites this reminder text.
      getBinding().practitionerTitle.setText(getStringById(Strings.reminderText))
    }
  }

  public fun getBinding(): PractitionerProfileHeaderBinding {
    // Assigned once in init and never cleared here, so the assertion holds after construction.
    return binding!!
  }

  public fun setClickHandler(handle: (View) -> Unit) {
    // The listener covers the whole header and passes on the view that was clicked.
    setOnClickListener { handle(it) }
  }

  public fun setPractitioner(practitioner: PractitionerInfo) {
    getBinding().practitionerName.setText(practitioner.name)
    getBinding().practitionerTitle.setText(buildSubtitle(practitioner))
    // A null image URL is passed on as an empty string.
    assetRepo.loadDrawable(getBinding().practitionerImage, practitioner.imageUrl ?: "", "practitioner_cameo", null, null, null, null, null)
    getBinding().rxLogo.setVisibleOrGone(practitioner.mayPrescribe)
  }

  public fun setPractitionerImage(imageUrl: String?) {
    assetRepo.loadDrawable(getBinding().practitionerImage, imageUrl ?: "", "practitioner_cameo", null, null, null, null, null)
  }

  public fun setPractitionerName(name: String) {
    getBinding().practitionerName.setText(name)
  }

  public fun setPractitionerTitle(title: String) {
    getBinding().practitionerTitle.setText(title)
  }

  public fun setShowRxLogo(show: Boolean) {
    getBinding().rxLogo.setVisibleOrGone(show)
  }
}
