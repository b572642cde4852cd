#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin): unpacks the AARs that maven-dependency-plugin copied,
# then makes R with Debian's aapt, the resources apk and Robolectric's test_config.properties.
set -euo pipefail
target=${1:-target}
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
aars="$target/aars"
exploded="$target/aars-exploded"
mkdir -p "$target/classes" "$target/test-classes" "$exploded" "$target/generated-sources/r"

# classes.jar of each AAR: compile scope into target/classes, test-only ones into target/test-classes
unpack() {
  local from=$1 into=$2
  [ -d "$from" ] || return 0
  find "$from" -name '*.aar' | sort | while read -r aar; do
    local rel=${aar#"$from"/}
    [ "$from" = "$aars/main" ] || [ ! -f "$aars/main/$rel" ] || continue
    local dir="$exploded/${rel//\//_}"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    fi
    if [ -f "$dir/classes.jar" ]; then
      (cd "$into" && jar xf "$dir/classes.jar")
      rm -rf "$into/META-INF"
    fi
    echo "$dir"
  done
}
unpack "$aars/main" "$target/classes" > "$target/aars-main.txt"
unpack "$aars/test" "$target/test-classes" > /dev/null

# R for the app, the libraries that carry resources and the hierarchy view package
overlays=()
packages=(com.hikvision.energy.hierarchy)
while read -r dir; do
  [ -d "$dir/res" ] || continue
  overlays+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done < "$target/aars-main.txt"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${overlays[@]}" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.apk"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$target" && pwd)/resources.apk
android_custom_package=com.hikvision.gis
CONF
