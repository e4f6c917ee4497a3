package com.example.hootlask

import android.os.Bundle
import android.util.Base64
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.LocalMediaDrmCallback
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

/**
 * Plays the stream of the entry of "channelsArray" whose channel is the name of "categoria", both
 * inside the "bundle" extra.
 */
class PlayerActivity : AppCompatActivity() {

    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        supportActionBar?.hide()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val bundle = intent.getBundleExtra("bundle") ?: return
        val categoria = bundle.getParcelable<categorias>("categoria")
        findViewById<TextView>(R.id.PlayerActivityTv2).text = categoria?.name
        val canal = bundle.getParcelableArray("channelsArray")
            ?.filterIsInstance<Channelss>()
            ?.firstOrNull { it.channel == categoria?.name } ?: return
        val stream = canal.stream ?: return

        // Every request of the stream carries the entry's own Referer and User-Agent.
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(canal.userAgent)
            .setDefaultRequestProperties(canal.referrer?.let { mapOf("Referer" to it) } ?: emptyMap())
        val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
        if (canal.keyId != null && canal.key != null) {
            val drmSessionManager = DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(C.CLEARKEY_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
                .build(LocalMediaDrmCallback(clearKeyJson(canal.keyId, canal.key).toByteArray()))
            mediaSourceFactory.setDrmSessionManagerProvider { drmSessionManager }
        }

        player = ExoPlayer.Builder(this).setMediaSourceFactory(mediaSourceFactory).build().also {
            findViewById<StyledPlayerView>(R.id.styledPlayerView).player = it
            it.setMediaItem(MediaItem.fromUri(stream))
            it.prepare()
            it.playWhenReady = true
        }
    }

    // keyId and key come as hex; ClearKey's license takes them in unpadded base64url.
    private fun clearKeyJson(keyId: String, key: String): String {
        fun base64Url(hex: String) = Base64.encodeToString(
            hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray(),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
        return """{"keys":[{"kty":"oct","k":"${base64Url(key)}","kid":"${base64Url(keyId)}"}],"type":"temporary"}"""
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        player = null
    }
}
