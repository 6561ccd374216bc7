/*
 * Builds a pregnancy-history screen of seven counters, each tied to one count field of a record
 * through a pair of lambdas: one reads the field and one returns a copy with only that field
 * replaced. The class overrides three members of BaseHealthProfileFragment to give a layout,
 * adjust the screen spec and list the counters.
 */
package com.brasazo.ui.health

import resources.CountIcons
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings
import screen.NavAffordance
import screen.ScreenSpec
import screen.TitleAlignment
import fields.CountFieldItem
import fields.EntryFieldItem

class PregnancyHistoryFragment : BaseHealthProfileFragment() {

  override val layoutId = Layouts.PREGNANCY_HISTORY

  /**
   * Copies baseSpec, so any field not named here keeps its incoming value; when the fragment has
   * no context, getString is skipped and the title is empty.
   */
  override fun applySpec(baseSpec: ScreenSpec): ScreenSpec = baseSpec.copy(
      title = context?.getString(Strings.PREGNANCY_HISTORY_TITLE) ?: "",
      titleAlignment = TitleAlignment.TITLE_CENTERED,
      navAffordance = NavAffordance.UP_AFFORDANCE,
  )

  /**
   * Does no suspending work and builds the same seven items, in the same order, on every call.
   */
  override suspend fun loadItems(): List<EntryFieldItem> {
    // In each item, getCount and setCount must name the same record field, or edits would write
    // one count while showing another; each id is a distinct string, and every item shares
    // COUNT_HINT as its accessibility hint.
    return listOf(
        CountFieldItem(
            id = "IUI_ATTEMPTS",
            title = Strings.IUI_ATTEMPTS_TITLE,
            titleAccessibilityHintStringId = Strings.COUNT_HINT,
            getCount = { c -> c.iuiAttempt },
            setCount = { c, v -> c.copy(iuiAttempt = v) },
            accessibilityLabel = Strings.IUI_ATTEMPTS_LABEL,
            iconId = CountIcons.IUI,
        ),
        CountFieldItem(
            id = "IVF_ATTEMPTS",
            title = Strings.IVF_ATTEMPTS_TITLE,
            titleAccessibilityHintStringId = Strings.COUNT_HINT,
            getCount = { c -> c.ivfAttempt },
            setCount = { c, v -> c.copy(ivfAttempt = v) },
            accessibilityLabel = Strings.IVF_ATTEMPTS_LABEL,
            iconId = CountIcons.IVF,
        ),
        CountFieldItem(
            id = "PREGNANCIES",
            title = Strings.PREGNANCIES_TITLE,
            titleAccessibilityHintStringId = Strings.COUNT_HINT,
            getCount = { c -> c.pregnancy },
            setCount = { c, v -> c.copy(pregnancy = v) },
            accessibilityLabel = Strings.PREGNANCIES_LABEL,
            iconId = CountIcons.PREGNANCY,
        ),
        CountFieldItem(
            id = "FULL_TERMS",
            title = Strings.FULL_TERMS_TITLE,
            titleAccessibilityHintStringId = Strings.COUNT_HINT,
            getCount = { c -> c.fullTerm },
            setCount = { c, v -> c.copy(fullTerm = v) },
            accessibilityLabel = Strings.FULL_TERMS_LABEL,
            iconId = CountIcons.FULL_TERM,
        ),
        CountFieldItem(
            id = "PREMATURES",
            title = Strings.PREMATURES_TITLE,
            titleAccessibilityHintStringId = Strings.COUNT_HINT,
            getCount = { c -> c.premature },
            setCount = { c, v -> c.copy(premature = v) },
            accessibilityLabel = Strings.PREMATURES_LABEL,
            iconId = CountIcons.PREMATURE,
        ),
        CountFieldItem(
            id = "ABORTIONS",
            title = Strings.ABORTIONS_TITLE,
            titleAccessibilityHintStringId = Strings.COUNT_HINT,
            getCount = { c -> c.abortion },
            setCount = { c, v -> c.copy(abortion = v) },
            accessibilityLabel = Strings.ABORTIONS_LABEL,
            iconId = CountIcons.ABORTION,
        ),
        CountFieldItem(
            id = "MISCARRIAGES",
            title = Strings.MISCARRIAGES_TITLE,
            titleAccessibilityHintStringId = Strings.COUNT_HINT,
            getCount = { c -> c.miscarriage },
            setCount = { c, v -> c.copy(miscarriage = v) },
            accessibilityLabel = Strings.MISCARRIAGES_LABEL,
            iconId = CountIcons.MISCARRIAGE,
        ),
    )
  }
}
