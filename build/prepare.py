#!/usr/bin/env python3
"""Prepares the Android side of the build (run by build/libs in generate-sources).

1. Unpacks each AAR's classes.jar and libs/*.jar into the libs module's class folder,
   rewriting old android.support names to their androidx names (a small jetifier).
2. Copies each AAR's res with the fix-ups Debian's aapt v1 needs.
3. Builds a tiny 'android' package with the framework attributes newer than framework-res.apk.
4. Runs aapt over the app's res and the AAR res: resources.ap_ and R.txt.
5. Writes R.java for every module package of the app and for each library package.
6. Writes com/android/tools/test_config.properties for Robolectric.
"""
import io, os, re, shutil, subprocess, sys, zipfile

from jetify import SUPPORT_DOTS, jetify_class

ROOT, AAR_DIR, OUT, REPO = sys.argv[1:5]
CLASSES = os.path.join(OUT, "classes")
GEN = os.path.join(OUT, "generated-sources", "r")
WORK = os.path.join(OUT, "android")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_ALL = os.path.join(REPO, "org/robolectric/android-all/15-robolectric-14663667-2/"
                           "android-all-15-robolectric-14663667-2.jar")
APP_PACKAGE = "com.selreria.live"
MODULE_PACKAGES = ["com.selreria.common", "com.selreria.theme", "com.selreria.main", "com.selreria.lib_live",
                   "com.selreria.game", "com.selreria.betting", "com.selreria.topup", "com.selreria.activitys",
                   "com.selreria.redpacket", "com.selreria.cssdk", "com.selreria.thirdgame", "com.selreria.update",
                   "com.heytap.mcssdk"]



def run(*cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        raise SystemExit("failed: " + " ".join(cmd[:3]))
    return r.stdout


def unpack_jar(jar_bytes):
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as z:
        for info in z.infolist():
            name = info.filename
            if info.is_dir() or name == "module-info.class" or name.endswith("/module-info.class"):
                continue
            data = z.read(info)
            if name.endswith(".class"):
                data = jetify_class(data)
            target = os.path.join(CLASSES, name)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with open(target, "wb") as fh:
                fh.write(data)


def fix_values(text, macros):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen\s+name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'<macro\s+name="[^"]+">[^<]*</macro>', "", text)

    def styleable(m):
        return re.sub(r'<attr\b[^>]*name="android:[^"]+"[^>]*>',
                      lambda a: re.sub(r'\s+format="[^"]*"', "", a.group(0)), m.group(0))
    text = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)
    return text


def apply_macros(text, macros):
    if "@macro/" not in text:
        return text
    for _ in range(5):
        new = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        if new == text:
            break
        text = new
    return text


def copy_res(name, zf, res_root):
    entries = [n for n in zf.namelist() if n.startswith("res/") and not n.endswith("/")]
    if not entries:
        return None
    macros = {}
    for n in entries:
        if n.startswith("res/values") and n.endswith(".xml"):
            for m in re.finditer(r'<macro\s+name="([^"]+)">([^<]*)</macro>', zf.read(n).decode("utf-8")):
                macros[m.group(1)] = m.group(2).strip()
    dest = os.path.join(res_root, name)
    for n in entries:
        folder = n.split("/")[1]
        v = re.search(r"-v(\d+)(-|$)", folder)
        if v and int(v.group(1)) > 29:
            continue
        data = zf.read(n)
        if n.endswith(".xml"):
            text = data.decode("utf-8")
            if folder.startswith("values"):
                text = fix_values(text, macros)
            else:
                text = text.replace("@id/", "@+id/")
            text = apply_macros(text, macros)
            for old, new in SUPPORT_DOTS:
                text = text.replace(old, new)
            data = text.encode("utf-8")
        target = os.path.join(dest, n[4:])
        os.makedirs(os.path.dirname(target), exist_ok=True)
        with open(target, "wb") as fh:
            fh.write(data)
    return dest


def attr_ids_of_android_all():
    out = run("javap", "-constants", "-cp", ANDROID_ALL, "android.R$attr")
    return {m.group(1): int(m.group(2)) for m in
            re.finditer(r"public static final int (\w+) = (-?\d+);", out)}


def framework_attrs():
    out = run("aapt", "dump", "resources", FRAMEWORK)
    return set(re.findall(r"android:attr/(\w+):", out))


def build_extra_package(res_dirs):
    used = set()
    for d in res_dirs:
        for base, _, files in os.walk(d):
            for f in files:
                if f.endswith(".xml"):
                    with open(os.path.join(base, f), encoding="utf-8") as fh:
                        used.update(re.findall(r"android:(\w+)", fh.read()))
    known = framework_attrs()
    ids = attr_ids_of_android_all()
    extra = sorted(a for a in used if a not in known and a in ids)
    root = os.path.join(WORK, "extra")
    shutil.rmtree(root, ignore_errors=True)
    os.makedirs(os.path.join(root, "res", "values"))
    with open(os.path.join(root, "AndroidManifest.xml"), "w") as fh:
        fh.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(root, "res", "values", "attrs.xml"), "w") as fh:
        fh.write("<resources>\n")
        for a in extra:
            fh.write('  <attr name="%s"/>\n  <public type="attr" name="%s" id="0x%08x"/>\n' % (a, a, ids[a]))
        fh.write("</resources>\n")
    apk = os.path.join(WORK, "android-extra.apk")
    run("aapt", "package", "-f", "-x", "-M", os.path.join(root, "AndroidManifest.xml"),
        "-S", os.path.join(root, "res"), "-I", FRAMEWORK, "-F", apk)
    return apk


def parse_rtxt(path):
    entries = {}
    with open(path) as fh:
        for line in fh:
            parts = line.rstrip("\n").split(" ", 3)
            if len(parts) == 4:
                entries[(parts[1], parts[2])] = (parts[0], parts[3])
    return entries


def write_r(package, symbols, app):
    by_type = {}
    for (rtype, name) in symbols:
        if (rtype, name) in app:
            by_type.setdefault(rtype, []).append((name, app[(rtype, name)]))
    lines = ["package %s;\n" % package, "public final class R {"]
    for rtype in sorted(by_type):
        lines.append("  public static final class %s {" % rtype)
        for name, (jtype, value) in sorted(by_type[rtype]):
            if jtype == "int[]":
                lines.append("    public static final int[] %s = %s;" % (name, value))
            else:
                lines.append("    public static final int %s = %s;" % (name, value))
        lines.append("  }")
    lines.append("}")
    target = os.path.join(GEN, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(target), exist_ok=True)
    with open(target, "w") as fh:
        fh.write("\n".join(lines) + "\n")


def main():
    for d in (GEN, WORK, CLASSES):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    os.makedirs(CLASSES, exist_ok=True)
    res_root = os.path.join(WORK, "aar-res")
    lib_res, lib_symbols = [], {}
    for aar in sorted(os.listdir(AAR_DIR)):
        if not aar.endswith(".aar"):
            continue
        with zipfile.ZipFile(os.path.join(AAR_DIR, aar)) as zf:
            names = set(zf.namelist())
            if "classes.jar" in names:
                unpack_jar(zf.read("classes.jar"))
            for n in sorted(names):
                if n.startswith("libs/") and n.endswith(".jar"):
                    unpack_jar(zf.read(n))
            res = copy_res(aar[:-4], zf, res_root)
            if res:
                lib_res.append(res)
            if "R.txt" in names and "AndroidManifest.xml" in names:
                manifest = zf.read("AndroidManifest.xml").decode("utf-8")
                pkg = re.search(r'package="([^"]+)"', manifest)
                rtxt = zf.read("R.txt").decode("utf-8")
                if pkg and rtxt.strip():
                    syms = lib_symbols.setdefault(pkg.group(1), set())
                    for line in rtxt.splitlines():
                        parts = line.split(" ", 3)
                        if len(parts) == 4:
                            syms.add((parts[1], parts[2]))
    app_res = os.path.join(ROOT, "src", "main", "res")
    extra = build_extra_package(lib_res + [app_res])
    cmd = ["aapt", "package", "-f", "-m", "--no-crunch", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), "-S", app_res]
    # aapt v1 knows no res/navigation: the graphs go in as xml resources, and R.navigation names
    # the same ids below (NavInflater reads them with getXml either way).
    nav_graphs = []
    nav_dir = os.path.join(app_res + "-navigation", "navigation")
    if os.path.isdir(nav_dir):
        nav_res = os.path.join(WORK, "nav-res")
        shutil.copytree(nav_dir, os.path.join(nav_res, "xml"))
        nav_graphs = [n[:-4] for n in os.listdir(nav_dir) if n.endswith(".xml")]
        cmd += ["-S", nav_res]
    for d in lib_res:
        cmd += ["-S", d]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    apk = os.path.join(OUT, "resources.ap_")
    cmd += ["-I", extra, "-I", FRAMEWORK, "-J", WORK, "--output-text-symbols", WORK, "-F", apk]
    run(*cmd)
    app = parse_rtxt(os.path.join(WORK, "R.txt"))
    for name in nav_graphs:
        app[("navigation", name)] = app[("xml", name)]
    for package in [APP_PACKAGE] + MODULE_PACKAGES:
        write_r(package, app.keys(), app)
    for package, syms in lib_symbols.items():
        if package not in MODULE_PACKAGES and package != APP_PACKAGE:
            write_r(package, syms, app)
    cfg = os.path.join(CLASSES, "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(cfg), exist_ok=True)
    with open(cfg, "w") as fh:
        fh.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
        fh.write("android_resource_apk=%s\n" % apk)
        fh.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
