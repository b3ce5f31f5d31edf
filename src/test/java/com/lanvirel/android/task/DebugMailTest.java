/*
 * Sends real mails through the provisioning mail path to a loopback SmtpListener, which is started
 * before and closed after each test. The tests then check the lines the client wrote.
 */
package com.lanvirel.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.lanvirel.android.utils.SendEmail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The provisioning debug mail (EmailTask → SendEmail → MultiMailsender) to an SMTP server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DebugMailTest {
    private SmtpListener smtp;

    @Before
    public void startSmtp() throws Exception {
        smtp = new SmtpListener();
    }

    @After
    public void stopSmtp() throws Exception {
        smtp.close();
    }

    private static String b64(String s) throws Exception {
        return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    @Test
    public void emailTaskMailsTheConfigLog() throws Exception {
        // EmailTask runs asynchronously; waitForQuit keeps the main looper running until the
        // client has said QUIT.
        new EmailTask().execute("配网日志 errorCode13110", "App");
        smtp.waitForQuit();
        assertEquals(b64("sender@mailer.example"), smtp.session.get(2));
        assertEquals(b64("YOUR_MAIL_PASSWORD"), smtp.session.get(3));
        assertTrue(smtp.session.contains("RCPT TO:<receiver@mailer.example>"));
        assertTrue(smtp.session.contains("Subject: =?UTF-8?B?" + b64("App") + "?="));
        // body() decodes the Base64 body as UTF-8, so the Chinese text must come through
        // unchanged.
        assertEquals("配网日志 errorCode13110", smtp.body());
    }

    @Test
    public void sendEmailGoesToEachRecipientAndCopy() throws Exception {
        // The recipients are split on ";" and each gets its own RCPT TO, as does the copy address.
        assertTrue(SendEmail.sendEmail("{\"params\":{\"recipients\":\"a@x.example;b@x.example\",\"cc\":\"c@x.example\",\"subject\":\"s\",\"content\":\"c\"}}"));
        smtp.waitForQuit();
        assertTrue(smtp.session.containsAll(java.util.Arrays.asList("RCPT TO:<a@x.example>", "RCPT TO:<b@x.example>", "RCPT TO:<c@x.example>",
                "To: a@x.example, b@x.example", "Cc: c@x.example")));
    }
}
