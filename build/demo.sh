#!/usr/bin/env bash
# The start command (README): builds the app and the host, then runs the demo app on the
# Robolectric device with the stand-in server; the user's commands come from stdin.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Djava.library.path=target/native --add-opens=java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" host.DemoRunner
