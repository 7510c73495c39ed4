/*
 * A dialog whose onViewClicked receives taps from both the close view and the sure view.
 */
package com.velvabex.ggpys.dialog;

import android.app.Dialog;
import android.view.View;

import butterknife.OnClick;

public class ToSettingDialog extends Dialog {
   @OnClick
   public void onViewClicked(View view) {
      throw null;
   }

   protected ToSettingDialog() {
      super(null);
   }
}
