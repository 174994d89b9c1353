// Stand-in for the ad switch server (the maker's server, which cannot be had here); see the README.
package com.dalvilix.wd.server;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the ad switch server (the maker's server, which can't be had). GET /switch?openId=X
 * answers the switch data kept for X in a data file of openId=JSON lines, or 404 when X has none.
 * It listens on loopback only.
 *
 * Run: java stubs/server/com/dalvilix/wd/server/SwitchServer.java PORT stubs/switch.properties
 */
public class SwitchServer {

    public static HttpServer start(int port, String dataFile) throws IOException {
        final Properties data = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/switch", exchange -> {
            String openId = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("openId=")) {
                    openId = URLDecoder.decode(pair.substring("openId=".length()), "UTF-8");
                }
            }
            String body = openId == null ? null : data.getProperty(openId);
            byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("switch server: -Dwd.switch.url=http://127.0.0.1:" + server.getAddress().getPort() + "/switch");
    }
}
