/*
 * Shows the level-select screen for the fifteen-tile game. It builds a four-column grid of fifteen
 * numbered buttons plus a help button, and unlocks buttons up to the highest completed level read
 * from the LEVELS15 preferences. A tap starts Game15Activity for a result, passing the level
 * number. A result code of 1 counts as a win, which unlocks the next button, saves progress and
 * updates the cup. Music plays between onResume and onPause, and sound effects are looked up by
 * SID ordinal.
 */
package com.drarelin.mathgames.fifteen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.drarelin.mathgames.DisplayMetricsHelper;
import com.drarelin.mathgames.LevelCompletedActivity;
import com.drarelin.mathgames.R;
import com.drarelin.mathgames.sound.SoundHelper;

public class Levels15Activity extends AppCompatActivity {

    /**
     * Number of levels and buttons; also the maxLevel value at which the full-color cup is shown.
     */
    public static final int LEVEL_SIZE = 15;
    /**
     * Request code that onActivityResult checks to recognize a returning Game15Activity.
     */
    protected static final int REQUEST = 777;
    /**
     * 1-based number of the level last started; kept so onActivityResult knows which level the
     * result belongs to.
     */
    protected int level;
    Button[] btns;
    /**
     * Highest completed level, 0 when none. Buttons with an index up to and including it are
     * clickable, so 0 unlocks just level 1.
     */
    int maxLevel;
    ImageView cup;
    SoundHelper sound;
    /**
     * Order must match SID, because each SID ordinal is the index of its sound here; for example,
     * TAP.ordinal() is 2, which is tap_standart.
     */
    Integer[] sIds = {R.raw.main_theme, R.raw.slide_back, R.raw.tap_standart, R.raw.tap_hint, R.raw.slide_forward};
    /**
     * Shared by every unlocked level button; startLevel reads the level from the tapped button's
     * text.
     */
    View.OnClickListener btnClick = new View.OnClickListener() {
        public void onClick(View view) {
            sound.play( SID.TAP.ordinal());
            sound.play( SID.SLIDE_FORWARD.ordinal());
            startLevel(view);
        }
    };
    View.OnClickListener helpButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sound.play( SID.TAP.ordinal());
            sound.play( SID.SLIDE_FORWARD.ordinal());
            Intent intent = new Intent(view.getContext(), Game15HelpActivity.class);
            startActivity(intent);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levels15);
        createViews();
        // Created after createViews and before onResume uses it for music.
        sound = new SoundHelper(this,sIds);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sound.playMusic(SID.MUSIC.ordinal());
    }
    @Override
    protected void onPause() {
        super.onPause();
        sound.pauseMusic(SID.MUSIC.ordinal());
    }
    @Override
    protected void onDestroy() {
        // Releases the sound resources before the superclass tears the activity down.
        sound.release();
        super.onDestroy();
    }
    void createViews() {
        DisplayMetricsHelper metricsHelper = new DisplayMetricsHelper();
        DisplayMetrics metrics = metricsHelper.getMetrics(this);
        cup = findViewById(R.id.cup);
        // Cell side is a fifth of the screen width minus two size_8 margins. With four columns and
        // a half-cell left offset, at least half a cell stays free on the right. For example, 1080
        // px wide with a 24 px size_8 gives (1080 - 48) / 5 = 206 px cells and a 103 px offset.
        int size = (metrics.widthPixels - 2 * getResources().getDimensionPixelSize(R.dimen.size_8)) / 5;
        int padding = size / 2;
        // Vertical offset of the first row from the top of the layout.
        int sy = getResources().getDimensionPixelSize(R.dimen.size_80);
        RelativeLayout group = findViewById(R.id.levels15_layout);
        SharedPreferences pref = getSharedPreferences("LEVELS15", Context.MODE_PRIVATE);
        maxLevel = pref.getInt("LEVEL", 0);
        btns = new Button[LEVEL_SIZE];
        // level buttons in a grid of four columns; only reached levels are clickable
        for (int i = 0; i < LEVEL_SIZE; i++) {
            btns[i] = new Button(this);
            btns[i].setText(String.valueOf(i + 1));
            btns[i].setTextColor(ContextCompat.getColor(this,R.color.white_80));
            btns[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 3f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.leftMargin = (i % 4) * size + padding;
            // Row is i / 4, so the fifteen buttons fill three rows of four and a fourth row of
            // three.
            params.topMargin = (i / 4) * size + sy;
            group.addView(btns[i], params);
            if (i <= maxLevel) {
                btns[i].setOnClickListener(btnClick);
                btns[i].setBackgroundResource(R.drawable.btn_rectangle_blue_small);
            } else {
                btns[i].setBackgroundResource(R.drawable.rectangle_white_blue_small);
            }
        }
        Button help = new Button(this);
        help.setText("?");
        help.setTextColor(ContextCompat.getColor(this,R.color.blue));
        help.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 2f);
        help.setBackgroundResource(R.drawable.btn_rectangle_transparent);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // Help button is one cell in size, pinned to the layout's bottom-right corner.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        group.addView(help, params);
        help.setOnClickListener(helpButtonClick);
        // Sets the cup from the stored progress once the grid exists.
        showCup();

    }
    protected void startLevel(View view) {
        // Level number comes from the button text set in createViews, so that text must stay a
        // plain number.
        level = Integer.parseInt(((Button) view).getText().toString());
        Intent intent = new Intent(view.getContext(), Game15Activity.class);
        intent.putExtra("LEVEL", level);
        startActivityForResult(intent, REQUEST);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 counts as a win; any other result just returns here without the
        // completion screen.
        if (requestCode == REQUEST && resultCode == 1) {
            // Progress advances only when the won level is the newest unlocked one. For example,
            // with maxLevel 3, winning level 4 advances it, while replaying level 2 changes
            // nothing.
            if (maxLevel == level - 1) {
                // Level 15 has no next button, since index 15 is past the array end, but its win
                // is still stored so the cup updates.
                if (level < LEVEL_SIZE){
                    // btns[level] is the button for level + 1, because the indices are zero-based.
                    btns[level].setOnClickListener(btnClick);
                    btns[level].setBackgroundResource(R.drawable.btn_rectangle_blue_small);
                    }
                SharedPreferences.Editor editor = getSharedPreferences("LEVELS15", MODE_PRIVATE).edit();
                editor.putInt("LEVEL", level);
                editor.apply();
                maxLevel = level;
                showCup();
            }
            // Completion screen opens for every win, whether or not it advanced progress.
            Intent intent = new Intent(this, LevelCompletedActivity.class);
            intent.putExtra("level", level);
            startActivity(intent);
        }
    }

    private void showCup(){
        // maxLevel reaches LEVEL_SIZE only after level 15 is won.
        if (maxLevel >=LEVEL_SIZE){
            cup.setImageResource(R.drawable.ic_cup_new);
        } else {
            cup.setImageResource(R.drawable.ic_cup_new_grey);
        }
    }

    /**
     * Public with a View parameter, the signature Android uses for layout onClick handlers.
     */
    public void exit(View view) {
        sound.play(SID.TAP.ordinal());
        sound.play(SID.SLIDE_BACK.ordinal());
        finish();
    }
    /**
     * Ordinals index into sIds, so the constants must stay in the same order as that array.
     */
    enum SID {
        MUSIC, SLIDE_BACK,  TAP, HINT, SLIDE_FORWARD }
}
