package com.i2.explore.jaguar.timer;

import com.i2.explore.jaguar.server.system.AppServerHook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.core.PyList;
import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;

/**
 * Runs a Python agent, given either as a script file reference with
 * arguments or as script text.
 */
public class PyScriptJob
{

	/**
		* Constructor
		*
		* @param agentInfo			TimerAgent Object
		* @param text            		Python script or reference to a script.
		* @param isFile          	Boolean flag to indicate whether the script is a file reference or a String script.
		* 							True if script is a file reference.
		*/
	PyScriptJob( final AgentInfo agentInfo,final String text, final boolean isFile )
	{
		// The script text is parsed and shortened later by executeJob, so this field does not keep
		// its original value after a file run.
		_sScript = text;
		_bIsFile = isFile;
		_bStatus = true;
		_agentInfo = agentInfo;
		_sAgentName = agentInfo.getAgentName();
	}

	/**
	 * Returns the text before the first space after trimming, which is the script path. For
	 * example, "run.py a b" gives "run.py".
	 */
	public String getFileFromString(String fileString)
	{
		String fileStr = fileString.trim();

		int index;

		index = fileStr.indexOf(" ");

		if(index<0)
			return fileStr;

		return fileStr.substring(0, index);
	}

	/**
		* Executes the Job. Sets the status flag once done.
		*/
	public void executeJob()
	{
		_bStatus = false;

		try
        {
			// XJS_ROOT is exposed to the script as a variable holding the server's SERVER_ROOT
			// config value.
			String xjsRootDir = AppServerHook.getServerConfig().getConfig("SERVER_ROOT");

			if ( _bIsFile )
            {
				try{
				if(AgentInfoReader.TIMER_DEBUG_MODE) TimerDebugger.write("Executing PythonScriptFile");

				PythonInterpreter pyInt = null;

				String pythonFile = null;
				String[] argv = null;

				Vector commandLineParams = new Vector();

				try
				{
				  	String rest = null;
					String arg = null;

					// A single token means a bare file with no arguments; otherwise the first
					// token is the file and the rest are its arguments.
					StringTokenizer st = new StringTokenizer(_sScript," ");

					int count = st.countTokens();

					if(count!=1)
					{
						pythonFile = st.nextToken();

						_sScript = _sScript.substring(pythonFile.length(),_sScript.length());
						_sScript = _sScript.trim();

					// split the remaining text into arguments; quoted arguments may contain spaces
					while( ! _sScript.equals("") )
					{
						// A leading quote starts an argument that ends at the next quote, so it
						// may contain spaces. For example, a "b c" d gives the arguments a, b c
						// and d. An unclosed quote takes the rest of the text.
						if(_sScript.startsWith("\""))
						{
							_sScript = _sScript.substring(1,_sScript.length());

							// A lone trailing quote ends parsing without adding an argument.
							if(_sScript.equals(""))
								break;

							int end = _sScript.indexOf("\"");

							if(end<0)
							{
								commandLineParams.addElement(_sScript.trim());
								break;
							}

							arg = _sScript.substring(0,end);
							rest = _sScript.substring(end+1,_sScript.length());

							_sScript = rest.trim();
							commandLineParams.addElement(arg.trim());
						}
						else
						{
							int end = _sScript.indexOf(" ");

							if(end<0)
							{
								commandLineParams.addElement(_sScript.trim());
								break;
							}

							arg = _sScript.substring(0,end);
							rest = _sScript.substring(end,_sScript.length());

							_sScript = rest.trim();
							commandLineParams.addElement(arg.trim());
						}
					}
					}
					else
                    {
						pythonFile = _sScript;
                    }

					// With no arguments, argv stays null when passed to initialize.
					if (commandLineParams.size() != 0)
					{
						argv = new String[commandLineParams.size()];

						for(int i=0;i<argv.length;i++)
						{
							argv[i] = (String)commandLineParams.get(i);
						}
					}

					Properties sysProp = System.getProperties();

					// The interpreter's global initialization takes the JVM system properties and
					// the arguments, but it takes effect only once per JVM. Jython's first
					// initialization deadlocks against a first interpreter made at the same time in
					// another thread, so both are made under one lock.
					synchronized (PythonInterpreter.class)
					{
						PythonInterpreter.initialize(sysProp, null, argv);
					}

					// Each run gets a system state of its own, whose sys.argv holds this run's
					// arguments.
					PySystemState pySys = new PySystemState();
					pySys.argv = new PyList();
					for (int i = 0; i < commandLineParams.size(); i++)
						pySys.argv.append(Py.newStringOrUnicode((String)commandLineParams.get(i)));
					pyInt = new PythonInterpreter(null, pySys);

					pyInt.set("XJS_ROOT",xjsRootDir);

					pyInt.execfile(pythonFile);

					_agentInfo.setAgentStatus("SUCCESS");
                	String note = _sAgentName+" Invoked Successfully";
                	_agentInfo.setLognote(note);
				}
				catch( PyException pe )
				{
					_agentInfo.setAgentStatus("FAILURE");
                	String note = _sAgentName+" Invoked Failure";
                	_agentInfo.setLognote(note);

					String file = AgentInfoReader.EXPLORENET;
                	file += File.separator+"admin"+File.separator+"log"+File.separator+_sAgentName+".log";
			    	FileOutputStream fos = new FileOutputStream(file, true);
                	fos.write(pe.toString().getBytes());
                	fos.close();
				}
				finally
				{
					// releases the run's own system state, which holds a JVM shutdown hook
					if (pyInt != null)
						pyInt.close();
				}

				}catch(Exception e)
                {
                    try{
                    _agentInfo.setAgentStatus("FAILURE");
                    String note = _sAgentName+" Invoked Failure";
                    _agentInfo.setLognote(note);

                    String file = AgentInfoReader.EXPLORENET;
                    file += File.separator+"admin"+File.separator+"log"+File.separator+_sAgentName+".log";
			        FileOutputStream fos = new FileOutputStream(file, true);
                    fos.write(e.toString().getBytes());
                    fos.close();
                    }
                    catch(IOException ioe){TimerDebugger.writeError("PyScriptJob.java: ",ioe);}
                }
			}
			else
            {
				// Text mode runs the script string directly and takes no arguments.
				if(AgentInfoReader.TIMER_DEBUG_MODE) TimerDebugger.write("Executing PythonScript Text");

				PythonInterpreter pyInt = null;

				try
				{
						synchronized (PythonInterpreter.class)
						{
							pyInt = new PythonInterpreter();
						}

						pyInt.set("XJS_ROOT",xjsRootDir);

						pyInt.exec(_sScript);

						_agentInfo.setAgentStatus("SUCCESS");
                		String note = _sAgentName+" Invoked Successfully";
                		_agentInfo.setLognote(note);
				}
				catch( PyException pe )
				{
					_agentInfo.setAgentStatus("FAILURE");
                    String note = _sAgentName+" Invoked Failure";
                    _agentInfo.setLognote(note);
			
					String file = AgentInfoReader.EXPLORENET;
                    file += File.separator+"admin"+File.separator+"log"+File.separator+_sAgentName+".log";
			        FileOutputStream fos = new FileOutputStream(file, true);
                    fos.write(pe.toString().getBytes());
                    fos.close();
				}
			}
		}
        catch(Exception e)
        {
		    try{
            _agentInfo.setAgentStatus("FAILURE");
            String note = _sAgentName+" Invoked Failure";
            _agentInfo.setLognote(note);

			String file = AgentInfoReader.EXPLORENET;
            file += File.separator+"admin"+File.separator+"log"+File.separator+_sAgentName+".log";

			FileOutputStream fos = new FileOutputStream(file, true);
            fos.write(e.toString().getBytes());
            fos.close();
            }
            catch(IOException ioe){TimerDebugger.writeError("PyScriptJob.java: ",ioe);}
		}
        finally
        {
            _bStatus = true;
        }
	}

	private String _sScript = null;

	private boolean _bIsFile = true;

	private boolean _bStatus = true;

	private String _sAgentName = null;

	private AgentInfo _agentInfo = null;

}
