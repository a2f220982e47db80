// Jetifier for a Maven build: the pom runs this file (java single-file program) through
// maven-antrun-plugin, whose plugin class path holds com.android.tools.build.jetifier:jetifier-processor,
// the tool that Android's Gradle plugin runs for android.enableJetifier=true.
// usage: java -cp <jetifier-processor and its dependencies> Jetify.java DIR...
// Rewrites, in place, each .aar/.jar in the DIRs that still uses the old support library
// (android.support.*) to use AndroidX; leaves androidx.* and all other files alone.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Jetify {
  @SuppressWarnings("deprecation") // createProcessor3: createProcessor4 only adds a timestamps policy
  public static void main(String[] args) throws Exception {
    Processor processor = null;
    Set<String> seen = new java.util.HashSet<>();
    for (String dir : args) {
      File[] files = new File(dir).listFiles((d, n) ->
          (n.endsWith(".aar") || n.endsWith(".jar")) && !n.startsWith("androidx.") && !n.startsWith("com.android.support."));
      if (files == null) continue;
      for (File file : files) {
        if (!seen.add(file.getName())) continue; // the same file in an earlier DIR
        boolean uses;
        try (InputStream in = Files.newInputStream(file.toPath())) {
          uses = usesSupportLibrary(in);
        }
        if (!uses) continue;
        if (processor == null) {
          // config, reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing,
          // allowAmbiguousPackages, stripSignatures, dataBindingVersion
          processor = Processor.Companion.createProcessor3(
              ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null);
        }
        File out = new File(file.getPath() + ".jetified");
        processor.transform2(Set.of(new FileMapping(file, out)), true, false);
        Files.move(out.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("Jetify: rewrote " + file.getName() + " from android.support to androidx");
      }
    }
  }

  /** True if a class, XML file or nested jar in the zip names android.support / android/support. */
  static boolean usesSupportLibrary(InputStream zip) throws IOException {
    ZipInputStream in = new ZipInputStream(zip);
    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
      String name = e.getName();
      if (name.endsWith(".jar")) {
        if (usesSupportLibrary(new ByteArrayInputStream(in.readAllBytes()))) return true;
      } else if (name.endsWith(".class") || name.endsWith(".xml")) {
        String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        if (text.contains("android/support/") || text.contains("android.support.")) return true;
      }
    }
    return false;
  }
}
