#!/usr/bin/env bash
# Unpacks each AAR that Maven fetched into <aar dir>/files to <aar dir>/<artifactId>/ (classes.jar,
# res/, AndroidManifest.xml): Maven puts no AAR on a class path, app.xml names each classes.jar.
# A classes.jar that still names the old support library gets the AndroidX names (Jetify.java).
set -euo pipefail
AARS="$1"
for aar in "$AARS"/files/*.aar; do
  name="$(basename "$aar" .aar)"
  name="${name%-*}"
  dir="$AARS/$name"
  if [ ! -f "$dir/classes.jar" ] || [ "$aar" -nt "$dir/classes.jar" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    if [ "$name" = material ]; then
      unzip -qq -o -DD "$aar" classes.jar -d "$dir"  # classes only: its resources are not linked
    else
      unzip -qq -o -DD "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    fi
    [ -f "$dir/classes.jar" ] || { echo "no classes.jar in $aar" >&2; exit 1; }
    if unzip -p "$dir/classes.jar" | grep -a "android/support/" >/dev/null; then
      java "$(dirname "$0")/Jetify.java" "$dir/classes.jar" "$dir/classes-jetified.jar"
      mv "$dir/classes-jetified.jar" "$dir/classes.jar"
    fi
  fi
done
