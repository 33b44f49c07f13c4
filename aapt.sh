#!/bin/bash
# Unpacks the AARs named in the classpath ($1) into target/, makes their res readable to aapt v1,
# and builds R for the app and every library plus the resource apk that Robolectric loads.
set -e
out=target/aar; rm -rf "$out" target/aar-classes; mkdir -p "$out" target/aar-classes target/generated-sources/r
res=(); packages=()
for aar in $(tr ':' '\n' <<< "$1" | grep '\.aar$'); do
  dir="$out/$(basename "$aar" .aar)"; mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && (cd target/aar-classes && jar xf "../../$jar"); done
  [ -d "$dir/res" ] || continue
  rm -rf "$dir"/res/*-v3[0-9]*
  find "$dir/res" -name '*.xml' -exec sed -i -E \
    -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
    -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' \
    -e 's/"@id\//"@+id\//g' -e '/android:lStar/d' {} +
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
