package com.example.hootlask

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide

/**
 * Detail of the series tapped in SeriesActivity; a tap on the poster plays it, handing the same
 * bundle to PlayerActivity.
 */
class seriedetail : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seriedetail)
        supportActionBar?.hide()

        val bundle = intent.getBundleExtra("bundle") ?: return
        val categoria = bundle.getParcelable<categorias>("categoria")
        val serie = bundle.getParcelableArray("channelsArray")
            ?.filterIsInstance<Channelss>()
            ?.firstOrNull { it.channel == categoria?.name }

        findViewById<TextView>(R.id.serieTitle).text = categoria?.name
        val posterImageView = findViewById<ImageView>(R.id.posterImageView)
        Glide.with(this).load(serie?.logo).into(posterImageView)
        posterImageView.setOnClickListener {
            val intentPlayer = Intent(this, PlayerActivity::class.java)
            intentPlayer.putExtra("bundle", bundle)
            startActivity(intentPlayer)
        }
    }
}
