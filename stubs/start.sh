#!/usr/bin/env bash
# Starts the app on this machine: builds it, then runs stubs/start_app (Robolectric as the device,
# the SQL Server stand-in as its database). Steps come from standard input, one a line.
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" stubs.start_app
