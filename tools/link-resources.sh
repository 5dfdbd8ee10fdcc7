#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each unpacked AAR's classes.jar into
# target/classes, links the app's and the AARs' resources with Debian's aapt (R for the app and
# for every library package), and tells Robolectric where the linked resources are.
set -euo pipefail
base="$1"
target="$base/target"
aars="$target/aar"
gen="$target/generated-sources/r"
classes="$target/classes"
mkdir -p "$gen" "$classes/com/android/tools"

res_args=()
pkgs=()
for file in "$target"/aar-files/*.aar; do
  dir="$aars/$(basename "$file" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$file")
  if [ -f "$dir/classes.jar" ]; then
    (cd "$classes" && jar xf "$dir/classes.jar")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 knows no <id name="..."/> in values; the same id as an item links.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$classes/META-INF"

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.project.jjan.supersimplehousehold
EOF
