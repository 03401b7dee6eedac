/*
 * Serializable competition record: fromJson sets id, hasStandings, standingsType and name from
 * calls on the given object that take string keys, and always sets type to 1, whatever the input.
 */
package android.support.v7;

import java.io.Serializable;

public class Competition implements Serializable {
	private static final long serialVersionUID = 6461434008078735436L;
	public int id;
	public String name;
	public int type;
	public boolean hasStandings;
	public String standingsType;
	
	public static Competition fromJson(org.json.b json) {
		Competition competition = new Competition();

		competition.id = json.d("ID");
		json.h("Tipo");
		json.h("Tipo2");
		competition.hasStandings = json.b("hasClassifica");
		competition.standingsType = json.z("tipoClassifica");
		json.b("hasPartite");
		competition.name = json.h("nome");
		json.h("icon");
		competition.type = 1;
		return competition;
	}

}
