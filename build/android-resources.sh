#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and builds R.java and target/resources.ap_ with aapt2,
# then tells Robolectric where the binary resources are (test_config.properties).
# aapt2 (from Debian's aapt package) honours res/values/public.xml for every type; aapt 1 insists that attr
# be type 0x01, which the code's fixed ids (anim 0x7f01, attr 0x7f04) rule out.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r" "$T/aapt2"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/generated-sources/r" "$T/aapt2" "$T/test-classes/com/android/tools"
OVERLAYS=()
PKGS=(cn.m4399.operate app app.dialog cn.m4399.operate.account.verify
  cn.m4399.operate.demo.service.achivement cn.m4399.operate.demo.service.cloud cn.m4399.operate.demo.service.friendship)
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d="$T/aar-unpacked/$name"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes" -x "META-INF/*" || [ $? -eq 11 ]; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$T/aapt2/$name.zip"
    OVERLAYS+=(-R "$T/aapt2/$name.zip")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
aapt2 compile --dir src/main/res -o "$T/aapt2/app.zip"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt2 link --auto-add-overlay --manifest src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  --java "$T/generated-sources/r" --extra-packages "$EXTRA" -o "$T/resources.ap_" \
  "$T/aapt2/app.zip" "${OVERLAYS[@]}"
ABS=$(pwd)
MANIFEST_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$ABS/$T/resources.ap_
android_merged_manifest=$ABS/src/main/AndroidManifest.xml
android_custom_package=$MANIFEST_PKG
PROPS
