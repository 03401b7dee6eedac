/*
 * Holds one standings row (team, points, position) read from keyed values of a b instance; it is
 * Serializable with a fixed version id.
 */
package android.support.v7;

import java.io.Serializable;

import org.json.b;

public class StandingEntry implements Serializable {
    private static final long serialVersionUID = 4894576115555941249L;
    public Team team;
    public double points;
    public int position;

	public static StandingEntry fromJson(b json) {
		StandingEntry entry = new StandingEntry();
		entry.team = Team.fromJson(json.w("squadra"));
		entry.points = json.r("fPunti");
        entry.position = json.t("pos");

        return  entry;
	}
}
