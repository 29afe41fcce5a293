#!/usr/bin/env bash
# Packt die Ressourcen der App und der AARs mit Debians aapt (von Maven in generate-sources aufgerufen):
# entpackt die AARs aus target/aar, legt ihre Klassen in target/classes bzw. target/test-classes,
# baut target/resources.ap_ und übersetzt die R-Klassen der Bibliotheken (die App behält ihr R.java).
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/r
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  for aar in $t/aar/$kind/*.aar; do
    unzip -qo "$aar" -d "${aar%.aar}"
    [ -f "${aar%.aar}/classes.jar" ] && unzip -qo "${aar%.aar}/classes.jar" -d $out
  done
done
# aapt1 kennt <id name=…/> nicht, und android:lStar fehlt im framework-res.apk von API 29.
sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
  $t/aar/main/*/res/values/values.xml
# android:dataExtractionRules (API 31) fehlt dort ebenso: aapt bekommt das Manifest ohne diese Zeile.
sed '/android:dataExtractionRules/d' src/main/AndroidManifest.xml > $t/AndroidManifest.xml
res=() packages=()
for dir in $t/aar/main/*/; do
  [ -d $dir/res ] && res+=(-S $dir/res)
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M $t/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm $t/r/de/raldador/liquidrechner/R.java
javac -nowarn -d $t/classes $(find $t/r -name R.java)
printf '%s\n' "android_merged_manifest=$PWD/$t/AndroidManifest.xml" "android_resource_apk=$PWD/$t/resources.ap_" \
  'android_custom_package=de.raldador.liquidrechner' > $t/test-classes/com/android/tools/test_config.properties
