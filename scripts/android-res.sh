#!/usr/bin/env bash
# Build step (run by exec-maven-plugin in generate-sources): unpacks the AndroidX/Material AARs,
# puts their classes on the class paths (target/classes) and runs aapt over the app's and their resources,
# giving R for the app and each library package (target/generated-sources/r) and target/resources.ap_.
set -euo pipefail
aars=$1 target=$2
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aar-unpacked gen=$target/generated-sources/r
mkdir -p "$unpacked" "$gen" "$target/classes"
res_args=() pkgs=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar) dir=$unpacked/$name
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 rejects three forms in these libraries' res
            find "$dir/res" -path '*values*' -name '*.xml' -exec perl -pi -e 's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g' {} +
            find "$dir/res" -path '*values*' -name '*.xml' -exec perl -0pi -e 's/(<declare-styleable[^>]*>.*?<\/declare-styleable>)/my $s=$1; $s=~s{(<attr name="android:[^"]+")\s+format="[^"]*"}{$1}g; $s=~s{<attr format="[^"]*"\s+(name="android:)}{<attr $1}g; $s/gse' {} +
            find "$dir/res" -path '*layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
        fi
    fi
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
        res_args+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
