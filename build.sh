#!/usr/bin/env bash
# Build steps that Maven has no plugin for; pom.xml runs them.
#   resources FRAMEWORK_RES: unzips every AAR's classes into target/classes and links the app's
#     and the AARs' resources with aapt into target/resources.ap_, with R classes for the
#     library packages (the app's and androidx.fragment's R classes are committed).
#   test-setup: the stand-in server's certificate, the trust store and hosts file that point the
#     app's host names at this machine, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
case "$1" in
resources)
    res=() pkgs=""
    for a in "$t"/aars/*.aar; do
        d=${a%.aar}/ && rm -rf "$d" && unzip -qo "$a" -d "$d"
        for j in "$d"classes.jar "$d"libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"
        done
        [ -d "$d"res ] && res+=(-S "$d"res)
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
        [ -n "$p" ] && [ "$p" != androidx.fragment ] && pkgs="$pkgs:$p"
    done
    rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
        -I "$2" -F "$t/resources.ap_" -J "$t/generated-sources/r" --extra-packages "${pkgs#:}"
    rm "$t/generated-sources/r/com/brivelin/ngha/myvisit/R.java"
    ;;
test-setup)
    s=$t/stub && rm -rf "$s" && mkdir -p "$s" "$t/test-classes/com/android/tools"
    names=(api.clinic.example mobile-api.example video-rooms.example api.myvisit.example)
    keytool -genkeypair -keystore "$s/server.p12" -storepass changeit -alias stub -keyalg RSA \
        -dname "CN=${names[0]}" -ext "SAN=$(printf 'dns:%s,' "${names[@]}")ip:127.0.0.1" -validity 365
    keytool -exportcert -keystore "$s/server.p12" -storepass changeit -alias stub -file "$s/server.cer"
    keytool -importcert -noprompt -keystore "$s/truststore.p12" -storepass changeit -alias stub -file "$s/server.cer"
    printf '127.0.0.1 localhost %s\n' "${names[*]}" > "$s/hosts"
    printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
        "android_resource_apk=$t/resources.ap_" "android_custom_package=com.brivelin.ngha.myvisit" \
        > "$t/test-classes/com/android/tools/test_config.properties"
    ;;
esac
