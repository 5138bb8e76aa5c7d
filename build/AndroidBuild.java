// The Android steps of the Maven build, run by maven-antrun-plugin in generate-sources:
// unpacks the AARs that maven-dependency-plugin copied to target/aars, jetifies those that still
// use android.support names, puts their classes on the class path (target/classes), makes their
// resources readable by aapt v1, runs aapt (R.java and the resource package that Robolectric
// loads) and writes an R class for each library package and Robolectric's test_config.properties.
// Arguments: the project folder and Debian's framework-res.apk.

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * main runs every step in a fixed order. The .done and .aar-* stamp files make a rerun skip AARs
 * that are already unpacked or already copied to classes, so removing a stamp forces that step
 * again.
 */
public class AndroidBuild {
    /**
     * aapt generates the R class for this package. It is removed from libraryPackages so its
     * R.java is not overwritten, and every library R class extends its inner classes.
     */
    static final String APP_PACKAGE = "com.aldevan.vault.hidephoto";
    /** AARs that still use the android.support names. */
    static final String[] SUPPORT_GROUPS = {"com.afollestad.material-dialogs.", "me.zhanghai.android.materialprogressbar.",
            "com.davemorrissey.labs.", "com.anjlab.android.iab.v3.", "com.facebook.android."};

    /**
     * Order matters: AARs are handled before aapt because their res folders become extra -S
     * folders, and the app's R.java must exist before library R classes are generated from its
     * inner class names.
     */
    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        Path unpacked = target.resolve("aar");
        List<String> libraryRes = new ArrayList<>();
        Set<String> libraryPackages = new LinkedHashSet<>();
        // Pom order sets the order of the library -S folders given to aapt; an AAR listed in the
        // pom but not present in target/aars is skipped.
        for (String aar : aarsInPomOrder(base.resolve("pom.xml"))) {
            Path file = target.resolve("aars").resolve(aar);
            if (!Files.exists(file)) continue;
            // Drops ".aar", e.g. a.b.c-1.0.aar unpacks to folder a.b.c-1.0.
            String name = aar.substring(0, aar.length() - 4);
            Path dir = unpacked.resolve(name);
            // The .done stamp is created only after unzip and resource fixing succeed, so a run
            // that fails midway redoes this AAR next time.
            if (!Files.exists(dir.resolve(".done"))) {
                for (String group : SUPPORT_GROUPS) {
                    // Prefixes are matched against the file name, which begins with the groupId;
                    // the jetified copy is unpacked instead when Jetifier wrote it.
                    if (aar.startsWith(group)) file = jetify(file, target.resolve("jetified").resolve(aar));
                }
                unzip(file, dir);
                fixResources(dir.resolve("res"));
                Files.createFile(dir.resolve(".done"));
            }
            // Runs on every build, even for AARs already unpacked; addClasses keeps its own stamp.
            addClasses(dir, target.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res"))) libraryRes.add(dir.resolve("res").toString());
            Path rTxt = dir.resolve("R.txt");
            // Only AARs with a non-empty R.txt get an R class in their manifest package; the set
            // keeps each package once, in first-seen order.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) libraryPackages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
        }
        libraryPackages.remove(APP_PACKAGE);
        // These AARs (the test runner's) are not taken through aapt; their classes are for the tests.
        for (File aar : listFiles(target.resolve("aars"), "androidx.test.")) {
            Path dir = unpacked.resolve(aar.getName().replace(".aar", ""));
            if (!Files.exists(dir)) unzip(aar.toPath(), dir);
            addClasses(dir, target.resolve("test-classes"));
        }

        Path rDir = target.resolve("generated-sources").resolve("r");
        // -f overwrites existing output, -m makes aapt create package folders under the -J folder,
        // and --auto-add-overlay lets overlay folders add resources that the app's res lacks.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args[1], "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-A", base.resolve("src/main/assets").toString(), "-S", base.resolve("src/main/res").toString()));
        // Each library res folder is one more -S; aapt gives precedence to the first folder that
        // has a resource, so the app's own res wins.
        for (String res : libraryRes) {
            aapt.add("-S");
            aapt.add(res);
        }
        Files.createDirectories(rDir);
        // inheritIO shows aapt's output in the build log; any non-zero exit stops the build.
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        if (process.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The app's R keeps the merged ids; each library's R reaches them through subclasses.
        Path appR = rDir.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        // Dropping final from the generated inner classes lets each library R subclass them, so a
        // name like lib.R.string.x reaches the app's field.
        String r = Files.readString(appR).replace("public static final class", "public static class");
        Files.writeString(appR, r);
        // Collects the inner class names in file order, e.g. attr, id, layout, string.
        Matcher types = Pattern.compile("public static class (\\w+)").matcher(r);
        List<String> classes = new ArrayList<>();
        while (types.find()) classes.add(types.group(1));
        for (String pkg : libraryPackages) {
            StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String type : classes) {
                java.append("    public static class ").append(type).append(" extends ")
                        .append(APP_PACKAGE).append(".R.").append(type).append(" {}\n");
            }
            // One R.java per library package, placed under generated-sources/r next to the app's.
            Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java.append("}\n"));
        }

        // Robolectric reads this from the test class path: the manifest, the resource package aapt
        // just wrote, and the package whose R holds the ids.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * The pattern allows no whitespace between the tags, so a dependency matches only when
     * groupId, artifactId, version and type aar sit directly next to each other in that order;
     * group a.b, artifact c, version 1.0 gives a.b.c-1.0.aar.
     */
    static List<String> aarsInPomOrder(Path pom) throws IOException {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("<groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId><version>([^<]+)</version><type>aar</type>")
                .matcher(Files.readString(pom));
        while (m.find()) names.add(m.group(1) + "." + m.group(2) + "-" + m.group(3) + ".aar");
        return names;
    }

    /**
     * Returns files in dir whose names start with prefix and end in .aar, or an empty list when
     * dir is missing or unreadable, since listFiles then returns null.
     */
    static List<File> listFiles(Path dir, String prefix) {
        File[] files = dir.toFile().listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(".aar"));
        List<File> list = new ArrayList<>();
        if (files != null) Collections.addAll(list, files);
        return list;
    }

    /**
     * Writes a jetified copy of from to to, and returns the path to unpack: to when Jetifier
     * produced it, otherwise the untouched from.
     */
    static Path jetify(Path from, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, true, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        processor.transform2(Set.of(new FileMapping(from.toFile(), to.toFile())), false, true);
        return Files.exists(to) ? to : from;
    }

    /**
     * Entries whose normalized path would land outside dir are skipped; existing files are
     * replaced, so unzipping again over a partly unpacked folder works.
     */
    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Puts classes.jar and libs/*.jar of an unpacked AAR into the given classes folder. */
    static void addClasses(Path aarDir, Path classes) throws IOException {
        // One stamp per AAR folder name makes repeat calls do nothing; it is written last, so a
        // copy that fails is retried on the next run.
        Path stamp = classes.resolve(".aar-" + aarDir.getFileName());
        if (Files.exists(stamp)) return;
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        if (Files.isDirectory(aarDir.resolve("libs"))) {
            try (Stream<Path> libs = Files.list(aarDir.resolve("libs"))) {
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    // META-INF is left out so the jars' manifests and signature files stay out of
                    // the classes folder; a later jar replaces same-named classes from an earlier
                    // one.
                    if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                    Path out = classes.resolve(e.getName()).normalize();
                    if (!out.startsWith(classes)) continue;
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Needed when no jar added anything, so the stamp has a folder to go in.
        Files.createDirectories(classes);
        Files.createFile(stamp);
    }

    /** Rewrites the three aapt2-era forms that aapt v1 rejects. */
    static void fixResources(Path res) throws IOException {
        // AARs without a res folder are left as they are.
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> walk = Files.walk(res)) {
            // The paths are collected first so the walk's stream is closed before any file is
            // rewritten.
            files = walk.filter(p -> p.toString().endsWith(".xml")).collect(java.util.stream.Collectors.toList());
        }
        for (Path p : files) {
            String folder = p.getParent().getFileName().toString();
            String xml = Files.readString(p, StandardCharsets.UTF_8);
            String fixed = xml;
            // Only in values* folders: <id name="x"/> and <id name="x"></id> become <item
            // type="id" name="x"/>, and format is dropped from <attr> of android: attributes,
            // whichever side of name it stands on.
            if (folder.startsWith("values")) {
                fixed = fixed.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
            } else if (folder.startsWith("layout")) {
                // In layouts, the reference @id/x becomes @+id/x, so aapt defines the id itself
                // where no values file declared it.
                fixed = fixed.replace("\"@id/", "\"@+id/");
            }
            // A file is written back only when some rule changed it.
            if (!fixed.equals(xml)) Files.writeString(p, fixed, StandardCharsets.UTF_8);
        }
    }

    /**
     * Takes the first package="..." in the manifest; a manifest without one stops the build.
     */
    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }
}
