import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Makes the unpacked libraries' res/ folders readable by Debian's aapt, which links against API 29 and knows
 * only the first resource format: macros are written out where they are used, &lt;id&gt; tags become items,
 * fractions are written as items, and API 30+ folders and
 * the platform attribute android:lStar (API 31) are dropped. Run with the JDK's source launcher:
 * java build/LibraryResources.java DIR, where DIR holds one folder per unpacked AAR.
 */
public class LibraryResources {
    static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>");
    static final Pattern ATTR_REF = Pattern.compile("\\s*<attr name=\"([^\"]+)\"\\s*/>");
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");

    public static void main(String[] args) throws IOException {
        try (Stream<Path> libs = Files.list(Path.of(args[0]))) {
            for (Path res : libs.map(l -> l.resolve("res")).filter(Files::isDirectory).toList()) fix(res);
        }
    }

    /** aapt refuses an attribute named twice in one declare-styleable. */
    static String dropRepeatedAttrs(String xml) {
        return STYLEABLE.matcher(xml).replaceAll(m -> {
            Set<String> seen = new HashSet<>();
            return Matcher.quoteReplacement(ATTR_REF.matcher(m.group()).replaceAll(a -> seen.add(a.group(1)) ? Matcher.quoteReplacement(a.group()) : ""));
        });
    }

    static void fix(Path res) throws IOException {
        // folders for API 30 and later name platform resources that aapt's framework lacks
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path d : dirs.filter(d -> d.getFileName().toString().matches(".*-v(3\\d|[4-9]\\d).*")).toList()) {
                try (Stream<Path> in = Files.walk(d)) {
                    for (Path p : in.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
                }
            }
        }
        List<Path> files;
        try (Stream<Path> all = Files.walk(res)) {
            files = all.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        Map<String, String> macros = new HashMap<>();
        for (Path f : files) {
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String s = Files.readString(f);
            String t = MACRO.matcher(s).replaceAll("")
                    .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>")
                    .replaceAll("(?m)^.*<item name=\"android:lStar\">.*$", "")
                    .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                    .replaceAll("<attr name=\"android:lStar\"\\s*/>", "")
                    .replaceAll("\\s*android:lStar=\"[^\"]*\"", "");
            for (Map.Entry<String, String> e : macros.entrySet()) t = t.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                    .replace(">@macro/" + e.getKey() + "<", ">" + e.getValue() + "<");
            if (f.getParent().getFileName().toString().startsWith("layout")) t = t.replace("\"@id/", "\"@+id/");
            t = dropRepeatedAttrs(t);
            if (!t.equals(s)) Files.writeString(f, t);
        }
    }
}
