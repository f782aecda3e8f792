#!/usr/bin/env bash
# Lays out target/joined: links to the parts of src/main/java joined to the build so far (the pom's
# <joined> list: package folders, which recurse, or single files), kept in their package folders so
# kotlinc and javac find each class by its package. The rest of src/main/java waits for its turn.
set -euo pipefail
cd "$(dirname "$0")"
rm -rf target/joined
for p in "$@"; do
  mkdir -p "target/joined/$(dirname "$p")"
  ln -s "$PWD/src/main/java/$p" "target/joined/$p"
done
