/*
 * Stand-in for the YouTube Data API v3, which these machines cannot reach: a small HTTP server that
 * answers the five calls the app makes (channels, search, playlists, playlistItems, commentThreads)
 * from the data file beside it, computing each answer from the query in the JSON shapes the service
 * sends, with its error bodies. Thumbnail and profile image URLs point back at this server, which
 * serves one plain placeholder PNG for them. The app reaches it through API.BASE_URL_PROPERTY.
 */
package youtube;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Answers YouTube Data API requests over HTTP from a JSON data file that is read once at
 * construction and never changed afterwards. handle routes each request: image paths get one
 * generated grey PNG, and other paths are checked for the /youtube/v3/ prefix and a key parameter.
 * answer then picks a builder by resource name, which filters the data and shapes its items, and
 * most lists pass through page, which slices them by an offset carried in pageToken. Errors are
 * JSON bodies whose code becomes the HTTP status, and the constructor only binds the server, so
 * start is what begins serving.
 */
public class YoutubeStubServer {

    private final HttpServer server;
    private final JsonObject data;
    private final String base;
    private final byte[] placeholder;

    private YoutubeStubServer(int port) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                YoutubeStubServer.class.getResourceAsStream("youtube-data.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 9; y++) {
                image.setRGB(x, y, 0x9E9E9E);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        placeholder = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
    }

    /**
     * Starts the server on 127.0.0.1 at the given port; 0 takes any free port.
     */
    public static YoutubeStubServer start(int port) throws IOException {
        YoutubeStubServer stub = new YoutubeStubServer(port);
        stub.server.start();
        return stub;
    }

    /**
     * The server's address, such as http://127.0.0.1:8089/, for API.BASE_URL_PROPERTY.
     */
    public String getBaseUrl() {
        return base;
    }

    public static void main(String[] args) throws IOException {
        YoutubeStubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("YouTube Data API stand-in at " + stub.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/thumbnails/")) {
            send(exchange, 200, "image/png", placeholder);
            return;
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject answer;
        if (!path.startsWith("/youtube/v3/")) {
            answer = error(404, "notFound", "Not Found");
        } else if (!query.containsKey("key")) {
            // Only the presence of key is checked, so any value passes, whereas the real service
            // rejects a key it does not recognise; the part parameter, which the real service
            // requires, is never read here.
            answer = error(400, "keyInvalid", "The request is missing a valid API key.");
        } else {
            answer = answer(path.substring("/youtube/v3/".length()), query);
        }
        int status = answer.has("error") ? answer.getAsJsonObject("error").get("code").getAsInt() : 200;
        send(exchange, status, "application/json; charset=UTF-8",
                answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String resource, Map<String, String> query) {
        switch (resource) {
            case "channels":
                return channels(query);
            case "search":
                return search(query);
            case "playlists":
                return page(query, "youtube#playlistListResponse",
                        filter(data.getAsJsonArray("playlists"), "channelId", query.get("channelId")), this::playlist);
            case "playlistItems":
                return playlistItems(query);
            case "commentThreads":
                return commentThreads(query);
            default:
                return error(404, "notFound", "Not Found");
        }
    }

    private JsonObject channels(Map<String, String> query) {
        List<JsonObject> channels = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject();
            // Channels are looked up only by id; other ways the real service offers to choose a
            // channel, such as forUsername, give an empty list here.
            if (List.of(query.getOrDefault("id", "").split(",")).contains(channel.get("id").getAsString())) {
                channels.add(channel);
            }
        }
        return page(query, "youtube#channelListResponse", channels, channel -> {
            String id = channel.get("id").getAsString();
            JsonObject snippet = snippet(channel, id);
            JsonObject statistics = new JsonObject();
            statistics.addProperty("viewCount", channel.get("viewCount").getAsString());
            statistics.addProperty("subscriberCount", channel.get("subscriberCount").getAsString());
            statistics.addProperty("videoCount",
                    String.valueOf(filter(data.getAsJsonArray("videos"), "channelId", id).size()));
            JsonObject item = resource("youtube#channel", id);
            item.add("snippet", snippet);
            item.add("statistics", statistics);
            return item;
        });
    }

    private JsonObject search(Map<String, String> query) {
        List<JsonObject> videos = filter(data.getAsJsonArray("videos"), "channelId", query.get("channelId"));
        String q = query.get("q");
        videos.removeIf(video -> q != null && !(contains(video, "title", q) || contains(video, "description", q)));
        videos.removeIf(video -> "live".equals(query.get("eventType")) && !video.get("live").getAsBoolean());
        if ("date".equals(query.get("order"))) {
            videos.sort(Comparator.comparing((JsonObject video) -> video.get("publishedAt").getAsString()).reversed());
        }
        return page(query, "youtube#searchListResponse", videos, video -> {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", video.get("id").getAsString());
            JsonObject snippet = snippet(video, video.get("id").getAsString());
            // Search results, unlike the other lists, carry their text HTML-escaped.
            snippet.addProperty("title", escape(video.get("title").getAsString()));
            snippet.addProperty("description", escape(video.get("description").getAsString()));
            snippet.addProperty("channelId", video.get("channelId").getAsString());
            snippet.addProperty("liveBroadcastContent", video.get("live").getAsBoolean() ? "live" : "none");
            JsonObject item = resource("youtube#searchResult", null);
            item.add("id", id);
            item.add("snippet", snippet);
            return item;
        });
    }

    private JsonObject playlist(JsonObject playlist) {
        String id = playlist.get("id").getAsString();
        JsonObject contentDetails = new JsonObject();
        contentDetails.addProperty("itemCount", playlist.getAsJsonArray("videos").size());
        JsonObject item = resource("youtube#playlist", id);
        item.add("snippet", snippet(playlist, id));
        item.add("contentDetails", contentDetails);
        return item;
    }

    private JsonObject playlistItems(Map<String, String> query) {
        JsonObject playlist = find("playlists", query.get("playlistId"));
        if (playlist == null) {
            return error(404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
        }
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement videoId : playlist.getAsJsonArray("videos")) {
            videos.add(find("videos", videoId.getAsString()));
        }
        return page(query, "youtube#playlistItemListResponse", videos, video -> {
            String videoId = video.get("id").getAsString();
            JsonObject resourceId = new JsonObject();
            resourceId.addProperty("kind", "youtube#video");
            resourceId.addProperty("videoId", videoId);
            JsonObject snippet = snippet(video, videoId);
            snippet.addProperty("playlistId", playlist.get("id").getAsString());
            snippet.addProperty("position", videos.indexOf(video));
            snippet.add("resourceId", resourceId);
            JsonObject item = resource("youtube#playlistItem", playlist.get("id").getAsString() + "." + videoId);
            item.add("snippet", snippet);
            return item;
        });
    }

    private JsonObject commentThreads(Map<String, String> query) {
        String videoId = query.get("videoId");
        if (find("videos", videoId) == null) {
            return error(404, "videoNotFound", "The video identified by the videoId parameter could not be found.");
        }
        List<JsonObject> comments = filter(data.getAsJsonArray("comments"), "videoId", videoId);
        // Comment threads come back as one page with no nextPageToken, and pageToken is ignored,
        // whereas the real service pages them.
        int max = Integer.parseInt(query.getOrDefault("maxResults", "20"));
        JsonArray items = new JsonArray();
        for (JsonObject comment : comments.subList(0, Math.min(max, comments.size()))) {
            String author = comment.get("author").getAsString();
            JsonObject commentSnippet = new JsonObject();
            commentSnippet.addProperty("videoId", videoId);
            commentSnippet.addProperty("textDisplay", escape(comment.get("text").getAsString()));
            commentSnippet.addProperty("authorDisplayName", author);
            commentSnippet.addProperty("authorProfileImageUrl",
                    base + "thumbnails/" + author.replaceAll("[^A-Za-z0-9]", "") + ".png");
            JsonObject topLevelComment = resource("youtube#comment", null);
            topLevelComment.add("snippet", commentSnippet);
            JsonObject threadSnippet = new JsonObject();
            threadSnippet.addProperty("videoId", videoId);
            threadSnippet.add("topLevelComment", topLevelComment);
            JsonObject thread = resource("youtube#commentThread", null);
            thread.add("snippet", threadSnippet);
            items.add(thread);
        }
        JsonObject answer = resource("youtube#commentThreadListResponse", null);
        answer.add("items", items);
        return answer;
    }

    /**
     * One page of the list: maxResults items (the service's default is 5) from the offset that
     * pageToken carries, with nextPageToken while more remain.
     */
    private JsonObject page(Map<String, String> query, String kind, List<JsonObject> all,
                            Function<JsonObject, JsonObject> toItem) {
        // maxResults is used as given with no upper bound, whereas the real service rejects values
        // above 50 on these lists.
        int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        int from;
        try {
            // The token here is a plain item offset, so a pageToken of 5 starts at the sixth item;
            // the real service's tokens are opaque strings taken from an earlier response.
            from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
        } catch (NumberFormatException e) {
            return error(400, "invalidPageToken", "The request specifies an invalid page token.");
        }
        JsonObject answer = resource(kind, null);
        int to = Math.min(all.size(), from + max);
        if (to < all.size()) {
            answer.addProperty("nextPageToken", String.valueOf(to));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", all.size());
        pageInfo.addProperty("resultsPerPage", max);
        answer.add("pageInfo", pageInfo);
        JsonArray items = new JsonArray();
        for (JsonObject element : all.subList(Math.min(from, to), to)) {
            items.add(toItem.apply(element));
        }
        answer.add("items", items);
        return answer;
    }

    /**
     * A snippet as the service sends it, with thumbnails of each size.
     */
    private JsonObject snippet(JsonObject source, String id) {
        JsonObject snippet = new JsonObject();
        if (source.has("publishedAt")) {
            snippet.addProperty("publishedAt", source.get("publishedAt").getAsString());
        }
        snippet.addProperty("title", source.get("title").getAsString());
        snippet.addProperty("description", source.get("description").getAsString());
        JsonObject thumbnails = new JsonObject();
        for (String size : new String[]{"default", "high", "standard"}) {
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", base + "thumbnails/" + id + "/" + size + ".png");
            thumbnails.add(size, thumbnail);
        }
        snippet.add("thumbnails", thumbnails);
        return snippet;
    }

    private JsonObject find(String list, String id) {
        List<JsonObject> found = filter(data.getAsJsonArray(list), "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<JsonObject> filter(JsonArray array, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    private static boolean contains(JsonObject video, String key, String q) {
        return video.get(key).getAsString().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
    }

    private static JsonObject resource(String kind, String id) {
        JsonObject object = new JsonObject();
        object.addProperty("kind", kind);
        if (id != null) {
            object.addProperty("id", id);
        }
        return object;
    }

    private static JsonObject error(int code, String reason, String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
