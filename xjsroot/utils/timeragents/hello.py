# PYSCRIPT_FILE agent of the timer example, run on Jython. The timer sets XJS_ROOT (the server
# root); the arguments after the file name are in sys.argv, the first at sys.argv[0]. Python
# agents write their own output, here to admin/log/<second argument, else PyFileAgent>.log.
import sys, os, time
name = len(sys.argv) > 1 and sys.argv[1] or "PyFileAgent"
f = open(os.path.join(XJS_ROOT, "admin", "log", name + ".log"), "a")
f.write("hello from a Python file agent at %s, arguments %s\n" % (time.ctime(), sys.argv[1:]))
f.close()
