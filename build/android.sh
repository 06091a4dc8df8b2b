#!/usr/bin/env bash
# The Android steps that Maven has no plugin for, run in generate-sources:
# - the classes of every AAR (copied to target/aar by maven-dependency-plugin) into target/classes;
# - one aapt run over src/main/res and every AAR's res: R for the app, its libraries and the AARs,
#   and the resource package that Robolectric loads (com/android/tools/test_config.properties);
# - the JCar stand-in (stubs/native/JCar.c) as target/native/libJCar.so.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
out=$top/target
rm -rf "$out/aar-x" "$out/generated-sources/r"
mkdir -p "$out/aar-x" "$out/classes" "$out/generated-sources/r" "$out/native" \
         "$out/test-classes/com/android/tools"

res_dirs=()
packages="com.ixmevan.ui:com.ixmevan.scan:com.ixmevan.camera"
for aar in "$out"/aar/*.aar; do
    dir=$out/aar-x/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$out/classes" && jar xf "$dir/classes.jar")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt (v1) does not read <id name="…"/>.
        find "$dir/res" -name '*.xml' -path '*values*' \
            -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_dirs+=(-S "$dir/res")
        packages="$packages:$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
rm -rf "$out/classes/META-INF"

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$packages"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.ixvaza.staff
PROPS

java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
    stubs/native/JCar.c -o "$out/native/libJCar.so" -ltesseract
