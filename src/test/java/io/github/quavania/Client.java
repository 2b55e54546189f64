package io.github.quavania;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The client as the README starts it, in its own JVM with the mixins applied by the launcher:
 * input lines go to its standard input, and what it prints is collected.
 */
final class Client implements AutoCloseable {
    private static final Pattern POSE = Pattern.compile("pos (\\S+) (\\S+) (\\S+) rot (\\S+) (\\S+) (\\S+)");
    private final Process process;
    private final OutputStream in;
    private final StringBuffer out = new StringBuffer();
    private final StringBuffer err = new StringBuffer();

    Client(Path gameDir, String... jvmOptions) throws IOException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(List.of(jvmOptions));
        command.addAll(List.of("-cp", System.getProperty("java.class.path"),
                "net.fabricmc.loader.impl.FabricLoaderImpl", "--gameDir", gameDir.toString()));
        process = new ProcessBuilder(command).start();
        in = process.getOutputStream();
        collect(process.getInputStream(), out);
        collect(process.getErrorStream(), err);
    }

    private static void collect(InputStream stream, StringBuffer into) {
        Thread t = new Thread(() -> {
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = stream.read(buf)) > 0; ) into.append(new String(buf, 0, n, StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the process ended
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Sends the lines, and returns what they printed once the client has handled them all. */
    String send(String... lines) throws Exception {
        int from = out.length();
        String marker = "done " + System.nanoTime();
        // An unknown input is echoed back, which marks the end of this batch.
        in.write((String.join("\n", lines) + "\n" + marker + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
        long end = System.currentTimeMillis() + 30_000;
        while (out.indexOf(marker, from) < 0) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                throw new AssertionError("client stopped: " + out + err);
            }
            Thread.sleep(10);
        }
        String got = out.substring(from, out.indexOf(marker, from));
        return got.substring(0, got.lastIndexOf('\n') + 1);
    }

    String log() {
        return err.toString();
    }

    /** The pose numbers (x y z, then rotation) of the first printed line starting with {@code prefix}. */
    static double[] pose(String output, String prefix) {
        for (String line : output.split("\n")) {
            Matcher m = POSE.matcher(line);
            if (line.startsWith(prefix) && m.find()) {
                double[] p = new double[6];
                for (int i = 0; i < 6; i++) p[i] = Double.parseDouble(m.group(i + 1));
                return p;
            }
        }
        throw new AssertionError("no " + prefix + " in:\n" + output);
    }

    /** How far apart two poses are: translation distance plus rotation in hundredths of degrees. */
    static double distance(double[] a, double[] b) {
        double d = 0;
        for (int i = 0; i < 6; i++) d += Math.abs(a[i] - b[i]) * (i < 3 ? 1 : 0.01);
        return d;
    }

    @Override
    public void close() throws Exception {
        in.close();
        if (!process.waitFor(20, TimeUnit.SECONDS)) process.destroyForcibly();
    }
}
