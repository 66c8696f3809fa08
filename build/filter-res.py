#!/usr/bin/env python3
"""Makes a newer AAR's res/ readable by Debian's aapt v1 (framework API 29), in place:
<id> tags become <item type="id">, <macro> values are put where @macro/ names them, android:
attrs lose a redeclared format, android:lStar (API 31) is dropped (its styleable
index stays, under a local attr of the same field name), percent dimens become fractions, layouts declare the ids
they name ahead."""
import os, re, sys

res = sys.argv[1]
files = [os.path.join(d, f) for d, _, fs in os.walk(res) for f in fs if f.endswith('.xml')]
macros = {}
for path in files:
    if '/values' in path:
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
            macros[name] = value.strip()
for path in files:
    text = original = open(path, encoding='utf-8').read()
    text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    for _ in range(3):
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r'<attr (format="[^"]*" )?name="(android:[^"]+)"( format="[^"]*")?', r'<attr name="\2"', text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
    text = re.sub(r'\s*android:lStar="[^"]*"', '', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    if '/layout' in path:
        text = text.replace('"@id/', '"@+id/')
    if text != original:
        open(path, 'w', encoding='utf-8').write(text)
