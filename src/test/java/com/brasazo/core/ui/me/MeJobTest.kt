package com.brasazo.core.ui.me

import android.view.View
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.MeSession
import com.brasazo.core.ui.account.AccountSettingsFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Me tab shows the member's name and its rows lead on: "Account settings" opens that screen. */
@RunWith(RobolectricTestRunner::class)
class MeJobTest {

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun shown(s: MeSession): List<SemanticsNode> =
        MeSession.views(s.screen()!!.requireView()).filterIsInstance<RootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString()

    @Test
    fun nameShowsAndAccountSettingsRowOpensIt() = MeSession().use { s ->
        s.signIn().open(NavVector.Me(null))
        s.waitFor("the member's name") { s.screen() is MeFragment && shown(s).any { it.text() == "Alice Moreno" } }
        val row = shown(s).first { it.text() == "Account settings" }
        generateSequence(row) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        s.waitFor("account settings") { s.screen() is AccountSettingsFragment }
    }
}
