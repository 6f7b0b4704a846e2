package com.cocos.host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the OSS server (a server that can't be had here): an HTTP server on 127.0.0.1 that
 * stores the body of each PUT as a file under its folder, by the request's path (/bucket/key),
 * and answers 200.
 */
public class OssServer {

    private final HttpServer server;
    private final File folder;

    public OssServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            int status = 405;
            if ("PUT".equals(exchange.getRequestMethod())) {
                File target = new File(folder, exchange.getRequestURI().getPath());
                target.getParentFile().mkdirs();
                try (InputStream body = exchange.getRequestBody()) {
                    Files.copy(body, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                status = 200;
            }
            exchange.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The file stored for bucket/key.
     */
    public File stored(String bucket, String key) {
        return new File(folder, bucket + "/" + key);
    }

    public void stop() {
        server.stop(0);
    }
}
