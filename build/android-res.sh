#!/usr/bin/env bash
# android-res.sh <basedir> <build dir>   (exec-maven-plugin, generate-sources)
# Unpacks the AARs' classes onto the class path and makes R and the resource apk with Debian's aapt.
set -euo pipefail
base=$1; out=$2
fw=/usr/share/android-framework-res/framework-res.apk
aar=$out/aar; gen=$out/generated-sources/r
unpack() { # <folder of .aar files> <classes folder>
  local f d j; mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$aar/$(basename "$f" .aar)
    if [ ! -f "$d/.stamp" ] || [ "$f" -nt "$d/.stamp" ]; then
      rm -rf "$d" && mkdir -p "$d"; unzip -q -o "$f" -d "$d"; touch "$d/.stamp"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # exit code 11 = the -x pattern matched nothing (jar without META-INF)
      if [ -e "$j" ]; then unzip -q -o "$j" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]; fi
    done
  done
  return 0
}
unpack "$out/aar-files/main" "$out/classes"
unpack "$out/aar-files/test" "$out/test-classes"
resargs=(); pkgs=()
for f in "$out"/aar-files/main/*.aar; do
  [ -e "$f" ] || continue
  d=$aar/$(basename "$f" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resargs+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
# R is written to a temp folder and copied only when it changed, so javac need not recompile all
tmp=$out/r-tmp; rm -rf "$tmp" && mkdir -p "$tmp" "$gen"
# first -S wins on duplicate names
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" \
  -I "$fw" --extra-packages "$extra" -J "$tmp" -F "$out/resources.ap_"
if ! diff -rq "$tmp" "$gen" >/dev/null 2>&1; then rm -rf "$gen" && mv "$tmp" "$gen"; fi
