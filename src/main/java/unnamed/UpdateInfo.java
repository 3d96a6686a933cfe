/*
 * Plain data holder; every field stays null or zero until the parser sets it.
 */
package unnamed;

/**
 * What the config service says about a newer client (ConfigParser fills it).
 */
public class UpdateInfo {

    public String summary;
    public byte updateType;
    public byte updateFlag;
    public String fileName;
}
