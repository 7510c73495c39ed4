/*
 * Handles the result of the music pay dialog; only onConfirm does anything. Once payment is
 * confirmed, the chosen audio source is marked free. A store source is then synced into the user
 * session by its audio id, while a local source is imported through the audio file manager. After
 * either branch it refreshes the wallet, reports a coin-consume event labelled with the music
 * name, and makes that music the background music setting.
 */
package com.velvabex.ggpys.ui.tts;

import com.velvabex.ggpys.bl.common.VoiceSettings;
import com.velvabex.ggpys.model.user.UserSession;
import com.velvabex.ggpys.dialog.CommonTipsDialog;
import com.velvabex.ggpys.config.pay.LogoutManager;
import com.velvabex.ggpys.model.audio.AudioFileManager;
import com.velvabex.ggpys.config.store.StatsReporter;
import com.velvabex.ggpys.data.music.AudioSource;
import com.velvabex.ggpys.config.pay.WalletManager;

class TTsSettingsActivity$4$1 implements CommonTipsDialog.Callback {
  TTsSettingsActivity$4$1(TTsSettingsActivity$4 o) {
    outer = o;
  }

  final TTsSettingsActivity$4 outer;

  @Override
  public void onConfirm() {
    // The price is zeroed before anything else, so the shared AudioSource counts as unlocked for
    // any later check that reads its price.
    outer.val$audioSource.price = 0;
    if (outer.val$audioSource.sourceType == AudioSource.SourceType.Store) {
      UserSession.getInstance(outer.activity).sync(outer.val$audioSource.audioId);
      LogoutManager.getInstance(outer.activity).logout("", null);

    }
    else if (outer.val$audioSource.sourceType == AudioSource.SourceType.Local) {
      AudioFileManager.getInstance(outer.activity).importAudio(outer.val$audioSource);

    }
    // This step runs for every source type, including ones that match neither branch above.
    WalletManager.getInstance(outer.activity).refresh();
    StatsReporter.reportEventWithLabel(outer.activity, "Music_Coin_Consume", outer.val$audioSource.musicName);
    VoiceSettings.getInstance().setBackgroundMusicName(outer.val$audioSource.musicName);
  }

  @Override
  public void onCancel() {
  }
}
