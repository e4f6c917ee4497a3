package com.example.hootlask

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the web player page whose address comes in the "url" extra.
 */
class webPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_player)
        supportActionBar?.hide()

        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }
}
