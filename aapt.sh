#!/usr/bin/env bash
# Builds what the Android Gradle plugin would: AAR classes into target/classes, R and BuildConfig
# by Debian's aapt, the resource package and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
GEN=$T/generated-sources/aapt
mkdir -p "$GEN/si/valrinia/POS_local" "$T/classes/com/android/tools"
res=() pkgs=()
for f in "$T"/aars/*.aar; do
  aar=${f%.aar}
  [ -d "$aar" ] || unzip -qo "$f" -d "$aar"
  [ -f "$aar/classes.jar" ] && (cd "$T/classes" && unzip -qo "../../$aar/classes.jar")
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != androidx.cardview ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$GEN" --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$GEN/si/valrinia/POS_local/BuildConfig.java" <<'JAVA'
package si.valrinia.POS_local;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
JAVA
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
