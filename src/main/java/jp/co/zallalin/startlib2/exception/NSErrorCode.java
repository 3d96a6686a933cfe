/*
 * Integer codes that StarTHelper puts into NSError, one per failure kind, with zero for success.
 */
package jp.co.zallalin.startlib2.exception;

public interface NSErrorCode {

	static final Integer SUCCESS        = 0;

	static final Integer ERROR_HTTP        = 1;
	static final Integer ERROR_VERIFY      = 2;
	static final Integer ERROR_JSON_PARSE  = 3;
	static final Integer ERROR_DATA        = 4;
	
}
