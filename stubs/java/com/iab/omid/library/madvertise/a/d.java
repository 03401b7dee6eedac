/* Stand-in for the Open Measurement SDK's volume observer (com.iab.omid.library.madvertise), which
 * is not served: between a() and b() it watches the system settings and tells the listener the
 * media volume whenever it changes. */
package com.iab.omid.library.madvertise.a;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public class d extends ContentObserver {

    private final Context context;
    private final AudioManager audioManager;
    private final a settings;
    private final c listener;
    private float volume;

    public d(Handler handler, Context context, a settings, c listener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.settings = settings;
        this.listener = listener;
    }

    public void a() {
        volume = currentVolume();
        listener.a(volume);
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void b() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        float newVolume = currentVolume();
        if (newVolume != volume) {
            volume = newVolume;
            listener.a(volume);
        }
    }

    private float currentVolume() {
        return settings.a(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }
}
