/*
 * Shows an upgrade prompt in one of two layouts, chosen by the mode extra, and plays background
 * music while visible. The install button opens the paid app's store page when a connection is
 * present. Cancel closes the dialog, and the ads switch replaces it with the settings screen.
 */
package com.drarelin.mathgames.free;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.drarelin.mathgames.NetworkState;
import com.drarelin.mathgames.R;
import com.drarelin.mathgames.sound.SoundHelper;

public class PremiumDialogActivity extends AppCompatActivity {

    SoundHelper sound;
    /**
     * Order must match SID: MUSIC, TAP and SLIDE_BACK map to indices 0, 1 and 2.
     */
    Integer[] sIds = {R.raw.main_theme, R.raw.tap_standart, R.raw.slide_back};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default layout is set first and then replaced by the mode-selected one: mode 1 uses
        // the second layout, any other value the default.
        setContentView(R.layout.activity_premium_dialog);
        Intent intent = getIntent();
        int mode = intent.getIntExtra("mode",0);
        if(mode==1) {
            setContentView(R.layout.activity_premium_dialog2);
        } else setContentView(R.layout.activity_premium_dialog);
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
        sound.release();
        super.onDestroy();
    }

    public void installClick(View view) {
        sound.play(SID.TAP.ordinal());
        int networkType = new NetworkState().getConnectionType(this);
        if (networkType != 0) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.drarelin.mathgames.pro");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return;
            }
            finish();
        } else {
            // Offline, a short toast asks the user to connect, and the dialog stays.
            Toast.makeText(getApplicationContext(), getString(R.string.connect_to_internet),Toast.LENGTH_SHORT).show();
        }
    }
    public void canselClick(View view) {
        sound.play(SID.TAP.ordinal());
        sound.play(SID.SLIDE_BACK.ordinal());
        finish();
    }
    public void switchAdsClick(View view){
        startActivity(new Intent(this,GameSettingsActivityFree.class));
        // Finishing removes the dialog, so leaving settings does not return to it.
        finish();
    }
    enum SID {MUSIC, TAP, SLIDE_BACK}
}
