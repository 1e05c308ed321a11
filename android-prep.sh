#!/usr/bin/env bash
# android-prep.sh: the Android part of the build that Maven can't do. Run it before `mvn test`,
# and again after changing res/, assets/, the manifest or an AAR dependency.
# Needs: apt-get install aapt android-framework-res ; unzip, zip (in the base image).
#
# Writes build/android/ (outside target/, so `mvn clean` keeps it):
#   aars.txt          every AAR Maven resolved (transitively, all scopes), tree order
#   aar/<g>__<a>/     classes.jar, libs/*.jar, res/, AndroidManifest.xml, R.txt of each AAR
#   aar-classes.jar   all classes.jar + libs/*.jar merged (first one wins); pom.xml puts it
#                     on the compile + test class path as a system-scoped dependency
#   gen/              R.java for the app package, the extra app packages and every library package
#   resources.ap_     compiled resources + manifest + assets (aapt package -F)
#   test-config/com/android/tools/test_config.properties   read by Robolectric
set -euo pipefail
cd "$(dirname "$0")"

APP_PACKAGE=${APP_PACKAGE:-org.pelmezo.beezone}
# other packages whose R the app's code uses (same resources, same ids)
APP_EXTRA_PACKAGES=${APP_EXTRA_PACKAGES:-org.pelmezo.trafficcontrol:org.pelmezo.beezone.mindgym:org.pelmezo.beezone.intro}
MANIFEST=${MANIFEST:-src/main/AndroidManifest.xml}
APP_RES=${APP_RES:-src/main/res}
APP_ASSETS=${APP_ASSETS:-src/main/assets}
JAVA_SRC=${JAVA_SRC:-src/main/java}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}   # API 29
MIN_SDK=${MIN_SDK:-21}
TARGET_SDK=${TARGET_SDK:-30}
OUT=build/android

command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] ||
  { echo "android-prep: need Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }

rm -rf "$OUT"
mkdir -p "$OUT/aar" "$OUT/gen" "$OUT/merge" "$OUT/test-config/com/android/tools"

# 1. Every AAR, transitively, with its file in ~/.m2 (dependency:list downloads them).
#    -DskipAarClasses switches off the profile that needs aar-classes.jar, which doesn't exist yet.
mvn -B -q -DskipAarClasses dependency:list -DincludeTypes=aar \
    -DoutputAbsoluteArtifactFilename=true -DoutputFile="$OUT/aars.raw"
grep '\.aar' "$OUT/aars.raw" | sed 's/^ *//; s/ -- .*$//' > "$OUT/aars.txt"
[ -s "$OUT/aars.txt" ] || { echo "android-prep: no AAR resolved" >&2; exit 1; }

RES_ARGS=()
EXTRA=$APP_EXTRA_PACKAGES
while IFS= read -r line; do
  file=${line##*:}                       # ...:scope:/abs/path.aar
  IFS=: read -r group artifact _ <<<"$line"
  dir="$OUT/aar/${group}__${artifact}"
  mkdir -p "$dir"
  # unzip exits 11 when one of the patterns matches nothing
  unzip -qq -o "$file" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml R.txt -d "$dir" 2>/dev/null || [ $? -eq 11 ]
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qq -n "$j" -x 'META-INF/*' -d "$OUT/merge" 2>/dev/null || [ $? -eq 11 ]   # -n: first AAR in tree order wins
  done
  if [ -d "$dir/res" ]; then
    # aapt (v1) quirks in res that aapt2 wrote: the <id name=".."/> shorthand (lifecycle, savedstate)
    # and a format on a framework attr inside a declare-styleable (constraintlayout 2.x:
    # 'Attribute "android:alpha" has already been defined').
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
      s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
      s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;' {} +
    RES_ARGS+=(-S "$dir/res")
  fi
  # The library's code uses <its package>.R when its R.txt lists symbols.
  if [ -s "$dir/R.txt" ]; then
    pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    # a package whose R.java is checked in to the sources (e.g. androidx.cardview) is left out:
    # javac would see two copies
    if [ -n "$pkg" ] && [ ! -f "$JAVA_SRC/${pkg//.//}/R.java" ]; then EXTRA="$EXTRA:$pkg"; fi
  fi
done < "$OUT/aars.txt"
(cd "$OUT/merge" && zip -q -r -X ../aar-classes.jar .)
rm -rf "$OUT/merge"

# 2. Resources. The first -S wins over later ones; --auto-add-overlay lets the later ones add
#    resources the earlier ones lack. -I must be a framework-res.apk: aapt can't read android-all.
ASSET_ARGS=()
[ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")
APP_RES_ARGS=()
[ -d "$APP_RES" ] && APP_RES_ARGS=(-S "$APP_RES")
EXTRA=$(tr ':' '\n' <<<"$EXTRA" | grep -v "^$APP_PACKAGE\$" | awk 'NF && !seen[$0]++' | paste -sd:)
# aapt (v1) fails on a forward @id/x whose @+id/x comes later in the file (material's layouts):
# declare every @+id of every res dir up front, in one more res dir.
mkdir -p "$OUT/ids-res/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for d in "${APP_RES_ARGS[@]}" "${RES_ARGS[@]}"; do
    [ "$d" = -S ] || grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$d" 2>/dev/null || true
  done | sed 's|@+id/||' | sort -u | sed 's|.*|    <item type="id" name="&"/>|'
  echo '</resources>'; } > "$OUT/ids-res/values/ids.xml"
RES_ARGS+=(-S "$OUT/ids-res")
aapt package -f -m --auto-add-overlay --no-crunch \
  --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${APP_RES_ARGS[@]}" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --custom-package "$APP_PACKAGE" --extra-packages "$EXTRA" \
  --output-text-symbols "$OUT" \
  -J "$OUT/gen" -F "$OUT/resources.ap_"

# 3. What Robolectric 4.18.1 reads (DefaultManifestFactory): android_merged_manifest,
#    android_resource_apk, android_custom_package. Assets come from inside the .ap_.
abs() { (cd "$(dirname "$1")" && echo "$PWD/$(basename "$1")"); }
cat > "$OUT/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$(abs "$MANIFEST")
android_resource_apk=$(abs "$OUT/resources.ap_")
android_custom_package=$APP_PACKAGE
EOF
echo "android-prep: $(wc -l < "$OUT/aars.txt") AARs, R for $(tr ':' '\n' <<<"$APP_PACKAGE:$EXTRA" | wc -l) packages -> $OUT"
