#!/usr/bin/env bash
# Usage: android-res.sh <basedir> <target-dir> <framework-res.apk>
# Unpacks the AARs that maven-dependency-plugin listed, puts their classes in target/classes
# (test-only AARs in target/test-classes), runs Debian's aapt for R.java of the app and of every
# library package and for target/resources.ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
BASE=$1; T=$2; FW=$3
MAIN_LIST=$(cat "$T/aars-main.txt"); ALL_LIST=$(cat "$T/aars-all.txt")
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$T/generated-test-resources/robolectric/com/android/tools"
RES_ARGS=(); PKGS=()
IFS=: read -r -a ALL <<< "$ALL_LIST"
for aar in "${ALL[@]}"; do
  [ -n "$aar" ] || continue
  dir="$T/aars/$(basename "$aar" .aar)"
  case ":$MAIN_LIST:" in *":$aar:"*) main=1; dest="$T/classes";; *) main=0; dest="$T/test-classes";; esac
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
    done
    touch "$dir/.unpacked"
  fi
  [ "$main" = 1 ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then PKGS+=("$pkg"); fi
done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FW" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" -A "$BASE/src/main/assets" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
