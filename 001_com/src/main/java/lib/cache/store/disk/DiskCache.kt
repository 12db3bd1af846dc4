package lib.cache.store.disk

import com.evrario.mtms.DeviceInfo
import lib.cache.store.disk.config.option.PersistOption
import lib.cache.store.disk.config.option.serializer.Serializer
import java.io.File

/** Values kept as files by name in the app's cache folder. */
class DiskCache private constructor(private val dir: File) {

    /** A stored value's file. */
    class Entry(private val file: File) {
        fun file(): File = file
    }

    fun <T> save(name: String, value: T, serializer: Serializer<T>, option: PersistOption) {
        dir.mkdirs()
        File(dir, name).outputStream().use { serializer.write(value, it, option) }
    }

    /** The entry stored under [name], or null. */
    fun get(name: String): Entry? = File(dir, name).takeIf { it.isFile }?.let { Entry(it) }

    fun remove(name: String) {
        File(dir, name).delete()
    }

    companion object {
        val instance by lazy { DiskCache(File(DeviceInfo.cacheDir(), "disk_cache")) }
    }
}
