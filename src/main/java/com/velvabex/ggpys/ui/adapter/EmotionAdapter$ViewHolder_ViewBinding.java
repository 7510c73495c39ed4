/*
 * Connects each view field of an EmotionAdapter.ViewHolder to the child view with the matching id
 * in a row layout, and later releases those references. The constructor fills all six fields at
 * once from the source view. unbind clears them and may be called only once, after which the
 * binder keeps no holder.
 */
package com.velvabex.ggpys.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;
import com.velvabex.widget.ProgressWheel;

public class EmotionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets this to null, which is how a second unbind is detected.
   */
  private EmotionAdapter.ViewHolder target;

  public EmotionAdapter$ViewHolder_ViewBinding(EmotionAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup casts the found view to the given class. The quoted text names the field in the
    // error raised when the id is absent from source.
    target.mEmotionTv = Utils.findRequiredViewAsType(source, R.id.m_emotion_tv, "field 'mEmotionTv'", TextView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
    target.mPlayRl = Utils.findRequiredViewAsType(source, R.id.m_play_rl, "field 'mPlayRl'", RelativeLayout.class);
    target.mMakeTv = Utils.findRequiredViewAsType(source, R.id.m_make_tv, "field 'mMakeTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EmotionAdapter.ViewHolder target = this.target;
    // Reading into a local first lets this field be nulled before the holder's views are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmotionTv = null;
    target.progressWheel = null;
    target.mPlayIv = null;
    target.mPlayRl = null;
    target.mMakeTv = null;
    target.mRootLl = null;
  }
}
