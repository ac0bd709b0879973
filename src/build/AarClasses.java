/*
 * Each archive is opened as a zip, and the entries of its embedded jars are streamed into one
 * shared class tree without extracting the jars. When a third argument is given, its res and
 * assets entries go to a folder per archive. Every write goes through copy, which rejects names
 * that normalize outside the target folder. Later archives overwrite same-named files from earlier
 * ones.
 */
import java.io.*;
import java.nio.file.*;
import java.util.Enumeration;
import java.util.zip.*;

/** java AarClasses.java AAR_DIR CLASSES_OUT [RES_OUT]: for each *.aar in AAR_DIR, copy the classes of
 *  classes.jar and libs/*.jar into CLASSES_OUT, and res/** and assets/** into RES_OUT/<aar name>/ (for aapt -S and -A). */
public class AarClasses {
    public static void main(String[] a) throws IOException {
        // The first two arguments are required, since a shorter array throws
        // ArrayIndexOutOfBoundsException here; a null res turns resource copying off.
        Path in = Paths.get(a[0]), out = Paths.get(a[1]), res = a.length > 2 ? Paths.get(a[2]) : null;
        Files.createDirectories(out);
        // The output folder is created before this check, so a missing input folder still leaves
        // an empty class tree and prints zero.
        if (!Files.isDirectory(in)) return;
        int n = 0;
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(in, "*.aar")) {
            for (Path aar : aars) {
                // Strips only a trailing .aar, e.g. foo-1.2.aar gives foo-1.2, which names the
                // resource subfolder.
                String lib = aar.getFileName().toString().replaceFirst("\\.aar$", "");
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                        ZipEntry en = e.nextElement();
                        String name = en.getName();
                        // startsWith also matches jars in deeper folders such as libs/x/y.jar.
                        if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                            try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(en))) {
                                for (ZipEntry je; (je = jar.getNextEntry()) != null; ) {
                                    // Manifest and signature files of every jar would map to the
                                    // same paths, so they are left out.
                                    if (!je.isDirectory() && !je.getName().startsWith("META-INF/")) {
                                        // Files.copy reads the ZipInputStream only to the end of
                                        // the current entry, so the loop can move on to the next
                                        // one.
                                        copy(jar, out, je.getName());
                                        n++;
                                    }
                                }
                            }
                        } else if (res != null && (name.startsWith("res/") || name.startsWith("assets/")) && !en.isDirectory()) {
                            try (InputStream is = zip.getInputStream(en)) {
                                copy(is, res.resolve(lib), name);
                            }
                        }
                    }
                }
            }
        }
        // n counts every copied jar entry, not only .class files; resource files are not counted.
        System.out.println("AarClasses: " + n + " class file(s) from " + in + " -> " + out);
    }

    static void copy(InputStream is, Path base, String name) throws IOException {
        // Example: base out with name ../x normalizes to x, which does not start with out, so the
        // check below throws; a/./b becomes out/a/b and passes.
        Path t = base.resolve(name).normalize();
        if (!t.startsWith(base)) throw new IOException("bad zip entry " + name);
        // Creates the missing parent folders for nested entry names.
        Files.createDirectories(t.getParent());
        Files.copy(is, t, StandardCopyOption.REPLACE_EXISTING);
    }
}
