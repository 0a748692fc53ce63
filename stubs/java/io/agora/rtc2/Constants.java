// Stand-in for the Agora RTC SDK (io.agora.rtc2), which is not served here; only the members
// the app calls.
package io.agora.rtc2;

public class Constants {

    /** Only ordinal() is used by the app. */
    public enum AudioProfile {
        DEFAULT, SPEECH_STANDARD, MUSIC_STANDARD
    }

    /** Only ordinal() is used by the app. */
    public enum AudioScenario {
        DEFAULT, CHATROOM
    }

    public enum AUDIO_EQUALIZATION_BAND_FREQUENCY {
        BAND_31, BAND_62, BAND_125, BAND_250, BAND_500, BAND_1K, BAND_2K, BAND_4K, BAND_8K, BAND_16K;

        /** Band for index 0..9; any other index gives BAND_31. */
        public static AUDIO_EQUALIZATION_BAND_FREQUENCY fromInt(int index) {
            AUDIO_EQUALIZATION_BAND_FREQUENCY[] all = values();
            return index >= 0 && index < all.length ? all[index] : BAND_31;
        }
    }

    public enum AUDIO_REVERB_TYPE {
        AUDIO_REVERB_DRY_LEVEL, AUDIO_REVERB_WET_LEVEL, AUDIO_REVERB_ROOM_SIZE,
        AUDIO_REVERB_WET_DELAY, AUDIO_REVERB_STRENGTH
    }
}
