{"versionCode": 7, "downloadUrl": "https://app-updates.example/descargas/hootlask-7.apk"}
