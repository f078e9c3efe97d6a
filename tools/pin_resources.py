#!/usr/bin/env python3
"""Pins the resources that res/ defines to the numbers of the committed R.java.

Writes res/values/public.xml (one <public> entry for each resource that res/ defines and
R.java names) and res/values/ids.xml (each R.java id that a layout or menu uses).
Run it from the project root after adding or removing a resource: python3 tools/pin_resources.py
"""
import glob, os, re

R_JAVA = "src/main/java/ru/almeto/shopping/list/lib/R.java"
VALUE_TAGS = {"string": "string", "dimen": "dimen", "color": "color", "style": "style",
              "string-array": "array", "array": "array", "integer-array": "array",
              "integer": "integer", "attr": "attr"}

def r_table():
    table, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
        if m and kind != "styleable":
            table[(kind, m.group(1))] = int(m.group(2))
    return table

def defined():
    found, used_ids = set(), set()
    for path in glob.glob("res/values/*.xml"):
        if os.path.basename(path) in ("public.xml", "ids.xml"):
            continue
        text = open(path, encoding="utf-8").read()
        for tag, name in re.findall(r"<(string-array|integer-array|array|string|dimen|color|style|integer|attr)\s[^>]*?name=\"([^\"]+)\"", text):
            if tag == "attr" and name.startswith("android:"):
                continue
            found.add((VALUE_TAGS[tag], name.replace(".", "_")))
        for name in re.findall(r"<(?:enum|flag)\s[^>]*?name=\"([^\"]+)\"", text):
            found.add(("id", name))
    for kind in ("layout", "drawable", "xml", "menu"):
        for path in glob.glob("res/%s*/*" % kind):
            found.add((kind, os.path.basename(path).split(".")[0]))
    for path in glob.glob("res/layout*/*.xml") + glob.glob("res/menu*/*.xml") + glob.glob("res/values/*.xml"):
        if os.path.basename(path) in ("public.xml", "ids.xml"):
            continue
        used_ids.update(re.findall(r"@\+?id/(\w+)", open(path, encoding="utf-8").read()))
    return found, used_ids

def main():
    table = r_table()
    found, used_ids = defined()
    enum_ids = {name for kind, name in found if kind == "id"}
    ids = sorted(n for n in used_ids if ("id", n) in table and n not in enum_ids)
    with open("res/values/ids.xml", "w", encoding="utf-8") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin_resources.py -->\n<resources>\n')
        for n in ids:
            out.write('    <item type="id" name="%s"/>\n' % n)
        out.write("</resources>\n")
    found |= {("id", n) for n in ids}
    pinned = sorted((v, k, n) for (k, n), v in table.items() if (k, n) in found)
    with open("res/values/public.xml", "w", encoding="utf-8") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin_resources.py: the numbers of the committed R.java -->\n<resources>\n')
        for v, k, n in pinned:
            xml_name = n.replace("_", ".") if k == "style" else n
            out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (k, xml_name, v))
        out.write("</resources>\n")
    print("pinned %d resources, %d ids" % (len(pinned), len(ids)))

if __name__ == "__main__":
    main()
