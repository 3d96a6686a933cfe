// Stand-in for the maker's JCE codec (not served by any registry): thrown when a buffer cannot be read.
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
