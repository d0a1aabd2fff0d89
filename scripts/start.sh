#!/usr/bin/env bash
# Starts the app under Robolectric and plays the page's steps (see README):
#   scripts/start.sh <steps.json> [session script] [camera image] [-Dname=value ...]
# Options after them go to the run, e.g. -Demrtd.chip.dir=<folder> for the chip reader stand-in;
# BUILD_DIR=<folder> builds there instead of target/.
set -euo pipefail
cd "$(dirname "$0")/.."
names=(host.steps host.script host.camera)
args=()
for a in "$@"; do
  if [[ $a == -D* ]]; then args+=("$a"); else args+=(-D"${names[0]}=$(realpath "$a")"); names=("${names[@]:1}"); fi
done
[ -d node_modules/@capacitor/android ] || npm ci --no-audit --no-fund
mvn -B -q test ${BUILD_DIR:+-Dbuild.dir=$BUILD_DIR} -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "${args[@]}"
