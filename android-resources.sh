#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <target>/aar: their classes go into <target>/classes, their
# resources are packaged with the app's by Debian's aapt, which also writes the R classes.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")" && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
unpacked="$target/aar-unpacked"
rm -rf "$unpacked" "$target/generated-sources/r" "$target/aapt"
mkdir -p "$target/aapt" "$unpacked" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages="net.fenvaro.promotionsdk:com.appnext:com.fenvaro.promotion.ads.admob"
for aar in "$target"/aar/*.aar; do
    dir="$unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # Debian's aapt rejects <id name="x"/> in values.
        find "$dir/res" -name 'values*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
        res_args+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
for aar in "$target"/aar-test/*.aar; do
    unzip -q -o -j "$aar" classes.jar -d "$unpacked/test"
    unzip -q -o "$unpacked/test/classes.jar" -d "$target/test-classes" -x 'META-INF/*' 2>/dev/null || true
done
# Debian's aapt (Android 10) knows no foregroundServiceType "microphone"; Robolectric reads the real manifest.
sed 's/ android:foregroundServiceType="microphone"//' "$root/src/main/AndroidManifest.xml" > "$target/aapt/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$target/aapt/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/app.ap_" --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=fenvaro.app.tools.soundmeter.noisedetector
PROPS
