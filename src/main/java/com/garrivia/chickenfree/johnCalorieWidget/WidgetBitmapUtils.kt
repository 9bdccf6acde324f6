package com.garrivia.chickenfree.johnCalorieWidget

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * Saves the given bitmap as a PNG in the cache directory and returns the absolute file path.
 */
fun saveBitmapToCache(context: Context, bitmap: Bitmap, ph: Int): String {
    // Saves with the same ph reuse this name, so each save overwrites the previous file.
    val fileName = "w2_img_$ph.png"
    val file = File(context.cacheDir, fileName)
    // PNG is lossless, so quality 100 has no effect. The use block closes the stream even if
    // compress throws.
    FileOutputStream(file).use { fileOutputStream ->
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)

    }
    return file.absolutePath
}


// Scales the bitmap down in 20% steps until its ARGB byte size fits maxSizeBytes
fun scaleBitmapToFit(bitmap: Bitmap, maxSizeBytes: Int = 921600): Bitmap {
    var scaledBitmap = bitmap
    var width = scaledBitmap.width
    var height = scaledBitmap.height
    // The size check counts 4 bytes per pixel, so the default limit allows 230400 pixels, e.g.
    // 480×480. A 1000×1000 input shrinks to 800, 640, 512 and then 409 per side. An input that
    // already fits is returned unchanged.
    while (width * height * 4 > maxSizeBytes) {
        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (width * 0.8f).toInt().coerceAtLeast(1), (height * 0.8f).toInt().coerceAtLeast(1), true)
        width = scaledBitmap.width
        height = scaledBitmap.height
    }
    return scaledBitmap
}
