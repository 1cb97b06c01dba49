#!/usr/bin/env bash
# Build step run by pom.xml: unpacks the AndroidX AARs that Maven copied to target/aars, puts their
# classes on the class paths, and links their resources with the app's by Debian's aapt into
# R.java and the resource APK that Robolectric loads.
set -e
cd target
rm -rf aar && mkdir -p aar generated-sources/r classes test-classes/com/android/tools
res=()
for a in aars/*/*/*.aar; do
    d=aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    # Test-scoped AARs (androidx.test's monitor) reach the test class path only.
    out=classes; [[ $a == aars/test/* ]] && out=test-classes
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
    if [ -d "$d/res" ]; then
        # aapt1 does not know the <id name="x"/> tag.
        grep -rlZ '<id name=' "$d/res" | xargs -0r sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g'
        res+=(-S "$d/res")
    fi
done
aapt package -f -m --auto-add-overlay \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_custom_package=tormevik.escandallo
EOF
