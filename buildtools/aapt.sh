#!/usr/bin/env bash
# Makes R.java (the app's and each library package's) and the resources apk that Robolectric reads,
# with Debian's aapt (v1) against Debian's framework-res.apk.
# usage: aapt.sh <project root> <target dir> <framework-res.apk> <extra R packages, ':'-separated>
set -euo pipefail
root="$1"; target="$2"; framework="$3"; extra="$4"
aars="$target/aar"; gen="$target/generated-sources/r"
rm -rf "$aars" "$gen"; mkdir -p "$aars" "$gen"
packages="$extra"
res_args=(-S "$root/src/main/res")
for aar in "$target"/aar-files/main/*.aar; do
    [ -e "$aar" ] || continue
    name="$(basename "$aar" .aar)"
    unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$aars/$name" 2>/dev/null || true
    [ -f "$aars/$name/AndroidManifest.xml" ] || continue
    pkg="$(tr '\n' ' ' < "$aars/$name/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')"
    [ -n "$pkg" ] && packages="$packages:$pkg"
    [ -d "$aars/$name/res" ] || continue
    # aapt v1 can't read some AAPT2-era XML: rewrite it.
    find "$aars/$name/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr[^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#(<attr)[[:space:]]+format="[^"]*"([^>]*name="android:[^"]*")#\1\2#g'
    find "$aars/$name/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    res_args+=(-S "$aars/$name/res")
done
asset_args=()
[ -d "$root/src/main/assets" ] && asset_args=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" "${asset_args[@]}" -J "$gen" --extra-packages "${packages#:}" \
    -F "$target/resources.apk"
# The typed names the IM code reads the app's resources by (LayoutRes.x = R.layout.x, …), and ButterKnife's R2:
# copies of the app's R.
app_r="$gen/${extra%%:*}"; app_r="${app_r//.//}/R.java"
alias_class() {  # package class R-type
    mkdir -p "$gen/${1//.//}"
    { echo "package $1;"; echo "public final class $2 {"
      sed -n "/^    public static final class $3 {/,/^    }/p" "$app_r" | sed '1d;$d'; echo "}"; } > "$gen/${1//.//}/$2.java"
}
alias_class app.im.api LayoutRes layout
alias_class app.im.api StringRes string
alias_class app.im.api ColorRes color
alias_class app.im.api ResDrawable drawable
alias_class app.im.api ResMenu menu
alias_class app.im.api ResStyle style
alias_class app.core.module.im ResDrawableCommon drawable
sed -e 's/^package .*;/package app.core.module.im;/' -e 's/public final class R {/public final class R2 {/' "$app_r" > "$gen/app/core/module/im/R2.java"
