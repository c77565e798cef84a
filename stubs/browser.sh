#!/bin/sh
# Starts the launcher the way a web page does, in the browser stand-in: the arguments are the
# applet's class (GXWSLauncher unless named) and the page's parameters as name=value.
# The VM stand-ins in stubs/bin come first on PATH and record their calls in $GXWS_VM_LOG.
cd "$(dirname "$0")/.." || exit 1
[ -f target/GXWS.jar ] || mvn -q -B package -DskipTests || exit 1
PATH="$PWD/stubs/bin:$PATH" GXWS_VM_LOG="${GXWS_VM_LOG:-$PWD/target/vm.log}" \
  exec java --limit-modules java.desktop,java.prefs,java.management -cp target/classes browser.Browser "$@"
