/*
 * A plain holder whose public fields callers set directly; port starts at 0.
 */
package unnamed;

/**
 * A proxy from the access point settings; host null means none.
 */
public class ProxyInfo {
    public String host;
    public int port;
}
