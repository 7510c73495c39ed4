/*
 * Wires five views from a dialog's layout to MoreDialog.onViewClicked and keeps each view so that
 * unbind can detach it later. The constructor looks each view up by id in source, stores it in a
 * field and attaches a debouncing listener that passes on the clicked view. unbind removes those
 * listeners and drops the references. unbind must come after construction, because it dereferences
 * every stored view.
 */
package com.velvabex.ggpys.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class MoreDialog_ViewBinding implements Unbinder {
    /**
     * This is the dialog that every listener forwards clicks to, and unbind refuses to run while
     * it is null.
     */
    private MoreDialog target;

    private View noteView;
    private View shareView;
    private View editView;
    private View deleteView;
    private View cancelView;

    public MoreDialog_ViewBinding(final MoreDialog dialog, View source) {
        this.target = dialog;

        View view;
        // findRequiredView throws if the id is absent from source, so the layout must contain all
        // five ids. The string names the bound method in that error.
        view = Utils.findRequiredView(source, R.id.m_note_ll, "method 'onViewClicked'");
        noteView = view;
        // DebouncingOnClickListener ignores clicks that arrive right after an accepted one, so a
        // quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_share_ll, "method 'onViewClicked'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_edit_ll, "method 'onViewClicked'");
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_delete_ll, "method 'onViewClicked'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_cancle_tv, "method 'onViewClicked'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        noteView.setOnClickListener(null);
        noteView = null;

        shareView.setOnClickListener(null);
        shareView = null;

        editView.setOnClickListener(null);
        editView = null;

        deleteView.setOnClickListener(null);
        deleteView = null;

        cancelView.setOnClickListener(null);
        cancelView = null;

    }
}
