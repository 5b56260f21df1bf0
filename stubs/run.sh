#!/usr/bin/env bash
# Starts the program: builds it, starts the page server stand-in (HTTP on 8080 and 8081, and 121,
# the port of the raw-socket path, with server.example mapped to this machine by stubs/hosts), then
# the MIDlet in the emulator's window, under Xvfb when there is no display.
set -e
cd "$(dirname "$0")/.."
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP=target/classes:$(cat target/cp.txt)
java -cp "$CP" server.PageServer stubs/pages 8080 8081 121 &
trap "kill $!" EXIT
RUN="java -Djdk.net.hosts.file=stubs/hosts -cp $CP org.microemu.app.Main --quit --propertiesjad src/main/resources/Program.jad b.galaxy.Midlet"
if [ -n "$DISPLAY" ]; then $RUN; else xvfb-run -a -s "-screen 0 800x600x24" $RUN; fi
