#!/usr/bin/env bash
# Served AARs the code uses: Maven puts no AAR on a class path, so each one's classes.jar is taken
# out under target/aar/<name>/ before the lifecycle runs (the pom names them as system scope).
set -e
cd "$(dirname "$0")"
for gav in com.jakewharton.timber:timber:4.7.1 \
    com.android.support:support-fragment:28.0.0 com.android.support:support-compat:28.0.0 \
    android.arch.lifecycle:runtime:1.1.1 android.arch.lifecycle:viewmodel:1.1.1 \
    com.android.support:localbroadcastmanager:28.0.0; do
  name=$(echo "$gav" | cut -d: -f2)
  dir=target/aar/$name
  [ -f "$dir/classes.jar" ] && continue
  mkdir -p "$dir"
  mvn -B -q dependency:copy -Dartifact="$gav:aar" -DoutputDirectory="$dir"
  (cd "$dir" && jar xf ./*.aar classes.jar)
done
