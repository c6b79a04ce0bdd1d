#!/usr/bin/env bash
# Android part of the build, run by Maven in generate-sources: unpacks the AARs (their classes go
# to the class path, their res/ to aapt), makes R with Debian's aapt and the resource APK that
# Robolectric loads, and tells Robolectric where the manifest, resources and assets are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar
res_args=()
packages=()
for scope in main test; do
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for aar in $T/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$T/aar/$(basename "$aar" .aar)
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
        for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d $out; done
        if [ $scope = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
    done
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.veldefen.counterface
PROPS
# The weather servers' stand-in (stubs/com/veldefen/weatherserver): a hosts file that sends the
# three providers' host names to this machine and a self-signed certificate for them, with a
# trust store holding it; surefire's argLine hands them to the JVM.
W=$T/weather
if [ ! -f $W/truststore.p12 ]; then
    rm -rf $W; mkdir -p $W
    keytool -genkeypair -keystore $W/keystore.p12 -storepass changeit -alias weather -keyalg RSA \
        -keysize 2048 -validity 3650 -dname CN=weather-stand-in \
        -ext SAN=dns:api.openweathermap.org,dns:query.yahooapis.com,dns:api.yr.no 2>/dev/null
    keytool -exportcert -keystore $W/keystore.p12 -storepass changeit -alias weather -file $W/weather.crt 2>/dev/null
    keytool -importcert -noprompt -keystore $W/truststore.p12 -storepass changeit -alias weather -file $W/weather.crt 2>/dev/null
fi
echo "127.0.0.1 localhost $(uname -n) api.openweathermap.org query.yahooapis.com api.yr.no" > $W/hosts
