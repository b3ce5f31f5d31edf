package com.lanvirel.android.task;

import android.os.AsyncTask;
import android.util.Log;

import com.lanvirel.android.utils.SendEmail;

/**
 * Mails the provisioning debug log off the main thread: execute(content, subject).
 */
public class EmailTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            return SendEmail.sendEmail1(params[0], params[1]);
        } catch (Exception e) {
            Log.e("EmailTask", "send", e);
            return false;
        }
    }
}
