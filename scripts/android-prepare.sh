#!/usr/bin/env bash
# Called by Maven (antrun, phase generate-sources) after maven-dependency-plugin has copied every
# AAR that Maven resolved (transitively) into target/aar-files/{main,test}/.
#  1. unpacks each AAR into target/aars/<name>/ and its classes.jar (+ libs/*.jar) into
#     target/classes (main AARs) or target/test-classes (test-only AARs), so javac, kotlinc
#     and surefire see them without any class-path trickery;
#  2. links app + library resources with aapt into target/android/resources.ap_ and writes R.java
#     for the app package and every library package (library bytecode uses its own R class);
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
# Needs: aapt, android-framework-res (Debian), unzip.
set -euo pipefail
shopt -s nullglob
# usage: android-prepare.sh <basedir> <build dir> [<library src/main dir>=<R package> | =<R package> ...]
BASEDIR=$(cd "${1:?usage: android-prepare.sh <basedir> <build dir> [libdir=package ...]}" && pwd)
BUILD_DIR=${2:?build dir}; shift 2
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
GEN=$BUILD_DIR/generated-sources/aapt
OUT=$BUILD_DIR/android

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(pkg_of "$MANIFEST")

rm -rf "$BUILD_DIR/aars" "$GEN" "$OUT"
mkdir -p "$BUILD_DIR/aars" "$BUILD_DIR/classes" "$BUILD_DIR/test-classes" "$GEN" "$OUT/assets"

res_args=(-S "$BASEDIR/src/main/res")
packages=()
unpack() { # <aar> <classes-dest>
  local name d; name=$(basename "$1" .aar); d=$BUILD_DIR/aars/$name
  mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do unzip -q -o "$j" -d "$2" -x 'module-info.class' 'META-INF/versions/*' >/dev/null; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$OUT/assets/"
  # aapt (v1) compatibility of resources written for aapt2 and API 31+:
  #  <id name=x/> -> <item type="id" name=x/>; no format= on android: attrs inside styleables;
  #  android:lStar (API 31) is unknown to API 29's framework-res: dropped (R field aliased below)
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then local p; p=$(pkg_of "$d/AndroidManifest.xml"); [ "$p" != "$APP_PKG" ] && packages+=("$p"); fi
  return 0
}
for aar in "$BUILD_DIR"/aar-files/main/*.aar; do unpack "$aar" "$BUILD_DIR/classes"; done
for aar in "$BUILD_DIR"/aar-files/test/*.aar; do
  [ -e "$BUILD_DIR/aar-files/main/$(basename "$aar")" ] || unpack "$aar" "$BUILD_DIR/test-classes"
done
for lib in "$@"; do   # source libraries (npm packages): res and assets as for an AAR
  dir=${lib%%=*}; pkg=${lib#*=}
  [ -z "$dir" ] && { packages+=("$pkg"); continue; }   # =<package>: one more R of the app's own res
  [ -d "$dir" ] || { echo "android-prepare: $dir is missing: run 'npm ci' first" >&2; exit 1; }
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$OUT/assets/"
  packages+=("$pkg")
done
[ -d "$BASEDIR/src/main/assets" ] && cp -r "$BASEDIR/src/main/assets/." "$OUT/assets/"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

set -x
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" "${res_args[@]}" -A "$OUT/assets" \
  -I "$FRAMEWORK_RES" -J "$GEN" -F "$OUT/resources.ap_" \
  --extra-packages "$extra"
{ set +x; } 2>/dev/null

# library code reads R.styleable.ColorStateListItem_android_lStar: alias it to the app attr lStar
find "$GEN" -name R.java -exec sed -i \
  's/^\(\s*\)public static \(final \)\?int ColorStateListItem_lStar\s*=\s*\([0-9]*\);/&\n\1public static \2int ColorStateListItem_android_lStar = \3;/' {} +

# Gradle's BuildConfig of capacitor-branch-deep-links (its code reads the plugin's version)
BRANCH_PKG=$BASEDIR/node_modules/capacitor-branch-deep-links/package.json
mkdir -p "$GEN/co/boundstate/capacitorbranchdeeplinks"
cat > "$GEN/co/boundstate/capacitorbranchdeeplinks/BuildConfig.java" <<JAVA
package co.boundstate.capacitorbranchdeeplinks;
public final class BuildConfig {
  public static final String CAPACITOR_BRANCH_VERSION = "$(sed -n 's/^  "version": "\(.*\)",/\1/p' "$BRANCH_PKG")";
}
JAVA

mkdir -p "$BUILD_DIR/test-classes/com/android/tools"
cat > "$BUILD_DIR/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
