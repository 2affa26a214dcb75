/*
 * Shows the image memory layout through view binding and puts one emoji, built from a Unicode code
 * point, into its emoji view.
 */
package com.drarelin.mathgames.imagememory

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.databinding.ActivityImageMemoryBinding

open class ImageMemoryActivity : AppCompatActivity() {

    protected lateinit var binding: ActivityImageMemoryBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImageMemoryBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        binding.emoji.setText(getEmoji(0x0001F9DE))
    }

    /**
     * Character.toChars gives a surrogate pair, two chars, for code points above 0xFFFF, such as
     * the one passed in onCreate.
     */
    fun getEmoji(unicode: Int): String {
        return String(Character.toChars(unicode))
    }
}
