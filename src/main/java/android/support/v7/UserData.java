/*
 * Holds the logged-in user's profile and session fields as plain public fields; a() copies the id
 * and the personal fields into a new org.json.b under the keys save_user_details expects.
 */
package android.support.v7;

import java.util.HashSet;
import java.util.Set;

/**
 * The logged-in user as the session keeps it: a id, b user name, c e-mail, d picture URL,
 * e surname, f first name, g gender, h birthday, i favourite club, j hashes of the owned
 * products, k session id, l session expiry and m creation (unix seconds).
 */
public class UserData {
    public int a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
    /**
     * Starts as an empty set, so callers can add hashes without a null check.
     */
    public Set<String> j = new HashSet<>();
    public String k;
    public long l;
    public long m;

    /** The profile fields save_user_details takes. */
    public org.json.b a() {
        org.json.b json = new org.json.b();
        json.C("uid", a);
        json.E("nome", f);
        json.E("cognome", e);
        json.E("sesso", g);
        json.E("data_di_nascita", h);
        json.E("club_del_cuore", i);
        return json;
    }
}
