#!/bin/bash
# Starts the app under Robolectric (its host here) against the stand-in server:
#   bash start.sh                       the launcher activity (MainActivity)
#   bash start.sh LoginActivity k=v     another activity, with string extras
# It prints the texts on the screen and saves the window as target/screen.png.
cd "$(dirname "$0")"
act=${1:-}; shift
extras=$(IFS=,; echo "$*")
exec mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dactivity="$act" -Dextras="$extras" -Dwait="${WAIT:-3}" -DredirectTestOutputToFile=false
