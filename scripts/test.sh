#!/usr/bin/env bash
# Builds and runs the tests on a fresh clone: Debian's aapt and framework-res (and unzip) if missing, the npm
# packages that carry Capacitor's and the Branch plugin's Android sources, then Maven (which fetches the rest).
set -euo pipefail
cd "$(dirname "$0")/.."
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
fi
[ -d node_modules/@capacitor/android ] || npm ci --no-audit --no-fund
mvn -B test "$@"
