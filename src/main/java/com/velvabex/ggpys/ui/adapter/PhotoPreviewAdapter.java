package com.velvabex.ggpys.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvabex.ggpys.media.player.AnchorPlayer;

/**
 * Serves both as a list adapter and as the AnchorPlayer listener.
 */
public class PhotoPreviewAdapter extends BaseAdapter implements AnchorPlayer.PlaybackListener {
   public void reset() {
      throw null;
   }

   public void setIndex(int i) {
      throw null;
   }

   // The list part holds no rows; only reset() and setIndex() are ever named by callers.
   @Override
   public int getCount() {
      return 0;
   }

   @Override
   public Object getItem(int position) {
      return null;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      return convertView;
   }
}
