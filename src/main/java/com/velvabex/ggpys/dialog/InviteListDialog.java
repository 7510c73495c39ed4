/*
 * Shows the invite records in a ListView. setData turns each InviteInfo into a map of its name and
 * time, and a SimpleAdapter binds these to the two text lines of the platform's two-line list row;
 * the close label dismisses the dialog.
 */
package com.velvabex.ggpys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velvabex.ggpys.R;
import com.velvabex.ggpys.bl.bizinterface.model.InviteInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the invite records of the logged-in user, one row per entry: name, then time.
 */
public class InviteListDialog extends Dialog {

    /**
     * Kept for the adapter, which needs a Context and the colour resources in getView.
     */
    Context context;
    ListView inviteLv;

    public InviteListDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        setContentView(R.layout.dialog_invite_list);
        inviteLv = (ListView) findViewById(R.id.m_invite_lv);
        findViewById(R.id.m_close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each call installs a fresh adapter, so the rows replace the previous ones rather than adding
     * to them. An empty list shows no rows, and a null list throws in the loop.
     */
    public void setData(List<InviteInfo> data) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (InviteInfo info : data) {
            Map<String, String> row = new HashMap<>();
            row.put("name", info.name);
            row.put("time", info.time);
            rows.add(row);
        }
        // The i-th key binds to the i-th view id, so "name" lands in text1 and "time" in text2.
        // The keys must match the ones put into each row map.
        inviteLv.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "time"}, new int[]{android.R.id.text1, android.R.id.text2}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The dialog theme's text colours are light; the rows sit on the white layout.
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setTextColor(context.getResources().getColor(R.color.title_txt));
                ((TextView) view.findViewById(android.R.id.text2)).setTextColor(context.getResources().getColor(R.color.third_txt));
                // Recycled rows come back through getView, so the colours are set again on every
                // call.
                return view;
            }
        });
    }
}
