#!/usr/bin/env bash
# Does for Maven what the Android build would: puts the AARs' classes on the class path, compiles the
# resources with aapt into the apk that Robolectric reads, and fetches phonegap-plugin-push's classes.
set -e
t=target
rm -rf $t/aar $t/generated-sources/r $t/generated-sources/push
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/generated-sources/push $t/test-classes/com/android/tools
res=() pkgs=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename $a .aar)
  unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $t/classes; fi
  done
  if [ -d $d/res ]; then
    # aapt 1 knows no <id name=".."/> shorthand
    find $d/res -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)" *\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S $d/res)
    pkgs+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2))
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# the committed R.java and Manifest.java stay
rm $t/generated-sources/r/com/privovik/anton/R.java $t/generated-sources/r/com/privovik/anton/Manifest.java
printf 'android_resource_apk=%s\nandroid_custom_package=com.privovik.anton\n' "$PWD/$t/resources.ap_" \
  > $t/test-classes/com/android/tools/test_config.properties

# phonegap-plugin-push's own Java, its support-library imports moved to androidx as Cordova's adapter does;
# PushInstanceIDListenerService needs FirebaseInstanceIdService, which firebase-iid 20 no longer has
if [ ! -f $t/phonegap-plugin-push-2.3.0.tgz ]; then (cd $t && npm pack -q phonegap-plugin-push@2.3.0 >/dev/null); fi
tar xzf $t/phonegap-plugin-push-2.3.0.tgz -C $t package/src/android
p=$t/generated-sources/push/com/adobe/phonegap/push
mkdir -p $p
cp $t/package/src/android/com/adobe/phonegap/push/*.java $p
rm $p/PushInstanceIDListenerService.java
sed -i 's/android\.support\.v4\.app\./androidx.core.app./' $p/*.java
