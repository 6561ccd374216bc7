/*
 * I/O error whose message puts "Unable to load page: " before the given URL.
 */
package com.brasazo.core.data.model.errors

import java.io.IOException

class InvalidUrlException(url: String) : IOException("Unable to load page: $url")
