/*
 * Shows a dialog for entering a bug report and sends it by email. The send button reads the title
 * and summary fields from the dialog's layout, builds a BugReport with the given label and passes
 * it to submitEmail, which opens an email client addressed to the recipient from resources.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import com.brasazo.android.member.R
import com.brasazo.utility.startEmailClient

fun Context.showBugReportDialog(label: String) {
    AlertDialog.Builder(this)
        .setTitle(R.string.dialog_submit_bug_report_email)
        .setView(R.layout.dialog_bug_report_entry)
        .setNegativeButton(getString(R.string.button_label_cancel), CancelOnClickListener.instance)
        .setPositiveButton(getString(R.string.button_label_send), DialogInterface.OnClickListener { dialog, i ->
            val bugView = dialog as? AlertDialog ?: return@OnClickListener
            // Either field can come back null if the view is not found; a null title later falls
            // back to "Bug report".
            val title = bugView.findViewById<EditText>(R.id.titleText)?.text?.toString()
            val summary = bugView.findViewById<EditText>(R.id.summaryText)?.text?.toString()
            val bugReport = BugReport(this, label, title, summary)
            bugReport.submitEmail(this)
            dialog.dismiss()
        })
        .show()
}

fun BugReport.submitEmail(context: Context) {
    val recipient = context.getString(R.string.bug_report_email)
    val subject = title ?: "Bug report"
    // A missing description becomes an empty string, so the body always starts with the version
    // and context lines.
    val body = "ver=${versionString}\n uiContext=${contextClassName}\n\n${description ?: ""}"
    context.startEmailClient(recipient, subject, body)
}
