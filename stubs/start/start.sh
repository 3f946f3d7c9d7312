#!/bin/sh
# Starts the app as its host would: builds it, starts the stand-in web service (stubs/server) on the
# port that base_url names, gives the device a location fix, launches the manifest's launcher activity
# under Robolectric and prints its first screen.
# Usage: stubs/start/start.sh [latitude longitude [seed-file]]
# A seed file holds one web-service request a line (a query string), replayed through the stand-in service.
cd "$(dirname "$0")/../.." || exit 1
seed=""
[ -n "$3" ] && seed=$(readlink -f "$3")
exec mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
	-Dlat="${1:-40.7128}" -Dlng="${2:--74.0060}" -Dseed="$seed"
