/*
 * Sends commands to the host by reflection on its run(String) method and captures everything the
 * host prints to System.out, both during construction and during each run call. The static helpers
 * damage and stage then pull numbers out of that captured text for the tests' assertions.
 */
package com.example.makora;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 代用ホストのコンソール（net.minecraft.server.Main）。起動のたびに新しいクラスローダーで、本物の再起動と同じく状態を持ち越さない */
final class Console {
    /**
     * Location of the compiled mod classes; the host class is loaded from this same location, so
     * it must be found there.
     */
    private static final URL CLASSES = MakoraMod.class.getProtectionDomain().getCodeSource().getLocation();
    private final Object main;
    private final Method run;
    /** 起動中の表示 */
    final String startup;

    Console(Path world) throws Exception {
        // With the platform loader as parent, the application classpath is left out, so no class
        // is shared with the copy the test itself loaded.
        Class<?> type = new URLClassLoader(new URL[] {CLASSES}, ClassLoader.getPlatformClassLoader())
                .loadClass("net.minecraft.server.Main");
        run = type.getMethod("run", String.class);
        // A one-slot array lets the lambda pass the constructed instance out, while capture
        // returns the printed text.
        Object[] created = new Object[1];
        startup = capture(() -> created[0] = type.getConstructor(Path.class).newInstance(world));
        main = created[0];
    }

    /** 行を順に打ち込み、表示を返す */
    String run(String... lines) throws Exception {
        return capture(() -> {
            // All lines run inside one capture, so their output comes back as one string; an
            // exception from the host arrives wrapped in InvocationTargetException and skips the
            // remaining lines.
            for (String line : lines) run.invoke(main, line);
            return null;
        });
    }

    String repeat(int times, String line) throws Exception {
        // Sends the same line the given number of times within one capture; zero times gives an
        // empty string.
        return run(Collections.nCopies(times, line).toArray(String[]::new));
    }

    private static String capture(Callable<?> action) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush and UTF-8 let the Japanese labels and § codes decode back intact.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.call();
        } finally {
            // Restoring inside finally means a failing command does not leave System.out
            // redirected for later tests.
            System.setOut(original);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** 最後に表示された被ダメージ量 */
    static double damage(String output) {
        // Only the last match counts; with no match, last stays null and parseDouble throws
        // NullPointerException.
        Matcher m = Pattern.compile("took (\\S+) damage").matcher(output);
        String last = null;
        while (m.find()) last = m.group(1);
        return Double.parseDouble(last);
    }

    /** 完了メッセージ「[label N%] 対象:target」の N */
    static int stage(String output, String label, String target) {
        // The label and target go into the pattern as given, and the first matching line supplies
        // N.
        Matcher m = Pattern.compile("\\[" + label + " (\\d+)%\\] 対象:" + target).matcher(output);
        if (!m.find()) throw new AssertionError("no [" + label + "] for " + target + " in:\n" + output);
        return Integer.parseInt(m.group(1));
    }
}
