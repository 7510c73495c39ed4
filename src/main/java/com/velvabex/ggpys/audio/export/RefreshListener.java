/*
 * Runs when the rename dialog completes. It saves the renamed record through TtsDatabaseHelper,
 * then posts two "refresh" events on RxBus, tagged "export" and "export2", so subscribers to
 * either tag can reload.
 */
package com.velvabex.ggpys.audio.export;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.ggpys.model.user.TtsDatabaseHelper;
import com.velvabex.ggpys.bl.rxbus.VoiceTaskHolder;
import com.velvabex.ggpys.dialog.DialogHelper;

class RefreshListener implements DialogHelper.OnCompleteListener {
    final ChoiceListener choiceListener;

    RefreshListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    @Override
    public void onComplete() {
        TtsDatabaseHelper.getInstance(choiceListener.saveCallback.exportManager.activity).updateRecord(choiceListener.saveCallback.exportManager.record);
        RxBus.get().post("refresh", new VoiceTaskHolder("export"));
        RxBus.get().post("refresh", new VoiceTaskHolder("export2"));
    }
}
