package com.lanvirel.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.lanvirel.android.utils.SendEmail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The provisioning debug mail (EmailTask → SendEmail → MultiMailsender) to an SMTP server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DebugMailTest {
    private final List<String> session = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    /** answers one SMTP session a connection and keeps each line the client sends */
    @Before
    public void startSmtp() throws Exception {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        System.setProperty("smtp.host", "127.0.0.1");
        System.setProperty("smtp.port", String.valueOf(server.getLocalPort()));
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                    out.print("220 stand-in\r\n");
                    out.flush();
                    boolean data = false;
                    int auth = 0;
                    for (String line; (line = in.readLine()) != null; ) {
                        session.add(line);
                        String answer;
                        if (data) {
                            data = !line.equals(".");
                            answer = data ? null : "250 queued";
                        } else if (auth > 0) {
                            answer = --auth > 0 ? "334 password" : "235 ok";
                        } else if (line.startsWith("EHLO")) {
                            answer = "250-stand-in\r\n250 AUTH LOGIN";
                        } else if (line.equals("AUTH LOGIN")) {
                            auth = 2;
                            answer = "334 user";
                        } else if (line.equals("DATA")) {
                            data = true;
                            answer = "354 send";
                        } else {
                            answer = line.equals("QUIT") ? "221 bye" : "250 ok";
                        }
                        if (answer != null) {
                            out.print(answer + "\r\n");
                            out.flush();
                        }
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void stopSmtp() throws Exception {
        server.close();
    }

    private static String b64(String s) throws Exception {
        return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    private void waitForQuit() throws Exception {
        for (int i = 0; i < 250 && !session.contains("QUIT"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no mail sent: " + session, session.contains("QUIT"));
    }

    @Test
    public void emailTaskMailsTheConfigLog() throws Exception {
        new EmailTask().execute("配网日志 errorCode13110", "App");
        waitForQuit();
        assertEquals(b64("sender@mailer.example"), session.get(2));
        assertEquals(b64("YOUR_MAIL_PASSWORD"), session.get(3));
        assertTrue(session.contains("RCPT TO:<receiver@mailer.example>"));
        assertTrue(session.contains("Subject: =?UTF-8?B?" + b64("App") + "?="));
        String body = session.get(session.indexOf("") + 1);
        assertEquals("配网日志 errorCode13110", new String(Base64.decode(body, Base64.DEFAULT), "UTF-8"));
    }

    @Test
    public void sendEmailGoesToEachRecipientAndCopy() throws Exception {
        assertTrue(SendEmail.sendEmail("{\"params\":{\"recipients\":\"a@x.example;b@x.example\",\"cc\":\"c@x.example\",\"subject\":\"s\",\"content\":\"c\"}}"));
        waitForQuit();
        assertTrue(session.containsAll(java.util.Arrays.asList("RCPT TO:<a@x.example>", "RCPT TO:<b@x.example>", "RCPT TO:<c@x.example>",
                "To: a@x.example, b@x.example", "Cc: c@x.example")));
    }
}
