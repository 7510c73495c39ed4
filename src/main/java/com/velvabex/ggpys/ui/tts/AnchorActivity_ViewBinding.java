/*
 * Connects an AnchorActivity to the views of its layout. The constructor looks up each view by id
 * under source, stores it in the activity's fields, and wires the grid's item clicks and the back
 * view's clicks to activity methods. unbind later reverses all of this. The constructor must run
 * before the activity touches those fields, and unbind may run only once.
 */
package com.velvabex.ggpys.ui.tts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvabex.ggpys.R;

public class AnchorActivity_ViewBinding implements Unbinder {
  /**
   * Held until the first unbind clears it; null afterwards marks the binding as released.
   */
  private AnchorActivity target;

  /**
   * Kept so unbind can still remove the item listener after it has already nulled the activity's
   * own grid field.
   */
  private View viewAnchorGv;

  /**
   * The back view has no activity field, so this reference is unbind's only way to reach it and
   * drop its listener.
   */
  private View viewBackIv;

  public AnchorActivity_ViewBinding(final AnchorActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mLabelRv = Utils.findRequiredViewAsType(source, R.id.m_label_rv, "field 'mLabelRv'", RecyclerView.class);
    // Looked up once as a plain view and then cast, so one instance serves as both the field and
    // the listener host; a missing id or wrong type makes the lookup fail instead of leaving the
    // field null.
    view = Utils.findRequiredView(source, R.id.m_anchor_gv, "field 'mAnchorGv' and method 'OnItemClick'");
    target.mAnchorGv = Utils.castView(view, R.id.m_anchor_gv, "field 'mAnchorGv'", GridView.class);
    viewAnchorGv = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position reaches the activity; the row view and the id are dropped.
        target.OnItemClick(position);
      }
    });
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'mInputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    viewBackIv = view;
    // The debouncing listener filters rapid repeat taps before it calls the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AnchorActivity target = this.target;
    // A second unbind call ends here, because the line below clears target on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mLabelRv = null;
    target.mAnchorGv = null;
    target.mInputEt = null;

    ((AdapterView<?>) viewAnchorGv).setOnItemClickListener(null);
    viewAnchorGv = null;
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
  }
}
