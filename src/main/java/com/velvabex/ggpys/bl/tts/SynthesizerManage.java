package com.velvabex.ggpys.bl.tts;

import android.content.Context;

/** Holds the app's one synthesizer (the web synthesizer), created on first use. */
public class SynthesizerManage {

    private static BaseSynthesizer synthesizer;

    public static synchronized BaseSynthesizer instance(Context context) {
        if (synthesizer == null) {
            synthesizer = new WebSynthesizer(context.getApplicationContext());
        }
        return synthesizer;
    }
}
