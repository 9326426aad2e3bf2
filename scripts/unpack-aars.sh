#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar/, puts their classes into
# target/classes, and runs Debian's aapt over src/main/res plus every AAR's res/ to make the R
# classes (target/generated-sources/r) and the resource APK Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar-unpacked"
res_args=()
packages=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-unpacked/$name"
    if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$aar" -nt "$dir/AndroidManifest.xml" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" \
    --extra-packages "$extra" -F "$T/resources.ap_" \
    $( [ -d src/main/assets ] && echo "-A src/main/assets" )
# Test-only AARs (androidx.test:monitor, which Robolectric loads): their classes go to target/test-classes.
mkdir -p "$T/test-classes"
for aar in "$T"/test-aar/*.aar; do
    [ -f "$aar" ] || continue
    unzip -p "$aar" classes.jar > "$T/test-aar/$(basename "$aar" .aar).jar"
    unzip -qo "$T/test-aar/$(basename "$aar" .aar).jar" -d "$T/test-classes" -x 'META-INF/*' || [ $? -eq 11 ]
done
