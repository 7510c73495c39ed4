// Stand-in for IdealRecorder's status listener (scrambled class and data-method names kept as the
// code uses them): the recorder hands it each PCM chunk and its state changes. Nothing is
// abstract, so a caller overrides only what it needs.
package tech.oom.idealrecorder;

public class u5a61u9509u7aa6_2 {
    public void onStartRecording() {
    }

    /** One chunk of 16-bit PCM samples, on the recording thread. */
    public void 溌錌婳儷藔堫滷鯺钠繰霐冔(short[] data, int length) {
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
