#!/usr/bin/env bash
# Runs in generate-sources, as the Android build would: the source list less build-excludes.txt,
# the Android libraries' classes and resources, R (aapt), BuildConfig, ViewBinding classes and
# kotlinx.android.synthetic accessors from the layouts.  Argument: the android-all jar.
set -euo pipefail
ANDROID_ALL=$1
B=$(cd "$(dirname "$0")/.." && pwd)
T=$B/target
PKG=com.brasazo.android.member
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/aapt
cd "$B"

# 1. Sources: src/main/java and stubs/java less the paths listed in build-excludes.txt
rm -rf "$T/src-main" "$T/classes/com/brasazo" "$T/classes/unnamed" "$T/classes/kotlinx/android/synthetic"
mkdir -p "$T/src-main"
sed -E 's/[[:space:]]*#.*//; /^[[:space:]]*$/d' build-excludes.txt > "$T/build-excludes.lst"
for root in src/main/java stubs/java; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||') |
    awk -v ex="$T/build-excludes.lst" 'BEGIN { while ((getline l < ex) > 0) { if (l ~ /\/$/) d[++n] = l; else f[l] = 1 } }
      { if ($0 in f) next; for (i = 1; i <= n; i++) if (index($0, d[i]) == 1) next; print }' |
    (cd "$root" && xargs -r -d "\n" cp --parents -l -t "$T/src-main")
done

# 2. Libraries: classes into target/classes, each AAR's res and manifest into target/aar/NAME
mkdir -p "$T/classes" "$T/aar"
for lib in "$T"/libs/*; do
  name=$(basename "$lib"); name=${name%.*}
  stamp=$T/aar/$name.stamp
  [ "$stamp" -nt "$lib" ] && continue
  case "$lib" in
    *.aar)
      rm -rf "$T/aar/$name"; mkdir -p "$T/aar/$name"
      unzip -q -o "$lib" -d "$T/aar/$name"
      for j in "$T/aar/$name/classes.jar" "$T/aar/$name"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*'
      done
      if [ -d "$T/aar/$name/res" ]; then
        perl "$B/tools/aar-res-fix.pl" "$T/aar/$name/res"
      fi ;;
    *.jar)
      unzip -q -o "$lib" -d "$T/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' ;;
  esac
  touch "$stamp"
done

# 3. Framework resources of API 30..35 that Debian's framework-res.apk (API 29) lacks, as a shim package
SHIM=$T/fw-shim
if [ ! -f "$SHIM/fw-shim.apk" ]; then
  rm -rf "$SHIM"; mkdir -p "$SHIM/res/values"
  aapt dump resources "$FW" 2>/dev/null | sed -nE 's/.*spec resource 0x[0-9a-f]+ android:\^?([a-z]+)(-private)?\/([A-Za-z0-9_.]+):.*/\1 \3/p' | sort -u > "$SHIM/have.txt"
  {
    echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    for type in attr color string id bool dimen drawable; do
      javap -constants -cp "$ANDROID_ALL" "android.R\$$type" 2>/dev/null |
        sed -nE 's/.*public static final int ([A-Za-z0-9_]+) = (-?[0-9]+);.*/\1 \2/p' |
        while read -r n v; do
          grep -qx "$type $n" "$SHIM/have.txt" && continue
          id=$(printf '0x%08x' $((v & 0xffffffff)))
          case $type in
            attr) echo "  <attr name=\"$n\"/>" ;;
            color) echo "  <color name=\"$n\">#ff000000</color>" ;;
            string) echo "  <string name=\"$n\">$n</string>" ;;
            id) echo "  <item type=\"id\" name=\"$n\"/>" ;;
            bool) echo "  <bool name=\"$n\">false</bool>" ;;
            dimen) echo "  <dimen name=\"$n\">0dp</dimen>" ;;
            drawable) echo "  <drawable name=\"$n\">#00000000</drawable>" ;;
          esac
          echo "  <public type=\"$type\" name=\"$n\" id=\"$id\"/>"
        done
    done
    echo '</resources>'
  } > "$SHIM/res/values/shim.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$SHIM/AndroidManifest.xml"
  aapt package -f -x -M "$SHIM/AndroidManifest.xml" -S "$SHIM/res" -I "$FW" -F "$SHIM/fw-shim.apk" 2>&1 |
    grep -vE 'entryCount|Entry identifier|Package not found|^$' || true
fi

# 4. R, the resource apk for Robolectric, library R classes, BuildConfig
newest=$(find src/main/res src/main/assets src/main/AndroidManifest.xml "$T/aar" -newer "$T/resources.ap_" -print -quit 2>/dev/null || echo x)
if [ ! -f "$T/resources.ap_" ] || [ -n "$newest" ]; then
  rm -rf "$GEN"; mkdir -p "$GEN"
  resdirs=()
  for d in "$T"/aar/*/res; do resdirs+=(-S "$d"); done
  # The libraries' assets (e.g. the phone-number metadata) go into the apk, as the Android build merges them.
  rm -rf "$T/assets-merged"; mkdir -p "$T/assets-merged"
  for d in "$T"/aar/*/assets; do cp -r "$d"/. "$T/assets-merged/"; done
  # and the app's own assets (e.g. the test settings' key injection test page).
  [ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets-merged/"
  # aapt v1 knows no navigation type: graphs go in as xml resources, and R.navigation names them.
  rm -rf "$T/res-app"; cp -r src/main/res "$T/res-app"
  if [ -d "$T/res-app/navigation" ]; then
    mkdir -p "$T/res-app/xml"; mv "$T/res-app/navigation"/*.xml "$T/res-app/xml/"; rmdir "$T/res-app/navigation"
  fi
  aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S "$T/res-app" "${resdirs[@]}" -A "$T/assets-merged" -I "$FW" -I "$SHIM/fw-shim.apk" \
    -J "$GEN" -F "$T/resources.ap_" --output-text-symbols "$T" 2>&1 |
    grep -vE 'entryCount|Entry identifier|Package not found|^$|has no default translation' >&2 || true
  [ -f "$GEN/${PKG//.//}/R.java" ] || { echo "aapt failed" >&2; rm -f "$T/resources.ap_"; exit 1; }
  sed -i 's/public static final class/public static class/' "$GEN/${PKG//.//}/R.java"
  if [ -d src/main/res/navigation ]; then
    { echo "    public static class navigation {"
      for f in src/main/res/navigation/*.xml; do n=$(basename "$f" .xml); echo "        public static final int $n = xml.$n;"; done
      echo "    }"; echo "}"; } > "$T/R-navigation.txt"
    sed -i '$ d' "$GEN/${PKG//.//}/R.java"; cat "$T/R-navigation.txt" >> "$GEN/${PKG//.//}/R.java"
  fi
  types=$(sed -nE 's/^    public static class ([a-z]+) \{/\1/p' "$GEN/${PKG//.//}/R.java")
  for m in "$T"/aar/*/AndroidManifest.xml; do
    lp=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$m" | head -1)
    [ -z "$lp" ] || [ "$lp" = "$PKG" ] || [ -f "$GEN/${lp//.//}/R.java" ] && continue
    mkdir -p "$GEN/${lp//.//}"
    { echo "package $lp;"; echo "public final class R {"
      for t in $types; do echo "  public static final class $t extends $PKG.R.$t {}"; done
      echo "}"; } > "$GEN/${lp//.//}/R.java"
  done
  cat > "$GEN/${PKG//.//}/BuildConfig.java" <<EOF
package $PKG;
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$PKG";
  public static final String BUILD_TYPE = "debug";
}
EOF
fi
# Every build: a binding's view types follow which classes are in the build
java "$B/tools/LayoutGen.java" src/main/res "$GEN" "$PKG"
