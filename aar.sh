#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies copied every
# (transitive) AAR to target/aar. Unpacks each AAR's classes.jar (+ libs/*.jar) into target/classes,
# runs aapt over app + AAR res -> R.java (app + each library package whose classes use its own R)
# and target/resources.ap_, and writes Robolectric's build-system config onto the test class path.
set -eu
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(-S src/main/res) PKGS=()
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -q "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  unzip -p "$d/classes.jar" | grep -aqF "${p//.//}/R\$" && PKGS+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.mivevia.whatsappstatussaver.create.status
P
