#!/usr/bin/env bash
# The start: prepares the perf inventory with the example rows, starts the platform REST stand-in on
# the example data, runs the host stand-in on an events file (example/events.json unless another is
# given), stops the server and removes the example rows. Each result is printed as one JSON line; the handlers' warnings about
# dropped rows go to standard error. Run after the README's build command, as root.
set -euo pipefail
cd "$(dirname "$0")/.."
events=${1:-example/events.json}
bash scripts/perfinv-db.sh example/perfinv-clean.sql example/perfinv-rows.sql
mvn -q -B dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt >&2
classpath=target/classes:$(cat target/classpath.txt)

java -cp "$classpath" standin.PlatformRestServer example/platform.json 0 > target/platform.url &
server=$!
trap 'kill "$server" 2>/dev/null || true; bash scripts/perfinv-db.sh example/perfinv-clean.sql' EXIT
for _ in $(seq 100); do
    [ -s target/platform.url ] && break
    sleep 0.1
done

java -cp "$classpath" -Dnce.rest.url="$(head -n 1 target/platform.url)" \
    -Dorg.slf4j.simpleLogger.defaultLogLevel=error \
    -Dorg.slf4j.simpleLogger.log.com.huawei.anlymodelservice.invplugin.framework.PropertiesConverter=warn \
    standin.InvHost "$events"
