package com.belrotec.backend;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Pages and images of the backend stand-in: each file in stubs/backend/data/pages is served at
 * /pages/<name> (e.g. the class report image /pages/report.png that course infos point at).
 */
public class Pages {
    static final File DIR = new File("stubs/backend/data/pages");

    static void register(Backend backend) {
        File[] files = DIR.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            backend.route("/pages/" + file.getName(), request -> {
                String type = Files.probeContentType(file.toPath());
                request.send(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
            });
        }
    }
}
