package android.support.v7;

import java.io.Serializable;

public class LeagueRef2 extends LeagueRef implements Serializable {
	private static final long serialVersionUID = -4725052679370400731L;
	
	public int maxTeams;
	public int purchaseType;
	public int affiliateCount;
	public String rulesUrl;
	public String ficApi;
	public int inviteTracking;
	/** 1 when trades between the league's teams are enabled. */
	public int tradeMode;
	/** The league's state; above 20 its overview opens on the round results. */
	public int state;
	/** The league's code, which identifies it on the league pages. */
	public String code;
	
	/**
	 * Null input gives null. The reads on the lines that assign nothing discard their results;
	 * only the assigned fields are kept.
	 */
	public static LeagueRef2 fromJson(org.json.b json) {
		if(json == null) return null;
		
		LeagueRef2 league = new LeagueRef2();
		league.leagueId = json.g("ID_Lega");
		league.name = json.h("nome");
		league.maxTeams = json.d("maxSquadre");
		league.purchaseType = json.d("tipoAcquisti");
		json.d("curSquadre");
		json.t("nPanchinari");
		json.z("msgLinkIscrizione");
		league.ficApi = json.A("apiFic", "squadra");
		league.rulesUrl = json.A("urlRegolamentoEPremi", "");
		league.inviteTracking = json.u("trackInviti", 0);
		league.affiliateCount = json.u("nAffiliati", 0);
		league.tradeMode = json.u("tipoScambi", 0);
		league.state = json.u("stato", 0);
		league.code = json.A("codice", "");
		
		return league;
	}
	
	@Override
	public boolean isLocal() { return false; }
	@Override
	public int getAuctionType() {
		return purchaseType;
	}
	
}
