/*
 * Marker interface with no methods, so implementing it requires nothing.
 */
package jp.co.zallalin.startlib2.helper;

public interface RegisterStateListener {

}
