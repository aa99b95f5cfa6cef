#!/usr/bin/env bash
# Starts the program under Robolectric as the Android launcher would (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! grep -q 'android.intent.category.LAUNCHER' src/main/AndroidManifest.xml; then
    echo "The program's start classes (Application and launcher activity) are not in the build yet."
    exit 1
fi
mvn -B -q test -Dtest=ProgramStart -Dsurefire.failIfNoSpecifiedTests=false -Dtest.output.to.file=false "$@"
