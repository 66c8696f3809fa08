#!/usr/bin/env bash
# Links the app's resources with every unpacked AAR's res/ through Debian's aapt (v1):
# writes R.java for the app package and each library package, the resource apk that
# Robolectric loads, and the test_config.properties that points Robolectric at both.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes"
for file in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$file" .aar)"
  if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$file" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'
    done
  fi
done
args=(-S "$root/src/main/res")
packages=()
for aar in "$target"/aars/*/; do
  [ -f "$aar/AndroidManifest.xml" ] || continue
  # classes only: hellocharts' old support library, whose res clash with AndroidX core's
  [ "$(basename "$aar")" = support-compat ] && continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  [ -d "$aar/res" ] || continue
  # filtered for aapt v1 (build/filter-res.py); -v31+ folders dropped
  res="$target/aars-res/$(basename "$aar")"
  if [ ! -d "$res" ] || [ "$aar" -nt "$res" ]; then
    rm -rf "$res"; mkdir -p "$res"; cp -r "$aar/res/." "$res"
    rm -rf "$res"/*-v3[1-9]* "$res"/*-v3[1-9]
    python3 "$root/build/filter-res.py" "$res"
  fi
  args+=(-S "$res")
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${args[@]}" \
  --extra-packages "$extra" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=net.garvotec.android.apps.barometer
PROPS
