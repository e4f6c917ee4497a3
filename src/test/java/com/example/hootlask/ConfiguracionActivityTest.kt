package com.example.hootlask

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConfiguracionActivityTest {

    @Test
    fun muestraLaVersionYAbreTelegramYCompartir() {
        val activity = Robolectric.buildActivity(ConfiguracionActivity::class.java).setup().get()
        assertEquals("Versión: 6.0", activity.findViewById<TextView>(R.id.versionTextView).text.toString())

        activity.findViewById<Button>(R.id.joinTelegramButton).performClick()
        val telegram = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, telegram.action)
        assertEquals("https://t.me/+ExampleInvite", telegram.dataString)

        activity.findViewById<Button>(R.id.shareButton).performClick()
        val selector = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, selector.action)
        val compartir = selector.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, compartir.action)
        assertEquals("¡Te recomiendo esta aplicación!", compartir.getStringExtra(Intent.EXTRA_TEXT))
    }
}
