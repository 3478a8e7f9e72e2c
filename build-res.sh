#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied every AAR dependency to target/aars. Needs: apt-get install -y aapt android-framework-res
set -euo pipefail
cd "$(dirname "$0")"
T=target; FW=/usr/share/android-framework-res/framework-res.apk; APPRES=src/main/res
rm -rf $T/aar $T/res-app $T/assets $T/generated-sources/r && mkdir -p $T/aar $T/classes $T/assets $T/generated-sources/r
# aapt v1 + API 29 cannot compile androidx.core >= 1.7 (android:lStar) nor what needs it: stop early
# if a transitive dependency brought one in (exclude it in pom.xml instead)
bad=$(ls $T/aars | grep -E '^core(-ktx)?-1\.([7-9]|[1-9][0-9])\.|^appcompat(-resources)?-1\.([4-9]|[1-9][0-9])\.|^lifecycle-[a-z-]+-2\.([4-9]|[1-9][0-9])\.' || true)
[ -z "$bad" ] || { echo "build-res.sh: too new for aapt v1 / API 29: $bad" >&2; exit 1; }
RES=(); PKGS=()
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  # aapt v1 takes one -A folder: merge every AAR's assets/ (then the app's, which win) into target/assets
  if [ -d "$d/assets" ]; then
    (cd "$d/assets" && find . -type f) | while read -r a; do
      if [ -e "$T/assets/$a" ]; then echo "build-res.sh: asset $a of $(basename "$d") clashes with another library's" >&2; fi
    done
    cp -r "$d/assets/." $T/assets/
  fi
  # Maven puts no AAR on a class path: their classes go to target/classes (on javac's and surefire's path)
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt2-only syntax -> aapt v1: <id name=..>, format= on android: attrs in styleables, forward @id refs
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    RES+=(-S "$d/res")
  fi
  # AARs ship no R class: generate one (--extra-packages) for each library with resources in R.txt
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
# frame-less Java 7 classes (WeChat SDK) would fail the JVM's verifier: mark them Java 6
java FramelessToJava6.java $T/classes
# aapt v1 aborts ("First type is not attr!") unless attr is type 0x01. If public.xml pins another
# type there, build with that type parked on a free type id, then swap the two ids back.
PARK=
if grep -qi 'id="0x7f01' $APPRES/values/public.xml 2>/dev/null; then
  used=$(grep -oi 'id="0x7f[0-9a-f][0-9a-f]' $APPRES/values/public.xml | cut -c9-10 | tr A-F a-f | sort -u)
  for t in $(seq 2 127); do PARK=$(printf %02x $t); grep -qx $PARK <<<"$used" || break; done
  cp -r $APPRES $T/res-app && APPRES=$T/res-app
  sed -i "s/id=\"0x7[fF]01/id=\"0x7f$PARK/g" $APPRES/values/public.xml
fi
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
ASSETS=(); [ -n "$(ls -A $T/assets)" ] && ASSETS=(-A $T/assets)
aapt package -f -m --auto-add-overlay -I $FW -M src/main/AndroidManifest.xml -S $APPRES "${RES[@]}" \
  "${ASSETS[@]}" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J $T/generated-sources/r -F $T/app.ap_
[ -z "$PARK" ] || java SwapTypeIds.java $T/app.ap_ 0x01 0x$PARK $T/generated-sources/r
# Robolectric's build-system API: read from the test class path
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
