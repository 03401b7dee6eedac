/*
 * Parses server scheme ids and scheme names into per-role counts and prints them back as the
 * defender-midfielder-attacker name.
 */
package android.support.v7;

/**
 * A formation: how many starters of each role (1 goalkeeper, 2 defender, 3 midfielder, 4 attacker)
 * take the field. Shown, saved and compared by its name, e.g. "3-4-3".
 */
public class FormationScheme {

    public int role1Count;
    public int role2Count;
    public int role3Count;
    public int role4Count;

    public FormationScheme(int gk, int d, int m, int a) {
        this.role1Count = gk;
        this.role2Count = d;
        this.role3Count = m;
        this.role4Count = a;
    }

    /**
     * Reads a scheme id as the server sends it ("343" for 3-4-3) or a scheme name ("3-4-3").
     * Three digits are defenders, midfielders and attackers behind one goalkeeper; four digits
     * also give the goalkeepers first.
     */
    public static FormationScheme parse(String id) {
        // Every non-digit is dropped first, so "3-4-3" and "343" both become "343" and then (1, 3,
        // 4, 3).
        String digits = id.replaceAll("[^0-9]", "");
        if (digits.length() == 4) {
            return new FormationScheme(digit(digits, 0), digit(digits, 1), digit(digits, 2), digit(digits, 3));
        }
        return new FormationScheme(1, digit(digits, 0), digit(digits, 1), digit(digits, 2));
    }

    private static int digit(String s, int index) {
        // Missing digits count as 0: "34" gives (1, 3, 4, 0), and an empty id gives 0-0-0.
        return index < s.length() ? s.charAt(index) - '0' : 0;
    }

    /**
     * The name shown in the scheme spinner and kept in a saved lineup: defenders, midfielders and
     * attackers, e.g. "3-4-3".
     */
    @Override
    public String toString() {
        // Goalkeepers are not part of the name, so "2343" and "343" both print "3-4-3".
        return role2Count + "-" + role3Count + "-" + role4Count;
    }
}
