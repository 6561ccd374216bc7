/*
 * Carries the old and new password text captured on an update click.
 */
package com.brasazo.core.startup.credentials.change

data class PasswordChangeRequest(val oldPassword: String,
                                     val newPassword: String)
