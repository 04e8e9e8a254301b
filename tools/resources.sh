#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (target/aars.txt) onto the class path and compiles the app's
# resources with every library's into target/resources.ap_ and the R classes, as BUILD-NOTES.md lays out.
set -euo pipefail
T=target; A=$T/aar; mkdir -p $A $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(); pkgs=()
for aar in $(tr ':' ' ' < $T/aars.txt); do
  d=$A/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d $T/classes; rm -f $T/classes/META-INF/MANIFEST.MF; }; done
    if [ -d "$d/res" ]; then
      grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g' || true
      grep -rl 'name="android:' "$d/res/values" 2>/dev/null | xargs -r sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' || true
      [ -d "$d/res/layout" ] && grep -rl '"@id/' "$d/res/layout" | xargs -r sed -i 's/"@id\//"@+id\//g' || true
    fi
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
extra=$(IFS=:; echo "com.qualanix.artbook:${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
P
