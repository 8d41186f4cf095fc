#!/bin/bash
# Run by the pom (generate-sources). Maven puts no AAR on a class path, so this opens each one:
# its jars go to the class path (test AARs to the test class path only), its res/ and its
# manifest's package to aapt, which makes every R and the resource apk that Robolectric loads.
# Arguments: build directory, main AARs, test AARs (each list separated by ':').
set -e
out=$1
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=()
packages=com.torberio.litegame

unpack() {
    dir="$out/aar/$(basename "$1" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$1")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$2" && jar xf "$jar"); fi
    done
}

IFS=: read -ra aars <<< "$2"
for aar in "${aars[@]}"; do
    unpack "$aar" "$out/classes"
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
IFS=: read -ra aars <<< "$3"
for aar in "${aars[@]}"; do
    unpack "$aar" "$out/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" --extra-packages "$packages" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.ikeyboard.theme.crazy_shark
EOF
