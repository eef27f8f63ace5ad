#!/bin/bash
# Start command: the server replacement on loopback and the app under Robolectric from its launcher
# activity (launch → guide → main), PNGs under target/screens/ where native graphics load (x86_64).
cd "$(dirname "$0")"
MODE=LEGACY
if [ "$(uname -m)" = x86_64 ]; then MODE=NATIVE; fi
mvn -B -q test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=$MODE \
  -Dsurefire.printSummary=false | grep -E "screen passed|Native graphics|FAIL|Exception|Tests run" || true
