package com.velvabex.ggpys.bl.rxbus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velvabex.ggpys.bl.common.MusicPlayer;

/**
 * Background playback service of the shared MusicPlayer. Screens stop it when they take over the
 * audio; stopping it stops what it plays.
 */
public class PlayerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        MusicPlayer.stopAll();
        super.onDestroy();
    }
}
