#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the Android libraries (AAR) that
copy-dependencies put in target/aar, and makes R and the binary resources with Debian's aapt.

- classes.jar and libs/*.jar of each AAR go to target/classes (test AARs: target/test-classes);
- each library's res/ is copied through the fix-ups that aapt1 needs (see ANDROID-BUILD.md);
- aapt links src/main/res with the libraries' res against framework-res.apk, writes R.java for the
  app and every library package, and target/resources.ap_;
- target/test-classes/com/android/tools/test_config.properties points Robolectric at them.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
AAR = os.path.join(T, 'aar')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP = 'id.desa.gunungsaritasikmalaya.absen'


def unpack(aar, classes):
    """Unpacks one AAR; returns (package, fixed res folder or None)."""
    name = os.path.basename(aar)[:-4]
    out = os.path.join(AAR, 'x', name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
    jars = [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar'))
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if n.endswith('/') or n == 'META-INF/MANIFEST.MF':
                        continue
                    dest = os.path.join(classes, n)
                    if not os.path.exists(dest):
                        os.makedirs(os.path.dirname(dest), exist_ok=True)
                        with z.open(n) as src, open(dest, 'wb') as d:
                            shutil.copyfileobj(src, d)
    manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    res = os.path.join(out, 'res')
    if not os.path.isdir(res) or not any(os.scandir(res)):
        return package, None
    return package, res


def fix_library_res(libs):
    """Copies each library res folder into target/aar/res/<n> with the aapt1 fix-ups."""
    macros = {}
    for _, res in libs:
        for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
            for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', open(f, encoding='utf-8').read(), re.S):
                macros[m.group(1)] = m.group(2).strip()

    def inline(text):
        for _ in range(5):
            text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
        return text

    def styleable(m):
        seen, body = set(), []
        for a in re.finditer(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
            if a.group(1) in seen:
                continue
            seen.add(a.group(1))
            x = a.group(0)
            if a.group(1) == 'android:lStar':
                x = '<attr name="android_lStar"/>'
            elif a.group(1).startswith('android:'):
                x = re.sub(r'\s+format="[^"]*"', '', x)
            body.append(x)
        return m.group(1) + '\n'.join(body) + '</declare-styleable>'

    fixed = []
    for i, (_, res) in enumerate(libs):
        dest = os.path.join(AAR, 'res', str(i))
        shutil.rmtree(dest, ignore_errors=True)
        for folder in sorted(os.listdir(res)):
            v = re.search(r'-v(\d+)', folder)
            if v and int(v.group(1)) >= 30:
                continue
            for f in os.listdir(os.path.join(res, folder)):
                src = os.path.join(res, folder, f)
                out = os.path.join(dest, folder, f)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                if not f.endswith('.xml'):
                    shutil.copy(src, out)
                    continue
                text = inline(open(src, encoding='utf-8').read())
                text = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
                text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
                if folder.startswith('values'):
                    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
                    text = re.sub(r'(<declare-styleable\b[^>]*?(?<!/)>)(.*?)</declare-styleable>', styleable, text, flags=re.S)
                else:
                    text = text.replace('"@id/', '"@+id/')
                open(out, 'w', encoding='utf-8').write(text)
        fixed.append(dest)
    os.makedirs(os.path.join(fixed[0], 'values'), exist_ok=True)
    open(os.path.join(fixed[0], 'values', 'lstar.xml'), 'w').write(
        '<resources><attr name="android_lStar" format="float"/></resources>\n')
    return fixed


def main():
    classes, test_classes = os.path.join(T, 'classes'), os.path.join(T, 'test-classes')
    libs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(AAR, 'main', '*.aar'))):
        package, res = unpack(aar, classes)
        packages.append(package)
        if res:
            libs.append((package, res))
    for aar in sorted(glob.glob(os.path.join(AAR, 'test', '*.aar'))):
        unpack(aar, test_classes)
    fixed = fix_library_res(libs)

    gen = os.path.join(T, 'generated-sources', 'aapt')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(T, 'resources.ap_')
    manifest = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', FRAMEWORK, '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for d in fixed:
        cmd += ['-S', d]
    cmd += ['--extra-packages', ':'.join(p for p in dict.fromkeys(packages) if p != APP),
            '-J', gen, '-F', apk]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit(r.returncode)

    config = os.path.join(test_classes, 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    open(config, 'w').write(
        f'android_resource_apk={apk}\n'
        f'android_merged_manifest={manifest}\n'
        f'android_merged_resources={os.path.join(ROOT, "src", "main", "res")}\n'
        f'android_merged_assets={os.path.join(ROOT, "src", "main", "assets")}\n'
        f'android_custom_package={APP}\n')


if __name__ == '__main__':
    main()
