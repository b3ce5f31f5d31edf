/*
 * Sends one plain-text mail per call by speaking SMTP directly over a socket. sendTextMail and
 * sendMailtoMultiCC each build the To and Cc lists and pass them to send, which opens the
 * connection, walks the dialogue step by step through expect and writes the message. The fields in
 * and out are set by send for each connection and used by expect, so one instance must not run two
 * sends at once. Host, port, login, addresses and text are read from a MultiMailSenderInfo.
 */
package com.lanvirel.android.email;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Sends plain-text mail over SMTP (EHLO, AUTH LOGIN when validate is set, MAIL, RCPT, DATA), the
 * subject and body in UTF-8 base64.
 */
public class MultiMailsender {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private BufferedReader in;
    /**
     * Replaced by send on each connection; expect writes commands through it and reads replies
     * through in.
     */
    private OutputStream out;

    /** to toAddress and any receivers */
    public boolean sendTextMail(MultiMailSenderInfo mailInfo) throws Exception {
        // Recipients are not filtered: toAddress comes first, then each receiver in order, and no
        // Cc is sent, so every address appears in the To header.
        List<String> to = new ArrayList<>();
        if (mailInfo.toAddress != null) to.add(mailInfo.toAddress);
        if (mailInfo.receivers != null) for (String r : mailInfo.receivers) to.add(r);
        return send(mailInfo, to, new ArrayList<String>());
    }

    /** to the receivers, copy to the ccs; false on any failure */
    public static boolean sendMailtoMultiCC(MultiMailSenderInfo mailInfo) {
        List<String> cc = new ArrayList<>();
        // Blank entries are dropped and the rest trimmed, e.g. {" a@x ", " "} gives [a@x];
        // receivers below are treated the same way.
        if (mailInfo.ccs != null) for (String c : mailInfo.ccs) if (!c.trim().isEmpty()) cc.add(c.trim());
        List<String> to = new ArrayList<>();
        if (mailInfo.receivers != null) for (String r : mailInfo.receivers) if (!r.trim().isEmpty()) to.add(r.trim());
        try {
            return new MultiMailsender().send(mailInfo, to, cc);
        } catch (Exception e) {
            // Any failure, from a non-numeric port to a rejected reply, is printed here and
            // reported only as false.
            e.printStackTrace();
            return false;
        }
    }

    private boolean send(MultiMailSenderInfo info, List<String> to, List<String> cc) throws IOException {
        // With no To address nothing is sent and no socket is opened, so a mail with only Cc
        // addresses returns false.
        if (to.isEmpty()) {
            return false;
        }
        Socket socket = new Socket();
        try {
            // The 15 s limits cover the connect and every later read, so a silent server makes
            // readLine throw instead of hanging.
            socket.connect(new InetSocketAddress(info.mailServerHost, Integer.parseInt(info.mailServerPort)), 15000);
            socket.setSoTimeout(15000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF8));
            out = socket.getOutputStream();
            // No command is sent first: the server opens with its 220 greeting.
            expect(null, 220);
            expect("EHLO localhost", 250);
            // AUTH LOGIN sends the user name and then the password, each as base64 of its UTF-8
            // bytes; a null value is sent as the encoding of "".
            if (info.validate) {
                expect("AUTH LOGIN", 334);
                expect(base64(info.userName), 334);
                expect(base64(info.password), 235);
            }
            expect("MAIL FROM:<" + info.fromAddress + ">", 250);
            // Cc addresses also need their own RCPT so the server delivers to them; only the Cc
            // header tells them apart.
            List<String> all = new ArrayList<>(to);
            all.addAll(cc);
            for (String rcpt : all) {
                expect("RCPT TO:<" + rcpt + ">", 250);
            }
            expect("DATA", 354);
            StringBuilder mail = new StringBuilder();
            mail.append("From: ").append(info.fromAddress).append("\r\n");
            mail.append("To: ").append(join(to)).append("\r\n");
            if (!cc.isEmpty()) mail.append("Cc: ").append(join(cc)).append("\r\n");
            // The encoded word keeps a non-ASCII subject valid in a header, e.g. "Hi" becomes
            // =?UTF-8?B?SGk=?=.
            mail.append("Subject: =?UTF-8?B?").append(base64(info.subject)).append("?=\r\n");
            // Locale.US keeps day and month names in English whatever the device language; the
            // time and zone are the device's.
            mail.append("Date: ").append(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date())).append("\r\n");
            mail.append("MIME-Version: 1.0\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: base64\r\n\r\n");
            // Base64.CRLF wraps the body into short CRLF-ended lines, and since base64 has no '.'
            // no line needs dot-stuffing.
            mail.append(Base64.encodeToString((info.content == null ? "" : info.content).getBytes(UTF8), Base64.CRLF));
            // Adding CRLF, then '.', then expect's own CRLF ends the data with a line holding only
            // '.', which the server answers with 250 once it takes the mail.
            expect(mail.append("\r\n.").toString(), 250);
            expect("QUIT", 221);
            return true;
        } finally {
            // Runs on every path, so a thrown reply still closes the connection.
            socket.close();
        }
    }

    /** sends line (if any) and reads the answer, which must have the code */
    private void expect(String line, int code) throws IOException {
        // A null line only reads, which is how the greeting is taken.
        if (line != null) {
            out.write((line + "\r\n").getBytes(UTF8));
            out.flush();
        }
        String answer;
        // In a multi-line reply every line but the last has '-' after the code, e.g. "250-SIZE"
        // then "250 OK"; only the last line is checked.
        do {
            answer = in.readLine();
            if (answer == null) throw new IOException("SMTP connection closed");
        } while (answer.length() > 3 && answer.charAt(3) == '-');
        // A wrong code throws with the reply text, which ends send and is caught by
        // sendMailtoMultiCC or passed to the caller of sendTextMail.
        if (!answer.startsWith(String.valueOf(code))) {
            throw new IOException("SMTP: " + answer);
        }
    }

    private static String base64(String s) {
        // NO_WRAP keeps the result on one line, as a command or header word must be.
        return Base64.encodeToString((s == null ? "" : s).getBytes(UTF8), Base64.NO_WRAP);
    }

    /**
     * Comma-separated, e.g. [a, b] gives "a, b"; an empty list gives "".
     */
    private static String join(List<String> addresses) {
        StringBuilder sb = new StringBuilder();
        for (String a : addresses) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(a);
        }
        return sb.toString();
    }

    /**
     * The settings of one mail; send reads the fields directly, the port as a string parsed at
     * send time (25 unless set), and validate off means no login.
     */
    public static class MultiMailSenderInfo {
        private String mailServerHost;
        private String mailServerPort = "25";
        private boolean validate = false;
        private String userName;
        private String password;
        private String fromAddress;
        private String toAddress;
        private String[] receivers;
        private String[] ccs;
        private String subject;
        private String content;

        public void setMailServerHost(String mailServerHost) {
            this.mailServerHost = mailServerHost;
        }

        public void setMailServerPort(String mailServerPort) {
            this.mailServerPort = mailServerPort;
        }

        public void setValidate(boolean validate) {
            this.validate = validate;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setFromAddress(String fromAddress) {
            this.fromAddress = fromAddress;
        }

        public void setToAddress(String toAddress) {
            this.toAddress = toAddress;
        }

        public void setReceivers(String[] receivers) {
            this.receivers = receivers;
        }

        public void setCcs(String[] ccs) {
            this.ccs = ccs;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
