#!/usr/bin/env python3
"""Dev-time tool: resolves the Android libraries named in tools/aar-roots.txt (one g:a:v a line)
to a flat, versioned list, the highest version winning and the POMs' dependencyManagement
constraints applied, and writes it into pom.xml between the AAR-LOCK markers as artifactItems
of the copy that tools/prebuild.sh unpacks. Maven cannot resolve these transitively itself:
Google's POMs name AAR dependencies without their type.  Run: python3 tools/aar-lock.py"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
REPO = os.path.expanduser('~/.m2/repository')
NS = {'m': 'http://maven.apache.org/POM/4.0.0'}
SKIP_GROUPS = ('org.jetbrains.kotlin', 'org.jetbrains.kotlinx', 'org.jetbrains', 'com.google.guava',
               'org.jspecify', 'com.google.errorprone', 'org.checkerframework', 'com.google.code.findbugs',
               'junit', 'org.hamcrest', 'javax.inject', 'com.squareup.okhttp3', 'com.squareup.okio',
               'io.reactivex.rxjava2', 'com.google.code.gson', 'org.robolectric',
               # test libraries that Datadog's POMs leak at runtime scope
               'com.github.xgouchet', 'dd-sdk-android.tools', 'org.junit', 'org.mockito', 'org.assertj',
               'net.bytebuddy', 'org.objenesis', 'org.opentest4j', 'org.apiguardian')

# not served; only Picasso's EXIF reading of local image files would use it
SKIP_ARTIFACTS = {('com.android.support', 'exifinterface')}


def vkey(v):
    base, _, qual = v.partition('-')
    return [int(p) if p.isdigit() else 0 for p in base.split('.')], 0 if qual else 1, qual


def pom_path(g, a, v):
    return os.path.join(REPO, g.replace('.', '/'), a, v, '%s-%s.pom' % (a, v))


def fetch(gavs):
    gavs = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not gavs:
        return
    deps = ''.join('<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>'
                   '<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                   '</exclusion></exclusions></dependency>' % x for x in gavs)
    d = tempfile.mkdtemp()
    with open(os.path.join(d, 'pom.xml'), 'w') as f:
        f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                '<groupId>t</groupId><artifactId>t</artifactId><version>1</version><packaging>pom</packaging>'
                '<repositories><repository><id>google-none</id><url>https://repo.maven.apache.org/maven2</url>'
                '</repository></repositories><dependencies>%s</dependencies></project>' % deps)
    subprocess.run(['mvn', '-B', '-q', '-f', os.path.join(d, 'pom.xml'), 'dependency:resolve'], check=False)


def text(e, tag):
    x = e.find('m:' + tag, NS)
    return x.text.strip() if x is not None and x.text else None


def read(g, a, v):
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        print('missing pom', g, a, v, file=sys.stderr)
        return 'jar', [], []
    t = ET.parse(p).getroot()
    packaging = text(t, 'packaging') or 'jar'
    deps, cons = [], []
    for d in t.findall('m:dependencies/m:dependency', NS):
        scope = text(d, 'scope') or 'compile'
        if scope not in ('compile', 'runtime') or text(d, 'optional') == 'true':
            continue
        dv = text(d, 'version')
        if not dv or '$' in dv:
            continue
        dv = dv.strip('[]')
        deps.append((text(d, 'groupId'), text(d, 'artifactId'), dv))
    for d in t.findall('m:dependencyManagement/m:dependencies/m:dependency', NS):
        dv = text(d, 'version')
        if dv and '$' not in dv and text(d, 'scope') != 'import':
            cons.append((text(d, 'groupId'), text(d, 'artifactId'), dv.strip('[]')))
    return packaging, deps, cons


def main():
    roots = [l.split('#')[0].strip() for l in open(os.path.join(ROOT, 'tools/aar-roots.txt'))]
    want = {}
    for r in filter(None, roots):
        g, a, v = r.split(':')
        want[(g, a)] = v
    info = {}
    while True:
        fetch([(g, a, v) for (g, a), v in want.items() if (g, a, v) not in info])
        changed = False
        for (g, a), v in list(want.items()):
            if (g, a, v) not in info:
                info[(g, a, v)] = read(g, a, v)
        for (g, a), v in list(want.items()):
            _, deps, cons = info[(g, a, v)]
            for dg, da, dv in deps:
                if dg.startswith(SKIP_GROUPS) or (dg, da) in SKIP_ARTIFACTS:
                    continue
                if (dg, da) not in want or vkey(dv) > vkey(want[(dg, da)]):
                    want[(dg, da)] = dv
                    changed = True
            for cg, ca, cv in cons:
                if (cg, ca) in want and vkey(cv) > vkey(want[(cg, ca)]):
                    want[(cg, ca)] = cv
                    changed = True
        if not changed:
            break
    items = []
    for (g, a), v in sorted(want.items()):
        packaging = info[(g, a, v)][0]
        if packaging == 'pom':
            continue
        typ = 'aar' if packaging == 'aar' else 'jar'
        items.append('            <artifactItem><groupId>%s</groupId><artifactId>%s</artifactId>'
                     '<version>%s</version><type>%s</type></artifactItem>' % (g, a, v, typ))
    pom = open(os.path.join(ROOT, 'pom.xml')).read()
    pom = re.sub(r'(<!-- AAR-LOCK -->\n).*?(\s*<!-- /AAR-LOCK -->)', lambda m: m.group(1) + '\n'.join(items) + m.group(2),
                 pom, flags=re.S)
    open(os.path.join(ROOT, 'pom.xml'), 'w').write(pom)
    print(len(items), 'artifacts')


main()
