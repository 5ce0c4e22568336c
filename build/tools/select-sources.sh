#!/bin/bash
# Lays out the sources that the build compiles: every file under <root>/<dir> (default src/main/java)
# except the paths named in the left-out list (one path a line, relative to <root>; '#' starts a
# comment) is linked into <out>, keeping its package folders, so that Kotlin and javac read the
# files in place.
# usage: select-sources.sh <root> <left-out list> <out> [<dir>]
set -euo pipefail
root="$1"; list="$2"; out="$3"; dir="${4:-src/main/java}"
rm -rf "$out"; mkdir -p "$out"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$list" | grep -v '^$' | sort -u > "$out.skip" || true
(cd "$root" && find "$dir" -type f \( -name '*.kt' -o -name '*.java' \) | sort) \
  | comm -23 - "$out.skip" | while IFS= read -r f; do
    rel="${f#$dir/}"
    mkdir -p "$out/$(dirname "$rel")"
    ln -s "$root/$f" "$out/$rel"
  done
echo "select-sources.sh: $(find "$out" -type l | wc -l) files in the build, $(wc -l < "$out.skip") left out"
