package kotg.bralavo.model;

/**
 * One server of the server list. Starts with registration allowed and maxSize 1024; path and
 * name start null.
 */
public final class ServerEntry {
    public boolean registerDisabled = false;
    public String path;
    public String name;
    public long maxSize = 1024 * 1L;
}
