#!/bin/sh
# Packages the app's resources with every AAR's resources into one resource APK for Robolectric,
# and writes an R class for each AAR's package carrying the merged ids.
# Arguments: unpacked AAR folder, output APK, folder for the R sources, framework-res.apk, project root.
set -e
libs=$1; out=$2; gen=$3; framework=$4; root=$5
args=""; pkgs=""
for d in "$libs"/x/*/; do
  [ -d "$d/res" ] || continue
  # Debian's aapt reads no <id name=".."/> short form, and its framework has no android:lStar.
  find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"\/>/d; s/ android:lStar="[^"]*"//g' {} +
  args="$args -S $d/res"
  pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
rm -rf "$gen"; mkdir -p "$gen/tmp"
aapt package -f --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" $args \
  -A "$libs/merged/assets" -I "$framework" -J "$gen/tmp" -F "$out"
merged=$(find "$gen/tmp" -name R.java | head -1)
for p in $pkgs; do
  dir="$gen/$(echo "$p" | tr . /)"; mkdir -p "$dir"
  sed "s/^package .*;/package $p;/" "$merged" > "$dir/R.java"
done
rm -rf "$gen/tmp"
