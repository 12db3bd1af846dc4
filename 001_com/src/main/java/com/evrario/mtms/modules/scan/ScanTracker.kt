package com.evrario.mtms.modules.scan

import android.media.AudioManager
import android.media.ToneGenerator

/** The sounds a scan screen gives: a beep for a code taken, a buzz for one refused. */
object ScanTracker {

    enum class Sound(val tone: Int, val durationMs: Int) {
        Scanner(ToneGenerator.TONE_PROP_BEEP, 150),
        Error(ToneGenerator.TONE_SUP_ERROR, 400)
    }

    private val tones: ToneGenerator by lazy { ToneGenerator(AudioManager.STREAM_MUSIC, 90) }

    fun play(sound: Sound) {
        tones.startTone(sound.tone, sound.durationMs)
    }
}
