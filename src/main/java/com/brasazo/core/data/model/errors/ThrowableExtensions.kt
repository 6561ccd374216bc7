/*
 * True only for an ApiErrorException with a matching code; any other throwable casts to null,
 * which never equals the code.
 */
package com.brasazo.core.data.model.errors

import com.brasazo.joint.api.model.ApiErrorException

fun Throwable.isApiError(code: Int) = (this as? ApiErrorException)?.code == code
