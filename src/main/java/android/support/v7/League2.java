/*
 * Holds one league's credits, auction type and four per-role squad counts. fromCursor builds it
 * from a database row and fromJson builds it from a server JSON object. toJson passes the name and
 * credits under nome and crediti, and nests the role counts under nRuoli. A count of -1 means
 * unset; it is the default, and it makes totalRoleSlots return -1. Of the two factories only
 * fromCursor marks the league local, and toSettings returns a League with the same id only for
 * local ones.
 */
package android.support.v7;

import android.database.Cursor;

import java.io.Serializable;

public class League2 extends LeagueRef implements Serializable {

	public int credits;
	public int minCredits;
	public int auctionType;
	public boolean local;
	public String rolesMode = "";
	public int goalkeepers = -1;
	public int defenders = -1;
	public int midfielders = -1;
	public int attackers = -1;

	public League2() {
		auctionType = 1;
		local = false;
	}

	public static org.json.b toJson(League2 league) {
		org.json.b json = new org.json.b();

		json.E("nome", league.name);
		json.C("crediti", league.credits);
		
		org.json.b jsonRoles = new org.json.b();
		jsonRoles.C("nP", league.goalkeepers);
		jsonRoles.C("nD", league.defenders);
		jsonRoles.C("nC", league.midfielders);
		jsonRoles.C("nA", league.attackers);
		json.E("nRuoli", jsonRoles);
		
		return json;
	}

	public static League2 fromCursor(Cursor c) {
		League2 l = new League2();
		l.leagueId = c.getInt(c.getColumnIndex("fl_id"));
		l.name = c.getString(c.getColumnIndex("nome"));
		l.minCredits = c.getInt(c.getColumnIndex("min_crediti"));
		l.credits = c.getInt(c.getColumnIndex("crediti"));
		l.goalkeepers = c.getInt(c.getColumnIndex("n_portieri"));
		l.defenders = c.getInt(c.getColumnIndex("n_difensori"));
		l.midfielders = c.getInt(c.getColumnIndex("n_centrocampisti"));
		l.attackers = c.getInt(c.getColumnIndex("n_attacanti"));
		l.userTeamId = c.getLong(c.getColumnIndex("mia_squadra"));

		l.local = true;
		l.auctionType = 1;
		
		// Example: counts 3, 8, 8, 6 give "="; if any column holds -1 the mode is "illimitati",
		// which isUnlimited then reports as true.
		l.rolesMode = (l.goalkeepers != -1 && l.defenders != -1 && l.midfielders != -1 && l.attackers != -1) ? "=" : "illimitati";
		
		return l;
	}

	public static League2 fromJson(org.json.b json) {
		if ( json == null ) {
			return null;
		}
		
		League2 l = new League2();
		l.leagueId = json.g("ID_Lega");
		l.name = json.z("nome");
		l.credits = json.t("crediti");
		l.auctionType = json.t("tipoAcquisti");

		// The JSON path reads no minimum, so it is fixed at 1.
		l.minCredits = 1;
		l.local = false;
		
		org.json.b jsonRoles = json.w("nRuoli");
		if ( jsonRoles != null ) {
			l.rolesMode = jsonRoles.h("op");
			l.goalkeepers = jsonRoles.d("nP");
			l.defenders = jsonRoles.d("nD");
			l.midfielders = jsonRoles.d("nC");
			l.attackers = jsonRoles.d("nA");
		}
		
		return l;
	}

	@Override
	public int getAuctionType() {
		return auctionType;
	}

	@Override
	public boolean isLocal() {
		return local;
	}
	
	public League toSettings() {
		
		if ( !isLocal() ) {
			return null;
		}
		
		League league = new League();
		league.leagueId = this.leagueId;
		
		return league;
	}

	/**
	 * Example: 3+8+8+6 gives 25; while any count is still -1 the result is -1, never a partial
	 * sum.
	 */
	public int totalRoleSlots() {
		return (this.goalkeepers != -1 && this.defenders != -1 && this.midfielders != -1 && this.attackers != -1) ?
			this.goalkeepers+this.defenders+this.midfielders+this.attackers : -1;
	}
	
	public boolean isUnlimited() {
		return this.rolesMode.equals("illimitati");
	}
}
