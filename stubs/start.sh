#!/bin/bash
# Start command: builds the program, starts the stand-ins of stubs/ (LinxIO, PluggTo and Televendas
# APIs; each tenant's H2 ERP database is created with its schema and seed data when the program
# opens it) and then the program against them, with the local settings. Ctrl+C stops both.
set -e
cd "$(dirname "$0")/.."
mvn -B -q package -DskipTests
JAR=$(ls target/integracaolinxio-*.jar | head -1)
java -Dloader.main=stubs.api.ServidoresStub -cp "$JAR" org.springframework.boot.loader.PropertiesLauncher &
STUBS=$!
trap 'kill $STUBS 2>/dev/null' EXIT
until (echo > /dev/tcp/localhost/8093) 2>/dev/null; do kill -0 $STUBS; sleep 1; done
# Each tenant's ERP database is an H2 file under target/erp, recreated with its seed data at every
# start and open to other processes (AUTO_SERVER), so the ERP side can be fed while the program runs.
rm -rf target/erp
java -jar "$JAR" --erp.local=./target/erp/ --erp.opcoes=AUTO_SERVER=TRUE "$@"
