#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, initialize) after maven-dependency-plugin has copied
# every AAR of the build (transitive, all scopes) to target/aar/<groupId>.<artifactId>-<version>.aar.
#  1. puts each AAR's classes.jar (and libs/*.jar) into target/classes (so javac, kotlinc,
#     kapt and surefire all see them); *.kotlin_module files are renamed per AAR so that
#     two AARs with the same module name cannot clobber each other;
#  2. runs aapt (v1) over src/main/res + every AAR's res/ -> target/resources.ap_ and
#     R.java for the app package and for every AAR package with an R.txt, compiled
#     into target/classes;
#  3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd); T=${2:-$BASE/target}
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
CLS=$T/classes; GEN=$T/generated-sources/aapt
# start main classes from scratch each build: kapt reads target/classes and must not see stale outputs
rm -rf "$CLS" "$T/kotlin-classes" "$T/kapt-out"; mkdir -p "$CLS/META-INF" "$GEN"

# the compiled sources: src/main/java and stubs/, less the files that build-excludes.txt lists
# (the first commit's annotation-processor outputs, which kapt generates); pom.xml's sourceDirectory points here
SRC=$T/src; rm -rf "$SRC"; mkdir -p "$SRC"
cp -r "$BASE/src/main/java/." "$SRC/"
(cd "$BASE/stubs" && find . \( -name '*.java' -o -name '*.kt' \) -exec cp --parents {} "$SRC/" \;)
if [ -f "$BASE/build-excludes.txt" ]; then
  sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASE/build-excludes.txt" | while read -r f; do
    f=${f#src/main/java/}; [ -z "$f" ] || rm -rf "$SRC/${f#stubs/}"
  done
fi

uz() { unzip -qq -o "$@" || [ $? -eq 11 ]; }   # 11 = a pattern matched nothing

# aapt v1 knows no res/navigation: stage the app's res with navigation/*.xml moved to xml/
# (@navigation/x -> @xml/x); R.navigation.x is added back below as an alias of R.xml.x.
RES=$T/res-app; rm -rf "$RES"; cp -r "$BASE/src/main/res" "$RES"; navs=()
if [ -d "$RES/navigation" ]; then
  mkdir -p "$RES/xml"
  for f in "$RES"/navigation/*.xml; do navs+=("$(basename "$f" .xml)"); mv "$f" "$RES/xml/"; done
  rmdir "$RES/navigation"
fi
{ grep -rl '@navigation/' "$RES" || true; } | xargs -r sed -i 's#@navigation/#@xml/#g'
# aapt v1 cannot resolve forward references "@id/x" (aapt2 can): make them "@+id/x"
# (+ the two support-library views that emoji 0.6.0's layouts name, see the jarjar step in pom.xml)
fix_ids() { find "$1" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' \
  -e 's#android\.support\.v7\.widget\.CardView#androidx.cardview.widget.CardView#g' \
  -e 's#android\.support\.v4\.view\.ViewPager#androidx.viewpager.widget.ViewPager#g' {} +; }
fix_ids "$RES"
res_args=(-S "$RES"); rm -rf "$T/rtxt"; mkdir -p "$T/rtxt"
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar-x/$name
  rm -rf "$dir"; mkdir -p "$dir"; uz "$aar" -d "$dir" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    uz "$j" -d "$CLS" -x 'META-INF/*.kotlin_module' 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null
    for m in $(unzip -Z1 "$j" 'META-INF/*.kotlin_module' 2>/dev/null || true); do
      unzip -p "$j" "$m" > "$CLS/META-INF/${name}_$(basename "$m")"
    done
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 compatibility: <id name=x/> -> <item type="id" .../>; no format= on android: attrs
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    fix_ids "$dir/res"
    res_args+=(-S "$dir/res")
  fi
  # libraries read their own R class: remember its package and its symbol list (R.txt)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$PKG" ] && [ -s "$dir/R.txt" ]; then cat "$dir/R.txt" >> "$T/rtxt/$p"; fi
done

rm -rf "$T/aar"   # copy-dependencies never deletes: start from the current AAR set next build
rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$FRAMEWORK" \
  -J "$GEN" --output-text-symbols "$GEN" -F "$T/resources.ap_"
if [ ${#navs[@]} -gt 0 ]; then
  r=$GEN/${PKG//.//}/R.java; sed -i '$ d' "$r"
  { echo "    public static final class navigation {"
    for n in "${navs[@]}"; do echo "        public static final int $n = xml.$n;"; done
    echo "    }"; echo "}"; } >> "$r"
fi
# R class of each library package: the symbols of its R.txt, with the ids of the final apk
# (much smaller than aapt --extra-packages, which gives every package the full app R)
for f in "$T"/rtxt/*; do
  p=$(basename "$f"); mkdir -p "$GEN/${p//.//}"
  awk -v pkg="$p" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); id[$2 " " $3] = v; next }
    { k = $2 " " $3; if (!(k in id) || (k in done)) next; done[k] = 1
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " id[k] ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
          print "}" }' "$GEN/R.txt" "$f" > "$GEN/${p//.//}/R.java"
done
javac -nowarn -encoding UTF-8 -d "$CLS" $(find "$GEN" -name R.java)

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
P
echo "android-prep: $(ls "$T/rtxt" | wc -l) library R classes, apk $(du -h "$T/resources.ap_" | cut -f1)"
