/*
 * Shows the settings screen. It styles two buttons, marks the settings tab as selected in the
 * bottom navigation and displays the installed version name. It also wires one button to open an
 * invite link and another to open a share sheet. A tap on another tab starts that section's
 * activity, while a tap on the current tab does nothing but is still reported as handled.
 */
package com.example.hootlask

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

class ConfiguracionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_configuracion)

        val joinTelegramButton = findViewById<Button>(R.id.joinTelegramButton)
        joinTelegramButton.setBackgroundResource(R.drawable.bg)

        val shareButton = findViewById<Button>(R.id.shareButton)
        shareButton.setTextColor(resources.getColor(R.color.white))
        joinTelegramButton.invalidate()
        shareButton.invalidate()


        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // The selection is set before the listener below is attached, so it starts no activity.
        bottomNavigationView.selectedItemId = R.id.action_configuracion

        // Looks up the tab's item view by its menu id and paints it with the selected colour by
        // hand, on top of the navigation view's own selection state.
        val selectedView = findViewById<View>(R.id.action_configuracion)
        selectedView.setBackgroundResource(R.color.color_selected)

        // Returning true lets the tapped item show as selected, and false leaves the selection
        // unchanged. No finish() follows startActivity, so each tap adds another activity to the
        // back stack.
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.action_tv -> {
                    val intent = Intent(this@ConfiguracionActivity, MainActivity::class.java)
                    startActivity(intent)
                    true
                }
                R.id.action_series -> {
                    val intent = Intent(this@ConfiguracionActivity, SeriesActivity::class.java)
                    startActivity(intent)
                    true
                }
                R.id.action_peliculas -> {
                    val intentPeliculas = Intent(this@ConfiguracionActivity, PeliculasActivity::class.java)
                    startActivity(intentPeliculas)
                    true
                }
                R.id.action_buscar -> {
                    val intentSearchMovies = Intent(this@ConfiguracionActivity, search::class.java)
                    startActivity(intentSearchMovies)
                    true
                }
                R.id.action_configuracion -> {
                    // No necesitas hacer nada aquí si ya estás en ConfiguracionActivity
                    true
                }
                else -> false
            }
        }


        val versionTextView = findViewById<TextView>(R.id.versionTextView)
        // Reads the running app's own package info, with no extra flags, to get versionName.
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName
        versionTextView.text = "Versión: $versionName"


        joinTelegramButton.setOnClickListener {
            val telegramUrl = "https://t.me/+ExampleInvite"
            val telegramIntent = Intent(Intent.ACTION_VIEW, Uri.parse(telegramUrl))
            startActivity(telegramIntent)
        }


        // Builds a plain-text ACTION_SEND and wraps it in a chooser, so the user picks the target
        // app on every share.
        shareButton.setOnClickListener {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            val shareBody = "¡Te recomiendo esta aplicación!" // Mensaje predeterminado para compartir
            val shareSubject = "Descarga la aplicación Hootlask" // Asunto predeterminado
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject)
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(shareIntent, "Compartir usando"))
        }


    }
}
