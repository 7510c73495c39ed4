/*
 * Wires AudioVolumeActivity to its inflated layout: the constructor looks up each required view by
 * id, stores the typed ones in the activity's fields, and attaches debouncing listeners that send
 * five views' clicks to the activity's single onClick(View). The five clickable views are also
 * kept here so unbind() can detach their listeners and drop every reference. Construct once after
 * the layout exists and call unbind() once, because a second call throws.
 */
package com.velvabex.ggpys.ui.tools;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;
import com.velvabex.widget.RoundImageView;

public class AudioVolumeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), and a null value is how a repeated unbind() is detected.
     */
    private AudioVolumeActivity target;
    /**
     * Kept, like the four view fields below, only so unbind() can remove the click listener set on
     * that view.
     */
    private View viewAddMedia;
    private View viewBack;
    private View viewChangeAudio;
    private View viewPlay;
    private View viewExport;

    public AudioVolumeActivity_ViewBinding(final AudioVolumeActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class, and the quoted text names the field in that error.
        target.mTitle2Tv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle2Tv'", TextView.class);
        target.mArtistTv = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'mArtistTv'", TextView.class);
        target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mDurationTv'", TextView.class);
        target.mVolumeTv = Utils.findRequiredViewAsType(source, R.id.volume_tv, "field 'mVolumeTv'", TextView.class);
        target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_play_iv, "field 'mHeadIv'", RoundImageView.class);
        target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekbar'", SeekBar.class);
        target.mMediaInfoRl = Utils.findRequiredViewAsType(source, R.id.media_info, "field 'mMediaInfoRl'", RelativeLayout.class);
        // add_media is both a field and a click target, so it is found untyped once and then cast,
        // which lets the same View be stored for listener removal.
        viewAddMedia = Utils.findRequiredView(source, R.id.add_media, "field 'mAddMediaRl' and method 'onClick'");
        target.mAddMediaRl = Utils.castView(viewAddMedia, R.id.add_media, "field 'mAddMediaRl'", RelativeLayout.class);
        // The debouncing listener drops a click that arrives while an earlier accepted click is
        // still pending, so rapid taps don't run onClick twice.
        viewAddMedia.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The remaining four views fill no field on the activity, so onClick must tell them apart
        // by id.
        viewBack = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
        viewBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        viewChangeAudio = Utils.findRequiredView(source, R.id.change_audio, "method 'onClick'");
        viewChangeAudio.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        viewPlay = Utils.findRequiredView(source, R.id.play, "method 'onClick'");
        viewPlay.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        viewExport = Utils.findRequiredView(source, R.id.export, "method 'onClick'");
        viewExport.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AudioVolumeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first makes any later unbind() reach the exception above.
            this.target = null;
            target.mTitle2Tv = null;
            target.mArtistTv = null;
            target.mDurationTv = null;
            target.mVolumeTv = null;
            target.mHeadIv = null;
            target.mSeekbar = null;
            target.mMediaInfoRl = null;
            target.mAddMediaRl = null;
            // Listeners are removed before the references are dropped, so a view that outlives the
            // activity no longer calls back into it.
            viewAddMedia.setOnClickListener(null);
            viewAddMedia = null;
            viewBack.setOnClickListener(null);
            viewBack = null;
            viewChangeAudio.setOnClickListener(null);
            viewChangeAudio = null;
            viewPlay.setOnClickListener(null);
            viewPlay = null;
            viewExport.setOnClickListener(null);
            viewExport = null;
        }
    }
}
