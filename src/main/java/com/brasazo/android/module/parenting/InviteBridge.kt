package com.brasazo.android.module.parenting

/**
 * Turns an invitation code from the server into the link a grown-up opens; null when no link can
 * be made.
 */
interface InviteBridge {
    suspend fun createInviteLink(inviteCode: String): String?
}
