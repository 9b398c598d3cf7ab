#!/usr/bin/env bash
# Makes the Android parts Maven can't: unpacks the AARs that maven-dependency-plugin copied to
# target/aars (classes onto the class paths, test-only ones in target/test-aar-classes; res for aapt), runs Debian's aapt for R and the
# resources apk, writes Robolectric's test_config.properties and the stand-in server's keystore.
set -euo pipefail
T=target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # $1 aar file, $2 classes dir
  local d="$T/aar/$(basename "$1" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
    done
    # aapt v1 takes no <id> tag in values.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} + 2>/dev/null || true
  fi
  echo "$d"
}

res_args=(-S src/main/res)
extra=()
for f in "$T"/aars/main/*.aar; do
  d=$(unpack "$f" "$T/classes")
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for f in "$T"/aars/all/*.aar; do
  [ -f "$T/aars/main/$(basename "$f")" ] || unpack "$f" "$T/test-aar-classes" >/dev/null
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/app.ap_" --extra-packages "$(IFS=:; echo "${extra[*]}")"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.draravik.sixpackabsphotoeditor
PROPS

if [ ! -f "$T/stub-server.p12" ]; then
  keytool -genkeypair -keystore "$T/stub-server.p12" -storetype PKCS12 -storepass changeit -keypass changeit \
    -alias stub -keyalg RSA -validity 365 -dname CN=localhost \
    -ext "SAN=$(grep -v '^#' stubs/hosts | awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}')" >/dev/null
fi
