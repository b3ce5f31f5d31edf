/*
 * Cloud stand-in: one small program on 127.0.0.1 that answers, as plain stand-ins, the servers the
 * app talks to and that can't be had here (the platform web service, the device clouds, uploads).
 * Each service is a context of one HTTP server; the start and the tests point the app's server
 * settings (system properties) at it.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class CloudStandIn {

    private final HttpServer server;
    private final File dataDir;

    private CloudStandIn(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1 (port 0 takes a free one); state is kept under dataDir. */
    public static CloudStandIn start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        dataDir.mkdirs();
        server.createContext("/openBuzService/", new PlatformService(dataDir));
        CloudStandIn cloud = new CloudStandIn(server, dataDir);
        server.createContext("/moji", new MojiService(dataDir));
        server.createContext("/vsp", new VspService(PlatformService::checkLogin));
        server.createContext("/smart360", new Smart360Service(dataDir));
        server.createContext("/weather", new WeatherService());
        server.createContext("/ezviz", new EzvizService());
        server.createContext("/upload", new UploadService(dataDir));
        server.createContext("/files/", new FilesService(new File(System.getProperty("standin.files", "stubs/standin/files"))));
        server.start();
        return cloud;
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File dataDir() {
        return dataDir;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File dir = new File(args.length > 1 ? args[1] : "target/cloud");
        CloudStandIn cloud = start(port, dir);
        System.out.println("cloud stand-in on " + cloud.url());
    }
}
