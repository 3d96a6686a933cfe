// Stand-in for the maker's JCE codec (not served by any registry): thrown when a value cannot be written.
package com.qq.taf.jce;

public class JceEncodeException extends RuntimeException {
    public JceEncodeException(String message) {
        super(message);
    }
}
