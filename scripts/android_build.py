#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for (run by exec-maven-plugin at generate-sources).

1. Unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,test}: their classes
   go straight into target/classes (test AARs into target/test-classes).
2. Copies each AAR's res/ and patches what Debian's aapt v1 can't read (see android-build.md).
3. Runs aapt over the app's res/ and the AARs' res/: target/resources.ap_ (read by Robolectric)
   and the app's R.java; each library package gets a small R whose inner classes extend the app's.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
APP_PACKAGE = "com.obnotra.dermapen"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
GEN = os.path.join(TARGET, "generated-sources", "r")
# Packages whose R is a source file of the project (its numeric ids are kept as written).
OWN_R = {"androidx.cardview"}


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(TARGET, "aar", name)
    stamp = os.path.join(classes_dir, ".aar-" + name)
    if not os.path.exists(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
    if not os.path.exists(stamp):
        os.makedirs(classes_dir, exist_ok=True)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes_dir)
        open(stamp, "w").close()
    return out


def framework_attrs():
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x0101\w+ android:attr/(\w+)", dump))


def patch_res(src, dst, known):
    shutil.rmtree(dst, ignore_errors=True)
    macros = {}
    for path in glob.glob(os.path.join(src, "values*", "*.xml")):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding="utf-8").read()):
            macros[name] = value.strip()
    for folder in os.listdir(src):
        version = re.search(r"-v(\d+)", folder)
        if version and int(version.group(1)) >= 30:
            continue
        for path in glob.glob(os.path.join(src, folder, "*")):
            out = os.path.join(dst, folder, os.path.basename(path))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not path.endswith(".xml"):
                shutil.copy(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            text = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], text)
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
            text = re.sub(r"<id (name=\"[^\"]+\")\s*/>", r'<item type="id" \1/>', text)
            text = re.sub(r'<dimen (name="[^"]+")>([^<]*%)</dimen>', r'<item type="dimen" \1>\2</item>', text)
            text = re.sub(r'(<attr name="android:\w+")\s+format="[^"]*"', r"\1", text)
            text = re.sub(r'<attr format="[^"]*" (name="android:\w+")', r"<attr \1", text)
            unknown = lambda m: m.group(0) if m.group(1) in known else ""
            text = re.sub(r'\s*<attr name="android:(\w+)"\s*/>', unknown, text)
            text = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', unknown, text)
            if not folder.startswith("values"):
                text = re.sub(r'\s+android:(\w+)="[^"]*"', unknown, text)
                text = text.replace('"@id/', '"@+id/')
            open(out, "w", encoding="utf-8").write(text)


def main():
    known = framework_attrs()
    res_dirs, packages = [], []
    for kind, classes in (("main", "classes"), ("test", "test-classes")):
        for aar in sorted(glob.glob(os.path.join(TARGET, "aars", kind, "*.aar"))):
            out = unpack(aar, os.path.join(TARGET, classes))
            if kind != "main":
                continue
            package = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
            if package not in OWN_R and package not in packages:
                packages.append(package)
            if os.path.isdir(os.path.join(out, "res")):
                patched = os.path.join(TARGET, "aar-res", os.path.basename(out))
                patch_res(os.path.join(out, "res"), patched, known)
                res_dirs.append(patched)

    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", os.path.join(BASE, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
               "-S", os.path.join(BASE, "src/main/res")]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-A", os.path.join(BASE, "src/main/assets"), "-J", GEN, "-F", os.path.join(TARGET, "resources.ap_")]
    if subprocess.run(command).returncode != 0:
        sys.exit(1)

    app_r = os.path.join(GEN, *APP_PACKAGE.split("."), "R.java")
    text = open(app_r).read().replace("public static final class", "public static class")
    # core's colour-state-list inflater reads the index of android:lStar, an attribute that the
    # framework aapt links against lacks; it is dropped above, so its index points at app:lStar.
    text = re.sub(r"(public static final int ColorStateListItem_lStar = (\d+);)",
                  r"\1\n        public static final int ColorStateListItem_android_lStar = \2;", text)
    open(app_r, "w").write(text)
    inner = re.findall(r"public static class (\w+)", text)
    for package in packages:
        path = os.path.join(GEN, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        body = "".join(f"  public static class {c} extends {APP_PACKAGE}.R.{c} {{}}\n" for c in inner)
        open(path, "w").write(f"package {package};\n\npublic final class R {{\n{body}}}\n")


if __name__ == "__main__":
    main()
