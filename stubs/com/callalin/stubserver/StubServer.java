/*
 * Stand-in for the SDK's API server (a game's server, not rebuilt). It runs in-process on a free
 * loopback port and answers the paths that the SDK's requests post to, from server-data.json beside
 * it and the request's own values: NXCom accounts (id, password, npsn, nexonSN, state), provider
 * links, web-login tokens, plates, terms and the game's facts. Guest ids and provider ids that no
 * account is linked to get an npsn of their own on their first login.
 */
package com.callalin.stubserver;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kr.co.callalin.npaccount.auth.request.NXToyLoginRequest;

/**
 * Serves a fixed set of request paths on a loopback port chosen by the system, and getUrl reports
 * that port only once start has bound it. Each request body is read as a JSON object, and the path
 * picks a handler. Unknown paths get a bodiless 404; known paths get a 200 whose JSON carries
 * errorCode, errorText and errorDetail, plus a result on success. Answers come from
 * server-data.json and from two pieces of memory shared across requests: logging in an account
 * sets its state to active, and each unlinked non-NXCom loginType:id pair keeps the npsn it was
 * first given, counting up from 9001.
 */
public class StubServer {
    /** Unknown credentials, tokens, terms or plate groups. */
    public static final int NOT_FOUND = 4040;

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Long> members = new HashMap<>();
    private long nextNpsn = 9001;

    private StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("server-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static StubServer start() throws IOException {
        StubServer stubServer = new StubServer();
        stubServer.server.start();
        return stubServer;
    }

    public String getUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer = answer(exchange.getRequestURI().getPath(), request);
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String path, JsonObject request) {
        switch (path) {
            case "/auth/login":
                return login(request);
            case "/auth/nexonsn":
                return nexonSN(findAccount(text(request, "id"), text(request, "password")), "Wrong ID or password.");
            case "/auth/nexonsn/tpa":
                JsonElement accountId = data.getAsJsonObject("webLoginTokens").get(text(request, "token"));
                return nexonSN(accountId == null ? null : findAccount(accountId.getAsString()), "Unknown web login token.");
            case "/auth/nexonsn/membership":
                return membership(linkedAccount(request.get("loginType").getAsInt(), text(request, "id")));
            case "/auth/terms":
                JsonElement terms = data.getAsJsonObject("terms").get(text(request, "type"));
                if (terms == null) {
                    return error(NOT_FOUND, "No terms of type " + text(request, "type") + ".", "");
                }
                JsonObject termsResult = new JsonObject();
                termsResult.add("terms", terms);
                return success(termsResult);
            case "/plate":
                for (JsonElement plate : data.getAsJsonArray("plates")) {
                    if (plate.getAsJsonObject().get("group").getAsInt() == request.get("group").getAsInt()) {
                        return success(plate.getAsJsonObject());
                    }
                }
                return error(NOT_FOUND, "No plate for group " + request.get("group") + ".", "");
            case "/plate/gameinfo":
                return success(data.getAsJsonObject("gameInfo"));
            default:
                return null;
        }
    }

    /**
     * An NXCom login checks the id and password; other types log in with the account linked to the
     * id, else with a member of their own. The account's state may ask for a recover, a resolve or
     * a channeling agreement first.
     */
    private JsonObject login(JsonObject request) {
        int loginType = request.get("loginType").getAsInt();
        String id = text(request, "id");
        String action = text(request, "action");
        JsonObject account = loginType == NXToyLoginType.LoginTypeNXCom.getValue()
                ? findAccount(id, text(request, "password"))
                : linkedAccount(loginType, id);
        if (account == null) {
            if (loginType == NXToyLoginType.LoginTypeNXCom.getValue()) {
                return error(NOT_FOUND, "Wrong ID or password.", "");
            }
            String memberKey = loginType + ":" + id;
            if (!members.containsKey(memberKey)) {
                members.put(memberKey, nextNpsn++);
            }
            return loginSuccess(members.get(memberKey), action);
        }
        String state = account.get("state").getAsString();
        if (state.equals("withdrawn") && !NXToyLoginRequest.ACTION_RECOVER.equals(action)) {
            return error(NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode(), "This account was withdrawn.", "");
        }
        if (state.equals("inUse") && !NXToyLoginRequest.ACTION_RESOLVE.equals(action)) {
            return error(NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode(), "This account is logged in elsewhere.", "");
        }
        if (state.equals("channeling")) {
            JsonObject detail = new JsonObject();
            detail.add("channelingErrorMessage", account.get("channelingMessage"));
            detail.add("channelingUrl", account.get("channelingUrl"));
            return error(NXToyErrorCode.NEED_CHANNELING_AGREE.getCode(), "Channeling agreement needed.", detail.toString());
        }
        account.addProperty("state", "active");
        return loginSuccess(account.get("npsn").getAsLong(), action);
    }

    private JsonObject loginSuccess(long npsn, String action) {
        JsonObject result = new JsonObject();
        result.addProperty("npsn", npsn);
        if (!NXToyLoginRequest.ACTION_QUERY_NPSN.equals(action)) {
            result.addProperty("token", UUID.randomUUID().toString());
        }
        return success(result);
    }

    private JsonObject nexonSN(JsonObject account, String notFoundText) {
        if (account == null) {
            return error(NOT_FOUND, notFoundText, "");
        }
        JsonObject result = new JsonObject();
        result.add("nexonSN", account.get("nexonSN"));
        result.add("memSNUuid", account.get("memSNUuid"));
        return success(result);
    }

    /**
     * The nexonSN is text here, "0" when no account is linked.
     */
    private JsonObject membership(JsonObject account) {
        JsonObject result = new JsonObject();
        result.addProperty("nexonSN", account == null ? "0" : account.get("nexonSN").getAsString());
        result.addProperty("memSNUuid", account == null ? "" : account.get("memSNUuid").getAsString());
        return success(result);
    }

    /**
     * Ids with "@" arrive with the HMAC-SHA256 hex of the password under the key "NexonUser".
     */
    private JsonObject findAccount(String id, String password) {
        JsonObject account = findAccount(id);
        if (account == null || password == null) {
            return null;
        }
        String expected = account.get("password").getAsString();
        try {
            if (id.contains("@")) {
                expected = NXCrypto.encodeHmacSha256ToHexString("NexonUser", expected);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return expected.equals(password) ? account : null;
    }

    private JsonObject findAccount(String id) {
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("id").getAsString().equals(id)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject linkedAccount(int loginType, String id) {
        for (JsonElement element : data.getAsJsonArray("links")) {
            JsonObject link = element.getAsJsonObject();
            if (link.get("loginType").getAsInt() == loginType && link.get("id").getAsString().equals(id)) {
                return findAccount(link.get("account").getAsString());
            }
        }
        return null;
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject success(JsonObject result) {
        JsonObject answer = error(NXToyErrorCode.SUCCESS.getCode(), "", "");
        answer.add("result", result);
        return answer;
    }

    private static JsonObject error(int errorCode, String errorText, String errorDetail) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", errorCode);
        answer.addProperty("errorText", errorText);
        answer.addProperty("errorDetail", errorDetail);
        return answer;
    }
}
