/*
 * Copies the four envelope fields of a parsed reply into public fields; parse and fromJson give
 * the same result.
 */
package android.support.v7;

/**
 * The server's reply envelope: {"status": 1 ok | 0 error | 2 session expired, "message": text to
 * show, "data": {...}, "serverTime": seconds}.
 */
public class ApiResponse {

    public int status;
    /**
     * Starts empty, so a response built without fromJson still has a non-null message.
     */
    public String message = "";
    public org.json.b data;
    public long serverTime;

    public static ApiResponse fromJson(org.json.b json) {
        ApiResponse response = new ApiResponse();
        response.status = json.u("status", 0);
        response.message = json.A("message", "");
        response.data = json.w("data");
        response.serverTime = json.x("serverTime");
        return response;
    }

    public static ApiResponse parse(org.json.b json) {
        return fromJson(json);
    }
}
