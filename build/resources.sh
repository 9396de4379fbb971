#!/bin/bash
# Run by Maven (generate-sources): puts the unpacked AARs' classes into the output folder, makes every
# R class and the resource table in one Debian aapt run, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; AAR=$T/aar; GEN=${GEN:-$T/generated-sources/r}; APK=${APK:-$T/resources.ap_}; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $GEN $T/test-classes/com/android/tools
# support-library AARs: classes only (their resources clash with androidx.core's)
CLASSES_ONLY="support-compat support-fragment"
RES=(); PKGS=()
for f in $AAR/*.aar; do
  name=$(basename "$f" .aar); d=$AAR/$name
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; unzip -qo "$f" -d "$d"
    # Debian's aapt (v1) rejects <id name="x"/> and formats on android: attrs
    find "$d" -path '*/res/values*' -name '*.xml' -exec perl -0pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g; s/(<attr\b[^>]*name="android:[^"]*")\s+format="[^"]*"/$1/g' {} +
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $T/classes >/dev/null
    done
    touch "$d/.done"
  fi
  case " $CLASSES_ONLY " in *" $name "*) continue;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  [ -d "$d/res" ] && RES+=(-S "$d/res")
done
# the app's own module packages whose R the code imports
for p in $(grep -rhoE 'com\.rensavio\.[a-z_0-9]+\.R\b' src/main/java | sort -u | sed 's/\.R$//'); do
  [ "$p" != com.rensavio.ispring ] && PKGS+=("$p")
done
for p in lib_util lib_mvp; do PKGS+=("com.rensavio.$p"); done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf "${GEN:?}"/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  "${ASSETS[@]}" -I $FW -J $GEN -F $APK --extra-packages "$EXTRA"
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=com.rensavio.ispring
PROPS
