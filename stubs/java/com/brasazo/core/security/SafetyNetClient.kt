// Stand-in for Google Play services' SafetyNet attestation client, which can't be had here: it
// builds the attestation statement on the device itself (a fresh nonce, the APK's package name and
// its signing-certificate and file digests) and reads the integrity flags from the system build
// (no test-keys build, no su binary on the usual paths). No Google server is asked.
package com.brasazo.core.security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom

class SafetyNetClient(private val context: Context) {

    fun attest(): AttestationStatement {
        val nonce = ByteArray(24).also { SecureRandom().nextBytes(it) }
        val rooted = SU_PATHS.any { File(it).exists() }
        val testKeys = Build.TAGS?.contains("test-keys") == true
        return AttestationStatement(
            nonce = Base64.encodeToString(nonce, Base64.NO_WRAP),
            timestampMs = System.currentTimeMillis(),
            apkPackageName = context.packageName,
            apkCertificateDigestSha256 = certificateDigests(),
            apkDigestSha256 = File(context.applicationInfo.sourceDir ?: "").takeIf { it.isFile }
                ?.let { sha256(it.readBytes()) },
            ctsProfileMatch = !rooted && !testKeys,
            basicIntegrity = !rooted,
        )
    }

    @Suppress("DEPRECATION")
    private fun certificateDigests(): List<String> =
        runCatching {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                .signatures.orEmpty().map { sha256(it.toByteArray()) }
        }.getOrDefault(emptyList())

    private fun sha256(bytes: ByteArray) =
        Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes), Base64.NO_WRAP)

    private companion object {
        val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su")
    }
}
