#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt 1 (run by Maven at generate-sources, after the
# AARs are copied to target/aars): unpacks each AAR, puts its classes in target/classes, rewrites
# the library values that aapt 1 cannot read, and links everything into target/resources.ap_
# with the R classes of the libraries. The committed R.java files stay the app's own R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/res-ids" "$t/generated-sources/aapt"
mkdir -p "$t/aar" "$t/res-ids/values" "$t/generated-sources/aapt" "$t/classes"

paquetes=()
recursos=()
for aar in "$t"/aars/*.aar; do
    d="$t/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
    for jar in "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    if [ -d "$d/res" ]; then
        # aapt 1 reads neither <id name=".."/> nor a format on an android: attribute.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's/<id name="([^"]*)"[^/]*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' {} +
        recursos+=(-S "$d/res")
        paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done

# aapt 1 rejects an @id that no file declared before it: declare every library id and every
# pinned id of the app up front.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    { cat "$t"/aar/*/R.txt 2>/dev/null | awk '$2 == "id" { print $3 }'
      sed -n 's/.*type="id" name="\([^"]*\)".*/\1/p' src/main/res/values/public.xml; } |
        sort -u | sed 's/.*/    <item type="id" name="&"\/>/'
    echo '</resources>'
} > "$t/res-ids/values/ids.xml"

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res -S "$t/res-ids" "${recursos[@]}" \
    -J "$t/generated-sources/aapt" \
    --extra-packages "$(IFS=:; echo "${paquetes[*]}")" \
    -F "$t/resources.ap_"

# The committed R classes are compiled in place of these.
rm -f "$t/generated-sources/aapt/com/example/hootlask/R.java" \
      "$t/generated-sources/aapt/androidx/cardview/R.java"
