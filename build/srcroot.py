#!/usr/bin/env python3
"""Builds the app's source root from build/sources.list (run by build/app in generate-sources).

Each line of the list names a folder or file under src/main/java or stubs/java; a line that starts
with '!' leaves that folder or file out again; '#' starts a comment. Every listed file gets a link
under target/src-root at its package path, so both compilers see exactly the listed files. The
compilers' output folders are emptied first, so no class from an earlier build is bound.
"""
import os, shutil, sys

ROOT, OUT = sys.argv[1:3]
SRC_ROOTS = ("src/main/java/", "stubs/java/")


def files_of(path):
    full = os.path.join(ROOT, path)
    if os.path.isfile(full):
        return [path]
    found = []
    for base, _, names in os.walk(full):
        for n in names:
            if n.endswith((".kt", ".java")):
                found.append(os.path.relpath(os.path.join(base, n), ROOT))
    if not found:
        raise SystemExit("build/sources.list: nothing at " + path)
    return found


def main():
    included, excluded = set(), set()
    with open(os.path.join(ROOT, "build", "sources.list")) as fh:
        for line in fh:
            line = line.split("#", 1)[0].strip()
            if not line:
                continue
            if line.startswith("!"):
                excluded.update(files_of(line[1:].strip().rstrip("/")))
            else:
                included.update(files_of(line.rstrip("/")))
    root = os.path.join(OUT, "src-root")
    for d in (root, os.path.join(OUT, "classes"), os.path.join(OUT, "test-classes")):
        shutil.rmtree(d, ignore_errors=True)
    os.makedirs(root)
    for path in sorted(included - excluded):
        rel = next((path[len(p):] for p in SRC_ROOTS if path.startswith(p)), None)
        if rel is None:
            raise SystemExit("build/sources.list: not under src/main/java or stubs/java: " + path)
        link = os.path.join(root, rel)
        os.makedirs(os.path.dirname(link), exist_ok=True)
        os.symlink(os.path.join(ROOT, path), link)


if __name__ == "__main__":
    main()
