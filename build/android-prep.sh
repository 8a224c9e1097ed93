#!/bin/bash
# usage: android-prep.sh <android-src-dir: holds AndroidManifest.xml and res/> <target-dir>
set -euo pipefail
SRC=$1; T=$2; HERE=$(cd "$(dirname "$0")" && pwd)
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
unz() { # unzip is fast; jar (always there with a JDK) is the fallback (~16 s slower for 48 AARs)
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
mkdir -p "$T/aar" "$T/classes"
for f in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  [ -f "$d/.done" ] && [ "$d/.done" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unz "$f" "$d"
  if [ -d "$d/res" ]; then
    # aapt v1 knows the API 29 framework only: drop res dirs qualified -v30 and up
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
    find "$d/res" -name '*.xml' -exec perl -i "$HERE/fixres.pl" {} +
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$T/classes"; done
  touch "$d/.done"
done
rm -rf "$T/classes/META-INF"
args=(-S "$SRC/res"); pkgs=()          # app res FIRST: the first -S wins on duplicates (checked)
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
  fi
done
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$SRC/AndroidManifest.xml" | head -1)
GEN=$T/generated-sources/r; rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f --auto-add-overlay --non-constant-id --no-version-vectors \
  -M "$SRC/AndroidManifest.xml" -I "$FW" "${args[@]}" \
  -m -J "$GEN" -F "$T/resources.ap_"
# R for each library package = small stub whose inner classes EXTEND the app's R inner classes
APPR="$GEN/${APP//.//}/R.java"
sed -i 's/public static final class /public static class /' "$APPR"
types=$(sed -n 's/^ *public static class \([a-z]*\) {.*/\1/p' "$APPR")
for p in "${pkgs[@]}"; do
  [ "$p" = "$APP" ] && continue
  out="$GEN/${p//.//}/R.java"; mkdir -p "$(dirname "$out")"
  { echo "package $p;"; echo "public final class R {"; echo "  private R() {}"
    for t in $types; do echo "  public static final class $t extends $APP.R.$t { private $t() {} }"; done
    echo "}"; } > "$out"
done
