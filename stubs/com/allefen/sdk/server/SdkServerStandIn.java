package com.allefen.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the ad SDK's servers, which can't be reached from here: a small HTTP server on
 * localhost. GET /ip answers {"ip": the caller's address} as the geo server; GET /ads/waterfall
 * answers the ad waterfall, by default {@link #DEFAULT_WATERFALL} (ADEX providers only). Point
 * the SDK at it with the system property allefen.sdk.serverUrl set to {@link #start()}'s URL, or
 * run {@link #main} and pass the printed URL the same way.
 */
public class SdkServerStandIn {
    public static final String DEFAULT_WATERFALL = """
            {"id": "standin", "waterfallId": "standin-waterfall", "searchType": "binary",
             "maxAdStackSize": 1, "globalMaxAdsPerDay": 10, "globalWaitOnImpression": 60,
             "adProviders": [
              {"id": "adex-low", "providerType": "ADEX", "placementIds": ["/0000000/standin_low"],
               "adFloor": 0.5, "priority": 3, "expirationTimeInSeconds": 3600},
              {"id": "adex-mid", "providerType": "ADEX", "placementIds": ["/0000000/standin_mid"],
               "adFloor": 1.0, "priority": 2, "expirationTimeInSeconds": 3600},
              {"id": "adex-high", "providerType": "ADEX", "placementIds": ["/0000000/standin_high"],
               "adFloor": 2.0, "priority": 1, "expirationTimeInSeconds": 3600}]}
            """;

    private static HttpServer server;
    private static String baseUrl;
    private static volatile int waterfallStatus = 200;
    private static volatile String waterfall = DEFAULT_WATERFALL;
    private static final List<String> requests = new ArrayList<>();

    /** Starts the server once on a free port and returns its base URL, ending in "/". */
    public static String start() throws IOException {
        return start(0);
    }

    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/ip", exchange -> respond(exchange, 200,
                    "{\"ip\": \"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}"));
            server.createContext("/ads/waterfall", exchange -> respond(exchange, waterfallStatus, waterfall));
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return baseUrl;
    }

    /** Sets what /ads/waterfall answers; a null body restores the default waterfall. */
    public static void serveWaterfall(int status, String body) {
        waterfallStatus = status;
        waterfall = body == null ? DEFAULT_WATERFALL : body;
    }

    /**
     * Takes the oldest request received on the path, waiting up to timeoutMillis; returns its
     * path and query, or null when none came.
     */
    public static String takeRequest(String path, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (requests) {
            while (true) {
                for (Iterator<String> it = requests.iterator(); it.hasNext(); ) {
                    String request = it.next();
                    if (request.equals(path) || request.startsWith(path + "?")) {
                        it.remove();
                        return request;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                requests.wait(left);
            }
        }
    }

    /** Forgets the requests received so far. */
    public static void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        synchronized (requests) {
            requests.add(exchange.getRequestURI().toString());
            requests.notifyAll();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server until the process ends; the port is the first argument (default: any). */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
