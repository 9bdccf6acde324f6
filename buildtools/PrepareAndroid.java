// Build step run by exec-maven-plugin in generate-sources: puts the classes of the AARs that
// Maven copied to target/aar on the class path, prepares their res for Debian's aapt, then runs
// aapt once to make every R class and the resources APK that Robolectric loads.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class PrepareAndroid {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the project directory; every path below is resolved from it.
        Path project = Paths.get(args[0]), target = project.resolve("target");
        Set<String> packages = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        Set<String> mainNames = new HashSet<>();
        // Main AARs come first and their names are remembered, so a test-scope AAR already
        // unpacked as main is skipped below.
        for (Path aar : list(target.resolve("aar/main"))) {
            mainNames.add(aar.getFileName().toString());
            unpack(aar, target.resolve("classes"), target.resolve("aar-res/" + aar.getFileName()), packages, resDirs);
        }
        for (Path aar : list(target.resolve("aar/test")))
            if (!mainNames.contains(aar.getFileName().toString()))
                unpack(aar, target.resolve("test-classes"), null, null, null);
        // Always added, so aapt also writes an R class in this package.
        packages.add("com.garvatia");
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -f overwrites earlier output, -m makes package folders under -J, and --auto-add-overlay
        // lets the later -S folders add resources the app's own res doesn't have.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", project.resolve("src/main/res").toString()));
        // Library res folders follow the app's src/main/res, in the sorted order the AARs were
        // unpacked.
        for (Path res : resDirs) { cmd.add("-S"); cmd.add(res.toString()); }
        if (Files.isDirectory(project.resolve("src/main/assets"))) {
            cmd.add("-A"); cmd.add(project.resolve("src/main/assets").toString());
        }
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero aapt exit code fails the build step.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        // Sorted so the unpack order, and thus which jar's file wins when two write the same path,
        // is the same on every run.
        try (Stream<Path> s = Files.list(dir)) { return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
    }

    static void unpack(Path aar, Path classes, Path resOut, Set<String> packages, List<Path> resDirs) throws IOException {
        Map<String, String> macros = new HashMap<>();
        Map<String, byte[]> res = new TreeMap<>();
        String manifest = null, rTxt = "";
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                byte[] data = zip.getInputStream(e).readAllBytes();
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) extractJar(data, classes);
                else if (name.equals("AndroidManifest.xml")) manifest = new String(data, "UTF-8");
                else if (name.equals("R.txt")) rTxt = new String(data, "UTF-8");
                else if (name.startsWith("res/") && resOut != null && !tooNew(name.split("/")[1])) res.put(name, data);
            }
        }
        // An AAR with no kept res adds no package and no -S folder.
        if (resOut == null || res.isEmpty()) return;
        Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        // The package is added only when the AAR has a non-blank R.txt and the manifest declares a
        // package.
        if (!rTxt.isBlank() && pkg.find()) packages.add(pkg.group(1));
        // Macros are gathered from all kept files before any is rewritten, so a file can use a
        // macro defined in another.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Map.Entry<String, byte[]> e : res.entrySet()) {
            Matcher m = macro.matcher(new String(e.getValue(), "UTF-8"));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Map.Entry<String, byte[]> e : res.entrySet()) {
            Path out = resOut.resolve(e.getKey());
            Files.createDirectories(out.getParent());
            // Non-XML files are copied byte for byte.
            if (!e.getKey().endsWith(".xml")) { Files.write(out, e.getValue()); continue; }
            Files.writeString(out, rewrite(new String(e.getValue(), "UTF-8"), e.getKey().startsWith("res/values"), macros));
        }
        resDirs.add(resOut.resolve("res"));
    }

    /**
     * True when any dash-separated qualifier is vN with N of 30 or more: drawable-night-v31 gives
     * 31 and is too new; values-v21 is not.
     */
    static boolean tooNew(String folder) {
        for (String q : folder.split("-"))
            if (q.matches("v\\d+") && Integer.parseInt(q.substring(1)) >= 30) return true;
        return false;
    }

    static String rewrite(String xml, boolean values, Map<String, String> macros) {
        for (Map.Entry<String, String> m : macros.entrySet()) xml = xml.replace("@macro/" + m.getKey() + "\"", m.getValue() + "\"").replace(">@macro/" + m.getKey() + "<", ">" + m.getValue() + "<");
        xml = xml.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
        if (!values) return xml.replace("\"@id/", "\"@+id/");
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        return xml.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
    }

    static void extractJar(byte[] jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Each jar's own manifest is skipped; every other file is copied, replacing what
                // an earlier jar wrote at the same path.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path out = dir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
