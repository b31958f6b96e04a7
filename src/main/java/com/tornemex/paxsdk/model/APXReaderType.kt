/*
 * Enumerates reader kinds, each paired with a fixed string value.
 */
package com.tornemex.paxsdk.model

enum class APXReaderType(val value: String) {
    PRESS_READER("PressReader"),
    AUDIO_READER("AudioReader"),
    VIDEO_READER("VideoReader"),
    EXTERNAL_READER("ExternalReader");
}
