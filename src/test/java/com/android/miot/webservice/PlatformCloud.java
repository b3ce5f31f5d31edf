package com.android.miot.webservice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.CloudStandIn;

/**
 * The cloud stand-in for the platform tests: started once (PlatformManager reads platform.url
 * once), with what it prints kept so a test can read the SMS codes it "sent".
 */
public final class PlatformCloud {

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static CloudStandIn cloud;
    private static int port;
    private static File dir;
    private static boolean listening;

    public static synchronized CloudStandIn start() throws IOException {
        if (cloud == null) {
            listen();
            dir = Files.createTempDirectory("platform").toFile();
            cloud = CloudStandIn.start(0, dir);
            port = Integer.parseInt(cloud.url().substring(cloud.url().lastIndexOf(':') + 1));
            System.setProperty("platform.url", cloud.url() + "/openBuzService/");
        }
        return cloud;
    }

    /** Keeps what the stand-in prints from now on (once a JVM), for smsCode. */
    public static synchronized void listen() {
        if (listening) {
            return;
        }
        listening = true;
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (printed) {
                    printed.write(b);
                }
                console.write(b);
            }
        }, true));
    }

    /** Starts it again on the same address and data, after a test stopped it. */
    public static synchronized void restart() throws IOException {
        cloud = CloudStandIn.start(port, dir);
    }

    /** The last code the stand-in sent to that phone. */
    public static String smsCode(String phone) {
        String text;
        synchronized (printed) {
            text = new String(printed.toByteArray(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("SMS to " + phone + ": code (\\d{6})").matcher(text);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }
}
