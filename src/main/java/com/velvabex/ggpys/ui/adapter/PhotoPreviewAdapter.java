package com.velvabex.ggpys.ui.adapter;

import android.widget.BaseAdapter;

import com.velvabex.ggpys.player.PlayerFactory;

/**
 * Serves both as a list adapter and as the AnchorPlayer listener.
 */
public class PhotoPreviewAdapter extends BaseAdapter implements PlayerFactory.AnchorPlayer.PlayerListener {
   public void reset() {
      throw null;
   }

   public void setIndex(int i) {
      throw null;
   }
}
