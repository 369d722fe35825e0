#!/usr/bin/env bash
# Puts the AARs' classes on the classpath and makes R and the resource package with Debian's aapt.
# Run by Maven in generate-sources, after copy-dependencies has put the AARs in target/aar-deps.
set -eu
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
res=(-S src/main/res)
packages=com.hbb20
for aar in "$out"/aar-deps/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes"; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
