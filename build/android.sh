#!/usr/bin/env bash
# Build step run by the pom in generate-sources: unpacks the AARs that maven-dependency-plugin copied
# to target/aar, puts their classes on the class path (target/classes) and makes R with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
res_args=()
packages=()
for aar in "$out"/aar/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes" -x 'META-INF/*'; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -J "$out/generated-sources/r" \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$out/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
