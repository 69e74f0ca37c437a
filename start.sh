#!/bin/bash
# Starts the game as a player would: MicroEmulator's window (the 240x320 device of device.xml,
# found on the classpath) runs the MIDlet that target/ultraviolence.jad names, and the stand-in
# server answers for the game's hosts on 127.0.0.1 through the JVM's http proxy setting.
# Port: $PORT (default 8088).
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8088}
if [ ! -f target/ultraviolence.jar ] || [ -n "$(find pom.xml src/main stubs/nokia -newer target/ultraviolence.jar)" ]; then
    mvn -q -B -DskipTests package
fi
MIDLET=$(sed -n 's/^MIDlet-1:.*,[[:space:]]*//p' target/ultraviolence.jad | tr -d '\r')
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >/dev/null
java stubs/server/StandInServer.java "$PORT" > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
until grep -q "127.0.0.1:$PORT" target/server.log; do
    kill -0 $SERVER 2>/dev/null || { cat target/server.log; exit 1; }
    sleep 0.2
done
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp ".:$(cat target/classpath.txt)" org.microemu.app.Main \
    --device ./device.xml --appclasspath target/ultraviolence.jar \
    --propertiesjad target/ultraviolence.jad "$MIDLET"
