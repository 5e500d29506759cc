/*
 * Prepares the Android inputs of a Maven build in one of two modes, chosen by the first argument,
 * with the project base directory as the second. In the default mode, the AARs are handled in
 * sorted order. Each one's jars are extracted into the class folder, and its res folder is
 * compiled by aapt2 into a .flata archive. Each archive is appended as a -R input to a single
 * aapt2 link command that grows over the loop. The app's own resources are compiled and added
 * last, and the link runs once. The test mode only extracts the classes of test AARs not already
 * handled by the default mode.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The Android part of the Maven build, run by exec-maven-plugin as a single-file program.
 *
 * <p>{@code main}: unpacks each AAR of target/aar (classes.jar and libs/*.jar into target/classes, res/ into
 * target/aar-res), compiles every res folder with aapt2, links them with the app's manifest against Debian's
 * framework-res.apk into target/resources.ap_, writes the R classes to target/generated-sources/r and the
 * Robolectric config to target/test-classes.
 *
 * <p>{@code test}: unpacks the test-only AARs of target/aar-test into target/test-classes.
 */
public class AndroidBuild {

    public static void main(String[] args) throws Exception {
        // args[1] is made absolute, so every path resolved from target is absolute, as the
        // startsWith check in unzip expects.
        final Path base = Path.of(args[1]).toAbsolutePath();
        final Path target = base.resolve("target");
        if ("test".equals(args[0])) {
            for (File aar : aars(target.resolve("aar-test"))) {
                // A test AAR with the same file name in target/aar is skipped because the default
                // mode has already put its classes in target/classes.
                if (!target.resolve("aar").resolve(aar.getName()).toFile().exists()) {
                    unpackClasses(aar, target.resolve("test-classes"));
                }
            }
            return;
        }
        // args[2] is read only in this mode, so the test mode can be called with two arguments.
        final Path frameworkRes = Path.of(args[2]);
        final Path classes = target.resolve("classes");
        final Path flat = target.resolve("flat");
        final Path rJava = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        Files.createDirectories(flat);
        // Old R sources are cleared so that classes for a library package that is no longer linked
        // do not remain.
        deleteTree(rJava);
        Files.createDirectories(rJava);

        // The command is finished later: -R inputs are added in AAR order with the app last, so
        // under aapt2's overlay semantics the app's resources win conflicts.
        final List<String> link = new ArrayList<>(List.of("aapt2", "link", "-I", frameworkRes.toString(),
                "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(), "--auto-add-overlay",
                "--no-version-vectors", "--java", rJava.toString(), "-o", target.resolve("resources.ap_").toString()));
        final StringBuilder packages = new StringBuilder();
        for (File aar : aars(target.resolve("aar"))) {
            unpackClasses(aar, classes);
            // A file name such as core-1.2.aar gives the folder and archive name core-1.2.
            final String name = aar.getName().replace(".aar", "");
            final Path res = target.resolve("aar-res").resolve(name);
            deleteTree(res);
            final String pkg = unpackResources(aar, res);
            // An AAR with no manifest package or no res folder still has its classes unpacked, but
            // its resources are neither compiled nor linked.
            if (pkg != null && Files.isDirectory(res.resolve("res"))) {
                final Path out = flat.resolve(name + ".flata");
                run(List.of("aapt2", "compile", "--dir", res.resolve("res").toString(), "-o", out.toString()));
                link.add("-R");
                link.add(out.toString());
                // Packages are joined with colons, e.g. a.b and c.d give a.b:c.d, the list form
                // --extra-packages takes.
                packages.append(packages.length() == 0 ? "" : ":").append(pkg);
            }
        }
        final Path appFlat = flat.resolve("app.flata");
        run(List.of("aapt2", "compile", "--dir", base.resolve("src/main/res").toString(), "-o", appFlat.toString()));
        link.add("-R");
        link.add(appFlat.toString());
        // The flag makes aapt2 write an R class for each library package as well as the app's own.
        if (packages.length() > 0) {
            link.add("--extra-packages");
            link.add(packages.toString());
        }
        run(link);

        // Robolectric reads this file from the test classpath to find the linked resources and the
        // package of R.
        final Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.dalrimex.appmanager\n");
    }

    static List<File> aars(Path dir) {
        final List<File> list = new ArrayList<>();
        // listFiles returns null for a missing folder, which becomes an empty list.
        final File[] files = dir.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        if (files != null) {
            // Sorting by name fixes the unpack order, so it is stable which copy wins when two
            // jars hold the same class.
            Arrays.sort(files);
            list.addAll(List.of(files));
        }
        return list;
    }

    /** Extracts classes.jar and libs/*.jar of the AAR into the given class folder. */
    static void unpackClasses(File aar, Path into) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                final ZipEntry entry = e.nextElement();
                final String n = entry.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // The nested jar is copied to a temporary file because unzip opens a File.
                    final Path tmp = Files.createTempFile("aar", ".jar");
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING);
                    }
                    // An empty prefix extracts every entry except META-INF, overwriting classes
                    // already there.
                    unzip(tmp.toFile(), into, "");
                    Files.delete(tmp);
                }
            }
        }
    }

    /** Extracts res/ of the AAR and returns the package of its manifest. */
    static String unpackResources(File aar, Path into) throws IOException {
        unzip(aar, into, "res/");
        try (ZipFile zip = new ZipFile(aar)) {
            final ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
            if (manifest == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(manifest)) {
                // The manifest is read as text, and the first package="…" attribute is taken; null
                // if there is none.
                final Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                return m.find() ? m.group(1) : null;
            }
        }
    }

    static void unzip(File file, Path into, String prefix) throws IOException {
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                final ZipEntry entry = e.nextElement();
                if (entry.isDirectory() || !entry.getName().startsWith(prefix) || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                final Path out = into.resolve(entry.getName()).normalize();
                // Entries whose normalized path leaves the target folder, e.g. res/../../x, are
                // skipped.
                if (!out.startsWith(into)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void run(List<String> command) throws IOException, InterruptedException {
        final Process p = new ProcessBuilder(command).inheritIO().start();
        // Blocks until the tool exits; any non-zero status aborts the build with the full command
        // in the message.
        if (p.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", command));
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (var walk = Files.walk(dir)) {
                // Reverse path order deletes each child before its parent folder.
                walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }
}
