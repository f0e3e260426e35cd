#!/usr/bin/env bash
# Ends every engine process started from this install directory. Exit 0 when some were ended,
# 1 when none was running (dmterminate prints its message for each).
home=$(cd "$(dirname "$0")/.." && pwd)
pids=$(pgrep -f "$home/lib/.*com\.galtetix\.ts\.commandlinetools\.script\.Startup")
[ -n "$pids" ] || exit 1
kill -9 $pids
