[
  {"channel": "El Gran Viaje", "category": "28", "logo": "https://catalog.example/logos/titulo.png?id=1", "keyId": null, "key": null, "clave": null, "stream": "https://media-host.example/vod/pelicula.m3u8?id=b1", "referrer": "https://referer.example/", "userAgent": "HootlaskTV/6.0"},
  {"channel": "VIAJE a la Luna", "category": "4", "logo": "https://catalog.example/logos/titulo.png?id=2", "keyId": null, "key": null, "clave": null, "stream": "https://media-host.example/vod/pelicula.m3u8?id=b2", "referrer": "https://referer.example/", "userAgent": "HootlaskTV/6.0"},
  {"channel": "La Noche", "category": "15", "logo": "https://catalog.example/logos/titulo.png?id=3", "keyId": null, "key": null, "clave": null, "stream": "https://media-host.example/vod/pelicula.m3u8?id=b3", "referrer": "https://referer.example/", "userAgent": "HootlaskTV/6.0"},
  {"channel": "Mañana Será Otro Día", "category": "8", "logo": "https://catalog.example/logos/titulo.png?id=4", "keyId": null, "key": null, "clave": null, "stream": "https://media-host.example/vod/pelicula.m3u8?id=b4", "referrer": "https://referer.example/", "userAgent": "HootlaskTV/6.0"}
]
