/*
 * Holds one APN row as NetworkUtils.readApnRow fills it, with null text read as empty and null
 * numbers as 0; HttpHelper.createClient uses its proxy, port, user and password.
 */
package kotg.bralavo.util;

public final class ApnProxy {
    public int id;
    public int current;
    public String name;
    public String apn;
    public String proxy;
    public int port;
    public String user;
    public String password;

    @Override
    public String toString() {
        return "id=" + id
                + " current=" + current
                + " name=" + name
                + " apn=" + apn
                + " proxy=" + proxy
                + " port=" + port
                + " user=" + user
                + " password=" + password;
    }
}
