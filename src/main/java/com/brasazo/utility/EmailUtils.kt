/*
 * Finds an email address inside free text and opens a mail app addressed to it, with an optional
 * subject and body.
 */
package com.brasazo.utility

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import androidx.core.util.PatternsCompat
import com.brasazo.core.navigation.startActivitySafely

fun String.extractEmail(): String? {
    return PatternsCompat.EMAIL_ADDRESS.toRegex().find(this)?.value
}
fun Context.startEmailClient(
    emailAddress: String,
    subject: String?,
    text: String? = null,
    intentFlags: Int = 0
): Boolean {
    // Input with no recognisable address returns false without starting anything; otherwise only
    // the first match is used, dropping any surrounding text such as a display name.
    val extractedEmail = emailAddress.extractEmail() ?: return false

    val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
        type = "*/*"
        data = Uri.parse("mailto:")
        putExtra(Intent.EXTRA_EMAIL, arrayOf(extractedEmail))
        if(subject != null) putExtra(Intent.EXTRA_SUBJECT, subject)
        if(text != null) putExtra(Intent.EXTRA_TEXT, text)
        // Assigning flags replaces any flags already on the intent with intentFlags.
        flags = intentFlags
    }

    // True is returned once the intent has been passed here, whatever the outcome of this call.
    startActivitySafely(emailIntent)
    return true
}

fun Context.startEmailClient(
    emailAddress: String,
    @StringRes subject: Int,
    intentFlags: Int = 0
): Boolean {
    // This overload resolves the subject from a string resource and sends no body text.
    return startEmailClient(emailAddress, this.getString(subject), intentFlags = intentFlags)
}
