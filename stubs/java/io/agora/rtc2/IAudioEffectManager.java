// Stand-in for the Agora RTC SDK (io.agora.rtc2), which is not served here; only the members
// the app calls.
package io.agora.rtc2;

public interface IAudioEffectManager {

    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan,
                   double gain, boolean publish);

    int setVolumeOfEffect(int soundId, double volume);

    int stopEffect(int soundId);

    int stopAllEffects();

    int setEffectsVolume(double volume);
}
