#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class path and
# makes R.java (app, AARs and the packages in EXTRA) and the resource package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
EXTRA=com.quateno.project:com.qb.adsdk:com.qb.config:com.chad.library:com.qq.e
res=()
for f in $T/aar/*.aar; do
  n=${f%.aar}; rm -rf "$n"; mkdir -p "$n"; unzip -q -o "$f" -d "$n"
  [ -f "$n/classes.jar" ] && unzip -q -o "$n/classes.jar" -d $T/classes -x 'META-INF/*'
  if [ -d "$n/res" ] && [ -n "$(ls -A "$n/res")" ]; then
    find "$n/res" -name '*.xml' -path '*values*' -exec sed -i -E 's|<id name="([^"]*)"[^/]*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$n/res")
    EXTRA=$EXTRA:$(grep -o 'package="[^"]*"' "$n/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  fi
done
for f in $T/aar-classes/*.aar; do unzip -q -o -p "$f" classes.jar > "${f%.aar}.jar"; unzip -q -o "${f%.aar}.jar" -d $T/classes -x 'META-INF/*'; done
java -cp "$(ls $T/tools/*.jar | tr '\n' :)" tools/Jetify.java $T/classes/com/scwang
mkdir -p $T/test-classes
for f in $T/aar-test/*.aar; do unzip -q -o -p "$f" classes.jar > $T/aar-test/classes.jar; unzip -q -o $T/aar-test/classes.jar -d $T/test-classes -x 'META-INF/*'; done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_ \
  --extra-packages "${EXTRA#com.quateno.project:}"
