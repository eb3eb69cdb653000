#!/usr/bin/env python3
"""Writes the route list that the build compiles while some of its classes are not in the build yet.

com/torlenex/android/router/build/AddressList.java names every route class of the app. Until all of
them compile, pom.xml excludes it, and this script writes a copy to the generated sources that drops
the import and array lines of each class whose source is missing or excluded in pom.xml, so that a
route class missing from the build does not stop the others. The copy lies at the top of the output
folder, where pom.xml's exclude line for the original does not match it; once the original is in the
build, no copy is written.
usage: routes.py <basedir> <outdir>
"""
import os
import re
import sys

base, out = sys.argv[1], sys.argv[2]
rel = "com/torlenex/android/router/build/AddressList.java"
src = os.path.join(base, "src/main/java", rel)
pom = open(os.path.join(base, "pom.xml"), encoding="utf-8").read()
excluded = set(re.findall(r"<exclude>([^<]+)</exclude>", pom))


def built(fqcn):
    path = fqcn.replace(".", "/") + ".java"
    return path not in excluded and any(
        os.path.exists(os.path.join(base, root, path)) for root in ("src/main/java", "stubs"))


copy = os.path.join(out, "AddressList.java")
if os.path.exists(copy):
    os.remove(copy)
if rel not in excluded:
    sys.exit(0)
text = open(src, encoding="utf-8").read()
imports = dict((m.group(2), m.group(1)) for m in re.finditer(r"^import ((?:\w+\.)+(\w+));$", text, re.M))
lines = []
for line in text.splitlines():
    m = re.match(r"^import ((?:\w+\.)+\w+);$", line)
    if m and not built(m.group(1)):
        continue
    m = re.match(r"^\s*((?:\w+\.)*\w+)\.class,?$", line)
    if m and not built(imports.get(m.group(1), m.group(1))):
        continue
    lines.append(line)
os.makedirs(out, exist_ok=True)
with open(copy, "w", encoding="utf-8") as f:
    f.write("\n".join(lines) + "\n")
