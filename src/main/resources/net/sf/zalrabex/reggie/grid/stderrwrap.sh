#!/bin/bash
# Runs a command with its stderr in stderr.log, and shows that log when the command fails.
"$@" 2> stderr.log || { rc=$?; cat stderr.log >&2; exit $rc; }
