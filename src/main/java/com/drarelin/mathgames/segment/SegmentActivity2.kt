/*
 * Swaps in its own layout for SegmentActivity and blanks one digit chosen at random from the first
 * four visible digits.
 */
package com.drarelin.mathgames.segment

import android.view.View
import com.drarelin.mathgames.databinding.ActivitySegment2Binding

/** Segments with one blank digit in a or b instead of c. */
open class SegmentActivity2 : SegmentActivity() {

    override fun bindViews() {
        val binding = ActivitySegment2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        // The position in this array is each digit's index, and blankDigits only looks at indices
        // 0 to 3.
        digits = arrayOf(binding.segment1, binding.segment2, binding.segment3,
            binding.segment4, binding.segment5, binding.segment6)
        signText = binding.segmentSign
        equalText = binding.segmentEqual
        binding.btnOk.setOnClickListener { check() }
        binding.segmentRestartButttn.setOnClickListener { restart() }
        binding.segmentBtnExit.setOnClickListener { exit() }
    }

    override fun blankDigits(): List<SegmentDigit> {
        // Hidden digits among the first four are skipped, so only a digit the player can see is
        // blanked.
        val shown = digits.slice(0..3).filter { it.visibility == View.VISIBLE }
        // One is drawn with equal odds, so with three shown digits each has a one-in-three chance.
        return listOf(shown[random.nextInt(shown.size)])
    }
}
