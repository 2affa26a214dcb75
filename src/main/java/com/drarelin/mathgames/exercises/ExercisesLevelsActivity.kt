/*
 * Shows the exercise level picker: a grid of 60 numbered buttons, five per row, sized from the
 * screen width. The number of unlocked levels is read from the "EXERCISES_LEVELS" preferences key
 * "LEVEL" (default 1), and only those buttons get a click listener and the blue background. A tap
 * plays sounds, passes the 1-based level to ExerciseGameActivity in the "LEVEL" extra, and closes
 * this screen. The SoundHelper is built in onCreate after the grid exists, plays music on resume,
 * pauses it on pause, and is released on destroy.
 */
package com.drarelin.mathgames.exercises

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.DisplayMetricsHelper
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivityExercisesLevelsBinding
import com.drarelin.mathgames.sound.SoundHelper

/**
 * Окно выбора уровня тренировки
 */
open class ExercisesLevelsActivity : AppCompatActivity() {
    /**
     * Set in onCreate before createViews runs, because createViews adds the buttons to
     * binding.exercisesLayout; reading it earlier throws.
     */
    protected lateinit var binding: ActivityExercisesLevelsBinding

    companion object {
        /**
         * Sixty levels at five per row give twelve rows.
         */
        const val LEVELS_SIZE = 60  //Размер уровней
    }
    /**
     * Holds the 1-based number of the last tapped level, set in startLevel.
     */
    var level: Int = 0
    /**
     * Count of unlocked levels: buttons whose index is below this value are clickable.
     */
    private var maxLevel: Int = 0
    /**
     * Stays null until onCreate, so the lifecycle calls use safe calls.
     */
    var sound: SoundHelper? = null
    private val btns = arrayOfNulls<Button>(LEVELS_SIZE) //Кнопки выбора уровня

    //Список иденфикаторов звуков
    var sIds = arrayOf(
        R.raw.main_theme,
        R.raw.tap_standart,
        R.raw.slide_forward,
    )

    /**
     * Each ordinal indexes sIds, so the order must match it: MUSIC is main_theme, TAP is
     * tap_standart, SLIDE_FORWARD is slide_forward.
     */
    enum class SID{        //Индексы звуков
        MUSIC,
        TAP,
        SLIDE_FORWARD,
    }

    //Переключение уровней
    private val btnClick = View.OnClickListener { v -> startLevel(v) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExercisesLevelsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        createViews()
        //Инициализация звуков
        sound = SoundHelper(this, sIds)
    }

    override fun onResume() {
        super.onResume()
        sound?.playMusic(SID.MUSIC.ordinal)
    }

    override fun onPause() {
        super.onPause()
        sound?.pauseMusic(SID.MUSIC.ordinal)
    }

    override fun onDestroy() {
        sound?.release()
        super.onDestroy()
    }

    //-------------------------------自定义函数----------------------------------------------
    //Инициализация окна, создание кнопок выбора уровней, определение сколько уровней считать
    internal fun createViews() {
        val width: Int = DisplayMetricsHelper().getMetrics(this).widthPixels
        // Five equal cells fit the width minus two size_8 margins, with integer division. If the
        // width were 1080 px and size_8 were 16 px, step = (1080 - 32) / 5 = 209.
        val step = (width - resources.getDimensionPixelSize(R.dimen.size_8) * 2) / 5
        // Integer division happens before the conversion: 209 / 3 gives 69f.
        val textSize = (step / 3).toFloat()
        //По умолчанию открыт только первый уровень
        maxLevel = getSharedPreferences("EXERCISES_LEVELS", MODE_PRIVATE).getInt("LEVEL", 1 )

        //Создаю и размещаю по координатам кнопки выбора уровней
        for (i in 0 until LEVELS_SIZE) {
            // Button labels are 1-based, so index 0 shows "1"; startLevel reads the level back
            // from this text.
            btns[i] = Button(this)
            btns[i]!!.text = (i + 1).toString()
            btns[i]!!.setTextColor(ContextCompat.getColor(this, R.color.white_80))
            btns[i]!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            val buttonLayoutParams = RelativeLayout.LayoutParams(step, step)
            // Column is i % 5 and row is i / 5. For example, i = 7 gives column 2 and row 1, so
            // left = 2 * step and top = step.
            buttonLayoutParams.leftMargin = step * (i % 5) + 0
            buttonLayoutParams.topMargin = step * (i / 5) + 0
            binding.exercisesLayout.addView(btns[i], buttonLayoutParams)
            // With the default maxLevel of 1, only the button labelled "1" is clickable. A value
            // of 60 or more unlocks every button, and 0 or less unlocks none.
            if (i < maxLevel) {
                btns[i]!!.setOnClickListener(btnClick)
                btns[i]!!.setBackgroundResource(R.drawable.btn_rectangle_blue_small)
            } else {
                // Locked buttons get no listener, so tapping them does nothing.
                btns[i]!!.setBackgroundResource(R.drawable.rectangle_white_blue_small)
            }
        }
    }

    //Переход в активность игры, передача выбранного уровня
    open fun startLevel(v: View) {
        // The cast holds because btnClick is attached only to the Buttons made in createViews.
        val btn = v as Button
        // The level comes from the label, so the label must stay a plain integer or toInt throws.
        level = btn.text.toString().toInt()
        val intent = Intent(v.context, ExerciseGameActivity::class.java)
        //Передача выбранного уровня в активную игру
        intent.putExtra("LEVEL", level)
        //Звуки
        sound?.play(SID.TAP.ordinal)
        sound?.play(SID.SLIDE_FORWARD.ordinal)
        startActivity(intent)
        // Closes the picker after the game starts, so it is not left under the game activity.
        finish()
    }
}
