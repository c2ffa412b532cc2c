/*
 * Prepares Android library archives for a build that compiles and tests without the usual Android
 * tooling, then runs aapt once. main unpacks each .aar in sorted order with unpack, copies the
 * classes from the jars that jarsOf finds into the main or test output, and collects the package
 * of each library manifest. It gathers macro bodies from all libraries before any rewriting, so
 * copyRewritten and rewrite can inline a macro in any library, not only the one defining it. The
 * rewritten folders follow the app's res as extra -S roots, and the path of the package aapt
 * writes is recorded for the tests.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec plugin) before compiling: puts each unpacked AAR's classes in
 * the compile output, rewrites its resources where Debian's aapt (v1) differs from aapt2, then
 * runs aapt once over the app's and the libraries' resources. It writes R.java for the app and
 * every library package, the resource package Robolectric loads, and Robolectric's
 * test_config.properties. Arguments: project folder, target folder, framework-res.apk.
 */
public class AndroidResources {
  /**
   * Captures a whole macro element's name and body; DOTALL lets the body span lines, and the lazy
   * .*? stops at the first closing tag, so two macros in one file give two matches.
   */
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  /**
   * Matches an API-level qualifier at the end of its input, for example "-v31" gives group 1 = 31;
   * copyRewritten tests one dash-separated part at a time.
   */
  static final Pattern QUALIFIER_V = Pattern.compile("-v(\\d+)$");

  public static void main(String[] args) throws Exception {
    Path project = Paths.get(args[0]), target = Paths.get(args[1]);
    String frameworkRes = args[2];
    Path aars = target.resolve("aars"), libRes = target.resolve("aar-res");
    Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
    // The rewritten copy is rebuilt every run, so folders of a library dropped since the last run
    // don't linger as -S input; classes is only created, never cleared.
    deleteTree(libRes);
    Files.createDirectories(classes);
    List<Path> libs;
    // Sorting fixes the library order, which is also the order of their -S folders and extra
    // packages; unpack reports I/O failure unchecked because this lambda can't throw IOException.
    try (Stream<Path> s = Files.list(aars)) { libs = s.filter(f -> f.toString().endsWith(".aar")).sorted().map(f -> unpack(f, target.resolve("aar-unpacked"))).collect(Collectors.toList()); }

    // Macro name to trimmed body; when a name is defined more than once, the body read last wins.
    Map<String, String> macros = new HashMap<>();
    for (Path lib : libs) {
      Path values = lib.resolve("res/values");
      if (!Files.isDirectory(values)) continue;
      try (Stream<Path> s = Files.list(values)) {
        for (Path f : (Iterable<Path>) s::iterator) {
          Matcher m = MACRO.matcher(Files.readString(f));
          while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
      }
    }

    List<String> packages = new ArrayList<>();
    List<String> resDirs = new ArrayList<>();
    for (Path lib : libs) {
      for (Path jar : jarsOf(lib)) unzipClasses(jar, lib.getFileName().toString().startsWith("monitor") || lib.getFileName().toString().startsWith("espresso") ? testClasses : classes);
      Path res = lib.resolve("res");
      String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
      // Keeps the first occurrence only, in library order, so a package shared by two libraries is
      // passed once.
      if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
      // A library without res still contributes its classes and package, just no -S folder.
      if (!Files.isDirectory(res)) continue;
      // One folder per library, named after its unpacked folder, so same-named files from two
      // libraries don't overwrite each other.
      Path out = libRes.resolve(lib.getFileName()).resolve("res");
      copyRewritten(res, out, macros);
      resDirs.add(out.toString());
    }

    Path gen = target.resolve("generated-sources/r");
    deleteTree(gen);
    Files.createDirectories(gen);
    Path apk = target.resolve("resources.ap_");
    // -m writes R.java under package folders in -J; --auto-add-overlay lets the later -S roots add
    // resources the first lacks; -I links against the framework package.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "-J", gen.toString(), "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
        "-I", frameworkRes, "-F", apk.toString(), "-S", project.resolve("src/main/res").toString()));
    Path assets = project.resolve("src/main/assets");
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    for (String dir : resDirs) { cmd.add("-S"); cmd.add(dir); }
    // This package is kept out of the extras whichever library manifests declared it; the rest are
    // joined with colons as --extra-packages expects.
    packages.remove("dev.valrelia.pixeltaskbarenabler");
    cmd.add("--extra-packages"); cmd.add(String.join(":", packages));
    // inheritIO sends aapt's output to the build log; a non-zero exit stops main before the test
    // config is written.
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

    Path config = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(config.getParent());
    Files.writeString(config, "android_resource_apk=" + apk.toAbsolutePath() + "\n"
        + "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
        + "android_custom_package=dev.valrelia.pixeltaskbarenabler\n");
  }

  static Path unpack(Path aar, Path into) {
    String name = aar.getFileName().toString();
    // Strips the four-character ".aar", so "core-1.0.aar" unpacks into "core-1.0"; files left from
    // an earlier unpack that the archive no longer holds stay.
    Path dir = into.resolve(name.substring(0, name.length() - 4));
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(aar))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory()) continue;
        Path out = dir.resolve(e.getName());
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    } catch (IOException e) { throw new UncheckedIOException(e); }
    return dir;
  }

  static List<Path> jarsOf(Path lib) throws IOException {
    List<Path> jars = new ArrayList<>();
    // classes.jar first, then every jar under libs.
    if (Files.exists(lib.resolve("classes.jar"))) jars.add(lib.resolve("classes.jar"));
    Path more = lib.resolve("libs");
    if (Files.isDirectory(more)) try (Stream<Path> s = Files.list(more)) { s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add); }
    return jars;
  }

  static void unzipClasses(Path jar, Path into) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        // Only class files outside META-INF are copied.
        if (e.isDirectory() || !e.getName().endsWith(".class") || e.getName().startsWith("META-INF")) continue;
        Path out = into.resolve(e.getName());
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    // First package attribute anywhere in the text; null when there is none.
    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  static void copyRewritten(Path res, Path out, Map<String, String> macros) throws IOException {
    try (Stream<Path> dirs = Files.list(res)) {
      for (Path dir : (Iterable<Path>) dirs::iterator) {
        String name = dir.getFileName().toString();
        boolean skip = false;
        // Each part gets a leading dash so the anchored pattern applies to it alone:
        // "values-night-v31" splits into values, night and v31, "-v31" gives 31 >= 30 and the
        // folder is skipped, while "layout-v21" is copied.
        for (String q : name.split("-")) {
          Matcher v = QUALIFIER_V.matcher("-" + q);
          if (v.find() && Integer.parseInt(v.group(1)) >= 30) skip = true;
        }
        if (skip || !Files.isDirectory(dir)) continue;
        Path outDir = out.resolve(name);
        Files.createDirectories(outDir);
        // Picks which branch of rewrite applies to every XML file in this folder.
        boolean values = name.equals("values") || name.startsWith("values-");
        try (Stream<Path> files = Files.list(dir)) {
          for (Path f : (Iterable<Path>) files::iterator) {
            // Non-XML files such as images are copied byte for byte.
            if (!f.toString().endsWith(".xml")) { Files.copy(f, outDir.resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING); continue; }
            Files.writeString(outDir.resolve(f.getFileName()), rewrite(Files.readString(f), values, macros));
          }
        }
      }
    }
  }

  /** The rewrites where aapt v1 differs from aapt2. */
  static String rewrite(String xml, boolean values, Map<String, String> macros) {
    // Definitions are dropped from the output; their bodies were already gathered in main.
    xml = MACRO.matcher(xml).replaceAll("");
    Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(xml);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
    m.appendTail(sb);
    xml = sb.toString();
    if (values) {
      xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      // A percent value becomes a fraction item: <dimen name="x">50%</dimen> turns into <item
      // type="dimen" format="fraction" name="x">50%</item>.
      xml = xml.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
      // Drops the format attribute from attr elements that name an android: attribute, whichever
      // order the two attributes appear in.
      xml = xml.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
          .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
      xml = xml.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
    } else {
      // Every "@id/ reference becomes "@+id/, so aapt creates the id wherever it first appears.
      xml = xml.replace("\"@id/", "\"@+id/");
    }
    return xml;
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Reverse order visits children before their parent, so each folder is empty when deleted.
    try (Stream<Path> s = Files.walk(p)) { for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f); }
  }
}
