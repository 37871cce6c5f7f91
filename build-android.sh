#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path (test-only ones in
# target/test-classes), compiles the resources with Debian's aapt into R and resources.ap_, and
# tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar"
res=() pkgs=()
for aar in $(tr ':' ' ' < "$t/aars-test.txt"); do
  d=$t/aar/$(basename "$aar" .aar)
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  out=$t/test-classes
  if grep -qF "$aar" "$t/aars-main.txt"; then
    out=$t/classes
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
done
m=$PWD/src/main
aapt package -f -m --auto-add-overlay -M "$m/AndroidManifest.xml" -S "$m/res" "${res[@]}" -A "$m/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$m/AndroidManifest.xml
android_merged_assets=$m/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.pribera.confuciusquotes
PROPS
