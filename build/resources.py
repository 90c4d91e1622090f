#!/usr/bin/env python3
"""Resource step: unpacks the AARs (classes into target/classes), links src/main/res and the AARs'
resources with Debian's aapt into target/resources.ap_ keeping the ids of the given R.java, swaps
the anim and attr type ids, and writes one R class per library package with the final ids."""
import glob, os, re, shutil, subprocess, sys, zipfile
import swaptypes

T = os.path.abspath(sys.argv[1])
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FW = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
JETIFY = ("android-crop", "hellocharts-library")


def unpack_aars():
    """Each AAR into target/aar/NAME, old support-library ones jetified; its jars into target/classes."""
    out, classes = os.path.join(T, "aar"), os.path.join(T, "classes")
    stamp = os.path.join(out, ".done")
    if os.path.exists(stamp):
        return
    shutil.rmtree(out, ignore_errors=True)
    for aar in sorted(glob.glob(os.path.join(T, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        if name.startswith(JETIFY):
            fixed = os.path.join(T, "aars", name + ".jetified")
            subprocess.run(["java", "-cp", os.path.join(T, "jetifier", "*"),
                            os.path.join(ROOT, "build", "Jetify.java"), aar, fixed], check=True)
            aar = fixed
        with zipfile.ZipFile(aar) as z:
            z.extractall(os.path.join(out, name))
        jars = [os.path.join(out, name, "classes.jar")] + glob.glob(os.path.join(out, name, "libs", "*.jar"))
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF")])
        fix_values(os.path.join(out, name, "res"))
    open(stamp, "w").close()


def fix_values(res):
    """The aapt2-era forms that aapt1 rejects."""
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), new)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def libraries():
    """(name, package, dir) of each unpacked AAR, in a stable order."""
    libs = []
    for d in sorted(glob.glob(os.path.join(T, "aar", "*"))):
        m = re.search(r'package="([^"]+)"', open(os.path.join(d, "AndroidManifest.xml"), encoding="utf-8").read())
        libs.append((os.path.basename(d), m.group(1), d))
    return libs


def extra_ids(libs):
    """Ids that library layouts use as @id/x before any @+id/x, declared in a values file given last."""
    ids = set()
    for _, _, d in libs:
        for path in glob.glob(os.path.join(d, "res", "layout*", "*.xml")):
            ids.update(re.findall(r'"@id/([A-Za-z0-9_.]+)"', open(path, encoding="utf-8").read()))
    folder = os.path.join(T, "extra-ids", "values")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")
    return os.path.dirname(folder)


def aapt(apk, res, libs, extra, more=()):
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--non-constant-id", "--no-version-vectors",
           "-M", MANIFEST, "-I", FW, "-F", apk, "-S", res]
    for _, _, d in libs:
        if os.path.isdir(os.path.join(d, "res")):
            cmd += ["-S", os.path.join(d, "res")]
    cmd += ["-S", extra]
    for folder in [os.path.join(ROOT, "src/main/assets")] + [os.path.join(d, "assets") for _, _, d in libs]:
        if os.path.isdir(folder):
            cmd += ["-A", folder]
    subprocess.run(cmd + list(more), check=True)


def given_ids():
    """(type, field) -> id of the given R.java."""
    ids, kind = {}, None
    for line in open(os.path.join(ROOT, "src/main/java/com/ar/jallaro/R.java"), encoding="utf-8"):
        m = re.search(r"class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"int (\w+) = (\d+);", line)
        if m:
            ids[(kind, m.group(1))] = int(m.group(2))
    return ids


def public_xml(apk, res):
    """Pins each R.java id whose resource exists (ids declared too, as aapt1 checks them before the
    layouts); anim goes to type 0x03, swapped back afterwards."""
    dump = subprocess.run(["aapt", "dump", "resources", apk], capture_output=True, text=True, check=True).stdout
    names = {}
    for kind, name in re.findall(r"spec resource 0x7f\w+ [\w.]+:(\w+)/(\S+?):", dump):
        names[(kind, re.sub(r"[.:-]", "_", name))] = name
    lines = []
    for (kind, field), rid in sorted(given_ids().items(), key=lambda e: e[1]):
        if (kind, field) in names:
            lines.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, names[(kind, field)], swaptypes.swap(rid)))
            if kind == "id":
                lines.append('<item type="id" name="%s"/>' % names[(kind, field)])
    with open(os.path.join(res, "values", "public.xml"), "w") as f:
        f.write("<resources>\n" + "\n".join(lines) + "\n</resources>\n")


def symbols(path):
    """R.txt -> {(type, name): value text}."""
    table = {}
    for line in open(path):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = parts[3].strip()
    return table


def library_r(libs, final):
    """One R per library package: nested classes extend shared ones holding every final id."""
    out = os.path.join(T, "generated-sources", "libr")
    shutil.rmtree(out, ignore_errors=True)
    kinds = sorted({k for k, _ in final})
    base = os.path.join(out, "libr")
    os.makedirs(base)
    with open(os.path.join(base, "Ids.java"), "w") as f:
        f.write("package libr;\n\npublic class Ids {\n")
        for kind in kinds:
            f.write("    public static class %s {\n" % kind)
            for (k, name), value in sorted(final.items()):
                if k == kind:
                    array = value.startswith("{")
                    f.write("        public static int%s %s = %s;\n" % ("[]" if array else "", name, value))
            f.write("    }\n")
        f.write("}\n")
    for package in sorted({p for _, p, d in libs if os.path.exists(os.path.join(d, "R.txt"))}):
        folder = os.path.join(out, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w") as f:
            f.write("package %s;\n\npublic final class R {\n" % package)
            for kind in kinds:
                f.write("    public static final class %s extends libr.Ids.%s {}\n" % (kind, kind))
            f.write("}\n")


def main():
    unpack_aars()
    libs = libraries()
    extra = extra_ids(libs)
    res = os.path.join(T, "appres")
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, "src/main/res"), res)
    os.makedirs(os.path.join(res, "values"), exist_ok=True)
    aapt(os.path.join(T, "pass1.ap_"), res, libs, extra)
    public_xml(os.path.join(T, "pass1.ap_"), res)
    gen = os.path.join(T, "aapt-r")
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(T, "resources.ap_")
    aapt(apk, res, libs, extra, ["-m", "-J", gen, "--output-text-symbols", T])
    swaptypes.swap_apk(apk)
    swaptypes.swap_text(os.path.join(T, "R.txt"))
    library_r(libs, symbols(os.path.join(T, "R.txt")))


if __name__ == "__main__":
    main()
