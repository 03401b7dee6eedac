/*
 * Builds a serializable round header from a JSON object, copying the values under ID_Giornata,
 * nGiornata, timestamp and timeante into dayId, dayNumber, timestamp and anteTime.
 */
package android.support.v7;

import java.io.Serializable;

public class RoundHeader implements Serializable {

    public int dayId;
    public int dayNumber;
    public long timestamp;
    public long anteTime;


    public static RoundHeader fromJson(org.json.b obj) {
        RoundHeader ret = new RoundHeader();

        ret.dayId = obj.d("ID_Giornata");
        obj.t("ID_Anno");
        ret.dayNumber = obj.d("nGiornata");
        obj.z("orario");
        ret.timestamp = obj.g("timestamp");
        obj.x("timespan");
        ret.anteTime = obj.x("timeante");
        obj.x("voti_timestamp");
        obj.t("voti_status");

        return ret;
    }
}
