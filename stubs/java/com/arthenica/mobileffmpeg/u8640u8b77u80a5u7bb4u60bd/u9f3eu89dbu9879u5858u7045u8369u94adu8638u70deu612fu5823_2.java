// Stand-in for mobile-ffmpeg's async execute task (scrambled name kept as the code calls it): an
// AsyncTask that runs one ffmpeg command line in the background and reports the exit code and
// output to its callback on the main thread.
package com.arthenica.mobileffmpeg.u8640u8b77u80a5u7bb4u60bd;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.Config;

public class u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823_2 extends AsyncTask<Void, Void, Integer> {
    private final String command;
    private final u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194_2 callback;
    private volatile String output = "";

    public u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823_2(String command,
            u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194_2 callback) {
        this.command = command;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... unused) {
        int rc = com.arthenica.mobileffmpeg.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823_2
                .鼾觛项塘灅荩钭蘸烞愯堣(command);
        output = Config.getLastCommandOutput();
        return rc;
    }

    @Override
    protected void onPostExecute(Integer rc) {
        if (callback != null) {
            callback.鼾觛项塘灅荩钭蘸烞愯堣(rc, output);
        }
    }
}
