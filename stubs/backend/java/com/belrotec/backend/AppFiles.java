package com.belrotec.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's files on the stand-in: the latest release (data/app/latest_version.json, whose "file"
 * is served from data/app with its md5 computed here) and the log upload, whose files are kept in
 * {@link #uploads} and written to a temporary folder.
 */
public class AppFiles {
    static final String APP_DIR = "stubs/backend/data/app/";
    /** Where the release files are served, by file name. */
    public static final String DOWNLOAD = "/yosemite/file/download/";

    /** One uploaded log file. */
    public static class Upload {
        public final String device;
        public final String fileName;
        public final byte[] data;
        public final Path stored;

        Upload(String device, String fileName, byte[] data, Path stored) {
            this.device = device;
            this.fileName = fileName;
            this.data = data;
            this.stored = stored;
        }
    }

    /** Every log file received, oldest first. */
    public static final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private static Path uploadDir;

    public static void register(Backend backend) {
        backend.route("/yosemite/file/latest_version_new", AppFiles::latestVersion);
        backend.route("/yosemite/log/upload", AppFiles::uploadLog);
        try (java.nio.file.DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(APP_DIR), "*.apk")) {
            for (Path file : files) {
                backend.route(DOWNLOAD + file.getFileName(), request -> serve(request, file));
            }
        } catch (IOException e) {
            System.err.println("AppFiles: no release files: " + e);
        }
    }

    /**
     * The release as UpdateBean reads it. An update is forced when the client's version_code (the
     * X-DEVICE-INFO header) is below the release's minVersionCode.
     */
    private static void latestVersion(Backend.Request request) throws IOException {
        String device = request.param("device");
        if (device == null || device.isEmpty()) {
            request.error(400030001, "缺少设备类型");
            return;
        }
        JsonObject release = new JsonParser().parse(new String(
                Files.readAllBytes(Paths.get(APP_DIR + "latest_version.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        String file = release.remove("file").getAsString();
        long minVersion = release.remove("minVersionCode").getAsLong();
        release.addProperty("forceUpdate", clientVersion(request) < minVersion);
        release.addProperty("downloadUrl", request.backend.url() + DOWNLOAD + file);
        release.addProperty("md5", md5(Files.readAllBytes(Paths.get(APP_DIR + file))));
        request.ok(release);
    }

    private static long clientVersion(Backend.Request request) {
        String info = request.exchange.getRequestHeaders().getFirst("X-DEVICE-INFO");
        for (String pair : String.valueOf(info).split(";")) {
            if (pair.startsWith("version_code=")) {
                try {
                    return Long.parseLong(pair.substring("version_code=".length()));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file, or from the "Range: bytes=N-" offset on with 206. */
    private static void serve(Backend.Request request, Path file) throws IOException {
        byte[] data = Files.readAllBytes(file);
        String range = request.exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.matches("bytes=\\d+-")) {
            request.send(200, "application/vnd.android.package-archive", data);
            return;
        }
        int from = Integer.parseInt(range.substring(6, range.length() - 1));
        if (from >= data.length) {
            request.exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            request.send(416, "text/plain", new byte[0]);
            return;
        }
        request.exchange.getResponseHeaders().set("Content-Range",
                "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        request.send(206, "application/vnd.android.package-archive", Arrays.copyOfRange(data, from, data.length));
    }

    /** A multipart/form-data POST with the log file in its "file" part. */
    private static void uploadLog(Backend.Request request) throws IOException {
        String type = String.valueOf(request.exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            request.send(400, "text/plain", "multipart/form-data expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.body;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if ("file".equals(name) && fileName != null && !fileName.isEmpty()) {
                // The part's content ends with the CRLF before the next delimiter.
                byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String safeName = Paths.get(fileName).getFileName().toString();
                Path stored = store(safeName, data);
                uploads.add(new Upload(request.param("device"), safeName, data, stored));
                JsonObject result = new JsonObject();
                result.addProperty("file", safeName);
                result.addProperty("size", data.length);
                request.ok(result);
                return;
            }
            start = next;
        }
        request.send(400, "text/plain", "no file part".getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized Path store(String name, byte[] data) throws IOException {
        if (uploadDir == null) {
            uploadDir = Files.createTempDirectory("backend-logs");
        }
        return Files.write(uploadDir.resolve(name), data);
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
