/*
 * Stand-in for the ad server (the auction, not rebuilt here): a small HTTP server on 127.0.0.1 that
 * answers the library's ad request with the highest bidder among its adapters, and records the
 * tracking URLs that the library hits. It prints one line for each request it gets.
 */
package com.meldezo.auction;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionServer {

    private final HttpServer server;
    private final String base;

    private AuctionServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Listens on the port given, or on any free one for 0. */
    public static AuctionServer start(int port) throws IOException {
        return new AuctionServer(port);
    }

    public String getAuctionUrl() {
        return base + "/auction";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = new byte[0];
        int status = 200;
        if (exchange.getRequestURI().getPath().equals("/auction")) {
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8));
                JSONObject answer = auction(request.optJSONArray("adapters"));
                if (answer == null) {
                    status = 204;
                } else {
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            } catch (JSONException e) {
                System.out.println("auction: bad request: " + e.getMessage());
                status = 400;
            }
        } else {
            System.out.println("auction: hit " + exchange.getRequestURI());
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer for the entry with the highest appodeal.ecpm, or null when there is none. */
    private JSONObject auction(JSONArray adapters) throws JSONException, IOException {
        JSONObject winner = null;
        for (int i = 0; adapters != null && i < adapters.length(); i++) {
            JSONObject entry = adapters.getJSONObject(i);
            double ecpm = entry.getJSONObject("appodeal").getDouble("ecpm");
            if (winner == null || ecpm > winner.getJSONObject("appodeal").getDouble("ecpm")) {
                winner = entry;
            }
        }
        if (winner == null) {
            System.out.println("auction: " + adapters + " -> no winner");
            return null;
        }
        String displayManager = winner.getString("displaymanager");
        String id = winner.getJSONObject("appodeal").getString("id");
        String query = "?winner=" + id;
        JSONObject ext = new JSONObject();
        if (displayManager.equals("applovin")) {
            JSONObject settings = winner.getJSONObject("ext");
            ext.put("sdk_key", settings.getString("sdk_key"));
            ext.put("ad_token", "token-" + settings.getString("zone_id") + "-" + id);
        } else if (displayManager.equals("nast")) {
            ext = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/auction/native.json")),
                    StandardCharsets.UTF_8));
            ext.getJSONObject("link").put("clicktrackers", new JSONArray().put(base + "/native-click" + query));
            ext.put("imptrackers", new JSONArray().put(base + "/native-impression" + query));
        }
        System.out.println("auction: " + adapters + " -> winner " + displayManager + " " + id);
        return new JSONObject()
                .put("displaymanager", displayManager)
                .put("id", id)
                .put("ext", ext)
                .put("fill_url", base + "/fill" + query)
                .put("impression_url", base + "/impression" + query)
                .put("click_url", base + "/click" + query)
                .put("finish_url", base + "/finish" + query)
                .put("error_url", base + "/error" + query + "&code=%%ERRORCODE%%");
    }
}
