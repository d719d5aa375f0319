#!/usr/bin/env bash
# Runs the example suite through TestNG against the Aquila stand-in (stubs/) on localhost.
# Its exit status is TestNG's: one example test fails on purpose.
set -eu
cd "$(dirname "$0")/.."
port=${AQUILA_STUB_PORT:-8089}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:target/test-classes:$(cat target/classpath.txt)"
javac -d target/example-classes -cp "$cp" example/*.java

java -cp "$cp" aquilastub.AquilaServiceStub "$port" stubs/aquila-data.json &
stub=$!
trap 'kill $stub' EXIT
until (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null; do sleep 0.2; done

java -cp "target/example-classes:$cp" -Daquila.task.run.id=3906 \
	-Daquila.agent.service.url="http://localhost:$port" -Daquila.test.service.url="http://localhost:$port" \
	org.testng.TestNG -d target/example-output example/testng.xml
