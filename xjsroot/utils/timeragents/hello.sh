#!/bin/sh
# SCRIPT_FILE agent of the timer example: its output goes to admin/log/<agent>.log.
echo "hello from a shell script file agent, arguments: $*"
date
