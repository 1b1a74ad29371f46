#!/bin/sh
# Build prep, run by Maven in generate-sources: unpacks the AARs that Maven copied into
# target/aar (classes onto target/classes, test-only ones onto target/test-classes) and runs
# aapt over the app's res and theirs, which writes R and the resource APK that Robolectric reads.
set -e
cd "$(dirname "$0")"
T=$PWD/target
RES=""
for SCOPE in main test; do
    OUT=$T/classes; [ $SCOPE = test ] && OUT=$T/test-classes
    mkdir -p "$OUT"
    for AAR in "$T"/aar/$SCOPE/*.aar; do
        [ -e "$AAR" ] || continue
        DIR=$T/aar/x/$(basename "$AAR" .aar)
        rm -rf "$DIR" && mkdir -p "$DIR" && (cd "$DIR" && jar xf "$AAR")
        for JAR in "$DIR"/classes.jar "$DIR"/libs/*.jar; do
            [ -e "$JAR" ] && (cd "$OUT" && jar xf "$JAR")
        done
        if [ -d "$DIR/res" ]; then
            # aapt 1 rejects <id name="x"/> in values; it takes the older <item type="id"> form.
            find "$DIR/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"[ ]*\/>/<item type="id" name="\1"\/>/g' {} +
            RES="$RES -S $DIR/res"
        fi
    done
done
rm -rf "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages com.telvivo.basemodule:androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.core:androidx.recyclerview:androidx.swiperefreshlayout:androidx.wear:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:com.bumptech.glide:com.google.android.gms.common
