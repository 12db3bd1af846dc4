package lib.cache.store.disk.config.option.serializer

import android.graphics.Bitmap
import lib.cache.store.disk.config.option.PersistOption
import java.io.OutputStream

/** Writes a value of one type to a stream. */
fun interface Serializer<T> {
    fun write(value: T, out: OutputStream, option: PersistOption)
}

/** The serializer for each type the disk cache stores: bitmaps, as JPEG. */
object SerializerFactory {
    private val bitmap = Serializer<Bitmap> { value, out, option ->
        value.compress(Bitmap.CompressFormat.JPEG, option.quality, out)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>): Serializer<T> = when (type) {
        Bitmap::class.java -> bitmap as Serializer<T>
        else -> throw IllegalArgumentException("no serializer for $type")
    }
}
