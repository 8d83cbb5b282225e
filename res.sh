#!/bin/bash
# Called by pom.xml with the AARs: puts their classes in target/classes; Debian's aapt makes R and the
# resources APK that Robolectric reads.
set -e
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/generated-sources/r target/classes target/test-classes/com/android/tools
pkgs=()
for f in "$@"; do
  d=target/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d target/classes; done
  if [ -d "$d/res" ]; then
    rm -rf "$d"/res/*-v31
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's/"@id\//"@+id\//g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/<dimen name="\([^"]*\)">\([0-9.]*%\)<\/dimen>/<item type="dimen" format="fraction" name="\1">\2<\/item>/' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt p -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -J target/generated-sources/r -F target/app.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/target/app.apk" \
  > target/test-classes/com/android/tools/test_config.properties
