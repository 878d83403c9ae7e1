/*
 * Speaks text for the game with Android's TextToSpeech: CallVoice speaks the JSON's "text".
 */
package com.obvifen.t20.androidu3d_obvifen;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import org.json.JSONObject;

public class VoiceManager {
    private static final String TAG = "VoiceManager";
    private static VoiceManager instance;
    private final TextToSpeech textToSpeech;

    /**
     * The application context keeps the engine from holding the activity. The engine starts
     * asynchronously, and onInit only logs its status.
     */
    private VoiceManager(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.d(TAG, "TextToSpeech init status " + status);
            }
        });
    }

    public static void init(Context context) {
        instance = new VoiceManager(context);
    }

    /**
     * Null until init has run.
     */
    public static VoiceManager getInstance() {
        return instance;
    }

    public void CallVoice(JSONObject json) {
        // A missing "text" speaks "", since optString defaults to it. QUEUE_FLUSH drops whatever
        // is still queued, so a new line cuts off the one playing.
        textToSpeech.speak(json.optString("text"), TextToSpeech.QUEUE_FLUSH, null, TAG);
    }
}
