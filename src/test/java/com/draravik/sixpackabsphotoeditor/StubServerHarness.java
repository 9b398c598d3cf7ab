package com.draravik.sixpackabsphotoeditor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the stand-in server (stubs/java/stubserver) once per test JVM, as a child JVM serving a
 * temporary folder on 127.0.0.1:80 and :443. Tests write what the server should serve into
 * folder(). The child exits when this JVM does (its stdin closes).
 */
public final class StubServerHarness {

    private StubServerHarness() {
    }

    /** The served folder; starts the server on first use. Its path is kept in a system property,
     *  so every Robolectric sandbox of this JVM shares the one server. */
    public static synchronized File folder() {
        if (System.getProperty("stub.served") == null) {
            try {
                start();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return new File(System.getProperty("stub.served"));
    }

    /** The click reports the server has logged, one query string a line. */
    public static String clicks() throws IOException {
        File log = new File(folder(), "clicks.log");
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static void start() throws IOException, InterruptedException {
        File dir = Files.createTempDirectory("stub-served").toFile();
        File out = new File(dir.getParentFile(), dir.getName() + ".out");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        long end = System.currentTimeMillis() + 180_000;
        while (true) {
            Process process = new ProcessBuilder(java, "-cp", System.getProperty("stub.classpath"),
                    "stubserver.StubServer", dir.getPath(), System.getProperty("stub.keystore"), "changeit")
                    .redirectErrorStream(true).redirectOutput(out).start();
            while (process.isAlive() && !new String(Files.readAllBytes(out.toPath())).startsWith("ready")) {
                Thread.sleep(50);
            }
            if (process.isAlive()) {
                // A thread holding the process keeps its stdin open until this JVM exits.
                Thread holder = new Thread(() -> {
                    try {
                        process.waitFor();
                    } catch (InterruptedException ignored) {
                    }
                });
                holder.setDaemon(true);
                holder.start();
                System.setProperty("stub.served", dir.getPath());
                return;
            }
            // The ports are held by another build's server, which goes when its JVM ends.
            if (System.currentTimeMillis() > end) {
                throw new IOException(new String(Files.readAllBytes(out.toPath())));
            }
            Thread.sleep(1000);
        }
    }
}
