#!/usr/bin/env bash
# Puts every AAR's classes on the class path and has Debian's aapt make R and the resources file.
# Run by Maven in generate-sources with the target directory as its argument.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
classes=$target/classes
work=$target/aar-unpacked
rsrc=$target/generated-sources/r
apklib=$target/generated-sources/apklib
framework=/usr/share/android-framework-res/framework-res.apk
# Project packages whose own R the sources use, beside com.evsanor.analytics.
own_packages="com.evsanor.xd.refresh com.evsanor.xd.section com.evsanor.bugly com.evsanor.jpush
  com.inqbarna.tablefixheaders"

rm -rf "$work" "$rsrc" "$apklib"
mkdir -p "$work" "$rsrc" "$apklib" "$classes"
res_args=()
packages=$own_packages
for archive in "$aars"/*.aar "$aars"/*.apklib; do
  name=$(basename "$archive")
  dir=$work/$name
  unzip -q -o "$archive" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # the apklib's own copy of an old support library is left out
    case $name in *.apklib) continue ;; esac
    unzip -qq -o "$jar" -d "$classes"
  done
  [ -d "$dir/src" ] && cp -r "$dir/src/." "$apklib/"
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages="$packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
rm -rf "$classes/META-INF"

# the apklib was written against an SDK whose LinearLayout had no method of this name
sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
  "$apklib/com/viewpagerindicator/IcsLinearLayout.java"

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" \
  --extra-packages "$(echo $packages | tr ' ' ':')" \
  -J "$rsrc" -F "$target/resources.ap_"

# AARs that only the tests need: their classes go with the test classes.
mkdir -p "$target/test-classes"
for archive in "$aars"-test/*.aar; do
  [ -f "$archive" ] || continue
  dir=$work/test-$(basename "$archive")
  unzip -q -o "$archive" -d "$dir"
  unzip -qq -o "$dir/classes.jar" -d "$target/test-classes"
done
rm -rf "$target/test-classes/META-INF"

mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_custom_package=com.evsanor.analytics
EOF
