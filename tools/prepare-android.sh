#!/usr/bin/env bash
# Does what the Android Gradle plugin would: unpacks the AARs that Maven copied to
# target/aar-files (classes onto the class paths, res/ to aapt), then packages the
# app's resources with Debian's aapt and generates R for the app and each library.
set -euo pipefail
target="$1"
base="$(cd "$target/.." && pwd)"
exploded="$target/aars"
own_packages="com.bratano.veridoc:com.galridex.smsverification"
# The first commit holds this R with fixed ids: aapt must not write a second one.
committed_r="androidx.coordinatorlayout"

rm -rf "$exploded" "$target/generated-sources/r"
mkdir -p "$exploded" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # aar, classes folder
    local aar="$1" out="$2" dir
    dir="$exploded/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out"; fi
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"; done
    # aapt v1 does not take <id name="x"/> in values
    if [ -d "$dir/res/values" ]; then
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$dir"/res/values/*.xml
    fi
    return 0
}

res_args=() packages="$own_packages"
for aar in "$target"/aar-files/main/*.aar; do
    unpack "$aar" "$target/classes"
    dir="$exploded/$(basename "$aar" .aar)"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ] && [ -n "$package" ] && [ "$package" != "$committed_r" ]; then
        packages="$packages:$package"
    fi
done
for aar in "$target"/aar-files/test/*.aar; do
    [ -f "$target/aar-files/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done
for out in "$target/classes" "$target/test-classes"; do
    find "$out" -name module-info.class -delete
    rm -rf "$out/META-INF/versions"
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/resources.ap_" \
    -J "$target/generated-sources/r" \
    --extra-packages "$packages"
