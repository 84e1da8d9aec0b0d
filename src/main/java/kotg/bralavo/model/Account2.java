package kotg.bralavo.model;

/**
 * Plain holder; email, name and token all start null.
 */
public final class Account2 {
    public String email;
    public String name;
    public String token;
}
