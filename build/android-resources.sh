#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to <target>/aar and runs Debian's aapt,
# which writes R (for the app and every AAR package) and the resource apk that Robolectric loads.
# Support-library classes go to target/classes, androidx.test's (Robolectric's) to test-classes.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
res=(-S "$base/src/main/res")
packages=()
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    case $(basename "$aar") in
        androidx.*) classes=$target/test-classes ;;
        *) classes=$target/classes
           [ -d "$dir/res" ] && res+=(-S "$dir/res")
           packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)") ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -A "$base/src/main/assets" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
