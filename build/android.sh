#!/usr/bin/env bash
# Does the Android Gradle Plugin's part of the build: unpacks the AARs that Maven copied to
# target/aar/{main,test}, puts their classes on the class path, compiles the resources with
# Debian's aapt and compiles the R classes. Usage: android.sh <target dir>
set -euo pipefail
T=$1
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # <aar> <classes dir>
  local aar=$1 out=$T/aar/unpacked/$(basename "$1" .aar)
  if [ ! -d "$out" ]; then
    mkdir -p "$out"
    unzip -qo "$aar" -d "$out"
  fi
  mkdir -p "$2"
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}

for aar in "$T"/aar/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

# The resources: redone only when res/, the manifest or the AARs change.
stamp=$( (ls -l --time-style=+%s "$T"/aar/main; find src/main/res src/main/AndroidManifest.xml -type f -printf '%p %T@ %s\n') | md5sum)
if [ -f "$T/aapt/stamp" ] && [ "$(cat "$T/aapt/stamp")" = "$stamp" ] && [ -f "$T/classes/com/dranovia/android/R.class" ]; then
  exit 0
fi
rm -rf "$T/aapt" "$T/generated-sources/aapt"
mkdir -p "$T/aapt/res" "$T/generated-sources/aapt"

resdirs=(-S src/main/res)
material=()
others=()
packages=()
for aar in "$T"/aar/main/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/unpacked/$name
  [ -d "$dir/res" ] || continue
  res=$T/aapt/res/$name
  cp -r "$dir/res" "$res"
  # aapt v1 rejects some aapt2-only syntax: rewrite it.
  find "$res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"\s+(name="android:)#<attr \1#g' {} +
  find "$res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  case "$name" in material-*) material=(-S "$res") ;; *) others+=(-S "$res") ;; esac
  packages+=("$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${resdirs[@]}" "${material[@]}" "${others[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$T/generated-sources/aapt" -F "$T/aapt/resources.ap_"
cp src/main/AndroidManifest.xml "$T/aapt/AndroidManifest.xml"

mkdir -p "$T/classes"
javac --release 17 -nowarn -d "$T/classes" $(find "$T/generated-sources/aapt" -name R.java)
echo "$stamp" > "$T/aapt/stamp"
