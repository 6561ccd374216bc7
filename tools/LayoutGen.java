/*
 * Reads every .xml file in the layout directory with a namespace-aware DOM parser and records two
 * things for each layout: its root view type and the id-bearing views found in a depth-first walk.
 * A second pass writes, for each layout, one Java binding class and two Kotlin accessor files. An
 * include of another scanned layout becomes a nested binding. View class names are checked against
 * target/classes and against declarations scanned from target/src-main; unresolved names fall back
 * to android.view.View.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Generates, as the Android build does, a ViewBinding class (PKG.databinding.NameBinding) and the
 * kotlinx.android.synthetic.main.name accessors for every layout in RES/layout.
 * Usage: java tools/LayoutGen.java RES OUT PKG
 */
public class LayoutGen {
    /**
     * Passed to getAttributeNS to read android:id; that lookup only matches because the factory
     * below is set namespace-aware.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Bare tag names whose classes live in android.view rather than android.widget.
     */
    static final Set<String> VIEW_PKG = Set.of("View", "ViewStub", "SurfaceView", "TextureView", "ViewGroup");

    /**
     * id lacks its @+id/ prefix; include holds the referenced layout name for include tags and is
     * null otherwise.
     */
    record ViewRef(String id, String type, String include) {}

    public static void main(String[] args) throws Exception {
        File res = new File(args[0], "layout");
        File out = new File(args[1]);
        String pkg = args[2];
        // listFiles returns null when the directory is missing or unreadable; the empty array then
        // leaves only the ViewBinding interface step to run.
        File[] layouts = res.listFiles((d, n) -> n.endsWith(".xml"));
        if (layouts == null) layouts = new File[0];
        Map<String, String> rootTypes = new LinkedHashMap<>();
        Map<String, List<ViewRef>> views = new LinkedHashMap<>();
        for (File f : layouts) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Element root = dbf.newDocumentBuilder().parse(f).getDocumentElement();
            // "item_card.xml" becomes "item_card", which is also the R.layout field name used in
            // the generated inflate.
            String name = f.getName().replace(".xml", "");
            // The "merge" marker makes writeBinding emit a parent-based inflate and a View-typed
            // root.
            rootTypes.put(name, root.getTagName().equals("merge") ? "merge" : type(root));
            List<ViewRef> refs = new ArrayList<>();
            collect(root, refs);
            views.put(name, refs);
        }
        // Writing waits until every layout is parsed, because fieldType must see all layout names
        // in rootTypes to recognise includes, whatever the file order.
        for (String name : views.keySet()) {
            writeBinding(out, pkg, name, rootTypes.get(name), views.get(name), rootTypes);
            writeSynthetic(out, pkg, name, views.get(name));
        }
        File vb = new File(out, "androidx/viewbinding/ViewBinding.java");
        // The interface is written only when no compiled copy is found in target/classes.
        if (!exists("androidx.viewbinding.ViewBinding")) {
            vb.getParentFile().mkdirs();
            Files.writeString(vb.toPath(), "package androidx.viewbinding;\npublic interface ViewBinding {\n  android.view.View getRoot();\n}\n");
        }
    }

    /**
     * Filled lazily by declared(); null means the sources have not been scanned yet.
     */
    static Set<String> declared;

    /** The classes the compiled sources (target/src-main) declare: a layout may name a view whose class is left out. */
    static Set<String> declared() {
        if (declared != null) return declared;
        declared = new java.util.HashSet<>();
        // Only the first package line of a file counts, and only declarations that start a line
        // match. For example, "package a.b" with "open class Foo" records "a.b.Foo".
        java.util.regex.Pattern pkg = java.util.regex.Pattern.compile("(?m)^package ([\\w.]+)");
        java.util.regex.Pattern cls = java.util.regex.Pattern.compile(
            "(?m)^(?:(?:public|internal|open|abstract|final|data|sealed|private) )*(?:class|interface|object) (\\w+)");
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(new File("target/src-main").toPath())) {
            for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files.filter(Files::isRegularFile)::iterator) {
                String src = Files.readString(f);
                java.util.regex.Matcher pm = pkg.matcher(src);
                String p = pm.find() ? pm.group(1) + "." : "";
                java.util.regex.Matcher cm = cls.matcher(src);
                while (cm.find()) declared.add(p + cm.group(1));
            }
        } catch (java.io.IOException ignored) {
            // no sources: every project view falls back to View
        }
        return declared;
    }

    static boolean exists(String cls) {
        // com.x.Foo maps to target/classes/com/x/Foo.class.
        return new File("target/classes/" + cls.replace('.', '/') + ".class").exists();
    }

    static void collect(Element e, List<ViewRef> refs) {
        // getAttributeNS yields an empty string when the attribute is absent, so id-less elements
        // fail both prefix tests.
        String id = e.getAttributeNS(ANDROID, "id");
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            String n = id.substring(id.indexOf('/') + 1);
            // When an id repeats, the first view in document order wins, so the generated class
            // never gets two fields with one name.
            if (refs.stream().noneMatch(r -> r.id.equals(n))) {
                // The include tag's layout attribute is read without a namespace, and its @layout/
                // prefix is stripped.
                String inc = e.getTagName().equals("include") ? e.getAttribute("layout").replace("@layout/", "") : null;
                refs.add(new ViewRef(n, type(e), inc));
            }
        }
        // Children are visited whether or not their parent has an id; text and comment nodes are
        // skipped.
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) collect((Element) c, refs);
        }
    }

    static String type(Element e) {
        String t = e.getTagName();
        // For a <view class="..."> tag, the type comes from the class attribute.
        if (t.equals("view")) t = e.getAttribute("class");
        if (t.equals("include") || t.equals("fragment") || t.equals("merge") || t.equals("requestFocus")) return "android.view.View";
        // A qualified name is kept only if it is compiled or declared in sources; otherwise it
        // becomes View, so the generated code still compiles.
        if (t.contains(".")) return exists(t) || declared().contains(t) ? t : "android.view.View";
        if (VIEW_PKG.contains(t)) return "android.view." + t;
        if (t.equals("WebView")) return "android.webkit.WebView";
        return "android.widget." + t;
    }

    /**
     * Each underscore is dropped and the next character is uppercased; upper decides the first
     * character. For example, "card_number" with false gives "cardNumber", and "activity_main"
     * with true gives "ActivityMain".
     */
    static String camel(String s, boolean upper) {
        StringBuilder b = new StringBuilder();
        boolean up = upper;
        for (char c : s.toCharArray()) {
            if (c == '_') { up = true; continue; }
            b.append(up ? Character.toUpperCase(c) : c);
            up = false;
        }
        return b.toString();
    }

    /**
     * The generated class has a private constructor that takes the root and each ref in list
     * order; bind finds the views and calls it, and each inflate variant ends in bind.
     */
    static void writeBinding(File out, String pkg, String name, String rootType, List<ViewRef> refs, Map<String, String> roots) throws Exception {
        String cls = camel(name, true) + "Binding";
        boolean merge = rootType.equals("merge");
        String rt = merge ? "android.view.View" : rootType;
        StringBuilder s = new StringBuilder("package " + pkg + ".databinding;\n\n");
        s.append("public final class ").append(cls).append(" implements androidx.viewbinding.ViewBinding {\n");
        s.append("  private final ").append(rt).append(" rootView;\n");
        for (ViewRef r : refs) s.append("  public final ").append(fieldType(r, roots)).append(' ').append(camel(r.id, false)).append(";\n");
        s.append("\n  private ").append(cls).append("(").append(rt).append(" rootView");
        for (ViewRef r : refs) s.append(", ").append(fieldType(r, roots)).append(' ').append(camel(r.id, false));
        s.append(") {\n    this.rootView = rootView;\n");
        for (ViewRef r : refs) s.append("    this.").append(camel(r.id, false)).append(" = ").append(camel(r.id, false)).append(";\n");
        s.append("  }\n\n  @Override public ").append(rt).append(" getRoot() { return rootView; }\n\n");
        // A merge layout has no root view of its own, so its views are inflated into parent and
        // parent is bound as the root.
        if (merge) {
            s.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {\n");
            s.append("    inflater.inflate(").append(pkg).append(".R.layout.").append(name).append(", parent);\n    return bind(parent);\n  }\n\n");
        } else {
            s.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }\n\n");
            s.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n");
            // The view is inflated detached and added only if attachToParent is set, so a null
            // parent works only with false.
            s.append("    android.view.View root = inflater.inflate(").append(pkg).append(".R.layout.").append(name).append(", parent, false);\n");
            s.append("    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n\n");
        }
        s.append("  public static ").append(cls).append(" bind(android.view.View rootView) {\n");
        for (ViewRef r : refs) {
            String ft = fieldType(r, roots);
            String find = "rootView.findViewById(" + pkg + ".R.id." + r.id + ")";
            // An include of a scanned layout is wrapped by that layout's own bind; includes of
            // unknown layouts keep a plain view field.
            if (r.include != null && roots.containsKey(r.include)) {
                s.append("    ").append(ft).append(' ').append(camel(r.id, false)).append(" = ").append(ft).append(".bind(").append(find).append(");\n");
            } else {
                s.append("    ").append(ft).append(' ').append(camel(r.id, false)).append(" = ").append(find).append(";\n");
            }
        }
        // rootView is cast to the declared root type so getRoot can return the specific class.
        s.append("    return new ").append(cls).append("((").append(rt).append(") rootView");
        for (ViewRef r : refs) s.append(", ").append(camel(r.id, false));
        s.append(");\n  }\n}\n");
        File f = new File(out, pkg.replace('.', '/') + "/databinding/" + cls + ".java");
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), s.toString());
    }

    static String fieldType(ViewRef r, Map<String, String> roots) {
        // This uses the same test as bind, so the field type always agrees with the bind
        // initialiser.
        if (r.include != null && roots.containsKey(r.include)) return camel(r.include, true) + "Binding";
        return r.type;
    }

    static void writeSynthetic(File out, String pkg, String name, List<ViewRef> refs) throws Exception {
        String p = "kotlinx.android.synthetic.main." + name;
        StringBuilder a = new StringBuilder("@file:Suppress(\"UNCHECKED_CAST\", \"DEPRECATION\")\npackage " + p + "\n\n");
        StringBuilder v = new StringBuilder("@file:Suppress(\"UNCHECKED_CAST\", \"DEPRECATION\")\npackage " + p + ".view\n\n");
        for (ViewRef r : refs) {
            // Unlike the binding class, the synthetic accessors type every include as a plain
            // View.
            String t = r.include != null ? "android.view.View" : r.type;
            String id = pkg + ".R.id." + r.id;
            // Each accessor calls findViewById on every read and applies !!, so reading a view
            // that is absent throws NullPointerException.
            a.append("val android.app.Activity.").append(r.id).append(": ").append(t).append(" get() = findViewById<").append(t).append(">(").append(id).append(")!!\n");
            a.append("val android.app.Dialog.").append(r.id).append(": ").append(t).append(" get() = findViewById<").append(t).append(">(").append(id).append(")!!\n");
            a.append("val androidx.fragment.app.Fragment.").append(r.id).append(": ").append(t).append(" get() = requireView().findViewById<").append(t).append(">(").append(id).append(")!!\n");
            v.append("val android.view.View.").append(r.id).append(": ").append(t).append(" get() = findViewById<").append(t).append(">(").append(id).append(")!!\n");
        }
        File dir = new File(out, p.replace('.', '/'));
        // mkdirs on view/ also creates its parent, so both Synthetic.kt files have a directory to
        // go into.
        new File(dir, "view").mkdirs();
        Files.writeString(new File(dir, "Synthetic.kt").toPath(), a.toString());
        Files.writeString(new File(dir, "view/Synthetic.kt").toPath(), v.toString());
    }
}
