// Stand-in for tech.oom.idealrecorder.IdealRecorder (IdealRecorder library): the set-up entry
// point; init keeps the application context the recorder checks the microphone permission with.
package tech.oom.idealrecorder;

import android.content.Context;

public class IdealRecorder {
    private static final IdealRecorder INSTANCE = new IdealRecorder();

    volatile Context context;

    public static IdealRecorder getInstance() {
        return INSTANCE;
    }

    public IdealRecorder init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }
}
