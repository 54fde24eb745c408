#!/usr/bin/env bash
# Android build steps for a JVM-only (Robolectric) Maven build, with Debian's aapt.
# usage: android-res.sh OUT CLASSES MANIFEST APP_RES AAR_DIR [AAR_NAME...]
#   AAR_DIR holds the AARs as NAME.aar (maven-dependency-plugin:copy, stripVersion).
#   AAR_NAMEs give resource precedence, highest first; AARs not named follow in name order.
# 1. copies every AAR's classes.jar (and libs/*.jar) into CLASSES (the Maven output
#    directory, which is on the compile and test class paths of kotlinc, javac and surefire);
# 2. runs aapt: OUT/resources.ap_ (resources.arsc, compiled XML, manifest),
#    OUT/r/**/R.java for the app package and every library package whose classes use
#    their own R, OUT/R.txt.
set -eu
out=$1 classes=$2 manifest=$3 appres=$4 aars=$5; shift 5
abs() { mkdir -p "$1" && (cd "$1" && pwd); }
out=$(abs "$out") classes=$(abs "$classes") aars=$(cd "$aars" && pwd)
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$out"; mkdir -p "$out/aar" "$out/res" "$out/r" "$out/classes" "$classes"

order=("$@")
for f in "$aars"/*.aar; do
  n=$(basename "$f" .aar); case " ${order[*]} " in *" $n "*) ;; *) order+=("$n");; esac
done

# the project's second R package (the SDK's); the manifest's package is the app core's
S=(-S "$appres"); pkgs=(com.dranotix.presencesdk)
for n in "${order[@]}"; do
  [ -f "$aars/$n.aar" ] || { echo "no $aars/$n.aar" >&2; exit 1; }
  aar=$out/aar/$n; mkdir -p "$aar"; (cd "$aar" && jar xf "$aars/$n.aar")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)

  # classes (keep META-INF/*.kotlin_module: Kotlin needs it to see top-level functions)
  c=$out/classes/$n; mkdir -p "$c"
  for j in "$aar"/classes.jar "$aar"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$c" && jar xf "$j"); fi
  done
  rm -f "$c/META-INF/MANIFEST.MF"
  cp -r "$c/." "$classes/"
  if [ -n "$pkg" ] && grep -rqa "${pkg//.//}/R\\$" "$c" --include='*.class'; then
    pkgs+=("$pkg")
  fi

  # resources
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    r=$out/res/$n
    cp -r "$aar/res" "$r"
    # aapt 1 (Android 10) does not read two things that newer AGP writes into AARs:
    #  <id name="x"/>  ->  <item type="id" name="x"/>
    #  <attr format="dimension" name="android:foo"/> inside a styleable -> <attr name="android:foo"/>
    find "$r" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    # aapt 1 rejects @id/x used before the @+id/x that declares it (Material's layouts do
    # that): declare every @+id of the library up front.
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$r" --include='*.xml' | cut -d/ -f2 | sort -u > "$out/ids.used" || true
    { grep -rhoE '<item type="id" name="[^"]+"' "$r" --include='*.xml' | cut -d'"' -f4
      grep -rhoE '<item name="[^"]+" type="id"' "$r" --include='*.xml' | cut -d'"' -f2; } | sort -u > "$out/ids.declared" || true
    if [ -n "$(comm -23 "$out/ids.used" "$out/ids.declared")" ]; then
      mkdir -p "$r/values"
      { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
        comm -23 "$out/ids.used" "$out/ids.declared" | sed 's#.*#  <item type="id" name="&"/>#'
        echo '</resources>'; } > "$r/values/zz_aapt1_ids.xml"
    fi
    S+=(-S "$r")
  fi
done

X=(); if [ ${#pkgs[@]} -gt 0 ]; then X=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
echo "aapt: R.java for the app package and: ${pkgs[*]}"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$framework" "${S[@]}" "${X[@]}" \
  -J "$out/r" --output-text-symbols "$out" \
  -F "$out/resources.ap_"
