package unnamed

/**
 * A representation of a version including all good behavior.  Use this to compare the versions
 * of two entities in the same context (eg. different versions of the same api)
 */
abstract class VersionNumber(vararg val numbers : Int) {

  /**
   * Missing components default to -1, so 1.2 ranks below 1.2.0 in isAtLeast.
   */
  val major = numbers.getOrNull(0) ?: -1
  val minor = numbers.getOrNull(1) ?: -1
  private val patch = numbers.getOrNull(2) ?: -1

  private val trailingNumbers : List<Int> =
      if (numbers.size > 3) numbers.asList().subList(3, numbers.size).toList()
      else listOf()

  /**
   * Is this version greater than or equal to the version specified by the args
   */
  fun isAtLeast(major : Int, minor : Int, patch : Int) : Boolean {

    if (this.major > major) return true
    if (this.major < major) return false
    if (this.minor > minor) return true
    if (this.minor < minor) return false
    // Trailing numbers beyond patch are ignored, and an equal patch counts as at least.
    if (this.patch < patch) return  false

    return true
  }

  /**
   * Is this version greater than or equal to version
   */
  fun isAtLeastVersion(version : VersionNumber) : Boolean = isAtLeast(version.major, version.minor, version.patch)

  /**
   * For this implementation is ourVersion compatible with their version.  For example might the
   * self version refer to the Sdk version and ourVersion might be the library version whose
   * compatibility you want to check.
   */
  protected fun isCompatibleWith(ourVersion : VersionNumber) : Boolean {
    // With major 0, the minors must match exactly. Otherwise the majors must match and
    // ourVersion's minor must be at least ours. For example, 1.2 accepts 1.5 but not 2.0.
    return if (this.major == 0) {
      ourVersion.major == 0 && this.minor == ourVersion.minor
    } else {
      this.major == ourVersion.major && this.minor <= ourVersion.minor
    }
  }

  override fun equals(other: Any?): Boolean {
    // Instances of different subclasses are never equal, even with identical numbers.
    if (other == null || this.javaClass != other.javaClass) return false

    return this.major == (other as VersionNumber).major
        && this.minor == other.minor
        && this.patch == other.patch
        && this.trailingNumbers == other.trailingNumbers

  }

  override fun hashCode(): Int {
    var result = major + (major * 31 + minor)
    result += result * 31 + patch
    result += result * 31 + trailingNumbers.hashCode()
    return result
  }

  override fun toString(): String {
    // Printing stops at the first -1, so (1, 2, -1, 4) prints "1.2".
    val printable = numbers.takeWhile { it != -1 }
    return if (printable.isEmpty()) "unknown" else printable.joinToString(separator = ".")
  }

}
