#!/usr/bin/env bash
# Does what the Android Gradle plugin does for the build, with Debian's aapt: unpacks every AAR that
# maven-dependency-plugin copied to target/aar (classes into target/classes, res for aapt), then
# makes the app's and the libraries' R classes and target/resources.ap_ (read by Robolectric).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
X=$T/aar-unpacked
GEN=$T/generated-sources/r
rm -rf "$X" "$GEN"
mkdir -p "$X" "$GEN" "$T/classes"
res_dirs=()
packages=()
for aar in "$T"/aar/*.aar; do
  d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$T/classes" -x 'META-INF/*' 2>&1 | grep -v '^caution' || true
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # Only the libraries whose own classes use their R get an R class.
  if [ -f "$d/classes.jar" ] && { unzip -p "$d/classes.jar"; true; } | grep -aq "${pkg//.//}/R\\$"; then
    packages+=("$pkg")
  fi
  [ -d "$d/res" ] || continue
  # aapt v1 reads neither <id name=…/> nor format= on android: attributes, and wants each id of
  # the library's R.txt declared before its layouts use it.
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]+"#\1#g' \
    -e 's#<attr format="[^"]+" (name="android:)#<attr \1#g' {} +
  if [ -f "$d/R.txt" ] && grep -q '^int id ' "$d/R.txt"; then
    mkdir -p "$d/res/values"
    declared=$(grep -rhoE '(type="id" name="[^"]+"|name="[^"]+" type="id")' "$d/res" | grep -oE 'name="[^"]+"' || true)
    { echo '<resources>'
      awk '$1 == "int" && $2 == "id" { print $3 }' "$d/R.txt" | while read -r id; do
        grep -qx "name=\"$id\"" <<< "$declared" || echo "  <item type=\"id\" name=\"$id\"/>"
      done
      echo '</resources>'; } > "$d/res/values/r-txt-ids.xml"
  fi
  res_dirs+=(-S "$d/res")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" --extra-packages "$extra" -F "$T/resources.ap_"
