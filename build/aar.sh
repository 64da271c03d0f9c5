#!/usr/bin/env bash
# Puts each AAR's classes.jar onto the class path (unpacked into target/classes) and compiles
# src/main/res with the AARs' res through Debian's aapt into the resource APK that Robolectric loads.
# Each resource that src/main/res defines is pinned to the number that the committed R.java gives it.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $T/generated-sources/r $T/test-classes/com/android/tools
res_args=() pkgs=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]; fi
    fi
    if [ -n "$(find "$dir/res" -type f 2>/dev/null | head -1)" ]; then
        res_args+=(-S "$dir/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

# first pass: which resources the project defines; then pin them to R.java's numbers
rm -rf $T/res-pass $T/res-public && mkdir -p $T/res-pass $T/res-public/values
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I $FRAMEWORK -J $T/res-pass >/dev/null
python3 - src/main/java/com/torteto/novel/R.java $T/res-pass/com/torteto/novel/R.java \
    $T/res-public/values/public.xml <<'EOF'
import re, sys
def entries(path):
    out, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+) \{", line)
        if m: kind = m.group(1); continue
        m = re.search(r"int (\w+) ?= ?(0x[0-9a-fA-F]+|\d+);", line)
        if m and kind != "styleable": out[(kind, m.group(1))] = int(m.group(2), 0)
    return out
given, built = entries(sys.argv[1]), entries(sys.argv[2])
with open(sys.argv[3], "w") as f:
    f.write("<resources>\n")
    for (kind, name), num in sorted(given.items(), key=lambda e: e[1]):
        if kind == "id":
            f.write('  <item type="id" name="%s"/>\n' % name)
        if kind == "id" or (kind, name) in built:
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, num))
    f.write("</resources>\n")
EOF
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $T/res-public -S src/main/res "${res_args[@]}" \
    -I $FRAMEWORK --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
rm -rf $T/generated-sources/r/com/torteto $T/generated-sources/r/com/torrizo
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.torteto.novel
EOF
