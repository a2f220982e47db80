#!/bin/bash
# Builds the stand-in for the native dlstream library (dlstream.c) into OUT/libdlstream.so, for
# java.library.path. Run by the Maven build (pom.xml, execution native-dlstream):
#   build.sh JAVA_HOME OUT_DIR
# Plain gcc, no architecture flags: the same on x86-64 and Arm.
set -euo pipefail
java_home=$1
out=$2
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
if [ "$out/libdlstream.so" -nt "$here/dlstream.c" ] && [ "$out/libdlstream.so" -nt "$0" ]; then
  exit 0
fi
gcc -shared -fPIC -O2 -Wall -Wextra -o "$out/libdlstream.so" \
  -I"$java_home/include" -I"$java_home/include/linux" "$here/dlstream.c" -lpthread
