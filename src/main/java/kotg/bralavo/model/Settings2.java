package kotg.bralavo.model;

/**
 * Starts disabled with maxSize 1024; path and name start null.
 */
public final class Settings2 {
    public boolean enabled = false;
    public String path;
    public String name;
    public long maxSize = 1024 * 1L;
}
