#!/bin/bash
# Start command: the server replacement on loopback and the app under Robolectric from its launcher
# activity (launch → guide → main), PNGs under target/screens/ where native graphics load (x86_64).
cd "$(dirname "$0")"
MODE=LEGACY
if [ "$(uname -m)" = x86_64 ]; then MODE=NATIVE; fi
mkdir -p target
mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=$MODE > target/start.log 2>&1
RC=$?
grep -E "^screen passed|^Native graphics" target/start.log
[ $RC = 0 ] || echo "start failed: see target/start.log"
exit $RC
