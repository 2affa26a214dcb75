/*
 * Extends the shared main menu for the ad-supported build. onCreate gets the analytics instance
 * and initializes the ad SDK, and pause and resume are forwarded to IronSource. Each launcher
 * method opens the ad-supported variant of a game screen. Game launchers play sound indices 1 and
 * 2 from the inherited sound helper, while settings plays 3. After the first resume, every resume
 * advances a persisted counter that eventually opens the premium dialog when the device is online.
 */
package com.drarelin.mathgames.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.drarelin.mathgames.MainActivity;
import com.drarelin.mathgames.NetworkState;
import com.drarelin.mathgames.free.blockdoku.BlockdokuMenuActivityFree;
import com.drarelin.mathgames.free.exercises.ExerciseMainActivityFree;
import com.drarelin.mathgames.free.fifteen.Levels15ActivityFree;
import com.drarelin.mathgames.free.numbermatch.NumberMatchMenuActivityFree;
import com.drarelin.mathgames.free.numbers2048.Menu2048ActivityFree;
import com.drarelin.mathgames.free.pyramid.PyramidLevelsActivityFree;
import com.drarelin.mathgames.free.segment.SegmentLevelActivityFree;
import com.drarelin.mathgames.free.sudoku.SudokuLevelsActivityFree;
import com.drarelin.mathgames.free.sumtable.SumTableLevelsActivityFree;
import com.drarelin.mathgames.free.symmetry.SymmetryMenuActivityFree;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;

public class MainActivityFree extends MainActivity {
    /**
     * Obtaining the instance in onCreate is its only use in this class.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * True until the first onResume after creation; that resume is excluded from the premium
     * counter.
     */
    boolean start = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Initializes the ad SDK with this activity; game screens reached from this menu then
        // create AdmobInterstitial instances.
        AdmobInterstitial.initAds(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // IronSource is told of each pause and resume of this activity.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (start) {
            start = false;
        } else {
            countPremiumDialog();
        }
        IronSource.onResume(this);
    }

    /**
     * Counts resumes in the PREMIUM_COUNT_PREF preferences. Starting from 0, the stored value
     * climbs by one per resume up to 26. The next resume sees 26 > 25 and, if online, shows the
     * dialog and stores 0, restarting the cycle. Offline, the value stays where it is, so the
     * dialog shows on the next online resume.
     */
    private void countPremiumDialog() {
        // Its default of 0 is what gets stored after the dialog is shown.
        int counter = 0;
        final int LOAD_COUNT = 25;
        SharedPreferences pref = getSharedPreferences("PREMIUM_COUNT_PREF", MODE_PRIVATE);
        int rateCount = pref.getInt("rateCount", 0);
        if (rateCount > LOAD_COUNT) {
            boolean isOnline = false;
            int networkType = new NetworkState().getConnectionType(this);
            // Any nonzero connection type counts as online.
            if (networkType != 0) isOnline = true;
            if (isOnline) {
                showPremiumDialog();
            } else {
                counter = rateCount;
            }
        } else {
            counter = rateCount + 1;
        }
        // Saved on every counted resume; apply writes in the background.
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("rateCount", counter);
        editor.apply();
    }

    private void showPremiumDialog() {
        Intent intent = new Intent(this, PremiumDialogActivity.class);
        // Mode 1 makes PremiumDialogActivity use its second layout.
        intent.putExtra("mode", 1);
        startActivity(intent);
    }

    /**
     * Launchers with a GAME extra differ only in that number and their target. The same number can
     * select different games in different targets; for example, 5 goes to LevelsActivityFree from
     * startSortGame and to Levels2ActivityFree from startMental.
     */
    public void startConnectGame(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 3);
        // Indices refer to the inherited sound helper's list, so they must match the order in
        // which the parent class loads its sounds.
        sound.play(1);
        sound.play(2);
        startActivity(intent);
    }

    public void startPuzzle(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 4);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
    }

    public void startSortGame(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 5);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        // Only some launchers call scrollDown, and always after requesting the new activity.
        scrollDown();

    }

    public void startMemoryGame(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 6);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }

    public void startSegmentGame(View view) {
        Intent intent = new Intent(this, SegmentLevelActivityFree.class);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }

    public void startMental(View view) {
        Intent intent = new Intent(this, Levels2ActivityFree.class);
        intent.putExtra("GAME", 5);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }

    public void startGame2048(View view) {
        Intent intent = new Intent(this, Menu2048ActivityFree.class);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
    }

    public void startGame15(View view) {
        Intent intent = new Intent(this, Levels15ActivityFree.class);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
    }

    public void startSettings(View view) {
        Intent intent = new Intent(this, GameSettingsActivityFree.class);
        // Settings plays only index 3, unlike the game launchers.
        sound.play(3);
        // Started for a result with request code 123, so the result is delivered to this
        // activity's onActivityResult.
        startActivityForResult(intent, 123);
    }

    public void startPyramid(View view) {
        Intent intent = new Intent(this, PyramidLevelsActivityFree.class);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }

    /**
     * Overrides the inherited handler so the sum table opens its ad-supported variant.
     */
    @Override
    public void startSumTable(View view) {
        Intent intent = new Intent(this, SumTableLevelsActivityFree.class);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }

    public void startEquations(View view) {
        Intent intent = new Intent(this, Levels2ActivityFree.class);
        // startMoreLess also sends 9, but to LevelsActivityFree instead of Levels2ActivityFree.
        intent.putExtra("GAME", 9);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }

    public void startExercises(View view) {
        Intent intent = new Intent(this, ExerciseMainActivityFree.class);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }

    public void startLongGame(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        // GAME values 0, 1 and 2 reach LevelsActivityFree from startLongGame, startGame and
        // startTrainTimeless.
        intent.putExtra("GAME", 0);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
    }

    public void startGame(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 1);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
    }

    public void startTrainTimeless(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 2);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
    }

    public void startMultiplayerGame(View view) {
        Intent intent = new Intent(this, MultiplayerActivityFree.class);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }

    public void moreAppsClick(View view) {
        Intent intent = new Intent(this, MoreAppsActivityFree.class);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
    }

    public void startConfigGame(View view) {
        Intent intent = new Intent(this, ConfigGameActivityFree.class);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }

    public void startSignsPuzzle(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 7);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
    }

    public void startTrueFalse(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 8);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
    }

    public void startMoreLess(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 9);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
    }

    public void startChainGame(View view) {
        Intent intent = new Intent(this, Levels2ActivityFree.class);
        // startHurdGame also sends 10, but to LevelsActivityFree.
        intent.putExtra("GAME", 10);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }

    public void startHurdGame(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 10);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
    }

    public void startNumberMatch(View view) {
        Intent intent = new Intent(this, NumberMatchMenuActivityFree.class);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
    }

    public void startSymmetryGame(View view) {
        Intent intent = new Intent(this, SymmetryMenuActivityFree.class);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }


    public void startWhichNewGame(View view) {
        Intent intent = new Intent(this, GameMenuActivityFree.class);
        // GameMenuActivityFree picks its game from the index extra; startWhichNewGame,
        // startRotateGame and startMemoryBlocksGames send 0, 1 and 2.
        intent.putExtra("index", 0);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }

    public void startRotateGame(View view) {
        Intent intent = new Intent(this, GameMenuActivityFree.class);
        intent.putExtra("index", 1);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }

    public void startMemoryBlocksGames(View view) {
        Intent intent = new Intent(this, GameMenuActivityFree.class);
        intent.putExtra("index", 2);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }

    public void startFormulaGame(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        // Each value from 0 through 11 is sent to LevelsActivityFree by exactly one launcher, so a
        // new game there needs an unused number.
        intent.putExtra("GAME", 11);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }

    public void startSudoku(View view) {
        Intent intent = new Intent(this, SudokuLevelsActivityFree.class);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }

    public void startBlockdoku(View view) {
        Intent intent = new Intent(this, BlockdokuMenuActivityFree.class);
        sound.play(1);
        sound.play(2);
        startActivity(intent);
        scrollDown();
    }
}
