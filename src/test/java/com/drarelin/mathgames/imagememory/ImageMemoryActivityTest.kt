/*
 * Checks with Robolectric that ImageMemoryActivity, once set up, shows the expected escaped string
 * in its R.id.emoji TextView.
 */
package com.drarelin.mathgames.imagememory

import android.widget.TextView
import com.drarelin.mathgames.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageMemoryActivityTest {
    @Test
    fun showsTheGenieEmoji() {
        val a = Robolectric.buildActivity(ImageMemoryActivity::class.java).setup().get()
        assertEquals("\uD83E\uDDDE", a.findViewById<TextView>(R.id.emoji).text.toString())
    }
}
