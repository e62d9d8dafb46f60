#!/usr/bin/env bash
# Links the app's resources with those of its AARs through Debian's aapt, as the Android build would.
# Usage: link-resources.sh TARGET_DIR FRAMEWORK_RES_APK (the pom's generate-sources step calls it).
# - unpacks each AAR that maven-dependency-plugin copied to TARGET_DIR/aar: its classes.jar into
#   target/classes (target/test-classes for the test AARs), its res/ as one more resource folder;
# - writes the R classes of the libraries' packages to target/generated-sources/r (the app's own R.java
#   is committed, so aapt's copy of it is dropped) and the linked resources to target/app.ap_;
# - writes com/android/tools/test_config.properties, through which Robolectric finds them.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")" && pwd)
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }

unpacked=$target/aar/unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

resources=(-S "$base/src/main/res")
packages=()
for kind in main test; do
  classes=$target/classes
  [ "$kind" = test ] && classes=$target/test-classes
  for aar in "$target/aar/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    [ "$kind" = main ] || continue
    if [ -d "$dir/res" ]; then
      # aapt v1 knows no <id> tag; <item type="id"> says the same.
      { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
      resources+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${resources[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/app.ap_"
# The app's R.java is part of the sources, with the same ids (res/values/public.xml fixes them).
rm -f "$target/generated-sources/r/com/example/myempty/xiuxianyouxi/R.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.example.myempty.xiuxianyouxi
EOF
