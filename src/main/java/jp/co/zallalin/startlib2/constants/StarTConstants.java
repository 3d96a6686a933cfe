/*
 * Shared string constants for debug logging tags and for naming registration and call states;
 * classes implement this interface so they can use the names without qualification.
 */
package jp.co.zallalin.startlib2.constants;

public interface StarTConstants {

	static final boolean ONDEBUG = false;
    static final String DEBUG_TAG = "NSS_DEBUG";
    static final String START_HELPER = "NSS_StarTHelper";

    /**
     * Each state constant's value is the same text as its name, so a state string can be matched
     * by the identifier that produced it.
     */
    static final String REG_STATE_OK       = "REG_STATE_OK";
    static final String REG_STATE_FAIL     = "REG_STATE_FAIL";

    static final String CALL_STATE_EARLY         = "CALL_STATE_EARLY";
    static final String CALL_STATE_CALLING       = "CALL_STATE_CALLING";
    static final String CALL_STATE_CONNECTING    = "CALL_STATE_CONNECTING";
    static final String CALL_STATE_CONFIRMED     = "CALL_STATE_CONFIRMED";
    static final String CALL_STATE_DISCONNECTED  = "CALL_STATE_DISCONNECTED";
    static final String CALL_STATE_NULL          = "CALL_STATE_NULL";
	
}
