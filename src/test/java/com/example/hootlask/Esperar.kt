package com.example.hootlask

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [condicion] holds: the app's network answers arrive on other threads. */
fun esperarHasta(segundos: Int = 15, condicion: () -> Boolean) {
    val limite = System.nanoTime() + segundos * 1_000_000_000L
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condicion()) return
        check(System.nanoTime() < limite) { "La condición no se cumplió en $segundos s" }
        Thread.sleep(20)
    }
}
