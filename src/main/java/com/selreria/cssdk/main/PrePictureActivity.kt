/*
 * Displays one image loaded from the URL in the "params_image_url" extra, which launch sets before
 * starting the activity.
 */
package com.selreria.cssdk.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.selreria.cssdk.R
import com.selreria.cssdk.image.ImageLoader

class PrePictureActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_picture)
        // The key must match what launch writes; without it, url!! throws.
        val url = intent.getStringExtra("params_image_url")
        ImageLoader.load(this, url!!, findViewById<ImageView>(R.id.imageView))
    }



    companion object {
        fun launch(activity: Activity, url: String) {
            val intent = Intent(activity, PrePictureActivity::class.java)
            intent.putExtra("params_image_url", url)
            activity.startActivity(intent)
        }
    }
}
