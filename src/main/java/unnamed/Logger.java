package unnamed;

/**
 * Utility class for unified application-wide logging. All output
 * is sent to STDOUT.
 */
public final class Logger {
	
	/**
	 * Starts enabled, and disableLogging(true) turns it off for the rest of the run.
	 */
	private static boolean enabled = true;
    
	/**
	 * Helper "log to System.out" method with convenient disabling
	 * fetiure
	 */
    public static final void log(String in) { 
    	// When disabled, messages are dropped silently.
    	if (enabled) {
    		System.out.println(in);
    	}
	}
    
    public static void disableLogging(boolean doit) {
    	if (doit) {
    		enabled = false;
    	}
    }
}
