#!/usr/bin/env bash
# Unpacks the AARs that the dependency plugin copied (classes for javac and surefire, res/ for aapt)
# and runs Debian's aapt to make the R classes and the resource package that Robolectric loads.
# Usage: tools/aapt.sh <framework-res.apk>   (run by Maven in generate-sources)
set -euo pipefail
framework=$1
target=target
packages=com.norrolor.android:com.alibaba.module.android.mini.app.windvane
res_args=()

unpack() { # unpack <aar> <classes dir>; only main AARs bring resources
    local aar=$1 classes=$2 dir=$target/aar/unpacked/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" "$classes"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    rm -rf "$classes/META-INF"
    [ "$classes" = "$target/classes" ] || return 0
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
}

for aar in "$target"/aar/main/*.aar; do
    unpack "$aar" "$target/classes"
done
for aar in "$target"/aar/test/*.aar; do
    [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

[ -d src/main/assets ] && res_args+=(-A src/main/assets)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$packages" -F "$target/ovulationcalculator.ap_"
