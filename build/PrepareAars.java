/*
 * Takes the project directory as its only argument and derives every input and output path from
 * it. The aapt command is assembled in one list: fixed options first, then one -S for each main
 * AAR that holds resources, in the sorted order of the AAR files, and last --extra-packages built
 * from the package names found in the main AARs' manifests plus the library package. Test AARs
 * contribute classes only, and are skipped when a main AAR of the same file name was already
 * unpacked. The Robolectric config is written only after aapt has exited with status 0.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by exec-maven-plugin: Maven puts no AAR on a class path, so this unpacks the
 * classes of each AAR copied to target/aars (main ones into target/classes, test-only ones into
 * target/test-classes), then runs aapt once over the app's and the AARs' resources to make R and
 * target/resources.ap_, and writes the config Robolectric reads.
 */
public class PrepareAars {
    /**
     * Passed to aapt with -I, so app and AAR resources can refer to the platform's resources
     * without those being packaged.
     */
    private static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Group 1 is the value of the first package attribute in a text manifest; for example,
     * package="a.b" gives a.b.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        Path mainAars = target.resolve("aars/main");
        Path testAars = target.resolve("aars/test");
        Path resDirs = target.resolve("aar-res");

        // The app's own src/main/res is the first -S, and aapt lets the leftmost directory win a
        // clash, so the app overrides AAR resources. --auto-add-overlay lets later directories add
        // resources the earlier ones lack. -m makes aapt create the package directories under the
        // -J output.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK,
                "-J", target.resolve("generated-sources/r").toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "--custom-package", "com.velvador.musicplayer",
                "-S", base.resolve("src/main/res").toString(),
                "-A", base.resolve("src/main/assets").toString()));
        // Keeps the first-seen order and drops duplicates, so each package appears once in
        // --extra-packages.
        Set<String> packages = new LinkedHashSet<>();
        // File names of the main AARs, which the test loop uses to skip AARs already unpacked into
        // target/classes.
        Set<String> mainNames = new LinkedHashSet<>();
        for (File aar : list(mainAars)) {
            mainNames.add(aar.getName());
            try (ZipFile zip = new ZipFile(aar)) {
                unpackClasses(zip, target.resolve("classes"));
                Path res = resDirs.resolve(aar.getName());
                // Each AAR gets its own directory named after its file, so equally named resource
                // files from two AARs don't overwrite each other; an AAR without res/ adds no -S.
                if (extractDir(zip, "res/", res.resolve("res"))) {
                    command.add("-S");
                    command.add(res.resolve("res").toString());
                }
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                // The manifest is searched as UTF-8 text, and when no package attribute matches,
                // the AAR adds no extra package.
                Matcher m = PACKAGE.matcher(new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8));
                if (m.find()) {
                    packages.add(m.group(1));
                }
            }
        }
        for (File aar : list(testAars)) {
            // For example, a.aar in both aars/main and aars/test is unpacked only once, into
            // target/classes, which the tests can also see.
            if (!mainNames.contains(aar.getName())) {
                try (ZipFile zip = new ZipFile(aar)) {
                    unpackClasses(zip, target.resolve("test-classes"));
                }
            }
        }
        // The app's own library package reads its own R too.
        packages.add("com.torridex.commonlib");
        // Joined with colons, for example {a.b, c.d} gives "a.b:c.d", and aapt writes an R class
        // for each package.
        command.add("--extra-packages");
        command.add(String.join(":", packages));
        // aapt writes R.java under this directory, which has to exist before aapt runs.
        Files.createDirectories(target.resolve("generated-sources/r"));
        // inheritIO sends aapt's output to the build log, and waitFor blocks until aapt ends so
        // the exit code can be checked.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // Placed under test-classes so the file is on the test class path, where Robolectric looks
        // it up as com/android/tools/test_config.properties.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config,
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                        + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                        + "android_custom_package=com.velvador.musicplayer\n");
    }

    /**
     * Returns the .aar files of dir in File's natural (path name) order, so -S order and duplicate
     * choices stay the same between runs. A missing directory makes listFiles return null, and the
     * result is then an empty list.
     */
    private static List<File> list(Path dir) {
        File[] files = dir.toFile().listFiles((d, name) -> name.endsWith(".aar"));
        List<File> result = new ArrayList<>();
        if (files != null) {
            result.addAll(List.of(files));
        }
        result.sort(null);
        return result;
    }

    /** Unpacks classes.jar and libs/*.jar of an AAR into dir, leaving out META-INF. */
    private static void unpackClasses(ZipFile aar, Path dir) throws IOException {
        // Each matching jar is copied out to a temp file because ZipFile reads from a file. Its
        // entries then go into dir with REPLACE_EXISTING, so a class in a later jar overwrites an
        // equally named class from an earlier one.
        Enumeration<? extends ZipEntry> entries = aar.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String name = entry.getName();
            if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                Path jar = Files.createTempFile("aar", ".jar");
                try (InputStream in = aar.getInputStream(entry)) {
                    Files.copy(in, jar, StandardCopyOption.REPLACE_EXISTING);
                }
                try (ZipFile zip = new ZipFile(jar.toFile())) {
                    Enumeration<? extends ZipEntry> classes = zip.entries();
                    while (classes.hasMoreElements()) {
                        ZipEntry c = classes.nextElement();
                        // Directory entries are skipped because copy creates each file's parent
                        // directories itself.
                        if (!c.isDirectory() && !c.getName().startsWith("META-INF")) {
                            copy(zip, c, dir.resolve(c.getName()));
                        }
                    }
                }
                // Runs after the inner try has closed the jar's ZipFile.
                Files.delete(jar);
            }
        }
    }

    /** Extracts the files under prefix; true when there was at least one. */
    private static boolean extractDir(ZipFile zip, String prefix, Path dir) throws IOException {
        // Each file's path under dir is its entry name without the prefix; for example,
        // res/values/values.xml becomes dir/values/values.xml.
        boolean any = false;
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (!entry.isDirectory() && entry.getName().startsWith(prefix)) {
                copy(zip, entry, dir.resolve(entry.getName().substring(prefix.length())));
                any = true;
            }
        }
        return any;
    }

    private static void copy(ZipFile zip, ZipEntry entry, Path to) throws IOException {
        // Entries can come with no directory entries before them, so parents are created for each
        // file.
        Files.createDirectories(to.getParent());
        try (InputStream in = zip.getInputStream(entry)) {
            Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
