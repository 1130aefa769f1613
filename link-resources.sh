#!/usr/bin/env bash
# Run by Maven (generate-sources): puts each AAR's classes into target/classes, then links
# src/main/res with the AARs' resources into R classes and target/resources.ap_ (read by Robolectric).
set -eu
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r
res=()
pkgs=
for aar in target/aar/*.aar; do
  dir=target/aar-unpacked/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$OLDPWD/$aar")
  if [ -f "$dir/classes.jar" ]; then (cd target/classes && jar xf "$OLDPWD/$dir/classes.jar"); fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J target/generated-sources/r -F target/resources.ap_
