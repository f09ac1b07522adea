#!/usr/bin/env bash
# Builds the JNI library behind CVUtilsKt for this machine's JVM, on Debian's OpenCV.
# Usage: native.sh <target dir> <java home>
set -euo pipefail
T=$1
JH=$2
cd "$(dirname "$0")/.."
src=src/main/cpp/cvutils.cpp
out=$T/native/libcvutils.so
mkdir -p "$T/native"
if [ ! -f "$out" ] || [ "$src" -nt "$out" ]; then
  g++ -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -I/usr/include/opencv4 \
    -o "$out" "$src" -lopencv_imgproc -lopencv_core
fi
