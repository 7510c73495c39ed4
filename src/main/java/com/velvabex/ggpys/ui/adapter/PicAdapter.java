/*
 * Feeds a list of image paths to a list-style view, one row per path, each with a picture and a
 * close button. Each row loads its image through ImageLoader. Tapping the close button reports
 * that row's position to the ChoiceDialogListener and leaves removal to the caller.
 */
package com.velvabex.ggpys.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.common.ImageLoader;
import com.velvabex.ggpys.base.callback.ChoiceDialogListener;

import java.util.List;

public class PicAdapter extends BaseAdapter {
    Context context;
    List<String> pics;
    ChoiceDialogListener listener;

    public PicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return (pics == null) ? 0 : pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PicViewHolder picViewHolder;
        // Reuses a recycled row when one is given. The holder stored as the row's tag saves
        // repeated findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pic, null);
            picViewHolder = new PicViewHolder();
            picViewHolder.picView = (ImageView) convertView.findViewById(R.id.m_pic_iv);
            picViewHolder.closeView = (ImageView) convertView.findViewById(R.id.m_close_iv);
            convertView.setTag(picViewHolder);
        } else {
            picViewHolder = (PicViewHolder) convertView.getTag();
        }
        picViewHolder.closeView.setVisibility(View.VISIBLE);
        // The context must be an Activity, because it is cast for ImageLoader. A recycled row has
        // its image loaded again for the new position on every call.
        ImageLoader imageLoader = ImageLoader.getInstance((Activity) context);
        imageLoader.clear();
        imageLoader.load(pics.get(position));
        imageLoader.into(picViewHolder.picView);
        // A new listener is set on each bind, so a recycled close button reports the current
        // position rather than the one it was first bound with.
        picViewHolder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        return convertView;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    private static class PicViewHolder {
        ImageView picView;
        ImageView closeView;
    }

    public void setListener(ChoiceDialogListener listener) {
        this.listener = listener;
    }
}
