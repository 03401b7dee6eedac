/*
 * Callback receiving the new media volume as a float.
 */
package android.support.v7;

public interface VolumeListener {
    void onVolumeChanged(float mediaVolume);
}
