#!/bin/bash
# Start command: builds the program, starts the stand-ins of stubs/ (LinxIO, PluggTo and Televendas
# APIs; each tenant's H2 ERP database is created with its schema and seed data when the program
# opens it) and then the program against them, with the local settings. Ctrl+C stops both.
# Stand-ins already running (started alone, see README) are used as they are, with the tenant
# databases that go with them and the jar they run from, so the program alone can be restarted.
set -e
cd "$(dirname "$0")/.."
if ! (echo > /dev/tcp/localhost/8093) 2>/dev/null; then
  mvn -B -q package -DskipTests
  JAR=$(ls target/integracaolinxio-*.jar | head -1)
  java -Dloader.main=stubs.api.ServidoresStub -cp "$JAR" org.springframework.boot.loader.PropertiesLauncher &
  STUBS=$!
  trap 'kill $STUBS 2>/dev/null' EXIT
  until (echo > /dev/tcp/localhost/8093) 2>/dev/null; do kill -0 $STUBS; sleep 1; done
  # Each tenant's ERP database is an H2 file under target/erp, recreated with its seed data when the
  # stand-ins start and open to other processes (AUTO_SERVER), so the ERP side can be fed while the
  # program runs.
  rm -rf target/erp
fi
JAR=$(ls target/integracaolinxio-*.jar | head -1)
java -jar "$JAR" --erp.local=./target/erp/ --erp.opcoes=AUTO_SERVER=TRUE "$@"
