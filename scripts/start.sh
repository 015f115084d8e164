#!/usr/bin/env bash
# Starts the app: the stand-in server on loopback, then the launcher under Robolectric
# (src/test/java/com/ixsalin/iptv/android/StartExample.java); prints the texts of the screen it
# reaches and saves target/start-screen.png. Stops the server after.
set -euo pipefail
cd "$(dirname "$0")/.."
java stubs/server/StubServer.java 8089 stubs/server &
server=$!
trap 'kill $server' EXIT
sleep 2
mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
