/*
 * Serves as the app's main menu. On creation it schedules notification work, applies the saved
 * theme mode, inflates the layout, fits button and row margins to the screen, and builds the sound
 * helper. Each click handler plays tap sounds and starts another screen. Several handlers share
 * one target activity and tell it which game to open through an integer extra, and many also
 * scroll the menu to its bottom after a delay. A counter in shared preferences grows on every
 * resume and opens the rating dialog once it passes a limit while a connection exists. The sound
 * helper is built in onCreate and then used by onResume, the handlers, onActivityResult, onPause
 * and onDestroy, so it must exist before all of them.
 */
package com.drarelin.mathgames;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.drarelin.mathgames.blockdoku.BlockdokuMenuActivity;
import com.drarelin.mathgames.exercises.ExerciseMainActivity;
import com.drarelin.mathgames.fifteen.Levels15Activity;
import com.drarelin.mathgames.imagememory.ImageMemoryActivity;
import com.drarelin.mathgames.notification.NotificationWorkBuilder;
import com.drarelin.mathgames.numbermatch.NumberMatchMenuActivity;
import com.drarelin.mathgames.numbers2048.Menu2048Activity;
import com.drarelin.mathgames.pyramid.PyramidLevelsActivity;
import com.drarelin.mathgames.segment.SegmentLevelActivity;
import com.drarelin.mathgames.sound.SoundHelper;
import com.drarelin.mathgames.sudoku.SudokuLevelsActivity;
import com.drarelin.mathgames.sumtable.SumTableLevelsActivity;
import com.drarelin.mathgames.symmetry.SymmetryMenuActivity;

public class MainActivity extends AppCompatActivity
{
    /**
     * Built by initSound; the index passed to play, playMusic, pauseMusic and update is a position
     * in the musicId array: 0 main theme, 1 standard tap, 2 slide forward, 3 preferences tap.
     */
    protected SoundHelper sound;
    //------------------------------------------------------------------------------------------------------------------
    public static String RATE_PREF = "RateCaunt";
    /**
     * The dialog opens only when the stored count is strictly greater than this: starting from 0,
     * 31 resumes raise the count to 31, and the 32nd resume is the first to try the dialog.
     */
    static final int MAX_RATE_COUNT = 30;
    /**
     * Button rows used in the height split; the layout has ten row views, and the leftover height
     * is divided among ROW_COUNT + 1 = 10 gaps.
     */
    static final int ROW_COUNT = 9;
    //------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs on every creation of this activity, including recreation after a configuration
        // change.
        new NotificationWorkBuilder(getApplicationContext()).build();

        // Set before setContentView so the night mode is in place before the layout is inflated.
        initDarkTheme();

        setContentView(R.layout.activity_main);

        // Must follow setContentView, since it looks up the buttons and row views by id and edits
        // their layout params.
        changeSize();
        // Must run before onResume, which plays music through this helper.
        initSound();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so coming back from any game or dialog also advances the rate
        // counter.
        countRateDialog();

        // Index 0 is the main theme loop, paused again in onPause.
        sound.playMusic(0);
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        sound.pauseMusic(0);
    }
    //------------------------------------------------------------------------------------------------------------------
    private void initDarkTheme()
    {
        // Theme value 1 forces dark, 2 forces light; 0 (the default when unset) or any other value
        // leaves the default night mode as it was.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("darkThemePref", 0);
        int theme = sharedPreferences.getInt("darkTheme", 0);

        if (theme == 1)
            AppCompatDelegate.setDefaultNightMode( AppCompatDelegate.MODE_NIGHT_YES);
        else if (theme == 2)
            AppCompatDelegate.setDefaultNightMode( AppCompatDelegate.MODE_NIGHT_NO);

    }
    private void initSound()
    {
        // Array order fixes the sound indices used everywhere else in this class.
        Integer[] musicId = { R.raw.main_theme, R.raw.tap_standart, R.raw.slide_forward, R.raw.tap_preferences };
        sound = new SoundHelper(this, musicId);
    }
    private void changeSize()
    {
        // Example: a 1080x1920 screen with margin 32, button 160, bottom space 96 gives row gap
        // (1920-64-96-1440)/10 = 32 and side margin (1080-64-480)/4 = 134.
        DisplayMetrics metrics = new DisplayMetricsHelper().getMetrics(this);
        //--------------------------------------------------------------------------------------------------------------
        int horMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int vertMargin = getResources().getDimensionPixelSize(R.dimen.size_5);
        int buttonHeight = getResources().getDimensionPixelSize(R.dimen.size_80);
        int bottomSpace = getResources().getDimensionPixelSize(R.dimen.size_48);
        //--------------------------------------------------------------------------------------------------------------
        int widthWithoutMargin = metrics.widthPixels - horMargin * 2;
        // The vertical space also subtracts the horizontal margin twice, not a vertical one.
        int screenHeightWithoutMargin = metrics.heightPixels-horMargin*2;
        int height = (screenHeightWithoutMargin - bottomSpace - buttonHeight * ROW_COUNT)/(ROW_COUNT+1);
        // If the buttons leave little or no room, so the computed gap is negative or smaller, the
        // size_5 dimension is used as the minimum row spacing.
        vertMargin = height > vertMargin ? height : vertMargin;
        // Three buttons per row share the leftover width across four gaps.
        int butHorMargin = (widthWithoutMargin - buttonHeight * 3)/4;
        //--------------------------------------------------------------------------------------------------------------
        int []idButton = {
                R.id.btn_play,          R.id.btn_puzzle,            R.id.btn_main_true_false,
                R.id.btn_game15,        R.id.btn_sum_table,         R.id.btn_exercises,
                R.id.btn_mental,        R.id.btn_config,            R.id.btn_which_is_new,
                R.id.btn_formula_game
        };
        for(int i = 0; i < idButton.length; i++)
        {
            View v = findViewById(idButton[i]);
            // The cast requires each button's parent to be a LinearLayout; the params are edited
            // in place before the first layout pass, so no requestLayout is needed here.
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) v.getLayoutParams();
            par.rightMargin = par.leftMargin = butHorMargin;
        }
        //--------------------------------------------------------------------------------------------------------------
        int []idLine = { R.id.main_line1, R.id.main_line2, R.id.main_line3, R.id.main_line4, R.id.main_line5,
            R.id.main_line6, R.id.main_line7, R.id.main_line8, R.id.main_line9, R.id.main_line10};
        for(int i = 0; i < idLine.length; i++)
        {
            View v = findViewById(idLine[i]);
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams)v.getLayoutParams();
            // Each of the ten rows gets the same top margin, spreading the rows evenly down the
            // screen.
            par.topMargin = vertMargin;
        }
        //--------------------------------------------------------------------------------------------------------------
    }
    //------------------------------------------------------------------------------------------------------------------
    public void startRateDialog(View view)
    {
        Intent intentDialog = new Intent(this, DialogActivity.class);

        // Only the tap sound is played here; the other handlers also play the slide sound.
        sound.play(1);

        startActivity(intentDialog);
    }
    public void startGame(View view)
    {
        Intent intent = new Intent(this, LevelsActivity.class);
        // The "GAME" extra is read by LevelsActivity to choose the game; here the value is 1.
        intent.putExtra("GAME", 1);

        sound.play(1);
        sound.play(2);

        startActivity(intent);
    }
    public void startSettings(View view)
    {
        Intent intent = new Intent(this, GameSettingsActivity.class);

        sound.play(3);

        // Request code 123 is matched in onActivityResult to refresh sound once settings close.
        startActivityForResult(intent, 123);
    }
    public void startConnectGame(View view)
    {
        Intent intent = new Intent(this, LevelsActivity.class);
        intent.putExtra("GAME", 3);

        sound.play(1);
        sound.play(2);

        startActivity(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, including a cancelled settings screen.
        if(requestCode == 123)
        {
            sound.update(0);
        }
    }
    public void startPuzzle(View view)
    {
        Intent intent = new Intent(this, LevelsActivity.class);
        intent.putExtra("GAME", 4);

        sound.play(1);
        sound.play(2);

        startActivity(intent);
    }
    public void startSortGame(View view)
    {
        Intent intent = new Intent(this, LevelsActivity.class);
        intent.putExtra("GAME", 5);

        sound.play(1);
        sound.play(2);

        startActivity(intent);

        // Scrolls the menu to the bottom after a delay, so the scroll happens while the started
        // game covers it.
        scrollDown();
    }
    //------------------------------------------------------------------------------------------------------------------
    //-----------------------------------------Rate App---------------------------------------------------------------
    private void countRateDialog()
    {
        // A negative stored count makes the method return without writing, so the value stays
        // negative and the dialog is never opened from here.
        SharedPreferences sp = getSharedPreferences(RATE_PREF, 0);
        int count = sp.getInt("rateCount", 0);

        if( count < 0 ) return;
        if( count > MAX_RATE_COUNT )
        {
            // A connection type of 0 skips the dialog, and the count is written back unchanged, so
            // the next resume tries again.
            int connectionType = new NetworkState().getConnectionType(this);

            if(connectionType != 0)
            {
                Intent dialog = new Intent(this, DialogActivity.class);
                startActivity(dialog);
                // start counting again after the dialog was shown
                count = 0;
            }
        }
        else
        {
            // The count only grows while it is at most MAX_RATE_COUNT, so it stops at 31 until the
            // dialog is shown.
            count++;
        }
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("rateCount", count);
        // apply writes asynchronously, so the new count is already visible to the next in-process
        // read.
        ed.apply();
    }
    //------------------------------------------------------------------------------------------------------------------
    public void startLongGame(View view)
    {
        Intent intent = new Intent(this, LevelsActivity.class);
        // Value 0 of the same "GAME" extra that LevelsActivity reads.
        intent.putExtra("GAME", 0);

        sound.play(1);
        sound.play(2);

        startActivity(intent);
    }
    public void startMultiplayerGame(View view)
    {
        Intent intent = new Intent(this, MultiplayerActivity.class);

        sound.play(1);
        sound.play(2);

        startActivity(intent);

        scrollDown();
    }
    public void startMemoryGame(View view)
    {
        Intent intent = new Intent(this, LevelsActivity.class );
        intent.putExtra("GAME", 6);

        sound.play(1);
        sound.play(2);

        startActivity(intent);

        scrollDown();
    }
    public void startSegmentGame(View view)
    {
        Intent intent = new Intent(this, SegmentLevelActivity.class);

        sound.play(1);
        sound.play(2);

        startActivity(intent);

        scrollDown();
    }
    public void moreAppsClick(View view)
    {
        Intent intent = new Intent(this, MoreAppsActivity.class);

        sound.play(1);
        sound.play(2);

        startActivity(intent);
    }
    public void startGame2048(View view)
    {
        Intent intent = new Intent(this, Menu2048Activity.class);

        sound.play(1);
        sound.play(2);

        startActivity(intent);
    }
    public void startGame15(View view)
    {
        Intent intent = new Intent(this, Levels15Activity.class);
        sound.play(1);
        sound.play(2);

        startActivity(intent);
    }
    public void startTrainTimeless(View view)
    {
        Intent intent = new Intent(this, LevelsActivity.class);
        intent.putExtra("GAME", 2);

        sound.play(1);
        sound.play(2);

        startActivity(intent);
    }
    public void startPyramid(View view)
    {
        Intent intent = new Intent(this, PyramidLevelsActivity.class);

        sound.play(1);
        sound.play(2);

        startActivity(intent);

        scrollDown();
    }
    public void startMental(View view)
    {
        // Levels2Activity reads its own "GAME" values, so 5 here and 5 in startSortGame open
        // different games.
        Intent intent = new Intent(this, Levels2Activity.class);
        intent.putExtra("GAME", 5);

        sound.play(1);
        sound.play(2);

        startActivity(intent);

        scrollDown();
    }
    public void startSumTable(View view)
    {
        Intent intent = new Intent(this, SumTableLevelsActivity.class);
        sound.play(1);
        sound.play(2);

        startActivity(intent);

        scrollDown();
    }
    public void startEquations(View view)
    {
        Intent intent = new Intent(this, Levels2Activity.class);
        intent.putExtra("GAME", 9);

        sound.play(1);
        sound.play(2);
        startActivity(intent);

        scrollDown();
    }
    public void startExercises(View view)
    {
        Intent intent = new Intent(this, ExerciseMainActivity.class);

        sound.play(1);
        sound.play(2);

        startActivity(intent);

        scrollDown();
    }
    //------------------------------------------------------------------------------------------------------------------
    public void shareClick(View view)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the app title plus a store link built from this package name.
        String text = "Math Games" + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        sendIntent.setType("text/plain");

        sound.play(1);

        // The chooser lets the user pick the receiving app; its title comes from a string
        // resource.
        Intent shareIntent = Intent.createChooser(sendIntent, getResources().getText(R.string.share_math_games));
        startActivity(shareIntent);
    }
    //------------------------------------------------------------------------------------------------------------------
    public void startConfigGame(View view)
    {
        Intent intent = new Intent(this, ConfigGameActivity.class);
        sound.play(1);
        sound.play(2);

        startActivity(intent);
    }
    public void startSignsPuzzle(View view)
    {
        Intent intent = new Intent(this, LevelsActivity.class);
        intent.putExtra("GAME", 7);

        sound.play(1);
        sound.play(2);

        startActivity(intent);
    }
    public void startTrueFalse(View view)
    {
        Intent intent = new Intent(this, LevelsActivity.class);
        intent.putExtra("GAME", 8);

        sound.play(1);
        sound.play(2);

        startActivity(intent);
    }
    public void startMoreLess(View view)
    {
        Intent intent = new Intent(this, LevelsActivity.class);
        intent.putExtra("GAME", 9);

        sound.play(1);
        sound.play(2);

        startActivity(intent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Frees the sound helper's players; it must come last, because no handler can run after
        // destroy.
        sound.release();
    }

    public void startChainGame(View view)
    {
        Intent intent = new Intent(this, Levels2Activity.class);
        intent.putExtra("GAME", 10);

        sound.play(1);
        sound.play(2);

        startActivity(intent);

        scrollDown();
    }

    public void startImageMemory(View view)
    {
        Intent intent = new Intent(this, ImageMemoryActivity.class);

        sound.play(1);
        sound.play(2);

        startActivity(intent);
    }

    public void startHurdGame(View view)
    {
        Intent intent = new Intent(this, LevelsActivity.class);
        // Value 10 of LevelsActivity's extra, which differs from startChainGame's 10 sent to
        // Levels2Activity.
        intent.putExtra("GAME", 10);

        sound.play(1);
        sound.play(2);

        startActivity(intent);
    }

    public void startNumberMatch(View view)
    {
        Intent intent = new Intent(this, NumberMatchMenuActivity.class);

        sound.play(1);
        sound.play(2);

        startActivity(intent);
    }

    public void startSymmetryGame(View view)
    {
        Intent intent = new Intent(this, SymmetryMenuActivity.class);

        sound.play(1);
        sound.play(2);

        startActivity(intent);

        scrollDown();
    }

    public void startWhichNewGame(View view)
    {
        Intent intent = new Intent(this, GameMenuActivity.class);
        // GameMenuActivity reads "index" instead of "GAME"; the handlers in this class send 0, 1
        // and 2.
        intent.putExtra("index", 0);

        sound.play(1);
        sound.play(2);

        startActivity(intent);

        scrollDown();
    }

    protected void scrollDown()
    {
        // Posts to the main thread with a one-second delay; each call posts its own callback, so
        // two calls scroll twice to the same spot.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ScrollView scroll = findViewById(R.id.scroll);
            // ScrollView clamps the offset to its child's range, so any value past the end lands
            // at the bottom of the content.
            scroll.scrollTo(0, scroll.getBottom());
        }, 1000);
    }

    public void startRotateGame(View view)
    {
        Intent intent = new Intent(this, GameMenuActivity.class);
        intent.putExtra("index", 1);

        sound.play(1);
        sound.play(2);

        startActivity(intent);

        scrollDown();
    }

    public void startMemoryBlocksGames(View view)
    {
        Intent intent = new Intent(this, GameMenuActivity.class);
        intent.putExtra("index", 2);

        sound.play(1);
        sound.play(2);

        startActivity(intent);

        scrollDown();
    }

    public void startFormulaGame(View view)
    {
        Intent intent = new Intent(this, LevelsActivity.class);
        intent.putExtra("GAME", 11);

        sound.play(1);
        sound.play(2);

        startActivity(intent);

        scrollDown();
    }

    public void startSudoku(View view)
    {
        Intent intent = new Intent(this, SudokuLevelsActivity.class);
        sound.play(1);
        sound.play(2);

        startActivity(intent);

        scrollDown();
        // The second call repeats the delayed scroll, adding no movement if the first already
        // reached the bottom.
        scrollDown();
    }

    public void startBlockdoku(View view)
    {
        Intent intent = new Intent(this, BlockdokuMenuActivity.class);
        sound.play(1);
        sound.play(2);

        startActivity(intent);

        scrollDown();
        // Same double delayed scroll as in startSudoku.
        scrollDown();
    }

    public void blockPuzzleClick(View view)
    {
        // Opens the block puzzles screen after the tap and slide sounds, with no extra attached.
        Intent intent = new Intent(this, BlockPuzzlesActivity.class);
        sound.play(1);
        sound.play(2);

        startActivity(intent);

        scrollDown();
        // Second delayed scroll, repeating the first one.
        scrollDown();
    }
}
