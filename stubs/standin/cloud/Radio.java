/*
 * Part of the stand-in for the vendor cloud (see CloudStandIn), which no registry serves: the
 * radio side of a strip being set up, which the native onboarding stand-in
 * (stubs/native/onboarding.c) talks to over loopback, one line each way.
 */
package standin.cloud;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Hands each line to CloudStandIn.radio and writes its answer back; without an answer the
 * connection is held until the other side gives up, as a strip out of reach would.
 */
final class Radio implements Runnable {

    static final int PORT = 18081;

    private final CloudStandIn cloud;
    private final ServerSocket server;

    Radio(CloudStandIn cloud) throws IOException {
        this.cloud = cloud;
        server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "cloud strip radio");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread thread = new Thread(() -> serve(socket), "cloud strip radio link");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket link = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            String answer = line == null ? null : cloud.radio(line);
            if (answer == null) {
                in.read();
            } else {
                link.getOutputStream().write((answer + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException ignored) {
        }
    }

    void close() throws IOException {
        server.close();
    }
}
