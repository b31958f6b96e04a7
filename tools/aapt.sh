#!/usr/bin/env bash
# Runs in generate-sources, after maven-dependency-plugin copied every AAR to target/aars/ and
# android-all 14's resources.arsc to target/android-framework/.
#  1. each AAR's classes.jar (+ libs/*.jar) -> target/classes: javac, kotlinc and surefire all have it on their class path
#  2. aapt v1: app res + every AAR's res (patched for v1) -> app R.java, resource apk target/resources.ap_
#  3. R.java for each library package, from its R.txt and the ids aapt assigned (target/R.txt)
#  4. target/classes/com/android/tools/test_config.properties: where Robolectric finds the apk and manifest
set -euo pipefail
BASE=$1; T=$2; FW=$3
MANIFEST=$BASE/src/main/AndroidManifest.xml

# Rewrite what aapt2 accepts and aapt v1 does not
fix_res() {
  local r=$1
  # <id name="x"/>  ->  <item type="id" name="x"/>
  # <attr name="android:x" format="..."/> inside a declare-styleable: drop the format (v1 reads it as a redefinition)
  # <dimen name="x">30%</dimen>  ->  <item name="x" type="dimen" format="fraction">30%</item>
  find "$r" -path '*/values*/*.xml' -exec sed -i \
    -e 's#<id \(name="[^"]*"\)\s*/>#<item type="id" \1/>#g' \
    -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' \
    -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  # <macro name="m">value</macro> (material 1.8+): inline every @macro/m, then drop the macros
  if grep -rqs '<macro ' "$r"/values*/; then
    local sedf; sedf=$(mktemp)
    grep -rhs '<macro ' "$r"/values*/ | sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\b|\2|g#p' > "$sedf"
    find "$r" -name '*.xml' -exec sed -i -f "$sedf" -e '/<macro /d' {} +
    rm -f "$sedf"
  fi
}

rm -rf "$T/aar" "$T/rtxt" "$T/generated-sources/r" "$T/generated-res"
mkdir -p "$T/aar" "$T/rtxt" "$T/generated-sources/r" "$T/generated-res/values" "$T/classes/com/android/tools"
RES=(); ASSETS=()
if [ -d "$BASE/src/main/assets" ]; then ASSETS+=(-A "$BASE/src/main/assets"); fi
for f in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then fix_res "$d/res"; RES+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then ASSETS+=(-A "$d/assets"); fi
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -n "$pkg" ] && [ -s "$d/R.txt" ]; then cat "$d/R.txt" >> "$T/rtxt/$pkg.txt"; fi
done

# aapt v1 rejects a reference to an id that is declared (@+id) later in the same file: declare them all up front
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$BASE/src/main/res" "$T"/aar/*/res | sort -u | sed 's#@+id/\(.*\)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$T/generated-res/values/ids.xml"

# -S: first wins; --auto-add-overlay lets later dirs add resources
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$BASE/src/main/res" "${RES[@]}" -S "$T/generated-res" -I "$FW" "${ASSETS[@]}" \
  --extra-packages com.tornemex.adr:com.obvonia.ssbd:com.ixrerex.nv \
  -J "$T/generated-sources/r" --output-text-symbols "$T" -F "$T/resources.ap_"

# Library R classes: only each library's own symbols (aapt --extra-packages would copy the whole
# app R, ~48k lines, into each of ~40 packages), with the ids aapt just assigned
for f in "$T"/rtxt/*.txt; do
  pkg=$(basename "$f" .txt); out=$T/generated-sources/r/${pkg//.//}
  mkdir -p "$out"
  awk -v pkg="$pkg" -f "$BASE/tools/rtxt2java.awk" "$T/R.txt" "$f" > "$out/R.java"
done

cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
PROPS
