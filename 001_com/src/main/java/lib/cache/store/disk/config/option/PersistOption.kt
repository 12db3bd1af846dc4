package lib.cache.store.disk.config.option

/** How a value is written to the disk cache: [quality] of a compressed image, 0 to 100. */
class PersistOption private constructor(val quality: Int) {
    class Builder {
        private var quality = 100

        fun setQuality(quality: Int) = apply { this.quality = quality }

        fun build() = PersistOption(quality)
    }
}
