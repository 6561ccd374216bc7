/*
 * Checks that the sample size is the largest power of two keeping both scaled sides at or above
 * the bound.
 */
package com.brasazo.utility

import org.junit.Assert.assertEquals
import org.junit.Test

class ImageFileUtilitiesTest {
    @Test
    fun sampleSizeIsTheLargestPowerOfTwoKeepingBothSidesAtLeastTheBound() {
        // 4000 by 3000 halves to 2000 by 1500; quartering gives 750 on the short side, under 1000,
        // so 2.
        assertEquals(2, ImageFileUtilities.calculateInSampleSize(SizeP(4000, 3000), SizeP(1000, 1000)))
        // 8000 / 16 = 500 meets the bound exactly, so 16 is kept.
        assertEquals(16, ImageFileUtilities.calculateInSampleSize(SizeP(8000, 8000), SizeP(500, 500)))
        assertEquals(1, ImageFileUtilities.calculateInSampleSize(SizeP(800, 600), SizeP(1000, 1000)))
    }
}
