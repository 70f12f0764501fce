#!/usr/bin/env bash
# Does for this Maven build what Android's Gradle plugin does: unpacks the AARs that
# maven-dependency-plugin copied to target/aars, puts their classes in target/classes (on the
# compile and test class path), and has aapt make R.java and the resources apk from the app's
# res/ and theirs, which Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
t=target
rm -rf $t/aar $t/generated-sources/r && mkdir -p $t/aar $t/classes/com/android/tools $t/generated-sources/r
res=() packages=()
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
  done
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  # aapt 1 rejects <id name=.../> in values, format= on android: attributes, and forward @id/
  # references outside values
  find "$d/res" -name '*.xml' -exec sed -i -E -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
  find "$d/res" -path '*/values*' -prune -o -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
  packages+=("$(sed -nE 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > $t/classes/com/android/tools/test_config.properties
