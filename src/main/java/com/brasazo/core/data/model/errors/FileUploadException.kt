package com.brasazo.core.data.model.errors

import java.io.IOException

/**
 * An upload the server did not accept; [code] is the HTTP status, 0 when the failure came from the
 * upload's status rather than a response.
 */
class FileUploadException(message: String, val code: Int) : IOException(message)
