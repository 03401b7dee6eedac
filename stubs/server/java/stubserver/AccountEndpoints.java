package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;
import java.util.Base64;

/**
 * The stand-in server's endpoints for sign-in with the stand-in Google / Facebook / Apple tokens,
 * registration and the profile. The sign-in identities (accounts.json) are the ones the stand-in
 * sign-ins hand back: Facebook's belongs to the data set's user, Google's and Apple's get an
 * account made on their first sign-in (from the Google profile, from the name Apple sends).
 */
final class AccountEndpoints {

    private static final String PNG_DATA = "data:image/png;base64,";
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G'};

    private AccountEndpoints() {
    }

    static void register(StubServer server) {
        ArrayNode identities = StubServer.load("accounts.json");

        server.route("login_fb", r -> {
            ObjectNode id = identity(identities, "facebook", text(r, "access_token"), null);
            return id == null ? StubServer.error("Facebook sign-in failed") : StubServer.ok(server.loginReply(user(server, id, null)));
        });
        server.route("login_google", r -> {
            ObjectNode id = identity(identities, "google", text(r, "access_token"), text(r, "id_token"));
            return id == null ? StubServer.error("Google sign-in failed") : StubServer.ok(server.loginReply(user(server, id, null)));
        });
        // The provider's sign-in page: it sends the stand-in Apple tokens back to the app's redirect.
        server.page("login_apple_web", r -> "<html><head><meta http-equiv=\"refresh\" content=\"0; url="
                + r.param("redirect_uri") + "?access_token=standin-apple-access-token&id_token=standin-apple-id-token"
                + "&firstName=Luca&lastName=Bianchi\"></head><body></body></html>");
        server.route("login_apple", r -> {
            ObjectNode id = identity(identities, "apple", text(r, "access_token"), text(r, "id_token"));
            JsonNode name = r.body() == null ? null : r.body().path("user").path("name");
            return id == null ? StubServer.error("Apple sign-in failed") : StubServer.ok(server.loginReply(user(server, id, name)));
        });

        // The registration form sends {user: {uid: 0, nome, cognome, sesso, data_di_nascita,
        // club_del_cuore}} (UserData.a()); name, mail and pass come too when the app sends them.
        server.route("register", r -> {
            JsonNode form = r.body() == null ? null : r.body().get("user");
            if (form == null || !form.isObject()) {
                return StubServer.error("Missing user");
            }
            String mail = form.path("mail").asText();
            if (!mail.isEmpty() && StubServer.find(server.users, u -> u.path("mail").asText().equalsIgnoreCase(mail)) != null) {
                return StubServer.error("This e-mail is already registered");
            }
            ObjectNode user = newUser(server, form.path("name").asText(), mail, form.path("nome").asText(), form.path("cognome").asText());
            if (form.hasNonNull("pass") && !form.path("pass").asText().isEmpty()) {
                user.put("pass", form.path("pass").asText());
            }
            copyProfile(form, user);
            ObjectNode reply = StubServer.ok(server.loginReply(user));
            return reply.put("message", "Registration completed");
        });

        server.routeWithSession("save_user_details", (r, user) -> {
            JsonNode form = r.body() == null ? null : r.body().get("user");
            if (form == null || form.path("uid").asInt() != user.path("uid").asInt()) {
                return StubServer.error("Missing user");
            }
            copyProfile(form, user);
            ObjectNode data = StubServer.obj();
            data.set("user", StubServer.publicUser(user));
            return StubServer.envelope(1, "Profile saved", data);
        });

        server.routeWithSession("upload_profileImage", (r, user) -> {
            String image = r.body() == null ? "" : r.body().path("profileImage").asText();
            byte[] png;
            try {
                // the app's Base64 breaks the lines, as MIME does
                png = image.startsWith(PNG_DATA) ? Base64.getMimeDecoder().decode(image.substring(PNG_DATA.length())) : new byte[0];
            } catch (IllegalArgumentException e) {
                png = new byte[0];
            }
            if (png.length < PNG_SIGNATURE.length || !Arrays.equals(Arrays.copyOf(png, PNG_SIGNATURE.length), PNG_SIGNATURE)) {
                return StubServer.error("The image is not a PNG");
            }
            int uid = user.path("uid").asInt();
            // A new address for each upload, so the app's image cache doesn't show the old one.
            user.put("picture", "https://img.example/users/" + uid + "-" + png.length + "-" + StubServer.now() + ".png");
            return StubServer.ok(StubServer.obj());
        });
    }

    /** The sign-in identity the tokens belong to; null when the provider doesn't know them. */
    private static ObjectNode identity(ArrayNode identities, String provider, String accessToken, String idToken) {
        return StubServer.find(identities, id -> id.path("provider").asText().equals(provider)
                && id.path("access_token").asText().equals(accessToken)
                && (idToken == null || id.path("id_token").asText().equals(idToken)));
    }

    /** The identity's user; on its first sign-in a new account, named by Apple's name when sent. */
    private static ObjectNode user(StubServer server, ObjectNode identity, JsonNode appleName) {
        ObjectNode user = StubServer.find(server.users, u -> u.path("uid").asInt() == identity.path("uid").asInt());
        if (user == null) {
            String nome = appleName != null ? appleName.path("firstName").asText() : identity.path("nome").asText();
            String cognome = appleName != null ? appleName.path("lastName").asText() : identity.path("cognome").asText();
            user = newUser(server, identity.path("name").asText(), identity.path("mail").asText(), nome, cognome);
            identity.put("uid", user.path("uid").asInt());
        }
        return user;
    }

    /** A new account in the data set; its password is unknown to anyone (no e-mail login). */
    private static ObjectNode newUser(StubServer server, String name, String mail, String nome, String cognome) {
        int uid = 1000;
        for (JsonNode u : server.users) {
            uid = Math.max(uid, u.path("uid").asInt());
        }
        ObjectNode user = server.users.addObject();
        user.put("uid", uid + 1).put("name", name).put("mail", mail).put("pass", server.token()).put("picture", "")
                .put("nome", nome).put("cognome", cognome).put("sesso", "").put("data_di_nascita", "").put("club_del_cuore", "");
        user.putObject("inApps");
        return user;
    }

    /** The profile fields the app edits, as it sent them. */
    private static void copyProfile(JsonNode form, ObjectNode user) {
        for (String key : new String[]{"nome", "cognome", "sesso", "data_di_nascita", "club_del_cuore"}) {
            if (form.hasNonNull(key)) {
                user.put(key, form.get(key).asText());
            }
        }
    }

    /** A value the app sends in the JSON body, or else in the query. */
    private static String text(StubServer.Req r, String key) {
        return r.body() != null && r.body().hasNonNull(key) ? r.body().get(key).asText() : r.param(key);
    }
}
