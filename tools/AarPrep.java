/*
 * Turns Android library archives into inputs a Maven build can use. main unpacks each .aar in
 * target/aars in sorted name order, extracts its classes.jar and libs jars into target/classes,
 * and collects its non-empty res folder and parsed manifest, except archives named "support-…",
 * which give classes only. mergeManifests folds the libraries' permissions and application
 * children into the app manifest and writes target/AndroidManifest.xml. main then passes that file
 * and every collected res folder to aapt, which generates R sources and target/resources.ap_.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step (run by maven-antrun-plugin in generate-sources): Maven puts no AAR on a class path,
 * so this unpacks each AAR in target/aars, puts its classes.jar and libs/*.jar on the class path
 * (target/classes), merges the libraries' manifests into the app's (target/AndroidManifest.xml)
 * and runs aapt for R and target/resources.ap_.
 * Usage: java tools/AarPrep.java <project dir>
 */
public class AarPrep {
    /**
     * Namespace of android: attributes; every duplicate check in the merge keys on android:name
     * read under this URI.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Handed to aapt with -I so references to framework resources resolve when packaging.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // Relative paths all resolve against the first argument, or the working directory when
        // none is given.
        Path base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath();
        Path target = base.resolve("target");
        Path classes = target.resolve("classes");
        Path unpacked = target.resolve("aar-unpacked");
        Files.createDirectories(classes);
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        List<Document> libManifests = new ArrayList<>();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);

        // listFiles gives null when target/aars is missing, which both lines below treat as no
        // archives.
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting fixes the order of the -S folders and of the manifest merge, where the first
        // library to declare a component keeps its copy.
        Arrays.sort(aars == null ? new File[0] : aars);
        for (File aar : aars == null ? new File[0] : aars) {
            Path dir = unpacked.resolve(aar.getName().replaceAll("\\.aar$", ""));
            unzip(aar.toPath(), dir, null);
            Path jar = dir.resolve("classes.jar");
            // META-INF entries are left out; otherwise a later jar's file of the same name
            // replaces an earlier one's.
            if (Files.exists(jar)) unzip(jar, classes, "META-INF/");
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> s = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path lib : s) unzip(lib, classes, "META-INF/");
                }
            }
            // The old support library is here for Glide 3's class references only; its resources
            // clash with AndroidX's, so it gives classes alone.
            if (aar.getName().startsWith("support-")) continue;
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                try (var s = Files.list(res)) {
                    // An empty res folder is not passed to aapt.
                    if (s.findAny().isPresent()) resDirs.add(res);
                }
            }
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Document doc = dbf.newDocumentBuilder().parse(manifest.toFile());
                String pkg = doc.getDocumentElement().getAttribute("package");
                // These become --extra-packages, so aapt also writes an R class for each library
                // package; the TreeSet drops duplicates and keeps the order stable.
                if (!pkg.isEmpty()) packages.add(pkg);
                libManifests.add(doc);
            }
        }

        Path merged = target.resolve("AndroidManifest.xml");
        mergeManifests(dbf, base.resolve("src/main/AndroidManifest.xml"), libManifests, merged);

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m creates package folders under -J. --auto-add-overlay lets the later -S folders add
        // resources that the app's own res folder does not define.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString(), "-I", FRAMEWORK, "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        // The app's own package already gets its R from the merged manifest.
        packages.remove("com.galviza");
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        // A non-zero exit from aapt stops the build step with an exception.
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    }

    static void unzip(Path zip, Path dest, String skipPrefix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (skipPrefix != null && e.getName().startsWith(skipPrefix)) continue;
                // Entries such as "../x" normalize to a path outside dest; the check below skips
                // them.
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest.normalize())) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // ZipInputStream ends the stream at the end of the current entry, so only that
                    // entry's bytes are copied.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Adds the libraries' permissions and application children (components, meta-data) to the app's manifest. */
    static void mergeManifests(DocumentBuilderFactory dbf, Path appManifest, List<Document> libs, Path out)
            throws Exception {
        Document app = dbf.newDocumentBuilder().parse(appManifest.toFile());
        Element root = app.getDocumentElement();
        Element application = (Element) root.getElementsByTagName("application").item(0);
        // Keys are the tag and android:name, e.g. "service|a.B". Elements without a name share
        // "tag|", so only the first unnamed one of each tag is merged.
        Set<String> seen = new HashSet<>();
        for (Element e : children(root)) seen.add(e.getTagName() + "|" + e.getAttributeNS(ANDROID, "name"));
        for (Element e : children(application)) seen.add(e.getTagName() + "|" + e.getAttributeNS(ANDROID, "name"));
        for (Document lib : libs) {
            for (Element e : children(lib.getDocumentElement())) {
                String tag = e.getTagName();
                if ((tag.equals("uses-permission") || tag.equals("permission"))
                        && seen.add(tag + "|" + e.getAttributeNS(ANDROID, "name"))) {
                    // Permissions go before <application>, beside the app's own top-level
                    // elements.
                    root.insertBefore(importClean(app, e), application);
                }
                if (tag.equals("application")) {
                    for (Element c : children(e)) {
                        if (seen.add(c.getTagName() + "|" + c.getAttributeNS(ANDROID, "name"))) {
                            application.appendChild(importClean(app, c));
                        } else {
                            // A component that several libraries declare (e.g. Firebase's
                            // ComponentDiscoveryService) gathers each copy's meta-data.
                            Element first = named(application, c.getTagName(), c.getAttributeNS(ANDROID, "name"));
                            for (Element m : children(c)) {
                                if (m.getTagName().equals("meta-data")
                                        && named(first, "meta-data", m.getAttributeNS(ANDROID, "name")) == null) {
                                    first.appendChild(importClean(app, m));
                                }
                            }
                        }
                    }
                }
            }
        }
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(app), new StreamResult(w));
        // Library manifests can use ${applicationId}; it is replaced with the app's package name
        // as literal text.
        Files.writeString(out, w.toString().replace("${applicationId}", "com.galviza"));
    }

    static Element named(Element parent, String tag, String name) {
        for (Element e : children(parent)) {
            if (e.getTagName().equals(tag) && e.getAttributeNS(ANDROID, "name").equals(name)) return e;
        }
        return null;
    }

    static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    /** Imports a library element without its tools: attributes, which aapt does not know. */
    static Node importClean(Document app, Element e) {
        Element copy = (Element) app.importNode(e, true);
        // The "*" match returns only descendants, so the copy itself is added to the list first.
        NodeList all = copy.getElementsByTagName("*");
        List<Element> elements = new ArrayList<>();
        elements.add(copy);
        for (int i = 0; i < all.getLength(); i++) elements.add((Element) all.item(i));
        for (Element el : elements) {
            NamedNodeMap attrs = el.getAttributes();
            // The loop counts down because removing an attribute shrinks the live attribute map.
            for (int i = attrs.getLength() - 1; i >= 0; i--) {
                Attr a = (Attr) attrs.item(i);
                String ns = a.getNamespaceURI();
                if (ns != null && ns.equals("http://schemas.android.com/tools")) el.removeAttributeNode(a);
            }
        }
        return copy;
    }
}
