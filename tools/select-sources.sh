#!/usr/bin/env bash
# Copies the app's sources into the directory Maven compiles, less the files listed in build/not-built.txt
# (first-commit files that do not build yet; one path a line, relative to src/main/java). Env: SRC LIST OUT.
set -euo pipefail
rm -rf "$OUT" && mkdir -p "$OUT"
tar -C "$SRC" -cf - --anchored --exclude-from=<(sed -e 's#^#./#' "$LIST") . | tar -C "$OUT" -xf -
