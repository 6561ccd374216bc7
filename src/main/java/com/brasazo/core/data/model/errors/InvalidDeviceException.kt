/*
 * Plain exception that carries only the message it is constructed with.
 */
package com.brasazo.core.data.model.errors

class InvalidDeviceException(message: String) : Exception(message)
