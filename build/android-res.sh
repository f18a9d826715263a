#!/usr/bin/env bash
# Prepares the Android parts of the Maven build:
#  - links src/main/java into <build>/app-src, less the files left out of the build (see README);
#  - copies each unpacked AAR's res/ (with two rewrites Debian's aapt needs) and links them with the
#    app's resources through aapt, which writes R.java for the app, com.qq.e and every AAR package;
#  - writes com/android/tools/test_config.properties so Robolectric finds the resources and manifest.
set -euo pipefail
OUT="$1"
FRAMEWORK="$2"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
AARS="$OUT/aars"

rm -rf "$OUT/app-src"
mkdir -p "$OUT/app-src"
cp -rs "$BASE/src/main/java/." "$OUT/app-src/"
for left_out in cache/ABTestManager.kt cache/BuyChannelListener.kt cache/LoaderFactory.kt \
    config/AbConfigBase.kt config/ExternalApiConfig.kt func/clean/residue/ResidueDataRequester.kt; do
  rm -f "$OUT/app-src/com/poc/secure/$left_out"
done

RES_ARGS=()
PACKAGES="com.qq.e"
rm -rf "$OUT/aar-res"
for dir in "$AARS"/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  name="$(basename "$dir")"
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
  if [ -d "$dir/res" ]; then
    mkdir -p "$OUT/aar-res/$name"
    cp -r "$dir/res" "$OUT/aar-res/$name/"
    find "$OUT/aar-res/$name/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' {} +
    RES_ARGS+=(-S "$OUT/aar-res/$name/res")
  fi
done

ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
mkdir -p "$OUT/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$PACKAGES" -I "$FRAMEWORK" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_custom_package=com.wifi.connectanytime
PROPS
