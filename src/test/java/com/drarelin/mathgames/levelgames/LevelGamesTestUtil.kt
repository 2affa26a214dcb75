package com.drarelin.mathgames.levelgames

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts a game screen as LevelsActivity does, with the given Int extras. Animations end at once,
 * so running the timers' progress animations frame by frame doesn't move the clock.
 */
fun <T : Activity> play(cls: Class<T>, vararg extras: Pair<String, Int>): T {
    ValueAnimator.setDurationScale(0f)
    val intent = Intent(RuntimeEnvironment.getApplication(), cls)
    for ((k, v) in extras) intent.putExtra(k, v)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun started(a: Activity): Intent? = shadowOf(a).nextStartedActivity

fun color(v: View) = (v.background as GradientDrawable).color!!.defaultColor

fun res(id: Int) = ContextCompat.getColor(RuntimeEnvironment.getApplication(), id)

/** The value of "a op b" as the games write it. */
fun eval(s: CharSequence): Int {
    val (a, op, b) = s.toString().trim().split(" ")
    return when (op) {
        "+" -> a.toInt() + b.toInt()
        "−" -> a.toInt() - b.toInt()
        "×" -> a.toInt() * b.toInt()
        else -> a.toInt() / b.toInt()
    }
}
