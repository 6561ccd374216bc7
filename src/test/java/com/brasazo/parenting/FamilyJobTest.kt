package com.brasazo.parenting

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import com.brasazo.android.member.R
import com.brasazo.android.module.parenting.viewmodel.KidViewModel
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.MeSession
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My family: the member renames a kid on its edit screen, then invites a grown-up to share that kid. */
@RunWith(RobolectricTestRunner::class)
class FamilyJobTest {

    private fun withKid(seed: JsonObject) {
        val kid = JsonObject().apply {
            addProperty("id", "kid-1"); addProperty("name", "Mia"); addProperty("dob", "2022-03-01"); addProperty("gender", "Girl")
        }
        seed.getAsJsonObject("parenting").getAsJsonObject("users").add("1001", JsonObject().apply { add("kids", JsonArray().apply { add(kid) }) })
    }

    @Test
    fun kidRenamedThenGrownUpInvitedWithALink() = MeSession(::withKid).use { s ->
        s.signIn().open(NavVector.ViaNavGraph(R.id.parentingMyFamilyFragmentNative))
        s.waitFor("the kid listed") { MeSession.texts(s.find(R.id.kids_list)).contains("Mia") }
        s.find<android.view.ViewGroup>(R.id.kids_list).let { list -> (0 until list.childCount).map { list.getChildAt(it).findViewById<android.view.View>(R.id.ctaButton) }.first().performClick() }
        s.waitFor("the kid's name field") { s.screen() is ParentingEditKidFragment && s.find<android.view.View>(R.id.btnSave) != null && edit(s, "Mia") != null }
        edit(s, "Mia")!!.setText("Mila")
        s.idle()
        s.find<android.view.View>(R.id.btnSave).performClick()
        val kids = KidViewModel(s.app, Dispatchers.IO)
        s.waitFor("the new name on the server") { s.await { kids.getKid("kid-1") }?.name == "Mila" }

        s.open(NavVector.ParentingGrownupInvite())
        s.waitFor("the kid to share") { s.find<android.view.ViewGroup>(R.id.kids).childCount == 1 }
        (s.find<android.view.ViewGroup>(R.id.kids).getChildAt(0) as CheckBox).isChecked = true
        s.find<android.view.View>(R.id.btnInvite).performClick()
        s.waitFor("the share sheet") { shadowOf(s.app).peekNextStartedActivity() != null }
        val share = shadowOf(s.app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT)!!.matches(Regex("Join our family on the app: http://localhost:\\d+/api/v1/partner_invite/\\w+")))
    }

    private fun edit(s: MeSession, text: String): EditText? =
        MeSession.views(s.screen()!!.requireView()).filterIsInstance<EditText>().firstOrNull { it.text.toString() == text }
}
