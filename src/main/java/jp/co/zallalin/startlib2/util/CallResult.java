/*
 * Outcomes a call attempt can report: Success first, then the kinds of failure.
 */
package jp.co.zallalin.startlib2.util;

public enum CallResult {
    Success,
    NullContext,
    InvalidCallState,
    InvalidCurrentCall,
    InsufficientBalance,
    Exception
}
