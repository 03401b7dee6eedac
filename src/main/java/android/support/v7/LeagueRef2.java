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
		
		return league;
	}
	
	@Override
	public boolean isLocal() { return false; }
	@Override
	public int getAuctionType() {
		return purchaseType;
	}
	
}
