#!/usr/bin/env bash
# The Android part of the Maven build; exec-maven-plugin runs it in generate-sources (see pom.xml).
#  1. explodes every AAR that Maven resolved (lists written by dependency:build-classpath, in resolution order),
#     fixing the few aapt2-only resource constructs that Debian's aapt (v1) rejects;
#  2. copies the classes of the main-scope AARs (classes.jar + libs/*.jar) into target/classes and those of the
#     test-only AARs (androidx.test:monitor, ...) into target/test-classes: javac, kotlinc and surefire see them;
#  3. runs aapt once: R.java for the app package, the resources apk that Robolectric loads (binary resources),
#     R.txt; then tools/LibR.java writes a slim R class for every library package that has resources;
#  4. writes com/android/tools/test_config.properties (Robolectric's "build system API") into target/test-classes;
#  5. rewrites the kotlin-android-extensions compiler plugin for kotlin-maven-plugin (tools/Unshade.java).
# Inputs come from the environment (set in pom.xml): BUILD_DIR ANDROID_MANIFEST ANDROID_RES ANDROID_ASSETS
# ANDROID_PACKAGE AAR_MAIN_LIST AAR_TEST_LIST KAE_IN KAE_OUT ASM_CP JAVA; optional AAPT, FRAMEWORK_RES, LIB_R,
# APP_R_PACKAGES.
set -euo pipefail
TOOLS=$(cd "$(dirname "$0")" && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAVA=${JAVA:-java}
if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-prep: needs Debian's aapt and framework-res: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

EXPLODED=$BUILD_DIR/aars
GEN=$BUILD_DIR/generated-sources/aapt
CLASSES=$BUILD_DIR/classes
TEST_CLASSES=$BUILD_DIR/test-classes
mkdir -p "$EXPLODED" "$CLASSES" "$TEST_CLASSES/com/android/tools"

aars() { [ -s "$1" ] && tr ':' '\n' < "$1" | grep '\.aar$' || true; }
mapfile -t MAIN_AARS < <(aars "$AAR_MAIN_LIST")
mapfile -t TEST_AARS < <(aars "$AAR_TEST_LIST" | grep -vxF -f <(printf '%s\n' "${MAIN_AARS[@]}" "/nothing"))

explode() { # <aar> -> exploded dir (printed)
  local d="$EXPLODED/$(basename "$1" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d.tmp" && unzip -q -o "$1" -d "$d.tmp"
    if [ -d "$d.tmp/res" ]; then
      # AARs are made with aapt2, which accepts a little more than aapt (v1):
      #  - a format on an android: attribute inside <declare-styleable> ('Attribute "android:alpha" has already
      #    been defined', constraintlayout 2.x): drop the format, the framework defines the attribute;
      #  - <id name="x"/> ('Found tag id where item is expected', lifecycle 2.3, savedstate): <item type="id" .../>;
      #  - "@id/x" where only a later file declares "@+id/x" ('No resource found that matches the given name',
      #    material 1.4 layouts): "@+id/x", which declares the id if needed.
      find "$d.tmp/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
        -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*></id>#<item type="id" name="\1"/>#g' {} +
      find "$d.tmp/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    mv "$d.tmp" "$d"
  fi
  echo "$d"
}
copy_classes() { # <exploded dir> <classes dir>
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
  done
}

# 1 + 2 (skipped when the AAR lists did not change and the classes are still there)
STAMP="$(cat "$AAR_MAIN_LIST" "$AAR_TEST_LIST")"
RES_ARGS=(-S "$ANDROID_RES")
LIBS=()
for aar in "${MAIN_AARS[@]}"; do
  d=$(explode "$aar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then   # the library's classes use <its package>.R
    LIBS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)=$d/R.txt")
  fi
done
if [ "$STAMP" != "$(cat "$CLASSES/.aar-classes" 2>/dev/null)" ] || [ "$STAMP" != "$(cat "$TEST_CLASSES/.aar-classes" 2>/dev/null)" ]; then
  for aar in "${MAIN_AARS[@]}"; do copy_classes "$(explode "$aar")" "$CLASSES"; done
  for aar in "${TEST_AARS[@]}"; do copy_classes "$(explode "$aar")" "$TEST_CLASSES"; done
  echo "$STAMP" > "$CLASSES/.aar-classes"
  echo "$STAMP" > "$TEST_CLASSES/.aar-classes"
fi

# the app's own library packages (APP_R_PACKAGES, e.g. its in-house library) share the app's resources: whole R
for p in ${APP_R_PACKAGES:-}; do LIBS+=("$p=$BUILD_DIR/R.txt"); done

# 3. aapt. Resource dirs: the app's first (it wins), then the AARs in Maven's resolution order.
rm -rf "$GEN" && mkdir -p "$GEN"
ASSET_ARGS=()
if [ -d "$ANDROID_ASSETS" ]; then ASSET_ARGS=(-A "$ANDROID_ASSETS"); fi
# LIB_R=extra-packages: let aapt copy the app's whole R into every library package (simple; ~2 MB of source each)
EXTRA_ARGS=()
if [ "${LIB_R:-slim}" = extra-packages ] && [ ${#LIBS[@]} -gt 0 ]; then
  EXTRA_ARGS=(--extra-packages "$(printf '%s\n' "${LIBS[@]%%=*}" | paste -sd:)")
fi
CMD=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors
     -M "$ANDROID_MANIFEST" -I "$FRAMEWORK_RES" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}"
     -J "$GEN" --output-text-symbols "$BUILD_DIR" "${EXTRA_ARGS[@]}" -F "$BUILD_DIR/resources.ap_")
echo "${CMD[*]}" > "$BUILD_DIR/aapt-command.txt"
"${CMD[@]}"
if [ "${LIB_R:-slim}" != extra-packages ] && [ ${#LIBS[@]} -gt 0 ]; then
  "$JAVA" "$TOOLS/LibR.java" "$BUILD_DIR/R.txt" "$GEN" "${LIBS[@]}"
fi

# 4. Robolectric 4.18.1 reads android_merged_manifest, android_resource_apk and android_custom_package
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ANDROID_MANIFEST
android_resource_apk=$BUILD_DIR/resources.ap_
android_custom_package=$ANDROID_PACKAGE
PROPS

# 5. synthetic-views compiler plugin for kotlin-maven-plugin
if [ -n "${KAE_IN:-}" ] && { [ ! -f "$KAE_OUT" ] || [ "$KAE_IN" -nt "$KAE_OUT" ] || [ "$TOOLS/Unshade.java" -nt "$KAE_OUT" ]; }; then
  "$JAVA" -cp "$ASM_CP" "$TOOLS/Unshade.java" "$KAE_IN" "$KAE_OUT"
fi

echo "android-prep: ${#MAIN_AARS[@]} AARs (${#LIBS[@]} library R classes), ${#TEST_AARS[@]} test-only AARs, $BUILD_DIR/resources.ap_"
