#!/usr/bin/env bash
# Runs at generate-sources: copies the sources the build takes (src/main/java less tools/excluded.txt),
# unpacks the AARs that Maven copied to $B/aar, compiles all resources with Debian's aapt into R classes
# and $B/resources.ap_, points Robolectric at them and makes the stand-in server's certificate.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
B=${1:-$root/target}
cd "$root"

rm -rf "$B/app-src" && mkdir -p "$B/app-src"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > "$B/all-sources.txt"
grep -v '^\s*\(#\|$\)' tools/excluded.txt | sed 's/\s*#.*//' | sort > "$B/excluded-sorted.txt" || true
comm -23 "$B/all-sources.txt" "$B/excluded-sorted.txt" | while read -r f; do
  mkdir -p "$B/app-src/$(dirname "$f")" && cp "src/main/java/$f" "$B/app-src/$f"
done

mkdir -p "$B/classes" "$B/aar-res" "$B/generated-sources/r"
pkgs=()
resdirs=()
for aar in "$B"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$B/aar-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$B/classes" -x 'META-INF/*'
    # Kotlin finds a library's top-level functions (core-ktx's isVisible, doAfterTextChanged...) through these
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$B/classes" 2>/dev/null || true; }
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$B/classes" -x 'META-INF/*'; done
    if [ -d "$dir/res" ]; then
      rm -rf "$B/aar-res/$name" && cp -r "$dir/res" "$B/aar-res/$name"
      # Three forms that Debian's aapt (v1) rejects.
      find "$B/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g' \
        -e 's|<attr name="(android:[^"]*)" format="[^"]*"|<attr name="\1"|g' {} +
      find "$B/aar-res/$name" -path '*/layout*' -name '*.xml' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
    fi
  fi
  if [ -d "$B/aar-res/$name" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    pkgs+=("$pkg")
    resdirs+=(-S "$B/aar-res/$name")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
pkgs+=(com.lordafen.aepssdk com.dalvanex.upisdk)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$B/generated-sources/r" -F "$B/resources.ap_" --extra-packages "$extra"

mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.jalvero
PROPS

# The stand-in server's certificate, for 127.0.0.1; the test and start JVMs trust it (see pom.xml).
if [ ! -f "$B/stub-server.p12" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=127.0.0.1 \
    -ext san=ip:127.0.0.1,dns:localhost -storetype PKCS12 -keystore "$B/stub-server.p12" \
    -storepass changeit -keypass changeit >/dev/null 2>&1
fi
