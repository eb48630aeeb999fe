#!/usr/bin/env bash
# Unpacks classes.jar (and libs/*.jar) of every AAR in $1 into the class folder $2.
# META-INF/*.kotlin_module files are kept: kotlinc needs them to see top-level functions.
set -euo pipefail
aars="$1"; out="$2"; tmp="$(mktemp -d)"
mkdir -p "$out"
for aar in "$aars"/*.aar; do
    [ -e "$aar" ] || continue
    rm -rf "$tmp"/*
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -e "$jar" ] || continue
        unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$out" >/dev/null 2>&1 || true
    done
done
rm -rf "$tmp"
