/*
 * Plays a video from the URL in the "param_url" extra, showing an image loaded from the same URL
 * until the player is prepared. launch is the entry point that sets the extra, and the VideoView
 * is paused in onPause and released in onDestroy.
 */
package com.selreria.cssdk.main

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.selreria.cssdk.R
import com.selreria.cssdk.image.ImageLoader

class PlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("param_url")
        setContentView(R.layout.activity_player)
        // url!! throws if the activity is started without the extra that launch supplies.
        ImageLoader.loadDefault(this, url!!, findViewById<ImageView>(R.id.ivPre))
        findViewById<VideoView>(R.id.videoView).setMediaController(MediaController(this))
        findViewById<VideoView>(R.id.videoView).setVideoURI(Uri.parse(url))
        findViewById<VideoView>(R.id.videoView).setOnPreparedListener(
            object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer?) {
                    // The preview stays visible until playback can start, so it covers the screen
                    // while the video buffers.
                    findViewById<ImageView>(R.id.ivPre).setVisibility(View.GONE)
                    findViewById<VideoView>(R.id.videoView).start()
                }
            })
        findViewById<VideoView>(R.id.videoView).requestFocus()
    }

    override fun onPause() {
        super.onPause()
        // After this pause nothing here calls start again, so playback resumes only through the
        // MediaController.
        if (findViewById<VideoView>(R.id.videoView).canPause()) {
            findViewById<VideoView>(R.id.videoView).pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // stopPlayback releases the underlying player when the screen is destroyed.
        findViewById<VideoView>(R.id.videoView).stopPlayback()
        findViewById<VideoView>(R.id.videoView).suspend()
    }

    companion object {
        fun launch(context: Context, url: String) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("param_url", url)
            context.startActivity(intent)
        }
    }
}
