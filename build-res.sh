#!/usr/bin/env bash
# Makes R and the resource apk with Debian's aapt (run by pom.xml): R for the app's package
# (com.elrirel.citiproject), for the bundled SDK packages that use their own R, and for every
# unpacked AAR that has resources. Usage: build-res.sh TARGET_DIR FRAMEWORK_RES_APK
set -e
target=$1; framework=$2
res=(); packages=com.growingio.android.sdk.common:com.growingio.android.sdk.gtouch:com.growingio.android.sdk.gtouch.widget.banner:cn.org.bjca.anysign.android
for d in "$target"/aar/*/; do
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  packages="$packages:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A "$target/assets" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --custom-package com.elrirel.citiproject --extra-packages "$packages"
