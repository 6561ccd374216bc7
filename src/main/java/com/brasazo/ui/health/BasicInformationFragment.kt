/*
 * Builds the basic-information health-profile form with sex at birth, date of birth, height and
 * weight, each saved through the base class's auto-save flow. Date of birth is checked by
 * validateDateOfBirth, which picks the error message and separately sends an analytics event
 * whenever the date falls within the last 13 years. onStart logs a page-load event on the
 * health-profile screen, and applySpec sets a centered title with an up affordance.
 */
package com.brasazo.ui.health

import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import date.DateValue
import dateconversion.DateConverter
import fields.DateFieldItem
import fields.EntryFieldItem
import fields.MeasurementFieldItem
import fields.NumberFieldItem
import fields.Option
import fields.SelectFieldItem
import java.time.LocalDate
import com.brasazo.android.member.R.layout as Layouts
import res.Resources
import com.brasazo.android.member.R.string as Strings
import res.Units
import spec.FormSpec
import spec.NavAffordance
import spec.TitleAlignment

class BasicInformationFragment : BaseHealthProfileFragment() {

    override fun applySpec(baseSpec: FormSpec) =
        baseSpec.copy(
            title = context?.getString(Strings.basic_information_title).orEmpty(),
            titleAlignment = TitleAlignment.TITLE_CENTERED,
            navAffordance = NavAffordance.UP_AFFORDANCE
        )

    override fun onStart() {
        super.onStart()
        val event = AnalyticsEvent(AnalyticsEventType.BASIC_INFORMATION)
        event.setAction("page_load")
        event.setScreen(AnalyticsEventType.HEALTH_PROFILE.name)
        trackEvent(event)
    }

    /**
     * Sex at birth uses each string of the resource array as both value and label, and prop wraps
     * the stored string the same way so it can match an option. Its submit writes the value even
     * when it is null, while the other fields save only through updateIfNotNull. Height takes two
     * parts bounded to 0..9 and 0..11. The date validate lambda ignores its second argument.
     */
    override suspend fun loadItems() = listOf<EntryFieldItem>(
        SelectFieldItem(
            key = "SEX_AT_BIRTH",
            label = Strings.sex_at_birth_label,
            description = Strings.sex_at_birth_description,
            options = requireContext().resources.getStringArray(Resources.sex_at_birth_suggestions)
                .map { Option(it, it) },
            prop = { sexAtBirth?.let { Option(it, it) } },
            submit = { copy(sexAtBirth = it?.value) },
            formatter = { it?.label ?: "" }
        ),

        DateFieldItem(
            key = "DATE_OF_BIRTH",
            label = Strings.date_of_birth_label,
            description = Strings.date_of_birth_description,
            prop = { dateOfBirth?.let { DateConverter.toLocalDate(it.value) } },
            submit = { value ->
                updateIfNotNull(value) { copy(dateOfBirth = DateValue(DateConverter.fromLocalDate(it))) }
            },
            validate = { date, _ -> validateDateOfBirth(date) }
        ),

        MeasurementFieldItem(
            key = "HEIGHT",
            label = Strings.height_label,
            description = Strings.height_description,
            primaryUnits = Resources.height_primary_units,
            secondaryUnits = Resources.height_secondary_units,
            prop = { height },
            submit = { value ->
                updateIfNotNull(value) { copy(height = value) }
            },
            label1 = Strings.height_primary_unit_label,
            unit1 = Units.height_primary_unit,
            label2 = Strings.height_secondary_unit_label,
            unit2 = Units.height_secondary_unit,
            range1 = 0..9,
            range2 = 0..11
        ),

        NumberFieldItem(
            key = "WEIGHT",
            label = Strings.weight_label,
            description = Strings.weight_description,
            prop = { weight },
            submit = { value ->
                updateIfNotNull(value) { copy(weight = value) }
            }
        )
    )

    // Returns the error message for an invalid date of birth, or null when it is valid
    private fun validateDateOfBirth(date: LocalDate?): Int? {
        // This check runs before the message is chosen, so the event fires on every validation of
        // such a date, including a future one, since any date after today is also after the
        // 13-year cutoff.
        if (date != null && date.isAfter(LocalDate.now().minusYears(13))) {
            reportUnder13Error()
        }

        return when {
            date == null -> Strings.date_of_birth_missing_error
            // Order matters here. A date one day ahead would also match the under-13 check but
            // gets the future error, a date ten years ago gets the under-13 error, and one twenty
            // years ago returns null.
            date.isAfter(LocalDate.now()) -> Strings.date_of_birth_in_future_error
            date.isAfter(LocalDate.now().minusYears(13)) -> Strings.date_of_birth_under_13_error
            else -> null
        }
    }

    private fun reportUnder13Error() {
        // The event is built from a fixed attribute map and then named, and it carries no part of
        // the date itself.
        val event = AnalyticsEvent(
            mutableMapOf(
                "feature" to "onboarding",
                "event_type" to "load",
                "attribute_name" to "error",
                "attribute_value" to "less_than_13_years_old"
            )
        )
        event.setName("dob_validation_error")
        trackEvent(event)
    }

    override val layoutId = Layouts.fragment_basic_information
}
