#!/usr/bin/env bash
# Unpacks the classes.jar of every AAR in $1 into the class folder $2 (Maven puts no AAR on a class path).
set -e
mkdir -p "$2"
for aar in "$1"/*.aar; do
  [ -e "$aar" ] || continue
  unzip -p "$aar" classes.jar > "$2/.classes.jar"
  unzip -qo "$2/.classes.jar" -d "$2"
done
rm -f "$2/.classes.jar"
