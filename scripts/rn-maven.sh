#!/usr/bin/env bash
# React Native 0.46.4 is published on the npm registry, not on Maven Central: the npm package's
# android/ folder is a Maven repository holding the AAR and its POM. This fetches it with npm into
# target/rn-maven, which pom.xml names as a file repository. Maven resolves dependencies before any
# plugin of the build runs, so this runs before mvn (.ci/run does). Once Maven has copied the AAR
# into the local repository, later builds (mvn clean too) no longer need the folder.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
repo=$base/target/rn-maven
[ -f "$repo/com/facebook/react/react-native/0.46.4/react-native-0.46.4.aar" ] && exit 0
tmp=$(mktemp -d)
( cd "$tmp" && npm pack --silent react-native@0.46.4 >/dev/null && tar xzf react-native-0.46.4.tgz package/android )
mkdir -p "$repo"
cp -r "$tmp/package/android/." "$repo/"
rm -rf "$tmp"
