#!/usr/bin/env bash
# Starts the program under Robolectric as the Android launcher would (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=ProgramStart -Dsurefire.failIfNoSpecifiedTests=false -Dtest.output.to.file=false "$@"
