#!/usr/bin/env bash
# Build step run by Maven at generate-sources: puts each unpacked AAR's classes on the class path,
# makes R for the app and every library with Debian's aapt, and writes Robolectric's test config.
#   $1 = the build directory (target)
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools" "$target/assets"
res_args=() packages=()
for file in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
  rm -rf "${file%.aar}" && unzip -q -o "$file" -d "${file%.aar}"
done
for aar in "$target"/aars/*/; do
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$target/classes"
  done
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    res_args+=(-S "${aar}res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
  fi
done
for aar in "$target"/test-aars/*/; do
  [ -f "$aar"classes.jar ] && unzip -qq -o "$aar"classes.jar -d "$target/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=fi.drarerix.evtetor
PROPS
