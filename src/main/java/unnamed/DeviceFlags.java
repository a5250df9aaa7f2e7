package unnamed;

import javax.microedition.midlet.MIDlet;

import android.content.Context;
import android.media.AudioManager;

/**
 * What the phone is busy with besides the app.
 */
public class DeviceFlags
{
    /**
     * @return 0 normally, otherwise the audio mode: 1 ringing, 2 in a call, 3 in a voice or video
     *         chat
     */
    public static int getState()
    {
        if (MIDlet.app == null)
        {
            return 0;
        }
        AudioManager audio = (AudioManager) MIDlet.app.getSystemService(Context.AUDIO_SERVICE);
        return audio != null ? audio.getMode() : 0;
    }
}
