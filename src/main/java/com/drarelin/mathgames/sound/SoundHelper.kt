/*
 * Plays short sound effects and looping music from raw resource ids. Whether they play depends on
 * the sound and music flags, read from the soundPreferences store at construction and again in
 * update. Every player action is queued on one background thread, so the players in mpList are
 * created lazily per index and touched in call order; release frees them all.
 */
package com.drarelin.mathgames.sound

import android.content.Context
import android.media.MediaPlayer
import java.util.concurrent.Executors

class SoundHelper(val context: Context, private val ids: Array<Int>) {
    private var soundPref = true
    private var musicPref = true

    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Holds one cached player per entry in ids, at the same index. An entry stays null until first
     * played, after release, or when MediaPlayer.create failed, so the next call tries to create
     * it again.
     */
    private val mpList: Array<MediaPlayer?>

    init {
        val preferences =
            context.getSharedPreferences("soundPreferences", Context.MODE_PRIVATE)

        soundPref = preferences.getBoolean("sound", true)
        musicPref = preferences.getBoolean("music", true)

        mpList = arrayOfNulls(ids.size)
    }

    fun play(index: Int) {
        if (!soundPref) {
            return
        }

        executor.execute {
            if (mpList[index] == null) {
                mpList[index] = MediaPlayer.create(context, ids[index])
            }
            // Rewinding makes a repeated effect start over from the beginning instead of resuming.
            mpList[index]?.seekTo(0)
            mpList[index]?.start()
        }
    }

    fun playMusic(index: Int) {
        if (!musicPref) {
            return
        }

        executor.execute {
            if (mpList[index] == null) {
                mpList[index] = MediaPlayer.create(context, ids[index])
            }
            mpList[index]?.isLooping = true
            mpList[index]?.start()
        }
    }

    fun pauseMusic(index: Int) {
        executor.execute {
            mpList[index]?.pause()
        }
    }

    fun update(index: Int) {
        val preferences =
            context.getSharedPreferences("soundPreferences", Context.MODE_PRIVATE)

        soundPref = preferences.getBoolean("sound", true)
        musicPref = preferences.getBoolean("music", true)

        // Bring the music player in line with the freshly read preference
        executor.execute {
            if (mpList[index]?.isPlaying == true && !musicPref) {
                mpList[index]?.pause()
            } else if (mpList[index]?.isPlaying != true && musicPref) {
                // This queues a further task behind the current one instead of starting playback
                // here. A null player counts as not playing, so it gets created.
                playMusic(index)
            }
        }
    }

    fun release() {
        executor.execute {
            for (i in mpList.indices) {
                mpList[i]?.release()
                mpList[i] = null
            }
        }
    }
}
