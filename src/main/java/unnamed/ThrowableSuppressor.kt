package unnamed

import java.lang.reflect.Method

open class ThrowableSuppressor {

    /**
     * Kotlin initialises this object on first use, so the reflection lookup runs once and all
     * instances share it.
     */
    private object AddSuppressedMethodHolder {

        private val methods = Throwable::class.java.methods
        /**
         * Null when Throwable has no addSuppressed(Throwable) method, and then addSuppressed below
         * does nothing.
         */
        val addSuppressedMethod: Method? =
            methods.firstOrNull {
                it.name == "addSuppressed"
                        && it.parameterTypes.single() == Throwable::class.java
            }

        @Suppress("unused") // Ignore Kotlin warnings
        val getSuppressedMethod: Method? =
            methods.firstOrNull { it.name == "getSuppressed" }
    }

    /**
     * Create a new instance of [SuppressionStrategy].
     *
     * @return a new [DefaultSuppressionStrategy]
     */
    open fun createStrategy(): SuppressionStrategy {
        return DefaultSuppressionStrategy()
    }

    /**
     * Adds [exception] as suppressed to [cause] if possible.
     * This method does nothing if the platform does not have an addSuppressed method.
     */

    open fun addSuppressed (

        cause: Throwable,

        exception: Throwable

    ) {

        // Any exception thrown by invoke reaches the caller.
        AddSuppressedMethodHolder
            .addSuppressedMethod?.invoke(cause, exception)

    }

}
