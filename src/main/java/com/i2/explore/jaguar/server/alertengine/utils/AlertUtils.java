/*
 * Converts alert notification text between a template with ${name} placeholders and a Python
 * expression, or fills the placeholders with values. getPythonCompatibleMessage builds a Python
 * assignment to retValue that joins quoted literal text with str(name) calls. getNormalizedMessage
 * finds those str(name) calls, binds each name and has a PyExec engine connection evaluate the
 * expression. evaluateMessage replaces each ${name} with its value. All three use Jakarta ORO
 * Perl5 regexes, return null or empty input unchanged, and turn a malformed pattern into an
 * AXException.
 */
package com.i2.explore.jaguar.server.alertengine.utils;

import com.i2.explore.axapi.AXException;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.pyexecapi.PyExecEngineConnection;
import com.i2.explore.pyexecapi.PyExecEngineException;
import com.i2.explore.pyexecapi.PyExecManager;
import com.i2.explore.pyexecapi.VariableValue;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.StringSubstitution;
import org.apache.oro.text.regex.Substitution;
import org.apache.oro.text.regex.Util;

public class AlertUtils {


	/**
	 * Example: Price ${cost} now yields retValue ="Price "+str(cost)+" now". The match spans
	 * offsets 6 to 13, the text before it is quoted, the placeholder becomes str(cost), and the
	 * tail from offset 13 is quoted last.
	 */
	public static String getPythonCompatibleMessage(String notifMsg) throws AXException
	{
		try
		{
			if(notifMsg == null || notifMsg.equals(""))
			{
				return notifMsg;
			}
			String regEx = "\\$\\{\\w+\\}";

			PatternCompiler compiler = new Perl5Compiler();

			PatternMatcher matcher = new Perl5Matcher();

			Pattern pattern = compiler.compile(regEx);

			PatternMatcherInput input = new PatternMatcherInput(notifMsg);

			String output = "";
			int sindex = 0, eindex = 0;
			Hashtable substitutes = new Hashtable();
			substitutes.put("\\$\\{", "str(");
			substitutes.put("\\}", ")");
			// Each contains call on the PatternMatcherInput resumes after the previous match, and
			// sindex keeps the end of that match, so the literal run before each placeholder runs
			// from sindex to its start.
			while(matcher.contains(input,pattern))
			{
				MatchResult result = matcher.getMatch();
				int startindex = result.beginOffset(0);
				int endindex = result.endOffset(0);

				eindex = startindex;
				String temp=input.substring(sindex,eindex);
				// Backslashes, double quotes and line breaks are escaped because this text goes inside
				// a Python string literal.
				temp = StringUtils.replaceSubstring(temp, "\\", "\\\\");
				temp = StringUtils.replaceSubstring(temp, "\"", "\\\"");
				temp = StringUtils.replaceSubstring(temp, "\r", "\\r");
				temp = StringUtils.replaceSubstring(temp, "\n", "\\n");

				// An empty literal run, as between two adjacent placeholders, adds nothing; the +
				// joiner is written only once output is non-empty.
				if(!temp.equals(""))
				{
					if(output.equals(""))
						output +=	"\"" + temp + "\"";
					else
						output+= "+\"" + temp + "\"";
				}

				String strdbname = input.substring(startindex, endindex);

				String dbname = getProcessedName(strdbname, substitutes);

				if(output.equals(""))
					output +=	dbname;
				else
					output +=	"+" + dbname;
				sindex = endindex;
			}

			// Text after the last placeholder, or the whole message when there is none, is escaped
			// and appended the same way.
			String temp=input.substring(sindex);
			temp = StringUtils.replaceSubstring(temp, "\\", "\\\\");
			temp = StringUtils.replaceSubstring(temp, "\"", "\\\"");
			temp = StringUtils.replaceSubstring(temp, "\r", "\\r");
			temp = StringUtils.replaceSubstring(temp, "\n", "\\n");

			if(!temp.equals(""))
			{
				if(output.equals(""))
					output +=	"\"" + temp + "\"";
				else
					output+= "+\"" + temp + "\"";
			}

			return "retValue =" + output;
		}
		catch(MalformedPatternException ex)
		{
			throw new AXException(ex.toString());
		}
	}

	public static String getNormalizedMessage(String notifMsg) throws AXException
	{
		try
		{
			if(notifMsg == null || notifMsg.equals(""))
			{
				return notifMsg;
			}			
			// Only str( followed by word characters and ) counts, e.g. str(cost) yields the name
			// cost; a repeated name reuses one Hashtable entry.
			String regEx = "str\\(\\w+\\)";

			PatternCompiler compiler = new Perl5Compiler();

			PatternMatcher matcher = new Perl5Matcher();

			Pattern pattern = compiler.compile(regEx);

			PatternMatcherInput input = new PatternMatcherInput(notifMsg);

			String output = "";
			Hashtable substitutes = new Hashtable();
			substitutes.put("str\\(", "");
			substitutes.put("\\)", "");
			Hashtable variables = new Hashtable();
			while(matcher.contains(input,pattern))
			{
				MatchResult result = matcher.getMatch();
				int startindex = result.beginOffset(0);
				int endindex = result.endOffset(0);

				String strdbname = input.substring(startindex, endindex);

				String dbname = getProcessedName(strdbname, substitutes);
				// Each name is bound to the text of its own placeholder, ${name}, with type code
				// 'c'.
				variables.put(dbname, new VariableValue("${" + dbname + "}",'c'));
			}

			PyExecEngineConnection pyConn = PyExecManager.createPyExecEngineConnection();

			// The whole message, not just the matched names, goes to the engine with these
			// bindings; a PyExecEngineException becomes an AXException.
			VariableValue retV = pyConn.evaluate(variables,notifMsg);

			return retV.getValue();
		}
		catch(MalformedPatternException ex)
		{
			throw new AXException(ex.toString());
		}
		catch(PyExecEngineException exc)
		{
			throw new AXException(exc.toString());
		}
	}
	/**
	 * Each key of variables must be a String mapped to a VariableValue; every ${key} in the
	 * message is replaced by that value, one key at a time in Hashtable order.
	 */
	public static String evaluateMessage(String notifMsg, Hashtable variables) throws AXException
	{
		try
		{
			if(notifMsg == null || notifMsg.equals(""))
			{
				return notifMsg;
			}	
			PatternMatcher matcher = new Perl5Matcher();	//Pattern Matcher
			Pattern pattern = null;	//Pattern Representation
			PatternCompiler compiler = new Perl5Compiler();	//Pattern Compiler
			int limit = -1; //limit for number of substitutions requested, a negative value indicates all substitutions should be made
			Enumeration names;
			names = variables.keys();
			String input = notifMsg;
			while (names.hasMoreElements()) 
			{
				String varName = (String) names.nextElement();
				String regularExpression = "\\$\\{" + varName + "\\}";	//String to be replaced
				VariableValue varValue = (VariableValue)variables.get(varName);
				String sub = varValue.getValue();
				pattern = compiler.compile(regularExpression);	//Parse Pattern from Regular Expression String
				Substitution substitute = new StringSubstitution(sub);
				// StringSubstitution inserts the value as literal text, so a $1 inside a value is
				// not read as a group reference.
				input = Util.substitute(matcher, pattern, substitute, input, limit); //Substitute
			}
			return input;
		}
		catch(MalformedPatternException ex)
		{
			throw new AXException(ex.toString());
		}
	}
	/**
	 * Applies every regex-to-replacement pair in substitutes to the name; e.g. ${cost} becomes
	 * str(cost} and then str(cost), and the result is the same in either Hashtable order.
	 */
	private static String getProcessedName(String unProcessedName, Hashtable substitutes)
	throws MalformedPatternException
	{
		//Pattern Matcher
		PatternMatcher matcher = new Perl5Matcher();

		//Pattern Representation
		Pattern pattern = null;

		//Pattern Compiler
		PatternCompiler compiler = new Perl5Compiler();

		//limit for number of substitutions requested, a negative value indicates all substitutions should be made
		int limit = -1;

		String input = unProcessedName;

		// The whole set of pairs runs once per entry, so with two entries each pattern runs twice;
		// for the pairs used here the second pass finds nothing left to change.
		for(int i=0; i< substitutes.size(); i++)
		{
			Enumeration enumeration = substitutes.keys();
			while(enumeration.hasMoreElements())
			{

				String regEx = (String)enumeration.nextElement();
				String sub = (String)substitutes.get(regEx);

				//Parse Pattern from Regular Expression String
				pattern = compiler.compile(regEx);

				//Substitute
				Substitution substitute = new StringSubstitution(sub);

				input = Util.substitute(matcher, pattern, substitute, input, limit);
			}
		}
		return input;
	}
}
