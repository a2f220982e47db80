#!/usr/bin/env bash
# The gate: links the files that sources.list names (and those of an optional second list, for
# trying files before they go in) from src/main/java into BUILD_DIR/gated/java, the source root
# that kotlinc and javac compile. A file left out of the list is not compiled.
#   usage: gate.sh BASEDIR BUILD_DIR [EXTRA_LIST]
# List lines: a path under src/main/java, a folder (all files below it) or a file; '#' starts a comment.
set -euo pipefail
BASEDIR=$1
OUT=$2/gated/java
EXTRA=${3:-}
SRC=$BASEDIR/src/main/java
rm -rf "$OUT"
mkdir -p "$OUT"
n=0
for list in "$BASEDIR/sources.list" $EXTRA; do
  [ -f "$list" ] || continue
  while IFS= read -r line || [ -n "$line" ]; do
    line=${line%%#*}
    line=$(echo "$line" | xargs)
    [ -n "$line" ] || continue
    if [ ! -e "$SRC/$line" ]; then echo "gate.sh: $list names $line, which is not under src/main/java" >&2; exit 1; fi
    while IFS= read -r f; do
      rel=${f#"$SRC"/}
      [ -e "$OUT/$rel" ] && continue
      mkdir -p "$OUT/$(dirname "$rel")"
      ln -s "$f" "$OUT/$rel"
      n=$((n + 1))
    done < <(find "$SRC/$line" -type f \( -name '*.java' -o -name '*.kt' \))
  done <"$list"
done
echo "gate.sh: $n of $(find "$SRC" -type f \( -name '*.java' -o -name '*.kt' \) | wc -l) source files in the build"
