/*
 * start runs the steps in order, each skipping work already done: a reachable port 443 returns at
 * once, makeCertificate keeps stores newer than the hosts file, and compile keeps classes newer
 * than every source. Child tools go through run, which collects their merged output and turns a
 * non-zero exit into an exception carrying it. Tests read the server's log file through log and
 * lastOtp. start is synchronized on the class, so concurrent callers cannot launch two servers.
 */
package com.galviza;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the stand-in portal server (stubs/server) in its own JVM for the tests and the start
 * runner: makes its certificate (keytool: keystore + trust store under target/stand-in, SAN = the
 * hosts of stubs/hosts) when missing or older than stubs/hosts, compiles it into
 * target/stub-server, launches it with its output in target/stand-in.log, waits for port 443, and
 * stops it when this JVM ends. The JVM reaches it through -Djdk.net.hosts.file=stubs/hosts and
 * -Djavax.net.ssl.trustStore=target/stand-in/truststore.p12 (surefire argLine in pom.xml).
 * If something already answers on 443 (a stand-in of an earlier start), it is used.
 */
public final class StandIn {
    public static final File LOG = new File("target/stand-in.log");
    static final File DIR = new File("target/stand-in");
    static final File KEYSTORE = new File(DIR, "keystore.p12");
    static final File TRUSTSTORE = new File(DIR, "truststore.p12");
    /**
     * Used for the key and both PKCS12 stores, and passed to the server so it can open the
     * keystore.
     */
    static final String PASSWORD = "changeit";
    static final File SOURCES = new File("stubs/server");
    static final File CLASSES = new File("target/stub-server");

    /**
     * The server launched by this JVM; stays null when an already running one was reused.
     */
    private static Process server;

    private StandIn() {
    }

    public static synchronized void start() {
        try {
            if (listening()) {
                return;
            }
            // The certificate comes first because the server is given the keystore path at launch.
            makeCertificate();
            compile();
            String java = new File(System.getProperty("java.home"), "bin/java").getPath();
            // Positional arguments: data file, keystore, its password, then ports 443 and 80.
            ProcessBuilder pb = new ProcessBuilder(java, "-cp", CLASSES.getPath(), "PortalServer",
                    new File(SOURCES, "portal-data.txt").getPath(), KEYSTORE.getPath(), PASSWORD, "443", "80");
            pb.redirectErrorStream(true);
            pb.redirectOutput(LOG);
            server = pb.start();
            // The hook captures this process, so it stops this one even if server is later
            // reassigned.
            final Process started = server;
            // On JVM exit: asks the process to end, waits up to 5 s, then kills it; an interrupt
            // also leads to the forced kill.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                started.destroy();
                try {
                    if (!started.waitFor(5, TimeUnit.SECONDS)) {
                        started.destroyForcibly();
                    }
                } catch (InterruptedException ignored) {
                    started.destroyForcibly();
                }
            }));
            // Polls every 100 ms for up to 30 s; a dead process or the deadline ends the wait with
            // the log in the message, so a startup crash shows its output.
            long end = System.currentTimeMillis() + 30000;
            while (!listening()) {
                if (!server.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("stand-in server did not start:\n" + log());
                }
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // Checked failures become unchecked so callers such as setUp need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    static boolean listening() {
        try (Socket s = new Socket()) {
            // The 300 ms timeout bounds each probe inside the polling loop.
            s.connect(new InetSocketAddress("127.0.0.1", 443), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The stand-in's log so far. */
    public static String log() {
        try {
            // A missing log reads as empty, so lastOtp returns null before the server has written
            // anything.
            return LOG.exists() ? new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last OTP the stand-in "sent" to mobile (from its log, as its user reads it), or null. */
    public static String lastOtp(String mobile) {
        // Pattern.quote keeps the mobile literal; the loop keeps the last match, e.g. lines "OTP
        // for 9123456780: 1111" then "OTP for 9123456780: 2222" give 2222.
        Matcher m = Pattern.compile("OTP for " + Pattern.quote(mobile) + ": (\\d+)").matcher(log());
        String otp = null;
        while (m.find()) {
            otp = m.group(1);
        }
        return otp;
    }

    static void makeCertificate() throws IOException, InterruptedException {
        File hosts = new File("stubs/hosts");
        // Regenerates when either store is missing or the keystore is older than stubs/hosts, so
        // hosts added there reach the certificate.
        if (KEYSTORE.exists() && TRUSTSTORE.exists() && KEYSTORE.lastModified() >= hosts.lastModified()) {
            return;
        }
        DIR.mkdirs();
        // Deleted first so keytool starts from empty stores instead of meeting the old alias.
        KEYSTORE.delete();
        TRUSTSTORE.delete();
        StringBuilder san = new StringBuilder();
        for (String line : Files.readAllLines(hosts.toPath())) {
            String[] parts = line.replaceFirst("#.*", "").trim().split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(parts[i]);
            }
        }
        san.append(",ip:127.0.0.1");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        File cert = new File(DIR, "stand-in.pem");
        // Self-signed 2048-bit RSA key valid 3650 days, carrying the SAN extension built above.
        run(keytool, "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=trade-portal.example, O=stand-in", "-ext", san.toString(),
                "-keystore", KEYSTORE.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        // Exported as PEM and imported into a separate trust store so the test JVM trusts only
        // this certificate.
        run(keytool, "-exportcert", "-rfc", "-alias", "stand-in", "-keystore", KEYSTORE.getPath(),
                "-storepass", PASSWORD, "-file", cert.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "stand-in", "-file", cert.getPath(),
                "-keystore", TRUSTSTORE.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
    }

    static void compile() throws IOException, InterruptedException {
        File[] sources = SOURCES.listFiles((d, n) -> n.endsWith(".java"));
        // Newest source modification time; classes at least this new are reused.
        long newest = 0;
        for (File f : sources) {
            newest = Math.max(newest, f.lastModified());
        }
        // PortalServer.class stands as the freshness marker for the whole compiled set.
        File main = new File(CLASSES, "PortalServer.class");
        if (main.exists() && main.lastModified() >= newest) {
            return;
        }
        CLASSES.mkdirs();
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/javac").getPath());
        cmd.add("-nowarn");
        cmd.add("-d");
        cmd.add(CLASSES.getPath());
        for (File f : sources) {
            cmd.add(f.getPath());
        }
        // All sources go to one javac call so they resolve each other.
        run(cmd.toArray(new String[0]));
    }

    static void run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read fully before waitFor, so a child filling its pipe cannot block; it is
        // kept for the error message.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", cmd) + " failed:\n" + out);
        }
    }
}
