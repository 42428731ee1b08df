#!/usr/bin/env python3
"""Resources for the build, run by Maven in generate-sources: puts each AAR's classes on the class
path, makes R and the resource package with Debian's aapt (the app's res/ first, then each AAR's),
and writes the test_config.properties by which Robolectric finds them.

aapt 1 reads what aapt2 writes in an AAR in a few places otherwise; the AAR copies under
target/aar-res are changed only there (id tags, repeated or newer framework attributes, macros).
usage: resources.py PROJECT_DIR BUILD_DIR R_PACKAGES(colon-separated)"""
import os, re, shutil, subprocess, sys, zipfile

project, build, r_packages = sys.argv[1], sys.argv[2], sys.argv[3]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
aars = os.path.join(build, 'aar')
classes = os.path.join(build, 'classes')
main = os.path.join(project, 'src', 'main')


def newer(src, stamp):
    return not os.path.exists(stamp) or os.path.getmtime(src) > os.path.getmtime(stamp)


def touch(path):
    open(path, 'w').close()


# 0. each AAR (a zip) into its own folder
for f in sorted(os.listdir(os.path.join(build, 'aar-files'))):
    d = os.path.join(aars, f[:-len('.aar')])
    stamp = os.path.join(d, '.extracted')
    if newer(os.path.join(build, 'aar-files', f), stamp):
        shutil.rmtree(d, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(build, 'aar-files', f)) as z:
            z.extractall(d, [n for n in z.namelist() if n in ('classes.jar', 'AndroidManifest.xml') or n.startswith(('libs/', 'res/'))])
        touch(stamp)

# 1. classes.jar (and libs/*.jar) of each AAR into the classes folder
os.makedirs(classes, exist_ok=True)
for aar in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    d = os.path.join(aars, aar)
    jars = [os.path.join(d, 'classes.jar')] + [os.path.join(d, 'libs', j) for j in sorted(os.listdir(os.path.join(d, 'libs')))] if os.path.isdir(os.path.join(d, 'libs')) else [os.path.join(d, 'classes.jar')]
    stamp = os.path.join(d, '.unpacked')
    if any(os.path.exists(j) and newer(j, stamp) for j in jars):
        for j in jars:
            if os.path.exists(j):
                with zipfile.ZipFile(j) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
        touch(stamp)

# 2. each AAR's res/, in a form aapt 1 reads
known = set(re.findall(r'android:attr/(\w+)', subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout))
ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)')
STYLEABLE = re.compile(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', re.S)
ATTR = re.compile(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?(/>|>.*?</attr>)', re.S)
MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>')
NEWER_API = re.compile(r'-v(3[0-9]|[4-9][0-9])\b')


def styleable(m):
    # a framework attribute is named, not defined again; those newer than framework-res are left out
    seen = {'android:' + a for a in re.findall(r'<attr\b[^>]*?\bname="android:(\w+)"', m.group(2)) if a not in known}

    def one(a):
        if a.group(1) in seen:
            return ''
        seen.add(a.group(1))
        return re.sub(r'\sformat="[^"]*"', '', a.group(0)) if a.group(1).startswith('android:') else a.group(0)
    return m.group(1) + ATTR.sub(one, m.group(2)) + m.group(3)


res_out = os.path.join(build, 'aar-res')
packages, res_dirs = [], []
for aar in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    manifest = os.path.join(aars, aar, 'AndroidManifest.xml')
    if os.path.exists(manifest):
        m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
        if m and m.group(1) not in packages:
            packages.append(m.group(1))
    if os.path.isdir(os.path.join(aars, aar, 'res')):
        res_dirs.append(aar)
stamp = os.path.join(res_out, '.prepared')
if not os.path.exists(stamp) or any(newer(os.path.join(aars, a, 'res'), stamp) for a in res_dirs):
    shutil.rmtree(res_out, ignore_errors=True)
    refs, macros = set(), {}
    for aar in res_dirs:
        res = os.path.join(aars, aar, 'res')
        out = os.path.join(res_out, aar)
        # folders for API 30 and up may name framework resources that API 29's framework-res lacks
        shutil.copytree(res, out, ignore=lambda d, names: [n for n in names if d == res and NEWER_API.search(n)])
        for root, _, files in os.walk(out):
            for f in files:
                if not f.endswith('.xml'):
                    continue
                p = os.path.join(root, f)
                t = open(p, encoding='utf-8').read()
                n = re.sub(r'\s+android:lStar="[^"]*"', '', t)
                refs.update(re.findall(r'@id/([A-Za-z0-9_.]+)', n))
                if os.path.basename(root).startswith('values'):
                    n = ID_TAG.sub(r'<item type="id" name="\1"/>', n)
                    n = STYLEABLE.sub(styleable, n)
                    n = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', n)
                    macros.update(MACRO.findall(n))
                    n = MACRO.sub('', n)
                if n != t:
                    open(p, 'w', encoding='utf-8').write(n)
    # aapt 1 knows no macros: each @macro/name becomes its text
    for root, _, files in os.walk(res_out):
        for f in files:
            p = os.path.join(root, f)
            if f.endswith('.xml'):
                t = open(p, encoding='utf-8').read()
                if '@macro/' in t:
                    open(p, 'w', encoding='utf-8').write(re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)].strip(), t))
    # ids named before the layout that defines them
    ids = os.path.join(res_out, 'zz-ids', 'values')
    os.makedirs(ids)
    with open(os.path.join(ids, 'ids.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join(f'  <item type="id" name="{i}"/>\n' for i in sorted(refs)) + '</resources>\n')
    touch(stamp)

# 3. aapt: R for the app's package, each AAR's package and the code's other names of R and its tables
gen = os.path.join(build, 'generated-sources', 'r')
tmp = os.path.join(build, 'r-tmp')
shutil.rmtree(tmp, ignore_errors=True)
os.makedirs(tmp)
apk = os.path.join(build, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(main, 'AndroidManifest.xml'),
       '-I', FRAMEWORK, '-J', tmp, '-F', apk]
if os.path.isdir(os.path.join(main, 'res')):
    cmd += ['-S', os.path.join(main, 'res')]
for aar in res_dirs:
    cmd += ['-S', os.path.join(res_out, aar)]
cmd += ['-S', os.path.join(res_out, 'zz-ids')]
# the same for the app's own res (aapt 2 takes an @id/ named before its @+id/, aapt 1 does not)
app_refs = set()
for root, _, files in os.walk(os.path.join(main, 'res')):
    app_refs.update(i for f in files if f.endswith('.xml') for i in re.findall(r'@id/([A-Za-z0-9_.]+)', open(os.path.join(root, f), encoding='utf-8').read()))
app_ids = os.path.join(build, 'app-ids', 'values', 'ids.xml')
text = '<resources>\n' + ''.join(f'  <item type="id" name="{i}"/>\n' for i in sorted(app_refs)) + '</resources>\n'
if not os.path.exists(app_ids) or open(app_ids, encoding='utf-8').read() != text:
    os.makedirs(os.path.dirname(app_ids), exist_ok=True)
    open(app_ids, 'w', encoding='utf-8').write(text)
cmd += ['-S', os.path.join(build, 'app-ids')]
if os.path.isdir(os.path.join(main, 'assets')):
    cmd += ['-A', os.path.join(main, 'assets')]
# the code's other names of R (build/r-names.txt, "NAME TABLE" a line): TABLE R gives NAME's package
# aapt's R; any other TABLE gives a class NAME with the fields of R.TABLE, copied from aapt's R.java
names = [l.split() for l in open(os.path.join(project, 'build', 'r-names.txt'), encoding='utf-8') if l.strip() and not l.startswith('#')]
extra = packages + [p for p in r_packages.split(':') if p] + [n.rpartition('.')[0] for n, table in names if table == 'R']
cmd += ['--extra-packages', ':'.join(extra)]
r = subprocess.run(cmd)
if r.returncode:
    sys.exit('aapt failed')
package = re.search(r'package="([^"]+)"', open(os.path.join(main, 'AndroidManifest.xml'), encoding='utf-8').read()).group(1)
r_java = open(os.path.join(tmp, *package.split('.'), 'R.java'), encoding='utf-8').read()
for name, table in names:
    if table != 'R':
        pkg, _, cls = name.rpartition('.')
        body = re.search(r'\n    public static final class ' + table + r' \{\n(.*?)\n    \};?\n', r_java, re.S)
        os.makedirs(os.path.join(tmp, *pkg.split('.')), exist_ok=True)
        with open(os.path.join(tmp, *pkg.split('.'), cls + '.java'), 'w', encoding='utf-8') as f:
            f.write(f'/* Written by build/resources.py: R.{table} of {package}, from aapt, under the name {name} (build/r-names.txt). */\n'
                    f'package {pkg};\n\npublic abstract class {cls} {{\n{re.sub("(?m)^    ", "", body.group(1)) if body else ""}\n}}\n')
# a framework attribute newer than framework-res has no index (android:lStar); the AAR classes that
# read R.styleable.X_android_Y get the index of the styleable's own attribute Y (X_Y), the compat fallback
newer = set()
for aar in res_dirs:
    for root, _, files in os.walk(os.path.join(aars, aar, 'res')):
        for f in [f for f in files if f.endswith('.xml')] if os.path.basename(root).startswith('values') else []:
            for m in STYLEABLE.finditer(open(os.path.join(root, f), encoding='utf-8').read()):
                x = re.search(r'name="([^"]+)"', m.group(1)).group(1).replace('.', '_')
                newer.update((x, a) for a in re.findall(r'<attr\b[^>]*?\bname="android:(\w+)"', m.group(2)) if a not in known)
for root, _, files in os.walk(tmp):
    for f in files:
        t = n = open(os.path.join(root, f), encoding='utf-8').read()
        for x, a in newer:
            if f'int {x}_android_{a} ' not in n:
                n = re.sub(rf'(\n( *)public static final int {x}_{a} = \d+;)', rf'\1\n\2public static final int {x}_android_{a} = {x}_{a};', n)
        if n != t:
            open(os.path.join(root, f), 'w', encoding='utf-8').write(n)
# the files are copied only where they changed, so that nothing else is rebuilt for them
for root, _, files in os.walk(tmp):
    for f in files:
        src = os.path.join(root, f)
        dst = os.path.join(gen, os.path.relpath(src, tmp))
        if not os.path.exists(dst) or open(src, 'rb').read() != open(dst, 'rb').read():
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copyfile(src, dst)
made = {os.path.relpath(os.path.join(r, f), tmp) for r, _, fs in os.walk(tmp) for f in fs}
for root, _, files in os.walk(gen):
    for f in files:
        if os.path.relpath(os.path.join(root, f), gen) not in made:
            os.remove(os.path.join(root, f))
shutil.rmtree(tmp)

# 4. where Robolectric finds the manifest, the resource package and the assets
conf = os.path.join(classes, 'com', 'android', 'tools')
os.makedirs(conf, exist_ok=True)
with open(os.path.join(conf, 'test_config.properties'), 'w') as f:
    f.write(f'android_merged_manifest={os.path.join(main, "AndroidManifest.xml")}\n'
            f'android_resource_apk={apk}\n'
            f'android_merged_assets={os.path.join(main, "assets")}\n'
            f'android_custom_package={package}\n')
