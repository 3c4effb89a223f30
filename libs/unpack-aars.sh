#!/usr/bin/env bash
# Unpacks each AAR: classes.jar and libs/*.jar into the module's classes (test AARs into its test
# classes), res into aar-res/NAME with the three rewrites Debian's aapt v1 needs, and lists each
# library's R package in aar-res/packages.txt.
set -euo pipefail
target=$1
rm -rf "$target/aar-res" "$target/aar-tmp"
mkdir -p "$target/aar-res" "$target/classes" "$target/test-classes"
: > "$target/aar-res/packages.txt"
unpack() { # aar classes-dir
  local name tmp
  name=$(basename "$1" .aar)
  tmp="$target/aar-tmp/$name"
  mkdir -p "$tmp"
  unzip -q -o "$1" -d "$tmp"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    mv "$tmp/res" "$target/aar-res/$name"
    find "$target/aar-res/$name" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$target/aar-res/$name" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  if [ -s "$tmp/R.txt" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 >> "$target/aar-res/packages.txt"
  fi
}
for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/test-aars/*.aar; do unzip -q -o "$aar" classes.jar -d "$target/aar-tmp/t" && unzip -q -o "$target/aar-tmp/t/classes.jar" -d "$target/test-classes"; done
rm -rf "$target/aar-tmp"
