#!/usr/bin/env bash
# Called by Maven (antrun, generate-sources) from target/: Maven puts no AAR on a class path, so
# this unpacks the AARs that copy-dependencies left in aar/main and aar/test, puts their classes
# into classes/ (test-only ones into test-classes/), makes R and resources.ap_ with Debian's aapt,
# and tells Robolectric where the resources are.
set -euo pipefail
base=$1
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=()
pkgs=""
for f in aar/main/*.aar aar/test/*.aar; do
  name=$(basename "$f" .aar)
  scope=main
  out=$PWD/classes
  if [ "$f" = "aar/test/$name.aar" ]; then
    [ -e "aar/main/$name.aar" ] && continue
    scope=test
    out=$PWD/test-classes
  fi
  d=$PWD/aar/unpacked/$name
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    rm -rf x && mkdir x && (cd x && jar xf "$j" && rm -rf META-INF && cp -r . "$out")
    rm -rf x
  done
  if [ $scope = main ] && [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  --extra-packages "${pkgs#:}" -J generated-sources/r -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.lorvirio.mon.alarmclock\n' \
  "$PWD/resources.ap_" "$base/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
