package com.example.iptvdemo.activity;

import android.util.Base64;

import fi.iki.elonen.NanoHTTPD;


import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HlsProxyServer extends NanoHTTPD {
    private static final String MIME_M3U8 = "application/vnd.apple.mpegurl";
    private static final String MIME_TS = "video/MP2T";

    private final String realUrl;
    private final String token;
    private final String publicIp;
    private final OkHttpClient client;
    /**
     * A concurrent set, because NanoHTTPD handles requests on separate threads; proxyManifest adds
     * entries and nothing removes them.
     */
    private final Set<String> issuedKeyUrls =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * The non-greedy group stops at the first closing quote, so from URI="k.key",IV=0x01 group 1
     * is k.key.
     */
    private static final Pattern KEY_URI =
            Pattern.compile("URI\\s*=\\s*\"(.*?)\"", Pattern.CASE_INSENSITIVE);

    private static final Pattern KEY_IV =
            Pattern.compile("IV\\s*=\\s*(0x[0-9A-Fa-f]+)");

    /**
     * Matches text that is exactly 32 hex digits, which is a 16-byte key written as hex.
     */
    private static final Pattern HEX_32 = Pattern.compile("^[0-9A-Fa-f]{32}$");

    public HlsProxyServer(String realUrl, String token, String publicIp) {
        super("127.0.0.1", 8778);
        this.realUrl = realUrl;
        this.token = token;
        this.publicIp = publicIp;
        this.client = new OkHttpClient.Builder().retryOnConnectionFailure(true).build();
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            String uri = session.getUri();

            // The order of checks decides routing: /key wins first, and a path containing both
            // .m3u8 and .ts goes to the manifest branch.
            if (uri.startsWith("/key")) return fetchKey(session);
            if (uri.contains(".m3u8")) return proxyManifest(uri);
            if (uri.contains(".ts") || uri.contains(".TS")) return proxySegment(uri, session.getHeaders());

            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "404 Not Found");
        } catch (SocketException e) {
            // Client cut connection normally, no need to log
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
        }
    }

    private Response proxyManifest(String path) throws Exception {
        Request req = new Request.Builder()
                .url(resolveRemoteUrl(path))
                .addHeader("Authorization", "Bearer " + token)
                .build();

        okhttp3.Response res = client.newCall(req).execute();
        if (!res.isSuccessful()) {
            res.close();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "Manifest fetch failed " + res.code());
        }

        String manifest = res.body().string();
        // Taken from the final request, so after any redirects OkHttp followed, relative key URIs
        // resolve against where the manifest actually came from.
        String base = res.request().url().toString();
        res.close();

        StringBuilder out = new StringBuilder(manifest.length() + 1024);
        String[] lines = manifest.split("\n");

        // When a line ending in .ts does not follow an #EXTINF, a synthetic 2-second #EXTINF is
        // inserted before it; e.g. bare lines a.ts then b.ts each get one. Lines where .ts is
        // followed by a query string are not treated as segments here.
        boolean justSawSegmentInf = false;
        for (String rawLine : lines) {
            String line = rawLine.trim();

            // 1️⃣ Tự động thêm EXTINF nếu bị thiếu
            if (line.endsWith(".ts") && !justSawSegmentInf) {
                out.append("#EXTINF:2.0,\n");
            }
            if (line.startsWith("#EXTINF")) justSawSegmentInf = true;
            else if (line.endsWith(".ts")) justSawSegmentInf = false;

            // 2️⃣ Rewrite EXT-X-KEY
            if (line.startsWith("#EXT-X-KEY")) {
                Matcher m = KEY_URI.matcher(line);
                if (m.find()) {
                    String abs = resolveRelative(base, m.group(1));
                    String rewritten = rewriteKeyUrlToPublicIp(abs);
                    // The un-encoded rewritten URL is stored; fetchKey decodes the u parameter and
                    // looks it up in this form.
                    issuedKeyUrls.add(rewritten);
                    String encoded = URLEncoder.encode(rewritten, "UTF-8");

                    Matcher ivMatcher = KEY_IV.matcher(line);
                    String iv = ivMatcher.find() ? ivMatcher.group(1) : null;

                    // The rebuilt tag keeps only the URI and any IV: METHOD is always AES-128 and
                    // other attributes of the original line are dropped.
                    line = "#EXT-X-KEY:METHOD=AES-128,URI=\"http://127.0.0.1:8778/key?u=" + encoded + "\""
                            + (iv != null ? ("," + "IV=" + iv) : "");
                }
            }

            out.append(line).append("\n");
        }

        Response resp = newFixedLengthResponse(Response.Status.OK, MIME_M3U8, out.toString());
        resp.addHeader("Access-Control-Allow-Origin", "*");
        resp.addHeader("Cache-Control", "no-store");
        return resp;
    }

    private Response fetchKey(IHTTPSession s) throws Exception {
        Map<String, String> params = s.getParms();
        String encoded = params.get("u");
        if (encoded == null) return newFixedLengthResponse("Missing key URL");

        String realUrl = URLDecoder.decode(encoded, "UTF-8");
        // Both the decoded and the raw parameter are checked, so a lookup matches whether or not
        // the server already decoded the query value.
        if (!issuedKeyUrls.contains(realUrl) && !issuedKeyUrls.contains(encoded)) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "Unknown key URL");
        }

        Request req = new Request.Builder()
                .url(realUrl)
                .addHeader("Authorization", "Bearer " + token)
                .build();

        okhttp3.Response res = client.newCall(req).execute();
        if (!res.isSuccessful()) {
            int code = res.code();
            res.close();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "Key fetch failed " + code);
        }
        byte[] raw = res.body().bytes();
        res.close();

        // When no 16-byte form can be derived, the upstream bytes are sent unchanged.
        byte[] normalized = normalizeKeyBytes(raw);
        if (normalized != null) raw = normalized;

        Response resp = newFixedLengthResponse(
                Response.Status.OK,
                "application/octet-stream",
                new ByteArrayInputStream(raw),
                raw.length);
        resp.addHeader("Cache-Control", "no-store");
        return resp;
    }

    private Response proxySegment(String path, Map<String, String> reqHeaders) throws Exception {

        String realSegmentUrl = resolveRemoteUrl(path);
        Request req = new Request.Builder()
                .url(realSegmentUrl)
                .addHeader("Authorization", "Bearer " + token)
                .addHeader("User-Agent",
                        reqHeaders.getOrDefault("user-agent", "HlsProxy"))
                .build();

        okhttp3.Response upstream = client.newCall(req).execute();
        if (!upstream.isSuccessful()) {
            int code = upstream.code();
            upstream.close();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "Segment fetch failed " + code);
        }

        InputStream rawIn = upstream.body().byteStream();

        // Closing the stream also releases the upstream response
        InputStream safeIn = new FilterInputStream(rawIn) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    upstream.close();
                }
            }
        };
        Response resp = newChunkedResponse(Response.Status.OK, MIME_TS, safeIn);
        resp.addHeader("Connection", "keep-alive");
        resp.addHeader("Cache-Control", "no-cache");
        resp.addHeader("Access-Control-Allow-Origin", "*");
        return resp;
    }

    private String resolveRemoteUrl(String local) {
        try {
            String p = local.startsWith("/") ? local.substring(1) : local;
            URL base = new URL(realUrl);
            String query = base.getQuery();
            URL result = new URL(base, p);
            // A result that changes protocol, host or port is not followed; realUrl itself is
            // returned, as on any parse error.
            if (!base.getProtocol().equalsIgnoreCase(result.getProtocol())
                    || !base.getHost().equalsIgnoreCase(result.getHost())
                    || base.getPort() != result.getPort()) {
                return realUrl;
            }
            if (query != null && !query.isEmpty()) {
                return result.toString() + "?" + query;
            }
            return result.toString();
        } catch (Exception e) {
            return realUrl;
        }
    }

    private String resolveRelative(String base, String r) {
        try {
            return new URL(new URL(base), r).toString();
        } catch (Exception e) {
            return r;
        }
    }

    private String rewriteKeyUrlToPublicIp(String keyUrl) {
        if (keyUrl == null || publicIp == null || publicIp.isEmpty()) return keyUrl;

        String low = keyUrl.toLowerCase();
        if (low.indexOf("/getkeyfile") == -1) return keyUrl;

        try {
            URL u = new URL(keyUrl);
            int port = u.getPort();
            String path = u.getPath();
            if (port <= 0 || path == null || path.isEmpty()) return keyUrl;
            return "http://" + publicIp + ":" + port + path + (u.getQuery() != null ? "?" + u.getQuery() : "");
        } catch (Exception ignore) {
            return keyUrl;
        }
    }

    /**
     * Tries each form in turn: exactly 16 bytes as they are; then text that is exactly 32 hex
     * digits; then Base64 that decodes to 16 bytes; and last the text with every non-hex character
     * stripped, if 32 digits remain. Returns null when none fits. The text is decoded with the
     * platform default charset.
     */
    private byte[] normalizeKeyBytes(byte[] raw) {
        if (raw == null) return null;
        if (raw.length == 16) return raw;

        String txt = new String(raw).trim();
        if (HEX_32.matcher(txt).matches()) {
            return hexToBytes(txt);
        }

        try {
            byte[] dec = Base64.decode(txt, Base64.DEFAULT);
            if (dec.length == 16) return dec;
        } catch (Exception ignore) {
        }

        String hex = txt.replaceAll("[^0-9A-Fa-f]", "");
        if (hex.length() == 32) return hexToBytes(hex);

        return null;
    }

    /**
     * Each pair of hex digits becomes one byte, high nibble first, so "0aff" gives {0x0a, 0xff}.
     * Callers only pass strings of 32 hex digits, giving 16 bytes.
     */
    private byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            out[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return out;
    }
}
