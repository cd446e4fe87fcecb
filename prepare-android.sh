#!/usr/bin/env bash
# Run by the Maven build in target/: unpacks the classes of each AAR (Maven puts none on a class
# path) into classes/ or, for the test ones, test-classes/, then makes R and the resource package
# with aapt. $1 is the framework-res.apk that aapt compiles against.
set -e
src=$(dirname "$0")/src/main
for dir in aar aar-test; do
  classes=classes; [ $dir = aar ] || classes=test-classes
  mkdir -p $classes
  for a in $dir/*.aar; do
    [ -e "$a" ] || continue
    rm -rf "${a%.aar}" && mkdir "${a%.aar}"
    (cd "${a%.aar}" && jar xf "../$(basename "$a")")
    for j in "${a%.aar}"/classes.jar "${a%.aar}"/libs/*.jar; do
      if [ -e "$j" ]; then (cd $classes && jar xf "../$j"); fi
    done
  done
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M "$src/AndroidManifest.xml" -S "$src/res" \
  -S aar/appcompat-v7-25.3.1/res -A "$src/assets" -I "$1" \
  -J generated-sources/r -F resources.ap_ --extra-packages android.support.v7.appcompat
