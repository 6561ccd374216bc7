package com.brasazo.core.security

import android.util.Base64
import kotlinx.serialization.Serializable

/**
 * An attestation result describing the device and the APK it was produced for.
 *
 * Every field is optional when deserialized. Absent strings and lists are null,
 * the timestamp is zero and the integrity flags are false.
 *
 * - [nonce] Base64-encoded nonce. Use [decodeNonce] for the raw bytes.
 * - [timestampMs] Millisecond epoch timestamp. Zero when unset.
 * - [apkPackageName] Package name of the attested APK.
 * - [apkCertificateDigestSha256] SHA-256 digests of the APK's signing certificates.
 * - [apkDigestSha256] SHA-256 digest of the APK.
 * - [ctsProfileMatch] Whether the device matched a CTS profile.
 * - [basicIntegrity] Whether the device passed basic integrity.
 * - [advice] Free-form advice text.
 */
@Serializable
public data class AttestationStatement(
  public val nonce: String? = null,
  public val timestampMs: Long = 0L,
  public val apkPackageName: String? = null,
  public val apkCertificateDigestSha256: List<String>? = null,
  public val apkDigestSha256: String? = null,
  public val ctsProfileMatch: Boolean = false,
  public val basicIntegrity: Boolean = false,
  public val advice: String? = null,
) {
  /**
   * The nonce decoded with `Base64.DEFAULT` to raw bytes, or null if no nonce is set.
   */
  public fun decodeNonce(): ByteArray? = nonce?.let { Base64.decode(it, Base64.DEFAULT) }
}
