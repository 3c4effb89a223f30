#!/usr/bin/env bash
# Makes R (package com.evmeren, and each library's R) and the resources package that Robolectric
# loads, with Debian's aapt v1; then points Robolectric at them through test_config.properties.
set -euo pipefail
main=$1 aarres=$2 target=$3
gen="$target/generated-sources/r"
tools="$target/test-classes/com/android/tools"
rm -rf "$gen"
mkdir -p "$gen" "$tools"
res=(-S "$main/res" -S "$aarres/material-1.4.0" -S "$aarres/appcompat-1.3.1")
for dir in "$aarres"/*/; do
  case "$dir" in */material-1.4.0/|*/appcompat-1.3.1/) ;; *) res+=(-S "${dir%/}") ;; esac
done
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m --auto-add-overlay --no-crunch -M "$main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
  -J "$gen" --custom-package com.evmeren \
  --extra-packages "$(sort -u "$aarres/packages.txt" | paste -sd:)" -F "$target/resources.ap_"
cat > "$tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=com.evmeren
PROPS
[ -d "$main/assets" ] && echo "android_merged_assets=$main/assets" >> "$tools/test_config.properties"
exit 0
