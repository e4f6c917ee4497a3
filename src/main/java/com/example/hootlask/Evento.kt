package com.example.hootlask

/**
 * One entry of the event feeds, read with Gson. status is "EN VIVO", "FINALIZADO" or a start
 * time; url holds the Base64 link of the player.
 */
class Evento(
    val title: String?,
    val status: String?,
    val img: String?,
    val url: String?,
    val league: String?
)
