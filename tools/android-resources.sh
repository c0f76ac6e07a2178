#!/bin/sh
# Run by Maven (generate-sources) from the project root, with JAR (the JDK's jar tool) and PKG
# (the app's package) set. Unpacks each AAR that Maven copied to target/aar-files, puts its classes
# on the class path (target/classes; test AARs go to target/test-classes), makes R for the app and
# for each library with Debian's aapt, and writes the resource APK and the config with which
# Robolectric loads them.
set -e
T="$PWD/target"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar" "$T/generated-sources/r"

unpack() { # $1: folder of AARs, $2: class output folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir="$T/aar/$name"
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && "$JAR" xf "$aar")
        for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$j" ] && (cd "$2" && "$JAR" xf "$j")
        done
    done
    rm -rf "$2/META-INF"
}
unpack "$T/aar-files" "$T/classes"
unpack "$T/test-aar-files" "$T/test-classes"

res=""
pkgs=""
for aar in "$T"/aar-files/*.aar; do
    dir="$T/aar/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && pkgs="$pkgs${pkgs:+:}$p"
done

# The app's res comes first, so it wins a conflict.
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$pkgs" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOF
