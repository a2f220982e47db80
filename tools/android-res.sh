#!/usr/bin/env bash
# Android resources and AAR classes for a plain Maven build; pom.xml runs it in generate-sources.
#   usage: android-res.sh BASEDIR BUILD_DIR [EXTRA_PACKAGES]     (EXTRA_PACKAGES: a:b:c, may be empty)
# Reads:  BUILD_DIR/aars/*.aar       AARs of scope compile/runtime, copied there by maven-dependency-plugin
#         BUILD_DIR/aars-test/*.aar  AARs only the tests need (androidx.test:monitor, ...)
# Writes: BUILD_DIR/classes/          classes.jar and libs/*.jar of every compile AAR (javac, kotlinc, tests see them)
#         BUILD_DIR/test-classes/     classes.jar of every test-only AAR
#         BUILD_DIR/generated-sources/r/**/R.java   for the manifest package, EXTRA_PACKAGES and the
#                                     package of each AAR whose classes use their R (all hold the same ids)
#         BUILD_DIR/resources.ap_     compiled resources, assets and manifest, which Robolectric loads
# Needs aapt and framework-res.apk (API 29) from Debian; installs them when missing and run as root.
set -euo pipefail
BASEDIR=$1
OUT=$2
EXTRA=${3:-}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/r

if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then   # a fresh machine or CI runner
    echo "android-res.sh: installing Debian's aapt and android-framework-res" >&2
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
  fi
fi
command -v "$AAPT" >/dev/null || { echo "android-res.sh: $AAPT not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

# 0. Unpack each AAR into a folder of its own name (BUILD_DIR/aars/<group>.<artifact>-<version>/).
unpack() { # $1 = folder of .aar files
  [ -d "$1" ] || return 0
  local a d
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}
    if [ -d "$d" ] && [ "$d" -nt "$a" ]; then continue; fi
    rm -rf "$d" && unzip -qo "$a" -d "$d"
    # aapt (v1) takes <attr name="android:x" format="..."/> inside a declare-styleable for a second
    # definition of the framework attribute ("Attribute "android:alpha" has already been defined",
    # constraintlayout 2.x); aapt2 ignores the format there, so drop it.
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
        's{(<attr\b[^>]*>)}{my $x = $1; $x =~ s/\s+format="[^"]*"// if $x =~ /\sname="android:/; $x}ge' {} +
    fi
  done
}
unpack "$OUT/aars"

# 1. AAR classes onto the class paths (target/classes is on both; target/test-classes on the test one).
explode() { # $1 = folder of unpacked AARs, $2 = destination
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  local dest=$2 d j
  for d in "$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
}
explode "$OUT/aars" "$OUT/classes"
# aars-test holds every AAR of the test class path: keep only those the main one lacks.
if [ -d "$OUT/aars-test" ]; then
  for a in "$OUT"/aars-test/*.aar; do
    if [ -f "$OUT/aars/${a##*/}" ]; then rm -rf "$a" "${a%.aar}"; fi
  done
fi
unpack "$OUT/aars-test"
explode "$OUT/aars-test" "$OUT/test-classes"

# 2. R.java for the app, EXTRA_PACKAGES and each AAR's own package; resources.ap_ for Robolectric.
res_args=()
if [ -d "$BASEDIR/src/main/res" ]; then res_args+=(-S "$BASEDIR/src/main/res"); fi
asset_args=()
if [ -d "$BASEDIR/src/main/assets" ]; then asset_args+=(-A "$BASEDIR/src/main/assets"); fi
pkgs=()
if [ -n "$EXTRA" ]; then IFS=: read -r -a pkgs <<<"$EXTRA"; fi
# An AAR's own package gets an R class only when some AAR class uses it (…/R$id etc.); all R
# classes hold every resource, so this only keeps javac from compiling unused copies.
rrefs=$OUT/aar-r-refs.txt
: >"$rrefs"
if [ -d "$OUT/aars" ]; then
  for d in "$OUT"/aars/*/; do
    if [ -f "${d}classes.jar" ]; then
      unzip -p "${d}classes.jar" '*.class' 2>/dev/null | grep -aoE '[A-Za-z0-9_/]+/R\$' >>"$rrefs" || true
    fi
  done
  sort -u -o "$rrefs" "$rrefs"
  for d in "$OUT"/aars/*/; do
    if [ -d "${d}res" ]; then res_args+=(-S "${d}res"); fi
    if [ -d "${d}assets" ]; then asset_args+=(-A "${d}assets"); fi
    if [ -f "${d}AndroidManifest.xml" ]; then
      p=$(tr '\n' ' ' <"${d}AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
      if [ -n "$p" ] && grep -q "${p//.//}/R\\\$\$" "$rrefs"; then pkgs+=("$p"); fi
    fi
  done
fi
extra_packages=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
# An R that AAR classes use but no AAR manifest names would only fail at run time: say so now.
while read -r ref; do
  found=
  for p in android "${pkgs[@]}"; do
    case "$ref" in *"${p//.//}/R\$") found=1; break ;; esac
  done
  if [ -z "$found" ]; then echo "android-res.sh: WARNING: AAR classes use ${ref}: add its package to android.extraPackages" >&2; fi
done <"$rrefs"

rm -rf "$GEN"
mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" \
  --extra-packages "$extra_packages" \
  -F "$OUT/resources.ap_"
echo "android-res.sh: R.java for $(find "$GEN" -name R.java | wc -l) packages, $(du -h "$OUT/resources.ap_" | cut -f1) resources.ap_"
