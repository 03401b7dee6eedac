/*
 * Wraps the app's server endpoints as static calls. Each call builds a nested ApiRequest subclass
 * whose constructor fixes the endpoint URL and appends name/value Pairs to the inherited params
 * list. The request then goes to ApiClient in one of three forms: post with the URL and the pair
 * list, get with getUrlWithParams, or postJson with getUrlWithParams plus a caller-built or
 * locally built b body. A null from ApiClient is returned as null; any other result goes through
 * ApiResponse.fromJson, so callers must handle both outcomes.
 */
package android.support.v7;

import android.net.Uri;

import androidx.core.util.Pair;

import org.json.JSONException;

public class ServerApi {

    /**
     * Keyed username and mail; the values are added as given, with no encoding step here, unlike
     * LoginRequest.
     */
    public static class CheckUsernameAndMailRequest extends ApiRequest {
        public CheckUsernameAndMailRequest(String username, String email) {
            super("https://service.example/check_username_and_mail.php");
            params.add(new Pair<>("username", username));
            params.add(new Pair<>("mail", email));
        }
    }

    /**
     * Uses the post form, with the pair list passed separately from the bare URL.
     */
    public static ApiResponse checkUsernameAndMail(String username, String email) {
        ApiRequest req = new CheckUsernameAndMailRequest(username, email);
        org.json.b obj = ApiClient.post(req.getUrl(), req.getParams());
        if (obj == null) {
            return null;
        }
        return ApiResponse.fromJson(obj);
    }

    public static class GetOttRequest extends ApiRequest {
        public GetOttRequest(String uid, String sessid) {
            super("https://service.example/get_ott.php");
            params.add(new Pair<>("uid", uid));
            params.add(new Pair<>("sessid", sessid));
        }
    }

    /**
     * The int uid is turned into text by concatenation, so 42 becomes "42"; the pairs reach the
     * server through getUrlWithParams on a get call.
     */
    public static ApiResponse getOtt(int uid, String sessionId) {
        ApiRequest req = new GetOttRequest(uid + "", sessionId);
        org.json.b obj = ApiClient.get(req.getUrlWithParams());
        if (obj == null) {
            return null;
        }
        return ApiResponse.fromJson(obj);
    }

    public static class LoginRequest extends ApiRequest {
        public LoginRequest(String email, String password, String deviceId, String deviceToken) {
            super("https://service.example/login.php");
            // Only the mail and password values go through Uri.encode, which percent-escapes
            // reserved characters: for example, p+q@r becomes p%2Bq%40r. The device fields are
            // added raw.
            params.add(new Pair<>("mail", Uri.encode(email)));
            params.add(new Pair<>("pass", Uri.encode(password)));
            params.add(new Pair<>("id_device", deviceId));
            // A null deviceToken adds no pair at all rather than an empty value; every request
            // here that takes a deviceToken follows the same rule.
            if (deviceToken != null) {
                params.add(new Pair<>("deviceToken", deviceToken));
            }
        }
    }

    public static ApiResponse login(String email, String password, String deviceId, String deviceToken) {
        ApiRequest req = new LoginRequest(email, password, deviceId, deviceToken);
        // Login posts its pair list separately from the URL, as checkUsernameAndMail does.
        org.json.b obj = ApiClient.post(req.getUrl(), req.getParams());
        if (obj == null) {
            return null;
        }
        return ApiResponse.fromJson(obj);
    }

    public static class LoginAppleRequest extends ApiRequest {
        public LoginAppleRequest(String accessToken, String idToken, String deviceId, String deviceToken) {
            super("https://service.example/login_apple.php");
            params.add(new Pair<>("access_token", accessToken));
            params.add(new Pair<>("id_token", idToken));
            params.add(new Pair<>("id_device", deviceId));
            if (deviceToken != null) {
                params.add(new Pair<>("deviceToken", deviceToken));
            }
        }
    }

    /**
     * Sends two payloads. The request pairs (both tokens, deviceId and an optional deviceToken) go
     * through getUrlWithParams, and a b body is filled by E calls under access_token, id_token,
     * deviceToken and user, where user holds a name entry with firstName and lastName. deviceId
     * appears only in the pairs, and deviceToken is passed to E even when it is null, unlike the
     * pair list.
     */
    public static ApiResponse loginApple(String token, String idToken, String firstName, String lastName, String deviceId, String deviceToken) {
        ApiRequest req = new LoginAppleRequest(token, idToken, deviceId, deviceToken);
        org.json.b params = new org.json.b();
        try {
            // keeps the JSONException handler reachable
            if (false) {
                throw (JSONException) null;
            }
            params.E("access_token", token);
            params.E("id_token", idToken);
            params.E("deviceToken", deviceToken);
            org.json.b nameObj = new org.json.b();
            nameObj.E("firstName", firstName);
            nameObj.E("lastName", lastName);
            org.json.b userObj = new org.json.b();
            userObj.E("name", nameObj);
            params.E("user", userObj);
        } catch (JSONException e) {
            // A failure while filling the body is only printed; the call still goes ahead with
            // whatever entries were added before the failure.
            e.printStackTrace();
        }
        org.json.b obj = ApiClient.postJson(req.getUrlWithParams(), params);
        if (obj == null) {
            return null;
        }
        return ApiResponse.fromJson(obj);
    }

    public static class LoginFacebookRequest extends ApiRequest {
        public LoginFacebookRequest(String accessToken, String deviceId, String deviceToken) {
            super("https://service.example/login_fb.php");
            params.add(new Pair<>("access_token", accessToken));
            params.add(new Pair<>("id_device", deviceId));
            if (deviceToken != null) {
                params.add(new Pair<>("deviceToken", deviceToken));
            }
        }
    }

    /**
     * Same two-part shape as loginApple, but the body gets only access_token and deviceToken;
     * deviceId travels only in the pairs.
     */
    public static ApiResponse loginFacebook(String token, String deviceId, String deviceToken) {
        ApiRequest req = new LoginFacebookRequest(token, deviceId, deviceToken);
        org.json.b params = new org.json.b();
        try {
            // keeps the JSONException handler reachable
            if (false) {
                throw (JSONException) null;
            }
            params.E("access_token", token);
            params.E("deviceToken", deviceToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        org.json.b obj = ApiClient.postJson(req.getUrlWithParams(), params);
        if (obj == null) {
            return null;
        }
        return ApiResponse.fromJson(obj);
    }

    public static class LoginGoogleRequest extends ApiRequest {
        /**
         * Unlike the other login requests, deviceToken is the only value that can become a pair;
         * the token values reach the server only through the body built in loginGoogle.
         */
        public LoginGoogleRequest(String accessToken, String idToken, String deviceId, String deviceToken) {
            super("https://service.example/login_google.php");
            if (deviceToken != null) {
                params.add(new Pair<>("deviceToken", deviceToken));
            }
        }
    }

    public static ApiResponse loginGoogle(String token, String idToken, String deviceId, String deviceToken) {
        ApiRequest req = new LoginGoogleRequest(token, idToken, deviceId, deviceToken);
        org.json.b params = new org.json.b();
        try {
            // keeps the JSONException handler reachable
            if (false) {
                throw (JSONException) null;
            }
            params.E("access_token", token);
            params.E("id_token", idToken);
            params.E("deviceToken", deviceToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        org.json.b obj = ApiClient.postJson(req.getUrlWithParams(), params);
        if (obj == null) {
            return null;
        }
        return ApiResponse.fromJson(obj);
    }

    public static class LogoutRequest extends ApiRequest {
        public LogoutRequest(String uid, String sessid, String deviceToken) {
            super("https://service.example/logout.php");
            params.add(new Pair<>("uid", uid));
            params.add(new Pair<>("sessid", sessid));
            if (deviceToken != null) {
                params.add(new Pair<>("deviceToken", deviceToken));
            }
        }
    }

    /**
     * Logout posts its pairs the way login does, and deviceToken is optional in the same way.
     */
    public static ApiResponse logout(int uid, String sessionId, String deviceToken) {
        ApiRequest req = new LogoutRequest(uid + "", sessionId, deviceToken);
        org.json.b obj = ApiClient.post(req.getUrl(), req.getParams());
        if (obj == null) {
            return null;
        }
        return ApiResponse.fromJson(obj);
    }

    public static class ValidateVoucherRequest extends ApiRequest {
        public ValidateVoucherRequest(String uid, String sessid, String voucher, String idDevice) {
            super("https://service.example/validate_voucher.php");
            params.add(new Pair<>("uid", uid));
            params.add(new Pair<>("sessid", sessid));
            params.add(new Pair<>("voucher", voucher));
            params.add(new Pair<>("id_device", idDevice));
        }
    }

    /**
     * The voucher check is a get, so uid, session, voucher and device id all travel through
     * getUrlWithParams.
     */
    public static ApiResponse validateVoucher(int uid, String sessionId, String voucher, String deviceId) {
        ApiRequest req = new ValidateVoucherRequest(uid + "", sessionId, voucher, deviceId);
        org.json.b obj = ApiClient.get(req.getUrlWithParams());
        if (obj == null) {
            return null;
        }
        ApiResponse res = ApiResponse.fromJson(obj);
        return res;
    }

    public static class ExportLegaClientRequest extends ApiRequest {
        public ExportLegaClientRequest(String uid, String sessid) {
            super("https://service.example/export_lega_client_to_server.php");
            params.add(new Pair<>("uid", uid));
            params.add(new Pair<>("sessid", sessid));
        }
    }

    /**
     * The caller builds the body, and it goes to postJson as given; only uid and session become
     * pairs.
     */
    public static ApiResponse exportLegaClient(int uid, String sessionId, org.json.b body) {
        ApiRequest req = new ExportLegaClientRequest(uid + "", sessionId);
        org.json.b obj = ApiClient.postJson(req.getUrlWithParams(), body);
        if (obj == null) {
            return null;
        }
        return ApiResponse.fromJson(obj);
    }

    public static class RegisterRequest extends ApiRequest {
        /**
         * Adds no pairs, so all registration data must come in the body passed to register.
         */
        public RegisterRequest() {
            super("https://service.example/register.php");
        }
    }

    public static ApiResponse register(org.json.b body) {
        ApiRequest req = new RegisterRequest();
        org.json.b obj = ApiClient.postJson(req.getUrlWithParams(), body);
        if (obj == null) {
            return null;
        }
        return ApiResponse.fromJson(obj);
    }

    public static class GetBackupRequest extends ApiRequest {
        public GetBackupRequest(String uid, String sessid) {
            super("https://service.example/get_backup.php");
            params.add(new Pair<>("uid", uid));
            params.add(new Pair<>("sessid", sessid));
        }
    }

    /**
     * Backup reading and saving use the same uid and session pairs: getBackup reads with get,
     * while saveBackup sends a caller-built body with postJson.
     */
    public static ApiResponse getBackup(int uid, String sessionId) {
        ApiRequest req = new GetBackupRequest(uid + "", sessionId);
        org.json.b obj = ApiClient.get(req.getUrlWithParams());
        if (obj == null) {
            return null;
        }
        return ApiResponse.fromJson(obj);
    }

    public static class SaveBackupRequest extends ApiRequest {
        public SaveBackupRequest(String uid, String sessid) {
            super("https://service.example/save_backup.php");
            params.add(new Pair<>("uid", uid));
            params.add(new Pair<>("sessid", sessid));
        }
    }

    public static ApiResponse saveBackup(int uid, String sessionId, org.json.b body) {
        ApiRequest req = new SaveBackupRequest(uid + "", sessionId);
        org.json.b obj = ApiClient.postJson(req.getUrlWithParams(), body);
        if (obj == null) {
            return null;
        }
        return ApiResponse.fromJson(obj);
    }

    public static class GetSquadreRequest extends ApiRequest {
        public GetSquadreRequest(String uid, String sessid) {
            super("https://service.example/get_squadre_by_uid2.php");
            params.add(new Pair<>("uid", uid));
            params.add(new Pair<>("sessid", sessid));
        }
    }

    /**
     * Follows the plain get pattern with only uid and session as pairs.
     */
    public static ApiResponse getSquadre(int uid, String sessionId) {
        ApiRequest req = new GetSquadreRequest(uid + "", sessionId);
        org.json.b obj = ApiClient.get(req.getUrlWithParams());
        if (obj == null) {
            return null;
        }
        return ApiResponse.fromJson(obj);
    }

    public static class UpdatePremiumRequest extends ApiRequest {
        public UpdatePremiumRequest(String uid, String sessid, String idDevice) {
            super("https://service.example/update_premium.php");
            params.add(new Pair<>("uid", uid));
            params.add(new Pair<>("sessid", sessid));
            params.add(new Pair<>("id_device", idDevice));
        }
    }

    /**
     * Combines a device id pair with a caller-built body sent through postJson.
     */
    public static ApiResponse updatePremium(int uid, String sessionId, String deviceId, org.json.b body) {
        ApiRequest req = new UpdatePremiumRequest(uid + "", sessionId, deviceId);
        org.json.b obj = ApiClient.postJson(req.getUrlWithParams(), body);
        if (obj == null) {
            return null;
        }
        ApiResponse res = ApiResponse.fromJson(obj);
        return res;
    }

    public static class SendFormationRequest extends ApiRequest {
        /**
         * Every lineup field is a plain pair. idsCapitani is the only optional one and is left out
         * when null, so it comes after nascosta when present.
         */
        public SendFormationRequest(String uid, String sessid, String idSquadra, String titolari, String panchinari, String idsCapitani, String idCompetizioni, String nascosta) {
            super("https://service.example/invio_formazione_send3.php");
            params.add(new Pair<>("uid", uid));
            params.add(new Pair<>("sessid", sessid));
            params.add(new Pair<>("ID_Squadra", idSquadra));
            params.add(new Pair<>("titolari", titolari));
            params.add(new Pair<>("panchinari", panchinari));
            params.add(new Pair<>("ID_Competizioni", idCompetizioni));
            params.add(new Pair<>("nascosta", nascosta));
            if (idsCapitani != null) {
                params.add(new Pair<>("nidsCapitani", idsCapitani));
            }
        }
    }

    /**
     * Sent with get, so all the lineup strings go through getUrlWithParams and no body is used.
     */
    public static ApiResponse sendFormation(int uid, String sessionId, String squadraId, String titolari, String panchinari, String capitani, String competizioniId,  String nascosta) {
        ApiRequest req = new SendFormationRequest(uid + "", sessionId, squadraId, titolari, panchinari, capitani, competizioniId, nascosta);
        org.json.b obj = ApiClient.get(req.getUrlWithParams());
        if (obj == null) {
            return null;
        }
        return ApiResponse.fromJson(obj);
    }

    public static class GetUserDetailsRequest extends ApiRequest {
        public GetUserDetailsRequest(String uid, String sessid) {
            super("https://service.example/get_user_details.php");
            params.add(new Pair<>("uid", uid));
            params.add(new Pair<>("sessid", sessid));
        }
    }

    /**
     * Reading user details is a get; saveUserDetails writes them back by posting a caller-built
     * body with the same pairs.
     */
    public static ApiResponse getUserDetails(int uid, String sessionId) {
        ApiRequest req = new GetUserDetailsRequest(uid + "", sessionId);
        org.json.b obj = ApiClient.get(req.getUrlWithParams());
        if (obj == null) {
            return null;
        }
        return ApiResponse.fromJson(obj);
    }

    public static class SaveUserDetailsRequest extends ApiRequest {
        public SaveUserDetailsRequest(String uid, String sessid) {
            super("https://service.example/save_user_details.php");
            params.add(new Pair<>("uid", uid));
            params.add(new Pair<>("sessid", sessid));
        }
    }

    public static ApiResponse saveUserDetails(int uid, String sessionId, org.json.b body) {
        ApiRequest req = new SaveUserDetailsRequest(uid + "", sessionId);
        org.json.b obj = ApiClient.postJson(req.getUrlWithParams(), body);
        if (obj == null) {
            return null;
        }
        return ApiResponse.fromJson(obj);
    }

    public static class UploadProfileImageRequest extends ApiRequest {
        public UploadProfileImageRequest(String uid, String sessid) {
            super("https://service.example/upload_profileImage.php");
            params.add(new Pair<>("uid", uid));
            params.add(new Pair<>("sessid", sessid));
        }
    }

    /**
     * The image data, in whatever form the caller put into body, goes through postJson; only uid
     * and session are pairs.
     */
    public static ApiResponse uploadProfileImage(int uid, String sessionId, org.json.b body) {
        ApiRequest req = new UploadProfileImageRequest(uid + "", sessionId);
        org.json.b obj = ApiClient.postJson(req.getUrlWithParams(), body);
        if (obj == null) {
            return null;
        }
        return ApiResponse.fromJson(obj);
    }
}
