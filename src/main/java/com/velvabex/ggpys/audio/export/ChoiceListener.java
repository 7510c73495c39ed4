/*
 * Handles the button picked in the export-failure dialog. Index 0 opens AddGroupActivity. Any
 * other index gives the record a generated name and opens a rename dialog, and RefreshListener
 * handles its completion.
 */
package com.velvabex.ggpys.audio.export;

import android.content.Intent;

import com.velvabex.ggpys.base.callback.ChoiceDialogListener;
import com.velvabex.ggpys.dialog.DialogHelper;
import com.velvabex.ggpys.ui.usercenter.AddGroupActivity;

import toolkit.core.util.name.NameGenerator;

class ChoiceListener implements ChoiceDialogListener {
    final Mp3SaveCallback saveCallback;

    ChoiceListener(Mp3SaveCallback mp3SaveCallback) {
        this.saveCallback = mp3SaveCallback;
    }

    @Override
    public void onChoice(int i) {
        if (i == 0) {
            saveCallback.exportManager.activity.startActivity(new Intent(saveCallback.exportManager.activity, AddGroupActivity.class));
        } else {
            // Appending an empty string turns the generator's result into a String before it is
            // stored as the record name.
            saveCallback.exportManager.record.name = NameGenerator.generateName(saveCallback.exportManager.record.id) + "";
            DialogHelper.showRenameDialogWithCallback(saveCallback.exportManager.activity, saveCallback.exportManager.record, new RefreshListener(this));
        }
    }
}
