#!/usr/bin/env bash
# Android build step for plain Maven, run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin has copied every AAR to target/aar/main (compile and runtime scope) and
# target/aar/test (test scope only). It
#  1. jetifies jiaozivideoplayer (pre-AndroidX) with tools/Jetify.java;
#  2. unzips each AAR, and its classes.jar and libs/*.jar into target/classes (main) or
#     target/test-classes (test), which Maven already puts on the class paths;
#  3. compiles the resources of every main AAR and of the app with aapt2 and links them against
#     Debian's framework-res.apk into target/app-resources.apk (the package Robolectric reads),
#     writing R.java for the app and for each AAR package with resources into
#     target/generated-sources/aapt.
# Arguments: the build directory, the project directory, the class path that runs Jetify.
set -euo pipefail
T=$1
B=$2
CP=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT2=${AAPT2:-aapt2}
GEN=$T/generated-sources/aapt
FLAT=$T/aapt/flat
X=$T/aapt/x
command -v "$AAPT2" >/dev/null || { echo "aapt2 not found: apt-get install aapt" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
rm -rf "$GEN"
mkdir -p "$T/classes" "$T/test-classes" "$FLAT" "$X" "$GEN"

for aar in "$T"/aar/main/jiaozivideoplayer-*.aar; do
  java -cp "$CP" "$B/tools/Jetify.java" "$aar" "$aar.jetified"
  mv "$aar.jetified" "$aar"
done

unpack() { # <aar> -> prints the unpacked folder; unzips only when the aar changed
  local aar=$1 d=$X/$(basename "$1" .aar)
  if [ ! -f "$d/.done" ] || ! cmp -s "$aar" "$d/.aar"; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"; cp "$aar" "$d/.aar"; touch "$d/.done"
    rm -f "$FLAT/$(basename "$d").zip"
  fi
  echo "$d"
}

extract_jars() { # <unpacked-aar-folder> <dest>
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

manifest_package() { # <AndroidManifest.xml>
  tr '\n' ' ' < "$1" | grep -o 'package="[^"]*"' | head -1 | sed 's/package="//; s/"$//'
}

overlays=()
pkgs=()
for aar in "$T"/aar/main/*.aar; do
  d=$(unpack "$aar"); n=$(basename "$d")
  extract_jars "$d" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    if [ ! -f "$FLAT/$n.zip" ]; then "$AAPT2" compile --dir "$d/res" -o "$FLAT/$n.zip"; fi
    overlays+=(-R "$FLAT/$n.zip")
  fi
  if { [ -d "$d/res" ] || [ -s "$d/R.txt" ]; } && [ -f "$d/AndroidManifest.xml" ]; then
    pkgs+=("$(manifest_package "$d/AndroidManifest.xml")")
  fi
done
for aar in "$T"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  extract_jars "$(unpack "$aar")" "$T/test-classes"
done

# the app's resources go last: with overlay semantics the last definition wins
rm -f "$FLAT/app.zip"
"$AAPT2" compile --dir "$B/src/main/res" -o "$FLAT/app.zip"
overlays+=(-R "$FLAT/app.zip")

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
"$AAPT2" link -I "$FRAMEWORK" \
  --manifest "$B/src/main/AndroidManifest.xml" \
  --auto-add-overlay --extra-packages "$extra" \
  --java "$GEN" -o "$T/app-resources.apk" "${overlays[@]}"
