#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources) after dependency:copy-dependencies filled target/aars/.
set -euo pipefail
cd "$(dirname "$0")"
T=target; X=$T/aar-x; GEN=$T/generated-sources/r; APK=$T/robolectric/resources.ap_
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
pkgs=com.obvizo.sacredheartclon.GBClassicV3Module   # extra app packages that get an identical R
res=()
rm -rf "$GEN" "$X"; mkdir -p "$GEN" "$X" "$T/classes" "$(dirname "$APK")"
for aar in "$T"/aars/*.aar; do
  d=$X/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do            # AAR code -> target/classes (on every classpath)
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  rm -f "$T/classes/module-info.class"
  if [ -d "$d"/res ] && [ -n "$(ls -A "$d"/res)" ]; then
    # aapt v1 does not know aapt2's <id name="x"/> shorthand
    find "$d"/res -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d"/res)
  fi
  if [ -s "$d"/R.txt ]; then   # AAR has resources/R symbols -> generate its R class (e.g. androidx.core.R)
    pkgs="$pkgs:$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -n1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$FW" -J "$GEN" --extra-packages "$pkgs" -F "$APK"
