#!/usr/bin/env bash
# Packs src/main/res into target/mechakun.ap_ with Debian's aapt. The committed R.java is the one
# source of the resource ids: public.xml and the id items are written from it, so every packed
# resource gets its R.java id and aapt fails if a resource that R.java names is missing.
# Usage: aapt.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")"
res=target/res
rm -rf "$res" && mkdir -p target && cp -r src/main/res "$res"
awk '
  /public static final class/ { type = $5 }
  /public static final int/ {
    split($5, kv, "="); sub(/;.*/, "", kv[2])
    pub = pub sprintf("  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, kv[1], kv[2])
    if (type == "id") ids = ids sprintf("  <item type=\"id\" name=\"%s\"/>\n", kv[1])
  }
  END {
    printf "<resources>\n%s</resources>\n", pub > "'"$res"'/values/public.xml"
    printf "<resources>\n%s</resources>\n", ids > "'"$res"'/values/ids.xml"
  }' src/main/java/jp/co/welmetec/mechakun/R.java
aapt package -f -M src/main/AndroidManifest.xml -S "$res" -I "$1" -F target/mechakun.ap_
