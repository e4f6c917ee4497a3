package com.example.hootlask

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoriasTest {

    private fun porParcel(categoria: categorias): categorias {
        val parcel = Parcel.obtain()
        categoria.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return categorias.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun laImagenConservaSuTipoAlPasarPorUnParcel() {
        assertEquals(R.drawable.eventos, porParcel(categorias(R.drawable.eventos, "Eventos")).image)
        assertEquals("/data/logo.png", porParcel(categorias("/data/logo.png", "Canal 1")).image)
        val sinImagen = porParcel(categorias(null, "Canal 2"))
        assertEquals(null, sinImagen.image)
        assertEquals("Canal 2", sinImagen.name)
    }

    @Test
    fun vixkeysConservaSuImagenAlPasarPorUnParcel() {
        val parcel = Parcel.obtain()
        vixkeys(null, "https://streams.example/vix/partido1.m3u8").writeToParcel(parcel, 0)
        vixkeys(R.drawable.eventos, null).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(null, vixkeys.CREATOR.createFromParcel(parcel).img)
        assertEquals(R.drawable.eventos, vixkeys.CREATOR.createFromParcel(parcel).img)
        parcel.recycle()
    }
}
