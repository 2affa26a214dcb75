/*
 * Pins resource ids for aapt, then writes view binding classes, both from one run of main.
 * writePublic reads R.java with regular expressions into type, field and id, scans the app's res
 * folder and each library's res folder for the names they define, keyed by the field name R.java
 * would use, and writes a public entry only for a field found on both sides. writeBinding parses
 * each layout, collects the views that carry an id in document order, and prints a Java class from
 * them as text. The steps share only resDir and keep no state between calls.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step, run before aapt: <code>java ResourceGen.java R.java resDir bindingOut aarDir</code>.
 * 1. Writes resDir/values/public.xml, which pins every resource that resDir defines to its id in the
 *    hand-written R.java (and declares the ids that layouts only create with @+id).
 * 2. Writes a view binding class per layout, as Android's build does: a field per view with an id.
 */
public class ResourceGen {
    /**
     * Namespace of android:id, which collect reads with getAttributeNS; that works only because
     * parse makes the parser namespace aware.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public static void main(String[] args) throws Exception {
        File rJava = new File(args[0]);
        File res = new File(args[1]);
        File out = new File(args[2]);
        // With three arguments no library folder is scanned; otherwise each subfolder of aarDir is
        // treated as one unpacked library.
        File[] libraries = args.length > 3 ? new File(args[3]).listFiles(File::isDirectory) : new File[0];
        writePublic(rJava, res, libraries);
        File layouts = new File(res, "layout");
        File[] files = layouts.listFiles((d, n) -> n.endsWith(".xml"));
        // listFiles gives null when res/layout is absent, and then no binding is written.
        if (files != null) {
            File pkg = new File(out, "com/drarelin/mathgames/databinding");
            pkg.mkdirs();
            for (File f : files) writeBinding(f, pkg);
        }
    }

    // ---- public.xml ----

    private static void writePublic(File rJava, File res, File[] libraries) throws Exception {
        // R.java: type -> (field -> id)
        Map<String, Map<String, String>> r = new LinkedHashMap<>();
        // Stays null until the first class header, so field lines before it are ignored by the
        // check below.
        Map<String, String> current = null;
        // Matches a nested header such as "public static final class id {", capturing "id".
        Pattern cls = Pattern.compile("static final class (\\w+)");
        // Only fields written as "static int name = 0x…;" match; a "static final int" field or a
        // decimal value gets no entry.
        Pattern field = Pattern.compile("static int (\\w+) = (0x[0-9a-fA-F]+);");
        for (String line : Files.readAllLines(rJava.toPath(), StandardCharsets.UTF_8)) {
            Matcher m = cls.matcher(line);
            if (m.find()) {
                // TreeMap keeps each type's fields sorted by name; a repeated class name replaces
                // the earlier map.
                current = new TreeMap<>();
                r.put(m.group(1), current);
                continue;
            }
            m = field.matcher(line);
            if (m.find() && current != null) current.put(m.group(1), m.group(2));
        }
        // Defined resources: type -> (R field name -> resource name)
        Map<String, Map<String, String>> defined = new TreeMap<>();
        TreeSet<String> declaredIds = new TreeSet<>();
        TreeSet<String> createdIds = new TreeSet<>();
        scan(res, defined, declaredIds, createdIds);
        // A library may define a name that R.java holds too; it gets R.java's id as well.
        for (File lib : libraries) {
            File libRes = new File(lib, "res");
            if (libRes.isDirectory()) scan(libRes, defined, declaredIds, createdIds);
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Map<String, String>> type : r.entrySet()) {
            // A type that R.java lists but no scanned folder defines gets no entries.
            Map<String, String> names = defined.getOrDefault(type.getKey(), Map.of());
            for (Map.Entry<String, String> f : type.getValue().entrySet()) {
                String name = names.get(f.getKey());
                // Fields of R.java that no scanned folder defines are left unpinned.
                if (name == null) continue;
                // An id that only a @+id creates, with no declaration in a values file, gets an
                // item entry ahead of its public entry.
                if (type.getKey().equals("id") && !declaredIds.contains(name) && createdIds.contains(name)) {
                    sb.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
                }
                // For example "static int title = 0x7f080042;" under class id plus "@+id/title" in
                // a layout gives an item for title followed by a public entry with that id.
                sb.append("    <public type=\"").append(type.getKey()).append("\" name=\"").append(name)
                        .append("\" id=\"").append(f.getValue()).append("\"/>\n");
            }
        }
        sb.append("</resources>\n");
        File values = new File(res, "values");
        values.mkdirs();
        Files.writeString(new File(values, "public.xml").toPath(), sb.toString(), StandardCharsets.UTF_8);
    }

    private static void scan(File res, Map<String, Map<String, String>> defined, TreeSet<String> declaredIds,
                             TreeSet<String> createdIds) throws Exception {
        Pattern plusId = Pattern.compile("@\\+id/(\\w+)");
        for (File dir : res.listFiles()) {
            if (!dir.isDirectory()) continue;
            // Qualified folders such as drawable-hdpi or values-night count as their base type.
            String type = dir.getName().split("-")[0];
            for (File f : dir.listFiles()) {
                // A values file declares many resources, each named by its name attribute; any
                // other folder defines one resource per file, named by the file.
                if (type.equals("values")) {
                    if (!f.getName().endsWith(".xml")) continue;
                    NodeList items = parse(f).getDocumentElement().getChildNodes();
                    for (int i = 0; i < items.getLength(); i++) {
                        // Text nodes such as whitespace, and comments, between elements are
                        // skipped.
                        if (!(items.item(i) instanceof Element)) continue;
                        Element e = (Element) items.item(i);
                        String t = valueType(e);
                        String name = e.getAttribute("name");
                        if (t == null || name.isEmpty()) continue;
                        if (t.equals("id")) declaredIds.add(name);
                        define(defined, t, name);
                    }
                } else {
                    // The name runs up to the first dot, so "icon.9.png" defines "icon".
                    String name = f.getName().substring(0, f.getName().indexOf('.'));
                    define(defined, type, name);
                    if (f.getName().endsWith(".xml")) {
                        // @+id is matched in the raw text of every XML file, not just layouts, and
                        // each match also defines the id.
                        Matcher m = plusId.matcher(Files.readString(f.toPath(), StandardCharsets.UTF_8));
                        while (m.find()) {
                            createdIds.add(m.group(1));
                            define(defined, "id", m.group(1));
                        }
                    }
                }
            }
        }
    }

    private static String valueType(Element e) {
        switch (e.getTagName()) {
            // An item takes its type attribute, e.g. type="dimen"; an item with none is skipped.
            case "item": return e.getAttribute("type").isEmpty() ? null : e.getAttribute("type");
            // Both array kinds share R's array class.
            case "string-array": case "integer-array": return "array";
            // These tags give no entry; public tags are skipped, so entries already in a
            // public.xml are not read back as resources.
            case "declare-styleable": case "eat-comment": case "public": return null;
            // Any other tag names its own type, e.g. string, color, style or attr.
            default: return e.getTagName();
        }
    }

    private static void define(Map<String, Map<String, String>> defined, String type, String name) {
        // R flattens dots, so "Theme.App" is keyed by field "Theme_App" while the dotted name is
        // kept for public.xml.
        defined.computeIfAbsent(type, k -> new TreeMap<>()).put(name.replace('.', '_'), name);
    }

    private static Document parse(File f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().parse(f);
    }

    // ---- view binding ----

    private static void writeBinding(File layout, File pkg) throws Exception {
        // Drops the four characters of ".xml".
        String base = layout.getName().substring(0, layout.getName().length() - 4);
        // "activity_main" becomes ActivityMainBinding.
        String cls = camel(base, true) + "Binding";
        Element root = parse(layout).getDocumentElement();
        List<String[]> views = new ArrayList<>(); // type, field, id name, included binding or null
        // The seen set spans the whole tree, so an id repeated deeper in the layout yields one
        // field, from its first occurrence.
        collect(root, views, new TreeSet<>());
        String rootType = viewType(root);
        StringBuilder sb = new StringBuilder();
        sb.append("// Generated by tools/ResourceGen.java from res/layout/").append(layout.getName()).append(".\n");
        sb.append("package com.drarelin.mathgames.databinding;\n\n");
        sb.append("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n");
        sb.append("import androidx.appcompat.R;\n\n");
        sb.append("public final class ").append(cls).append(" {\n");
        sb.append("    private final ").append(rootType).append(" rootView;\n");
        for (String[] v : views) sb.append("    public final ").append(v[0]).append(' ').append(v[1]).append(";\n");
        sb.append("\n    private ").append(cls).append("(").append(rootType).append(" rootView");
        for (String[] v : views) sb.append(", ").append(v[0]).append(' ').append(v[1]);
        sb.append(") {\n        this.rootView = rootView;\n");
        for (String[] v : views) sb.append("        this.").append(v[1]).append(" = ").append(v[1]).append(";\n");
        sb.append("    }\n\n");
        sb.append("    public ").append(rootType).append(" getRoot() {\n        return rootView;\n    }\n\n");
        sb.append("    public static ").append(cls).append(" inflate(LayoutInflater inflater) {\n");
        sb.append("        return inflate(inflater, null, false);\n    }\n\n");
        sb.append("    public static ").append(cls)
                .append(" inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n");
        // The root is inflated unattached and added by hand, so inflate returns the layout root
        // rather than the parent.
        sb.append("        View root = inflater.inflate(R.layout.").append(base).append(", parent, false);\n");
        sb.append("        if (attachToParent) parent.addView(root);\n        return bind(root);\n    }\n\n");
        sb.append("    public static ").append(cls).append(" bind(View rootView) {\n");
        for (String[] v : views) {
            sb.append("        View ").append(v[1]).append(" = rootView.findViewById(R.id.").append(v[2]).append(");\n");
            // Every collected view is required; bind throws with the id's name when one is
            // missing.
            sb.append("        if (").append(v[1]).append(" == null) throw new NullPointerException(")
                    .append("\"Missing required view with ID: ").append(v[2]).append("\");\n");
        }
        sb.append("        return new ").append(cls).append("((").append(rootType).append(") rootView");
        for (String[] v : views) {
            // An included layout's field holds that layout's binding, built by its own bind on the
            // found view: an include with id "top" of layout top_bar gives a TopBarBinding field
            // named top.
            if (v[3] != null) sb.append(", ").append(v[3]).append(".bind(").append(v[1]).append(")");
            else sb.append(", (").append(v[0]).append(") ").append(v[1]);
        }
        sb.append(");\n    }\n}\n");
        Files.writeString(new File(pkg, cls + ".java").toPath(), sb.toString(), StandardCharsets.UTF_8);
    }

    private static void collect(Element e, List<String[]> views, TreeSet<String> seen) {
        // getAttributeNS gives an empty string when the attribute is absent, so such elements add
        // no field.
        String id = e.getAttributeNS(ANDROID, "id");
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            // "@+id/score_text" gives id name "score_text" and field "scoreText".
            String name = id.substring(id.indexOf('/') + 1);
            if (seen.add(name)) {
                String included = e.getTagName().equals("include")
                        ? camel(e.getAttribute("layout").replace("@layout/", ""), true) + "Binding" : null;
                views.add(new String[] {included != null ? included : viewType(e), camel(name, false), name, included});
            }
        }
        NodeList children = e.getChildNodes();
        // Children are visited depth-first in document order, which fixes the order of fields and
        // constructor parameters.
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n instanceof Element) collect((Element) n, views, seen);
        }
    }

    private static String viewType(Element e) {
        // A generic view element takes its class from the class attribute.
        String tag = e.getTagName().equals("view") ? e.getAttribute("class") : e.getTagName();
        // A dotted name is already qualified and is kept as written.
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewGroup": case "ViewStub": case "SurfaceView": case "TextureView": case "merge":
            case "include":
                // merge and include become plain View.
                return "android.view." + (tag.equals("merge") || tag.equals("include") ? "View" : tag);
            case "WebView": return "android.webkit.WebView";
            // Any other bare tag is taken as a framework widget: TextView gives
            // android.widget.TextView.
            default: return "android.widget." + tag;
        }
    }

    private static String camel(String s, boolean upper) {
        StringBuilder sb = new StringBuilder();
        boolean up = upper;
        for (char c : s.toCharArray()) {
            // Each underscore is dropped and the next character upper-cased: "score_text" gives
            // "scoreText", or "ScoreText" when upper is true; repeated underscores act as one.
            if (c == '_') { up = true; continue; }
            sb.append(up ? Character.toUpperCase(c) : c);
            up = false;
        }
        return sb.toString();
    }
}
