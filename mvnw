#!/bin/sh
# Runs Maven 3.9.16 (Tycho 4 needs Maven 3.9), fetched once from Maven Central with the machine's mvn.
m="$HOME/.m2/apache-maven-3.9.16"
if [ ! -x "$m/bin/mvn" ]; then
  (cd /tmp && mvn -q dependency:copy -Dartifact=org.apache.maven:apache-maven:3.9.16:tar.gz:bin -DoutputDirectory="$HOME/.m2") &&
  tar -xzf "$HOME/.m2/apache-maven-3.9.16-bin.tar.gz" -C "$HOME/.m2" || exit 1
fi
exec "$m/bin/mvn" "$@"
