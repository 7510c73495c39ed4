/*
 * Declares an audio fragment whose list view is bound by id and which receives MediaPlayer
 * completion, error and prepared events as well as permission results.
 */
package com.velvabex.ggpys.ui.fragment;

import android.media.MediaPlayer;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.PermissionHelper;

/**
 * @Description: 音频
 */
public class MusicFragment extends Fragment implements PermissionHelper.Listener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    @BindView(R.id.m_music_lv)
    ListView mMusicLv;

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
    }
}
