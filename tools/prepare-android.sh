#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# (copy-dependencies) has copied every AAR file to target/aars/main/*.aar (compile scope)
# and target/aars/test/*.aar (test-only scope). It:
#   1. unzips each AAR to target/aars/{main,test}-x/<name>/ and its classes.jar (+ libs/*.jar)
#      into target/classes (resp. target/test-classes)
#   2. runs aapt (v1) -> target/generated-sources/r/**/R.java + target/resources.ap_
#   3. writes com/android/tools/test_config.properties (Robolectric "build system API")
set -euo pipefail

BASEDIR="$(cd "${1:-.}" && pwd)"
AAPT="${AAPT:-aapt}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
APP_PACKAGE="${APP_PACKAGE:-com.syvetor.tempotouch}"

T="$BASEDIR/target"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
R_OUT="$T/generated-sources/r"
AP="$T/resources.ap_"
CFG_DIR="$T/generated-test-resources/robolectric/com/android/tools"

mkdir -p "$T/classes" "$T/test-classes" "$R_OUT" "$CFG_DIR"

extract_jars() { # <aar dir> <dest dir>
  local jar
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

shopt -s nullglob
for scope in main test; do
  rm -rf "$T/aars/$scope-x"
  for aar in "$T/aars/$scope"/*.aar; do
    name="$(basename "$aar" .aar)"
    mkdir -p "$T/aars/$scope-x/$name"
    unzip -q -o "$aar" -d "$T/aars/$scope-x/$name"
  done
done

RES_ARGS=(-S "$BASEDIR/src/main/res")
PKGS=()
for d in "$T"/aars/main-x/*/; do
  d="${d%/}"
  extract_jars "$d" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    pkg="$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')"
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && PKGS+=("$pkg")
  fi
done
for d in "$T"/aars/test-x/*/; do
  extract_jars "${d%/}" "$T/test-classes"
done

EXTRA="$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)"
ASSET_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS=(-A "$BASEDIR/src/main/assets")

"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${RES_ARGS[@]}" \
  "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$R_OUT" \
  -F "$AP" \
  ${EXTRA:+--extra-packages "$EXTRA"}

cat > "$CFG_DIR/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$AP
android_merged_assets=$BASEDIR/src/main/assets
android_custom_package=$APP_PACKAGE
PROPS
echo "prepare-android: $(( ${#RES_ARGS[@]} / 2 )) res dirs, extra packages: $EXTRA"
