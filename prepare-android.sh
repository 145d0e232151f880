#!/bin/bash
# Prepares what Maven cannot resolve by itself for this Android build (run before `mvn`):
#  - fetches the flat, pinned lists android-deps.txt (app) and android-deps.test.txt (tests only),
#    non-transitively, in one mvn call;
#  - puts each AAR's classes.jar (+ libs/*.jar) into the file repository build/aar-repo under groupId
#    "aarlib.<G>" and writes two aggregator POMs, aarlib:android-deps:1 and aarlib:android-test-deps:1;
#  - runs Debian's aapt over the app's res/ and the libraries' res/, writing build/res/resources.ap_ and
#    the libraries' R classes into build/gen (the app's hand-written R.java is kept; public.xml pins its ids);
#  - writes Robolectric's test_config.properties into build/test-config.
set -euo pipefail
cd "$(dirname "$0")"
B=$PWD/build
REPO=$B/aar-repo
rm -rf "$B"; mkdir -p "$B"/{dl,aar,gen,res/assets,test-config/com/android/tools} "$REPO"
lists() { grep -hvE '^\s*(#|$)' "$@"; }

# 1. one mvn call to download everything flat
{
  echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
  echo '<groupId>tmp</groupId><artifactId>fetch</artifactId><version>1</version><dependencies>'
  lists android-deps.txt android-deps.test.txt | while IFS=: read -r g a v t; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type>"
    echo "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done
  echo '</dependencies></project>'
} > "$B/dl/pom.xml"
mvn -q -B -f "$B/dl/pom.xml" dependency:copy-dependencies -DoutputDirectory="$B/dl/out" -Dmdep.prependGroupId=true

# 2. file repository + one aggregator pom per list
PKGS=""
SRES=""
aggregate() { # list-file aggregator-artifactId
  local deps="" g a v t f x n j aid d pkg
  while IFS=: read -r g a v t; do
    f="$B/dl/out/$g.$a-$v.$t"
    [ -f "$f" ] || { echo "missing download: $g:$a:$v:$t" >&2; exit 1; }
    if [ "$t" = aar ]; then
      x="$B/aar/$g.$a"; mkdir -p "$x"; unzip -q -o "$f" -d "$x"
      n=0
      for j in "$x"/classes.jar "$x"/libs/*.jar; do
        [ -f "$j" ] || continue
        aid="$a"; [ "$j" = "$x/classes.jar" ] || { n=$((n+1)); aid="$a-lib$n"; }
        d="$REPO/aarlib/${g//.//}/$aid/$v"; mkdir -p "$d"
        cp "$j" "$d/$aid-$v.jar"
        printf '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>aarlib.%s</groupId><artifactId>%s</artifactId><version>%s</version></project>\n' "$g" "$aid" "$v" > "$d/$aid-$v.pom"
        deps+="<dependency><groupId>aarlib.$g</groupId><artifactId>$aid</artifactId><version>$v</version></dependency>"
      done
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
      if [ "$2" = android-deps ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
        # aapt (v1) does not know the <id name=".."/> shorthand that aapt2-built AARs use
        find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        # framework-res.apk is API 29: drop references to newer android: attrs (android:lStar, API 31)
        find "$x/res" -name '*.xml' -exec sed -i -E 's#<attr name="android:lStar"[^>]*/>##g; s#[[:space:]]android:lStar="[^"]*"##g' {} +
        SRES+=" -S $x/res"
        PKGS+="${PKGS:+:}$pkg"
      fi
    else
      deps+="<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    fi
  done < <(lists "$1")
  mkdir -p "$REPO/aarlib/$2/1"
  printf '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>aarlib</groupId><artifactId>%s</artifactId><version>1</version><packaging>pom</packaging><dependencies>%s</dependencies></project>\n' "$2" "$deps" > "$REPO/aarlib/$2/1/$2-1.pom"
  # Maven caches the aggregator in the local repo by GAV and would never re-read a changed one
  rm -rf "${MAVEN_LOCAL_REPO:-$HOME/.m2/repository}/aarlib/$2"
}
aggregate android-deps.txt android-deps
aggregate android-deps.test.txt android-test-deps

# 3. resources: app res first (wins), then libraries (overlay)
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
aapt package -f --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res $SRES \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$PKGS" -m -J "$B/gen" -F "$B/res/resources.ap_"
rm -f "$B/gen/${APP_PKG//.//}/R.java"     # the hand-written app R.java is used instead
cp src/main/AndroidManifest.xml "$B/res/AndroidManifest.xml"

cat > "$B/test-config/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$B/res/AndroidManifest.xml
android_merged_assets=$B/res/assets
android_resource_apk=$B/res/resources.ap_
android_custom_package=$APP_PKG
CFG
echo "prepared: $(lists android-deps.txt android-deps.test.txt | wc -l) artifacts, R for: $PKGS" >&2
