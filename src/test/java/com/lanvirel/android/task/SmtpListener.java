/*
 * Runs a minimal SMTP server for tests. It binds a free loopback port and publishes host and port
 * as the smtp.host and smtp.port system properties for the mail code. A daemon thread accepts
 * connections one after another and answers each with a small state machine. Every client line
 * goes into session, a CopyOnWriteArrayList because the server thread writes it while the test
 * thread reads it. waitForQuit pumps the main looper so that asynchronous senders can finish.
 */
package com.lanvirel.android.task;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An SMTP server on loopback (the settings smtp.host and smtp.port point at it): it answers one
 * session a connection and keeps each line the client sends.
 */
public final class SmtpListener implements Closeable {
    public final List<String> session = new CopyOnWriteArrayList<>();
    /**
     * Port 0 asks the OS for a free port; the backlog is 5 pending connections.
     */
    private final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());

    public SmtpListener() throws IOException {
        System.setProperty("smtp.host", "127.0.0.1");
        System.setProperty("smtp.port", String.valueOf(server.getLocalPort()));
        Thread thread = new Thread(() -> {
            // After close, accept throws; the catch swallows it and isClosed ends the loop.
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    serve(s);
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // Daemon, so a listener left open cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
        PrintWriter out = new PrintWriter(s.getOutputStream(), true);
        out.print("220 stand-in\r\n");
        out.flush();
        boolean data = false;
        // auth counts the login lines still expected: it is set to 2, the user line answers "334
        // password" (2→1), and the password line answers "235 ok" (1→0).
        int auth = 0;
        for (String line; (line = in.readLine()) != null; ) {
            session.add(line);
            String answer;
            if (data) {
                // Message lines get no reply; only the lone "." ends data mode and answers "250
                // queued".
                data = !line.equals(".");
                answer = data ? null : "250 queued";
            } else if (auth > 0) {
                answer = --auth > 0 ? "334 password" : "235 ok";
            } else if (line.startsWith("EHLO")) {
                // A two-line EHLO reply that advertises AUTH LOGIN.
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
    }

    /** runs the main thread until a client has said QUIT, failing after 5 s */
    public void waitForQuit() throws Exception {
        // 250 rounds of 20 ms give about 5 s; idling the main looper runs callbacks the sender
        // posts there.
        for (int i = 0; i < 250 && !session.contains("QUIT"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no mail sent: " + session, session.contains("QUIT"));
    }

    /** the first mail's (Base64) body, decoded */
    public String body() throws Exception {
        StringBuilder body = new StringBuilder();
        // The body starts after the first empty line (the end of the headers) and stops at the
        // next empty line or "."; its Base64 lines are joined before decoding.
        for (int i = session.indexOf("") + 1; !session.get(i).isEmpty() && !session.get(i).equals("."); i++) {
            body.append(session.get(i));
        }
        return new String(Base64.decode(body.toString(), Base64.DEFAULT), "UTF-8");
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
