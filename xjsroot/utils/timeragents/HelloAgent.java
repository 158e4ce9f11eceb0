// JAVA agent of the timer example: the timer runs "java <S_TMA_FILE>", here this source file
// (Java 11+ runs a single source file); its output goes to admin/log/<agent>.log.
public class HelloAgent {
	/**
	 * Arguments are printed exactly as the timer passes them; with none, the output ends in [].
	 */
	public static void main(String[] args) {
		System.out.println("hello from a Java agent at " + new java.util.Date() + ", arguments " + java.util.Arrays.toString(args));
	}
}
