#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path and links the
# app's and the AARs' resources with Debian's aapt, writing R.java for every package that uses R and
# the resource package that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=(-S "$base/src/main/res")
packages=(com.mivaro.snwisdom.base com.mivaro.snwishdom.home com.mivaro.snwishdom.login
  com.mivaro.supplychain.base com.mivaro.supplychain.componentwiget com.mivaro.supplychain.scan
  com.mivaro.mobile.components com.mivaro.openplatform.charts com.mivaro.suningproperty)
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name/
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  dest=$target/classes
  [[ "$name" == androidx.test.* ]] && dest=$target/test-classes
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
  done
  [ -d "$dir"res ] && res_args+=(-S "${dir}res")
  if [ -d "$dir"res ] && [[ "$name" != androidx.test.* ]]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.mivaro.snwisdom
PROPS
