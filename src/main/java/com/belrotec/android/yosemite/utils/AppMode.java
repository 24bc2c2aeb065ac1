package com.belrotec.android.yosemite.utils;

import android.app.Application;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Tells which process the app runs in. The student screens run in the main process; a process
 * named "package:suffix" is the class process. Needs no context, so it can run first in onCreate.
 */
public class AppMode {
    private static boolean main = true;

    public static void init() {
        String processName = currentProcessName();
        main = processName == null || !processName.contains(":");
    }

    /**
     * Student mode is the main process.
     */
    public static boolean isStudent() {
        return main;
    }

    public static boolean isMain() {
        return main;
    }

    private static String currentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/cmdline"))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
