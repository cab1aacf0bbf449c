#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aar-main and
# target/aar-test, links the resources with Debian's aapt into R classes and target/resources.ap_,
# and writes the test_config.properties through which Robolectric finds them.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=()
pkgs=com.dorrevex.librarybase
for a in "$T"/aar-main/*.aar "$T"/aar-test/*.aar; do
    [ -e "$a" ] || continue
    name=$(basename "$a" .aar)
    out=$T/classes
    if [[ $a == */aar-test/* ]]; then
        [ -e "$T/aar-main/$name.aar" ] && continue
        out=$T/test-classes
    fi
    d=$T/aar/$name
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$j" ] && unzip -qo "$j" -d "$out"
    done
    if [ "$out" = "$T/classes" ] && [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
        # aapt v1 does not read aapt2's <id name="x"/> shorthand.
        find "$d/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$d/res")
        pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
done
find "$T/classes" "$T/test-classes" -name module-info.class -delete
# stubs/java holds the VolleyError that the app's code needs, in place of Volley's own.
rm -f "$T/classes/com/android/volley/VolleyError.class"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$FRAMEWORK" --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dorrevex.facecollect
PROPS
