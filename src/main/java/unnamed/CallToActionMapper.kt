/*
 * Maps call-to-action responses to ActionSpec values: toLink gives a Link only when a URL is
 * present, and toReportTransition wraps a card and selection pair with that link as its default.
 */
package unnamed

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.dashboard.TransitionSelectionReport

class CallToActionMapper {
    fun toLink(resp: CallToActionApiResp?): ActionSpec? {
        return if (resp?.url != null) {
            ActionSpec.Link(resp.url!!, resp.text)
        } else {
            null
        }
    }

    /**
     * A null response or URL leaves default as null.
     */
    fun toReportTransition(
        cardId: String,
        selectionId: String,
        reason: String?,
        resp: CallToActionApiResp?
    ) = ActionSpec.ReportTransition(
        selection = TransitionSelectionReport(cardId, selectionId),
        text = reason,
        default = toLink(resp)
    )

}
