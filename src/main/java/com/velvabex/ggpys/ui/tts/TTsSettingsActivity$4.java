/*
 * Reacts to the two-button music dialog in TTsSettingsActivity. Index 0 opens a payment dialog for
 * the source's price, and its confirm callback is TTsSettingsActivity$4$1. Index 1 drops the
 * pending re-synthesis and opens SeleteMusicActivity so another track can be picked. Any other
 * index does nothing.
 */
package com.velvabex.ggpys.ui.tts;

import android.content.Intent;

import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.model.pay.PayManager;
import com.velvabex.ggpys.data.music.AudioSource;

class TTsSettingsActivity$4 implements DialogHelper.OnButtonClickListener {
  TTsSettingsActivity$4(TTsSettingsActivity activity,AudioSource audioSource) {
    this.activity = activity;
    this.val$audioSource = audioSource;
  }

  final TTsSettingsActivity activity;

  final AudioSource val$audioSource;

  @Override
  public void onButtonClick(int index) {
    // 0: pay to unlock the music, 1: pick another music
    if (index == 0) {
      PayManager.getInstance(activity).showPayDialog(null,val$audioSource.price,"解锁音乐",PayManager.PAY_SCENE_MUSIC,new TTsSettingsActivity$4$1(this));
    }
    else if (index == 1) {
      // Re-synthesis is cleared and the play state set to 2 before the picker opens. The result
      // comes back to the activity with request code 1000.
      activity.needsResynth = false;
      activity.updatePlayState(2);
      Intent intent = new Intent(activity, SeleteMusicActivity.class);
      activity.startActivityForResult(intent, 1000);
    }
  }
}
