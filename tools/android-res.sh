#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; run by exec-maven-plugin in generate-sources.
#   tools/android-res.sh <project basedir> <build directory>
# Needs: unzip, Debian's aapt and android-framework-res (see .ci/run).
#  1. copies src/main/java, less the EXCLUDED files below, and stubs/ to target/generated-sources/app,
#     the one source root of the build
#  2. unzips every AAR that maven-dependency-plugin copied (target/aar-files, target/aar-files-test);
#     their classes go into target/classes (test ones into target/test-classes), since Maven puts
#     no AAR on a class path
#  3. rewrites aapt2-only <id name="x"/> tags to <item type="id" name="x"/> (aapt1 rejects them)
#  4. writes a public.xml that pins every string the resources define to the id that the app's
#     string table (src/main/string-ids/R$string.java) gives it
#  5. runs aapt over src/main/res + every AAR's res: R.java for the app, every AAR package and the
#     EXTRA_PACKAGES into target/generated-sources/r, the binary resources into target/app.ap_
#  6. writes com/android/tools/test_config.properties, which is how Robolectric finds the manifest,
#     the .ap_ and the R package
set -euo pipefail

BASE=$(cd "${1:?basedir}" && pwd)
OUT=${2:?build directory}
mkdir -p "$OUT"; OUT=$(cd "$OUT" && pwd)

APP_PACKAGE=com.raltanix.app.sceneclock
# The project's library packages: R classes that share the app's ids.
EXTRA_PACKAGES=(com.raltanix.lib.common com.raltanix.lib.ad.admob)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
STRING_TABLE=$BASE/src/main/string-ids/R\$string.java

# Sources (under src/main/java) that do not compile yet; each issue takes its files off this list.
EXCLUDED=(
)

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

SRC=$OUT/generated-sources/app
GEN=$OUT/generated-sources/r
PINS=$OUT/res-pins
rm -rf "$OUT/aar" "$GEN" "$SRC" "$PINS"
mkdir -p "$OUT/aar" "$GEN" "$SRC" "$PINS/values" "$OUT/classes" "$OUT/test-classes/com/android/tools"

cp -r "$BASE/src/main/java/." "$SRC/"
[ -d "$BASE/stubs" ] && cp -r "$BASE/stubs/." "$SRC/"
for f in ${EXCLUDED[@]+"${EXCLUDED[@]}"}; do
  [ -f "$SRC/$f" ] || { echo "excluded file not found: $f" >&2; exit 1; }
  rm "$SRC/$f"
done

res_dirs=("$BASE/src/main/res")
packages=("${EXTRA_PACKAGES[@]}")

unpack() { # $1 = dir of .aar files, $2 = class output dir, $3 = 1 if its res count
  local f name dir pkg
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    dir=$OUT/aar/$name
    mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
    if [ "$3" != 1 ]; then continue; fi
    if [ -d "$dir/res" ]; then
      { grep -rlZ --include='*.xml' '<id ' "$dir/res" || true; } \
        | xargs -0 -r sed -E -i 's#<id([[:space:]]+name="[^"]*")[[:space:]]*/>#<item type="id"\1/>#g'
      res_dirs+=("$dir/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # A library with an empty R.txt has no R class to generate.
    if [ -n "$pkg" ] && { [ ! -f "$dir/R.txt" ] || [ -s "$dir/R.txt" ]; }; then
      packages+=("$pkg")
    fi
  done
}
unpack "$OUT/aar-files" "$OUT/classes" 1
unpack "$OUT/aar-files-test" "$OUT/test-classes" 0

# Strings that the resources define and the table names keep the table's ids.
defined=$(for d in "${res_dirs[@]}"; do cat "$d"/values/*.xml 2>/dev/null || true; done \
  | grep -o '<string name="[^"]*"' | cut -d'"' -f2 | sort -u)
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<!-- written by tools/android-res.sh from src/main/string-ids/R$string.java -->'
  echo '<resources>'
  grep -oE 'int [A-Za-z0-9_]+ = 0x[0-9a-fA-F]+' "$STRING_TABLE" \
    | awk -v names="$defined" 'BEGIN { n = split(names, a, "\n"); for (i = 1; i <= n; i++) d[a[i]] = 1 }
        ($2 in d) { printf "    <public type=\"string\" name=\"%s\" id=\"%s\" />\n", $2, $4 }'
  echo '</resources>'
} > "$PINS/values/public.xml"

res_args=()
for d in "${res_dirs[@]}"; do res_args+=(-S "$d"); done
extra=$(printf '%s\n' "${packages[@]}" | grep -vx "$APP_PACKAGE" | sort -u | paste -sd: -)
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${res_args[@]}" -S "$PINS" "${assets[@]}" \
  --custom-package "$APP_PACKAGE" --extra-packages "$extra" \
  -J "$GEN" -F "$OUT/app.ap_"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/app.ap_
android_custom_package=$APP_PACKAGE
EOP
echo "android-res: ${#res_dirs[@]} res dirs, $(grep -c '<public' "$PINS/values/public.xml") strings pinned, R for $APP_PACKAGE:$extra"
