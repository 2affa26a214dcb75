/*
 * Runs a 9x9 block-placing puzzle: it sizes a square table from the screen, deals three draggable
 * shapes into a tray below it, and lets the player drop them onto empty cells. A drag goes from
 * the touch listener to setBlockPosition, which calls selectTableCell to highlight a fitting spot;
 * on release moveBlockDown asks the table to accept the shape, then scores it, refills the tray
 * and checks for game over. The blocks array, movedBlock, score and gameOverFlag are shared by
 * these steps. createViews must run before initGame, because initGame needs the table and the tray
 * position. Progress is saved per game mode when the activity stops, and it is reloaded only in
 * mode 0.
 */
package com.drarelin.mathgames.blockdoku

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.RelativeLayout.LayoutParams
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.DisplayMetricsHelper
import com.drarelin.mathgames.GameScoreActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivityBlockdokuBinding
import com.drarelin.mathgames.sound.SoundHelper
import com.drarelin.mathgames.whichnew.WhichNewActivity
import java.util.ArrayList
import java.util.Random

open class BlockdokuActivity : AppCompatActivity() {
    lateinit var blockFactory: BlockFactory
    var score = 0
    private var screenHeight = 0
    var screenWidth = 0
    private var statusBarSize = 0
    /**
     * Cell size of the table in pixels. initBlockSize is the smaller cell size that BlockFactory
     * uses for the tray.
     */
    var blockSize = 0
    var paddingSize = 0
    var topMargin = 0
    var tablePadding = 0
    /**
     * Y offset of the tray, just under the table (topMargin + table height).
     */
    var initTopMargin = 0
    var initBlockSize = 0
    var gameMode = 0
    /**
     * Default goal for quick modes. initQuickGame raises it to 500, 650 or 800 for modes 1 to 3.
     */
    var target = 350
    /**
     * Set once no tray block fits, so saveGameState clears the save instead of writing a finished
     * game.
     */
    var gameOverFlag = false

    var sound: SoundHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBlockdokuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sound = SoundHelper(this, sIds)
        createViews()
        initGame()

    }

    override fun onResume() {
        super.onResume()
        // Music plays only while the activity is in the foreground and is paused again in onPause.
        sound?.playMusic(WhichNewActivity.SID.MUSIC.ordinal)
    }

    override fun onPause() {
        super.onPause()
        sound?.pauseMusic(WhichNewActivity.SID.MUSIC.ordinal)
    }

    override fun onStop() {
        super.onStop()
        // Saving here means that leaving the screen, or the game-over finish(), always stores or
        // clears the state for the current mode.
        saveGameState()
    }

    override fun onDestroy() {
        super.onDestroy()
        sound?.release()
    }

    /**
     * Подготовка элементов экрана
     */
    private fun createViews() {
        val metricsHelper = DisplayMetricsHelper()
        val metrics = metricsHelper.getMetrics(this)
        statusBarSize = metricsHelper.getStatusBarHeight(this)
        paddingSize = resources.getDimensionPixelSize(R.dimen.size_5)
        topMargin = resources.getDimensionPixelSize(R.dimen.size_64)
        screenWidth = metrics.widthPixels - (paddingSize * 2)
        screenHeight = metrics.heightPixels - (paddingSize * 2)
        // The tray cell is one nineteenth of the usable width. The tray is budgeted five of these
        // cells high when the table height is computed below.
        initBlockSize = screenWidth / 19
        // Размер поля: меньшее из ширины экрана и высоты, оставшейся над блоками
        var tHeight: Int = screenHeight - topMargin - initBlockSize * 5
        // Example: a usable area of 1060x1900 with topMargin 150 gives initBlockSize 55 and
        // tHeight 1900-150-275 = 1475. The width is smaller, so tHeight becomes 1060 and blockSize
        // is 117. If the width were larger, tablePadding would be half the excess, which centres
        // the table.
        if (screenWidth > tHeight) {
            tablePadding = (screenWidth - tHeight) / 2
        } else {
            tHeight = screenWidth
        }
        blockSize = tHeight / 9
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.topMargin = topMargin
        layoutParams.leftMargin = paddingSize + tablePadding

        table = BlockdokuTable(this, tHeight)

        binding.mainLayout.addView(table, layoutParams)
        initTopMargin = this.topMargin + tHeight
        binding.btnRestart.setOnClickListener {
            restartDialog()
            sound?.play(SID.TAP.ordinal)
        }
        binding.btnHelp.setOnClickListener {
            sound?.play(SID.HINT.ordinal)
            startActivity(Intent(this, BlockdokuHelpActivity::class.java))
        }
        binding.btnExit.setOnClickListener {
            btnExitClick()
        }
    } //createViews

    open fun btnExitClick() {
        finish()
        sound?.play(SID.SLIDE_BACK.ordinal)
    }

    /**
     * Основная подготовка игры
     */
    open fun initGame() {
        blockFactory = BlockFactory(this, initTopMargin, initBlockSize)
        // Mode 0 is the endless game. Any other value is a quick game with prefilled cells.
        gameMode = intent.getIntExtra("gameMode", 0)
        val gameSetPrefs =
            getSharedPreferences("BLOCKDOKU_MODE_$gameMode", MODE_PRIVATE)
        val savedGame = gameSetPrefs.getBoolean("saved", false)
        // A saved game is restored only in mode 0, so quick modes always start fresh even when
        // their own prefs still hold a save.
        if (!savedGame || gameMode != 0) {
            generateBlocks()
            if (gameMode > 0) initQuickGame()
        } else {
            loadGameState()
        }
    }


    /**
     * Обработчик перемещения блоков
     */
    val blockTouchListener: View.OnTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val block = v as Block
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Если уже есть блок который переносят, остальным нельзя
                    if (movedBlock != null) return false
                    // Shapes that checkGame found unplaceable (drawn at half alpha) cannot be
                    // lifted.
                    if (!block.inGame) return false
                    // Фиксируем какой блок перемещаем и поднимаем
                    block.moveUp(blockSize)
                    movedBlock = block
                    setBlockPosition(block, event.rawX, event.rawY)
                    sound?.play(SID.UP.ordinal)
                }
                MotionEvent.ACTION_MOVE ->
                    setBlockPosition(block, event.rawX, event.rawY)
                MotionEvent.ACTION_UP -> {
                    // Отпускаем блок в игровое поле и убираем из удерживаемого
                    moveBlockDown(block)
                    sound?.play(SID.DOWN.ordinal)
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> moveBlockDown(block)
            }
            // Returning true consumes the gesture, so MOVE and UP keep arriving for the lifted
            // block.
            return true
        }
    } //blockTouchListener

    private fun newGame() {
        // Clearing every cell to 0 and removing the tray views before generateBlocks, so old
        // shapes never stay on the layout next to the new three.
        for (buttons in table.buttons) for (cell in buttons) cell.value = 0
        for (block in blocks) if (block != null) binding.mainLayout.removeView(block)
        score = 0
        binding.scoreText.text = score.toString()
        generateBlocks()
        if (gameMode > 0) initQuickGame()
    }

    private fun restartDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Restart game?")
        builder.setPositiveButton("NEW GAME") { _, _ ->
            newGame()
        }
        builder.setNegativeButton("CANCEL") { di, _ -> di.cancel() }
        val alert = builder.create()
        alert.show()
    } //restartDialog


    /**
     * Генерация блоков для заполнения
     */
    open fun generateBlocks() {
        // Difficulty follows the score only in mode 0. Example: score 300 selects maxCountMedium,
        // and score 500 or more selects maxCountHurd. Quick modes always use maxCountHurd.
        if (score < 250 && gameMode == 0) blockFactory.maxCount = blockFactory.maxCountEasy
        else if (score < 500 && gameMode == 0) blockFactory.maxCount = blockFactory.maxCountMedium
        else blockFactory.maxCount = blockFactory.maxCountHurd
        // Fills all three slots, replacing whatever the array held. Each view is placed at the
        // margins that the factory gave it.
        for (i in 0 until 3) {
            blocks[i] = blockFactory.genBlock(i)
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.topMargin = blocks[i]!!.topMargin
            params.leftMargin = blocks[i]!!.leftMargin
            binding.mainLayout.addView(blocks[i], params)
            blocks[i]?.setOnTouchListener(blockTouchListener)
        }
    } //generateBlocks

    private val rand = Random()

    /**
     * Подготовка быстрой игры
     */
    private fun initQuickGame() {
        // These defaults (10 cells, value 1) apply to any mode other than 1 to 3, and target then
        // keeps its current value.
        var gameCount = 10
        var gameHint = 1
        when (gameMode) {
            1 -> {
                target = 500
                gameCount = 16
            }
            2 -> {
                target = 650
                gameCount = 20
                gameHint = 2
            }
            3 -> {
                target = 800
                gameCount = 20
                gameHint = 3
            }
        }
        // Picks a row 0..8 and a column 0..4 and mirrors it across the centre column. Example: j=1
        // also sets column 7, but j=4 is the centre and sets only itself, so it costs one. The
        // counter can step past zero, and a repeated pick marks the same cell again, so fewer
        // distinct cells may end up filled.
        while (gameCount > 0) {
            val i: Int = rand.nextInt(count)
            val j: Int = rand.nextInt(count / 2 + 1)
            table.buttons[i][j].value = gameHint
            gameCount--
            if (j != (count - 1) / 2) {
                table.buttons[i][count - j - 1].value = gameHint
                gameCount--
            }
        }
    }

    /**
     * Перемещение блока к столу
     */
    open fun moveBlockDown(block: Block) {
        // Cleared first so a new ACTION_DOWN can lift a block even if the drop fails.
        movedBlock = null
        // Контролируем удачное добавление фигуры в таблицу
        if (table.addBlock()) {
            binding.mainLayout.removeView(block)
            val oldScore = score
            score += block.score
            blocks[block.index] = null
            // Runs before checkGame, so an emptied tray is refilled with three new shapes and
            // those are the ones tested for a possible move.
            checkBlocks()

            // Получаем данные об удаленых сложенных рядах
            val savedBlocks = table.checkTable()
            if (savedBlocks > 0) {
                score += savedBlocks
                sound?.play(SID.MERGE.ordinal)
            }
            // Проверяем таблицу на возможность расположить фигуры из блоков
            checkGame()
            // Animates from the score before this drop, so the shape's points and the cleared-line
            // points count up together.
            if (score > oldScore) updateScore(oldScore, score)
        } else {
            // блок переместить не удалось. Вызываем его анимированное перемещение
            block.moveDown()
            val params = block.layoutParams as LayoutParams
            params.leftMargin = block.leftMargin
            params.topMargin = block.topMargin
        }
    }

    /**
     * Анимированное изменение счета (score)
     * @param oldScore прежний счет
     * @param newScore новый счет
     */
    private fun updateScore(oldScore: Int, newScore: Int) {
        // Counts the displayed number from oldScore to newScore over 500 ms. The score field
        // already holds the final value.
        val vAnim = ValueAnimator.ofInt(oldScore, newScore)
        vAnim.duration = 500
        vAnim.addUpdateListener { animation ->
            binding.scoreText.text = animation.animatedValue.toString()
        }
        vAnim.start()
    } //updateScore

    private fun checkBlocks() {
        var newSet = true
        // A new set is dealt only when all three slots are null, not when a single slot empties.
        for (b in blocks) if (b != null) {
            newSet = false
            break
        }
        if (newSet) generateBlocks()
    }

    /**
     * Установка местоположения блока. Block Listener используют координаты пальца за абсолютную точку отсчета.
     * Т.е. списывает координаты с экрана, а не от предыдущей точки.
     * Поэтому из координаты Y вычитается высота статус-бара.
     * @param block конкретный блок
     * @param x координаты X на экране (в пикселях)
     * @param y координаты Y на экране (в пикселях)
     */
    private fun setBlockPosition(block: Block, x: Float, y: Float) {
        val params = block.layoutParams as LayoutParams
        // The shape is drawn one row higher than its own height above the finger, so it stays
        // visible. Example: rawY 1500, status bar 60, blockSize 100 and 2 rows give top
        // 1500-60-300 = 1140. Left centres the shape: rawX 500 with 3 columns gives 350.
        val top = y.toInt() - statusBarSize - blockSize * (block.rows + 1)
        val left = x.toInt() - blockSize * block.columns / 2
        params.topMargin = top
        params.leftMargin = left
        block.layoutParams = params
        block.bringToFront()
        selectTableCell(top, left)
    } //setBlockPosition

    private var movedBlock: Block? = null

    /**
     * В текущем исполнении основной задачей метода является контроль, подходит ли поднятая фигура к полю и если да
     * подсветка соответствующих ячеек. Принцип тот же что и у основной анимации - использование системных отступов не от
     * начала экрана, а от начала активного поля (ячеек).
     * @param top отступ сверху
     * @param left отступ слева
     */
    open fun selectTableCell(top: Int, left: Int) {
        table.cleanSelection()
        // Rounds the shape's top-left corner to the nearest cell. Example: topMargin 150,
        // blockSize 100 and top 420 give (420-150+50)/100 = 3. Division truncates toward zero, so
        // an offset slightly above the first row still yields 0.
        val i = (top - topMargin + blockSize / 2) / blockSize
        val j = (left - paddingSize - tablePadding + blockSize / 2) / blockSize
        if (movedBlock == null) return
        val endI = i + movedBlock!!.rows - 1
        val endJ = j + movedBlock!!.columns - 1
        // Both the start corner and the end corner must lie inside the 9x9 table, otherwise
        // nothing is highlighted.
        if (endI >= table.rows || endI < 0 || endJ >= table.columns || endJ < 0) return
        if (i >= table.rows || j >= table.columns || i < 0 || j < 0) return
        var isFull = true

        val tableCellSet = ArrayList<TableCell>()
        for (row in 0 until movedBlock!!.rows) {
            for (col in 0 until movedBlock!!.columns) {
                if (movedBlock!!.value[row][col] > 0) {
                    // Only the filled parts of the shape are tested. A single occupied cell under
                    // any of them cancels the whole highlight.
                    if (table.buttons[i + row][j + col].value != 0) isFull = false
                    tableCellSet.add(table.buttons[i + row][j + col])
                }
            }
        }
        if (isFull) for (t in tableCellSet) {
            t.state = 1
            table.filled2(t.i, t.j)
        }
    } //selectTableCell

    /**
     * Check available or is game over
     */
    private fun checkGame() {
        var gOver = true
        for (block in blocks) {
            // Updates inGame for every slot first, and alpha then shows which shapes can still be
            // placed.
            checkBlockInTable(block)
            if (block != null && block.inGame) {
                gOver = false
                block.alpha = 1f
            } else block?.alpha = 0.5f
        }
        // Если ход отсутствуют
        if (gOver) {
            // The delay lets the last drop and its sounds finish before the score screen opens.
            // The flag is set at once, so a stop in between already clears the save.
            handler.postDelayed({ gameOver() }, 1000)
            gameOverFlag = true
        }
    }

    /**
     * game over операции здесь
     */
    open fun gameOver() {
        val bestScore = saveBestScore()
        val gameOver = Intent(this, GameScoreActivity::class.java)
        gameOver.putExtra("score", score)
        gameOver.putExtra("bestScore", bestScore)
        gameOver.putExtra("gameOver", true)
        sound?.play(SID.SLIDE_BACK.ordinal)
        startActivity(gameOver)
        finish()
    }

    /**
     * Writes only when the current score beats the stored one. Either way it returns the higher of
     * the two, which gameOver passes on.
     */
    private fun saveBestScore(): Int {
        val prefs = getSharedPreferences("BLOCKDOKU_SCORE", Context.MODE_PRIVATE)
        var best = prefs.getInt("bestScore", 0)
        if (score > best) {
            best = score
            val edit = prefs.edit()
            edit.putInt("bestScore", best)
            edit.apply()
        }
        return best
    }

    /**
     * Check block in table correctly
     */
    private fun checkBlockInTable(block: Block?) {
        if (block != null) {
            // Tries every top-left corner where the shape stays inside the table. For a 3-row
            // shape, i runs 0..6. The scan stops at the first fit with inGame true. If nothing
            // fits, inGame is left false from the last try.
            for (i in 0..table.rows - block.rows) {
                for (j in 0..table.columns - block.columns) {
                    block.inGame = true
                    for (x in 0 until block.rows) {
                        for (y in 0 until block.columns) {
                            if (block.value[x][y] > 0)
                                if (table.buttons[i + x][j + y].value != 0) block.inGame = false
                        }
                    }
                    if (block.inGame) return
                }
            }
        }
    }

    open fun saveGameState() {
        val gameSetPrefs =
            getSharedPreferences("BLOCKDOKU_MODE_$gameMode", MODE_PRIVATE)
        val edit = gameSetPrefs.edit()
        if (gameOverFlag) {
            edit.putBoolean("saved", false)
            edit.apply()
            return
        } else {
            edit.putBoolean("saved", true)
        }
        // One key per cell. Both indices are single digits, so "buttons12" is row 1, column 2 and
        // no two keys clash.
        for (i in 0 until count)
            for (j in 0 until count)
                edit.putInt("buttons$i$j", table.buttons[i][j].value)
        for (i in blocks.indices) {
            // -1 marks a slot that was already used. Any other value is the block type, which
            // loadGameState rebuilds through blockFactory.generate.
            if (blocks[i] == null) edit.putInt("blocks$i", -1)
            else edit.putInt("blocks$i", blocks[i]!!.type)
        }
        edit.putInt("score", score)
        edit.apply()
        // Also keeps the best score current when the player leaves mid-game.
        saveBestScore()
    }

    open fun loadGameState() {
        val gameSetPrefs =
            getSharedPreferences("BLOCKDOKU_MODE_$gameMode", MODE_PRIVATE)
        for (i in 0 until count)
            for (j in 0 until count)
                // Missing keys read as 0 (empty cell) and -1 (empty slot), so a partial save loads
                // as an emptier board rather than failing.
                table.buttons[i][j].value = gameSetPrefs.getInt("buttons$i$j", 0)
        for (i in blocks.indices) {
            val block = gameSetPrefs.getInt("blocks$i", -1)
            if (block < 0)
                blocks[i] = null
            else {
                blocks[i] = blockFactory.generate(i, block)
                val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                params.topMargin = blocks[i]!!.topMargin
                params.leftMargin = blocks[i]!!.leftMargin
                binding.mainLayout.addView(blocks[i], params)
                blocks[i]?.setOnTouchListener(blockTouchListener)
            }
        }
        score = gameSetPrefs.getInt("score", 0)
        // Shown directly, without updateScore's animation.
        binding.scoreText.text = score.toString()
    }

    /**
     * Tray slots 0 to 2. A block's index is its slot, and null means that shape was placed.
     */
    public var blocks = arrayOfNulls<Block>(3)
    public var handler = Handler(Looper.getMainLooper())
    /**
     * Board side length. It is used for the save keys and for the quick-game fill.
     */
    private val count = 9
    lateinit var table: BlockdokuTable
    protected lateinit var binding: ActivityBlockdokuBinding

    /**
     * Sound resources handed to SoundHelper. The sound calls pass SID ordinals, and SID lists
     * eight entries in the same order as these eight resources.
     */
    public var sIds = arrayOf(
        R.raw.theme_2,
        R.raw.tap_standart,
        R.raw.tap_hint,
        R.raw.slide_back,
        R.raw.blocks_merge,
        R.raw.element_raise, R.raw.element_lower, R.raw.answer_false)


    enum class SID {
        MUSIC, TAP, HINT, SLIDE_BACK, MERGE, UP, DOWN, FALSE
    }


} //BlockdokuActivity
