package coil.size

import androidx.annotation.MainThread

/**
 * Resolves the [Size] that an image should be loaded at.
 */
interface SizeResolver {

    /**
     * Runs on the main thread; implementations may suspend until a size is known.
     */
    @MainThread
    suspend fun size(): Size

    companion object {
        /** Create a [SizeResolver] that always returns [size]. */
        @JvmStatic
        @JvmName("create")
        operator fun invoke(size: Size): SizeResolver {
            // Captures the given size once, so every call returns the same value.
            return object : SizeResolver {
                override suspend fun size() = size
            }
        }
    }
}
