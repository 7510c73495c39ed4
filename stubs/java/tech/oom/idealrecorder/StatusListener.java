// Stand-in for tech.oom.idealrecorder.StatusListener (IdealRecorder library): the recorder hands it
// each PCM chunk and its state changes. Nothing is abstract, so a caller overrides only what it
// needs.
package tech.oom.idealrecorder;

public class StatusListener {
    public void onStartRecording() {
    }

    /** One chunk of 16-bit PCM samples, on the recording thread. */
    public void onRecordDataOnWorkerThread(short[] data, int length) {
    }

    public void onVoiceVolume(int volume) {
    }

    public void onRecordError(int code, String errorMsg) {
    }

    public void onFileSaveSuccess(String fileUri) {
    }

    public void onFileSaveFailed(String error) {
    }

    public void onStopRecording() {
    }
}
