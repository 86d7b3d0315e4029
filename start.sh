#!/usr/bin/env bash
# Starts the app under Robolectric against the backend stand-in (see README).
set -eu
cd "$(dirname "$0")"
graphics=""
[ "$(uname -m)" = x86_64 ] && graphics="-Drobolectric.graphicsMode=NATIVE"
mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false "-Drobolectric.extra=$graphics"
