/*
 * REST part of the backend stand-in (see BackendServer): one handler per path of the app's
 * Retrofit service interfaces, each working on BackendState. Api keys expire after the seed's
 * settings.api_key_ttl_seconds and then answer 401; the app refreshes them by logging in again.
 * Card payments go to the payment processor stand-in, which leaves them unpaid, so only what
 * the member's credits cover gets paid.
 */
package com.brasazo.stubs.server;

import com.brasazo.stubs.server.BackendServer.HttpError;
import com.brasazo.stubs.server.BackendServer.Request;
import com.brasazo.stubs.server.BackendServer.Response;
import com.brasazo.stubs.server.BackendState.PendingCode;
import com.brasazo.stubs.server.BackendState.Session;
import com.brasazo.stubs.server.BackendState.Upload;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static com.brasazo.stubs.server.BackendState.list;
import static com.brasazo.stubs.server.BackendState.obj;
import static com.brasazo.stubs.server.BackendState.parseTime;
import static com.brasazo.stubs.server.BackendState.publicView;
import static com.brasazo.stubs.server.BackendState.str;

final class BackendApi {
    private final BackendState s;
    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();

    BackendApi(BackendState state, BackendServer server) {
        this.s = state;
        this.server = server;
        // credentials (no api key needed)
        open("POST", "v1/api_key", (r, m) -> login(r));
        open("DELETE", "v1/api_key", (r, m) -> logout(r));
        open("POST", "v1/users", (r, m) -> createUser(r));
        open("POST", "v1/password_reset", (r, m) -> passwordReset(r));
        open("POST", "v1/password_strength", (r, m) -> Response.ok(passwordStrength(str(body(r), "password"))));
        open("POST", "v1/mfa/verify", (r, m) -> verifyLoginCode(r));
        open("POST", "v1/mfa/resend", (r, m) -> resendLoginCode(r));
        // metadata
        open("GET", "v1/_/metadata", (r, m) -> Response.ok(s.object("metadata")));
        open("GET", "v1/_/geography", (r, m) -> Response.ok(s.array("geography")));
        open("GET", "v1/_/vendor_info", (r, m) -> Response.ok(s.object("vendor_info")));
        route("GET", "v1/vertical_groupings", (r, m) -> verticalGroupings(r));
        route("GET", "v1/booking_flow/search", (r, m) -> bookingFlowSearch());
        // user
        route("GET", "v1/me", (r, m) -> me(r));
        route("PUT", "v1/users/(\\d+)", (r, m) -> updateUser(r, own(r, m)));
        route("GET", "v1/users/(\\d+)/health_profile", (r, m) -> Response.ok(obj(own(r, m), "_health_profile")));
        route("PUT", "v1/users/(\\d+)/health_profile", (r, m) -> Response.ok(merge(obj(own(r, m), "_health_profile"), body(r))));
        route("PUT", "v1/users/(\\d+)/profiles/member", (r, m) -> Response.ok(merge(obj(obj(own(r, m), "profiles"), "member"), body(r))));
        route("POST", "v1/agreements", (r, m) -> agreements(r));
        route("POST", "v1/mfa/enroll", (r, m) -> enrollMfa(r));
        route("POST", "v1/mfa/enroll/verify", (r, m) -> verifyEnrollment(r));
        route("POST", "v1/mfa/enroll/resend", (r, m) -> resendEnrollment(r));
        route("DELETE", "v1/mfa", (r, m) -> disableMfa(r));
        route("POST", "v1/partner_invite", (r, m) -> invitePartner(r));
        route("POST", "v1/images", (r, m) -> uploadImage(r));
        open("GET", "v1/images/(\\d+)", (r, m) -> imageBytes(Long.parseLong(m.group(1))));
        route("DELETE", "v1/images/(\\d+)", (r, m) -> deleteImage(r, Long.parseLong(m.group(1))));
        // practitioners and booking
        route("GET", "v1/practitioners", (r, m) -> practitioners(r));
        route("GET", "v1/users/(\\d+)/care_team", (r, m) -> careTeam(r, own(r, m)));
        route("GET", "v1/products", (r, m) -> products(r));
        route("GET", "v1/booking_flow/availability", (r, m) -> availability(r));
        route("POST", "v1/availability_notification_request", (r, m) -> availabilityRequest(r));
        // appointments
        route("POST", "v1/appointments", (r, m) -> createAppointment(r));
        route("GET", "v1/appointments", (r, m) -> appointments(r));
        route("GET", "v1/appointments/(\\d+)", (r, m) -> Response.ok(appointmentView(ownAppointment(r, m))));
        route("PUT", "v1/appointments/(\\d+)", (r, m) -> updateAppointment(r, ownAppointment(r, m)));
        route("GET", "v1/prescriptions/pharmacy_search/(\\d+)", (r, m) -> pharmacies(r, ownAppointment(r, m)));
        // messages and assets
        route("GET", "v1/channels", (r, m) -> channels(r));
        route("POST", "v1/channels", (r, m) -> createChannel(r));
        route("GET", "v1/channel/(\\d+)", (r, m) -> Response.ok(channelView(ownChannel(r, m), user(r))));
        route("GET", "v1/channel/(\\d+)/messages", (r, m) -> messages(r, ownChannel(r, m)));
        route("POST", "v1/channel/(\\d+)/messages", (r, m) -> postMessage(r, ownChannel(r, m)));
        route("POST", "v1/assets", (r, m) -> createAsset(r));
        open("POST", "uploads/(\\d+)", (r, m) -> receiveUpload(r, Long.parseLong(m.group(1))));
        route("GET", "v1/assets/(\\d+)", (r, m) -> assetState(ownUpload(r, m)));
        route("GET", "v1/assets/(\\d+)/download", (r, m) -> download(ownUpload(r, m), false));
        route("GET", "v1/assets/(\\d+)/thumbnail", (r, m) -> download(ownUpload(r, m), true));
        // payments
        route("GET", "v1/users/(\\d+)/payment_methods", (r, m) -> Response.ok(data(list(own(r, m), "_payment_methods"))));
        route("POST", "v1/users/(\\d+)/payment_methods", (r, m) -> addPaymentMethod(r, own(r, m)));
        route("DELETE", "v1/users/(\\d+)/payment_methods/([^/]+)", (r, m) -> deletePaymentMethod(own(r, m), m.group(2)));
        route("GET", "v1/users/(\\d+)/credits", (r, m) -> Response.ok(data(activeCredits(own(r, m)))));
        route("GET", "v1/users/(\\d+)/referral_codes", (r, m) -> referralCodes(own(r, m)));
        route("POST", "v1/referral_code_uses", (r, m) -> useReferralCode(r));
        route("GET", "v1/message/products", (r, m) -> Response.ok(data(s.array("message_products"))));
        route("GET", "v1/message/billing", (r, m) -> Response.ok(messageBalance(user(r))));
        route("POST", "v1/message/billing", (r, m) -> purchaseMessages(r));
        route("GET", "v1/users/(\\d+)/recipient_information", (r, m) -> recipient(own(r, m)));
        route("POST", "v1/users/(\\d+)/recipient_information", (r, m) -> saveRecipient(r, own(r, m), false));
        route("PUT", "v1/users/(\\d+)/recipient_information", (r, m) -> saveRecipient(r, own(r, m), true));
        route("GET", "v1/users/(\\d+)/bank_accounts", (r, m) -> bankAccount(own(r, m), "_bank_account", 400));
        route("POST", "v1/users/(\\d+)/bank_accounts", (r, m) -> connectBank(r, own(r, m), "_bank_account", false, 400));
        route("PUT", "v1/users/(\\d+)/bank_accounts", (r, m) -> connectBank(r, own(r, m), "_bank_account", true, 400));
        route("DELETE", "v1/users/(\\d+)/bank_accounts", (r, m) -> removeBank(own(r, m), "_bank_account"));
        route("GET", "v1/reimbursement_wallets/([^/]+)/bank_account", (r, m) -> bankAccount(ownWallet(r, m.group(1)), "_bank_account", 404));
        route("POST", "v1/reimbursement_wallets/([^/]+)/bank_account", (r, m) -> connectBank(r, ownWallet(r, m.group(1)), "_bank_account", false, 409));
        route("PUT", "v1/reimbursement_wallets/([^/]+)/bank_account", (r, m) -> connectBank(r, ownWallet(r, m.group(1)), "_bank_account", true, 409));
        route("DELETE", "v1/reimbursement_wallets/([^/]+)/bank_account", (r, m) -> removeBank(ownWallet(r, m.group(1)), "_bank_account"));
        // wallet
        route("GET", "v1/reimbursement_wallet", (r, m) -> Response.ok(data(list(user(r), "_wallets"))));
        route("POST", "v1/reimbursement_wallet", (r, m) -> createWallet(r));
        route("PUT", "v1/reimbursement_wallet/([^/]+)", (r, m) -> updateWallet(r, ownWallet(r, m.group(1))));
        route("GET", "v1/reimbursement_request", (r, m) -> reimbursements(ownWallet(r, r.param("reimbursement_wallet_id"))));
        // library, curriculum, tracks
        route("GET", "v1/library", (r, m) -> library(r));
        route("GET", "v1/library/search", (r, m) -> searchLibrary(r));
        route("POST", "v1/library/search/click", (r, m) -> searchClick(r));
        route("GET", "v1/library/resources", (r, m) -> libraryResources(r));
        route("GET", "v1/curriculums", (r, m) -> Response.ok(list(user(r), "_curriculums")));
        route("PUT", "v1/curriculum_steps/(\\d+)", (r, m) -> completeStep(r, Long.parseLong(m.group(1))));
        route("GET", "v1/tracks", (r, m) -> tracks(user(r)));
        route("POST", "v1/tracks/(\\d+)/transition", (r, m) -> transition(r, Integer.parseInt(m.group(1))));
        // analytics collector named by the metadata's client_events_tracking_url
        open("POST", "com.snowplowanalytics.snowplow/tp2", (r, m) -> collect(r));
        // This GET pixel route answers like the POST one, with an empty JSON object, unlike a
        // Snowplow collector, whose /i endpoint returns a one-pixel transparent GIF.
        open("GET", "i", (r, m) -> collect(r));
        // site pages the app opens in a web view: quizzes and assessments
        open("GET", "quizzes", (r, m) -> quizList());
        open("GET", "quizzes/([^/]+)", (r, m) -> quizPage(quiz(m.group(1))));
        open("POST", "quizzes/([^/]+)", (r, m) -> submitQuiz(r, quiz(m.group(1))));
        // the other site pages the app's web screens open
        open("GET", "forums", (r, m) -> forumsPage(null));
        open("GET", "forums/([^/]+)", (r, m) -> forumsPage(m.group(1)));
        open("GET", "resources/content/([^/]+)/([^/]+)", (r, m) -> resourcePage(m.group(2)));
        open("GET", "onboarding/(enterprise|sponsored/[^/]+)", (r, m) -> onboardingPage(m.group(1)));
        open("GET", "terms", (r, m) -> termPage(r.param("name") == null ? "terms_of_use" : r.param("name"), r.param("version")));
        open("GET", "privacy", (r, m) -> termPage("privacy_policy", null));
        open("GET", "oss-licenses-attribution-page", (r, m) -> page("Open source licenses", "<p>This app is built with open source software:"
                + " AndroidX, Kotlin and kotlinx, OkHttp, Retrofit, Gson, Apollo, Picasso, Lottie and Timber under the Apache License 2.0,"
                + " and Sentry under the MIT License.</p>"));
        open("GET", "media/([\\w/-]+\\.mp4)", (r, m) -> media(m.group(1)));
        open("GET", "app/pediatrics/add-kid", (r, m) -> addKidPage(r));
        route("POST", "app/pediatrics/add-kid", (r, m) -> addKid(r));
        open("GET", "app/pediatrics/partner-invite", (r, m) -> partnerInvitePage(r.param("invite_id")));
        // dashboard
        route("GET", "v3/dashboard(?:/(\\d+))?", (r, m) -> dashboard(r, m.group(1)));
        route("POST", "v3/dashboard/(\\d+)/cards/([^/]+)/selection", (r, m) -> selectOption(r, m.group(1), m.group(2)));
        route("DELETE", "v3/dashboard/(\\d+)/blocks/([^/]+)", (r, m) -> dismissBlock(r, m.group(1), m.group(2)));
    }

    // ---------------------------------------------------------------- routing and auth

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean needsKey;
        final BiFunction<Request, Matcher, Response> handler;

        Route(String method, String path, boolean needsKey, BiFunction<Request, Matcher, Response> handler) {
            this.method = method;
            this.pattern = Pattern.compile(path);
            this.needsKey = needsKey;
            this.handler = handler;
        }
    }

    private void route(String method, String path, BiFunction<Request, Matcher, Response> h) {
        routes.add(new Route(method, path, true, h));
    }

    private void open(String method, String path, BiFunction<Request, Matcher, Response> h) {
        routes.add(new Route(method, path, false, h));
    }

    Response handle(Request r) {
        String path = r.path.replaceFirst("^/+(api/)?", "").replaceFirst("/$", "");
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            synchronized (s) {
                if (route.needsKey) user(r);
                return route.handler.apply(r, m).detached();
            }
        }
        throw pathKnown ? new HttpError(405, "METHOD_NOT_ALLOWED", r.method + " " + path)
                : new HttpError(404, "NOT_FOUND", "No such path: " + path);
    }

    /** The user of the request's api key; 401 when it is missing, unknown or expired. */
    private JsonObject user(Request r) {
        String key = r.header("api-key");
        Session session = key == null ? null : s.sessions.get(key);
        if (session == null) throw new HttpError(401, "UNAUTHORIZED", "Not logged in");
        if (Instant.now().isAfter(session.expiresAt)) {
            s.sessions.remove(key);
            throw new HttpError(401, "UNAUTHORIZED", "Api key expired");
        }
        return s.findById("users", session.userId);
    }

    private static long id(JsonObject o) {
        return o.get("id").getAsLong();
    }

    /** The user named by the path's first group, which must be the caller. */
    private JsonObject own(Request r, Matcher m) {
        JsonObject u = user(r);
        if (Long.parseLong(m.group(1)) != id(u)) throw new HttpError(403, "FORBIDDEN", "Not your account");
        return u;
    }

    /**
     * The request's JSON body, with a snake_case alias added for each camelCase key (at every
     * depth), so bodies serialized under either naming are read alike.
     */
    private static JsonObject body(Request r) {
        return withSnakeAliases(r.json()).getAsJsonObject();
    }

    private static JsonElement withSnakeAliases(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(withSnakeAliases(x));
            return out;
        }
        if (!e.isJsonObject()) return e;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
            JsonElement v = withSnakeAliases(f.getValue());
            out.add(f.getKey(), v);
            String snake = f.getKey().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
            if (!e.getAsJsonObject().has(snake)) out.add(snake, v);
        }
        return out;
    }

    private static JsonObject data(JsonElement list) {
        JsonObject o = new JsonObject();
        o.add("data", list);
        return o;
    }

    private static JsonObject datum(JsonElement item) {
        JsonObject o = new JsonObject();
        o.add("data", item);
        o.add("errors", new JsonArray());
        return o;
    }

    private static JsonObject pagination(int total, int offset, int limit, String direction) {
        JsonObject p = new JsonObject();
        p.addProperty("total", total);
        p.addProperty("offset", offset);
        p.addProperty("limit", limit);
        p.addProperty("order_direction", direction);
        return p;
    }

    /** Copies the body's non-null snake_case fields into the target and returns the target. */
    private static JsonObject merge(JsonObject target, JsonObject body) {
        for (Map.Entry<String, JsonElement> f : body.entrySet()) {
            String k = f.getKey();
            if (!f.getValue().isJsonNull() && !k.startsWith("_") && k.equals(k.toLowerCase(Locale.ROOT))) target.add(k, f.getValue());
        }
        return target;
    }

    private static String required(JsonObject body, String... names) {
        for (String n : names) {
            String v = str(body, n);
            if (v != null && !v.isBlank()) return v;
        }
        throw new HttpError(400, "MISSING_FIELD", "Missing " + names[0]);
    }

    private int setting(String name, int fallback) {
        JsonElement v = s.settings().get(name);
        return v == null ? fallback : v.getAsInt();
    }

    private String token(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------- credentials

    private JsonObject issueKey(JsonObject u) {
        int ttl = setting("api_key_ttl_seconds", 3600);
        String key = token("key_");
        s.sessions.put(key, new Session(id(u), Instant.now().plusSeconds(ttl)));
        JsonObject resp = new JsonObject();
        resp.addProperty("api_key", key);
        resp.addProperty("id", id(u));
        resp.addProperty("api_key_ttl", ttl);
        return resp;
    }

    private Response login(Request r) {
        JsonObject body = body(r);
        String email = required(body, "email", "username");
        String password = required(body, "password");
        JsonObject u = s.findUserByEmail(email);
        if (u == null || !password.equals(str(u, "_password"))) {
            throw new HttpError(403, "INVALID_CREDENTIALS", "Invalid email or password");
        }
        JsonObject mfa = obj(u, "_mfa");
        if (mfa.has("enabled") && mfa.get("enabled").getAsBoolean()) {
            PendingCode code = sendCode(id(u), str(mfa, "phone"), "LOGIN");
            // No user id and no key until the code is verified: the app is not logged in before that.
            JsonObject resp = new JsonObject();
            resp.add("mfa", mfaResp(code, "require_verification"));
            return Response.ok(resp);
        }
        return Response.ok(issueKey(u));
    }

    /** Records a reset link for the account with that email, if there is one; the answer is the same either way. */
    private Response passwordReset(Request r) {
        JsonObject u = s.findUserByEmail(required(body(r), "email"));
        if (u != null) u.addProperty("_password_reset_token", java.util.UUID.randomUUID().toString());
        return Response.noContent();
    }

    private Response logout(Request r) {
        String key = r.header("api-key");
        if (key == null || s.sessions.remove(key) == null) throw new HttpError(401, "UNAUTHORIZED", "Not logged in");
        return Response.noContent();
    }

    private Response createUser(Request r) {
        JsonObject body = body(r);
        String email = required(body, "email");
        String password = required(body, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new HttpError(400, "INVALID_EMAIL", "Invalid email address");
        if (s.findUserByEmail(email) != null) throw new HttpError(409, "EMAIL_TAKEN", "An account with this email already exists");
        JsonObject strength = passwordStrength(password);
        if (!strength.get("password_strength_ok").getAsBoolean()) throw new HttpError(400, "WEAK_PASSWORD", "Password is too weak");
        JsonObject u = new JsonObject();
        u.addProperty("id", s.nextId());
        u.addProperty("email", email);
        for (String f : new String[]{"first_name", "middle_name", "last_name"}) u.addProperty(f, str(body, f));
        u.addProperty("role", "member");
        u.add("features", new JsonObject());
        u.add("profiles", new JsonObject());
        obj(u, "profiles").add("member", new JsonObject());
        u.addProperty("_password", password);
        u.addProperty("_source", str(body, "source"));
        if (body.has("agreements_accepted")) u.add("_agreements_accepted", body.get("agreements_accepted"));
        s.array("users").add(u);
        return Response.created(publicView(u));
    }

    /** Scores a password 0..4 from its length and character classes, as a strength estimator does. */
    private JsonObject passwordStrength(String password) {
        String pw = password == null ? "" : password;
        int classes = 0;
        for (String re : new String[]{".*[a-z].*", ".*[A-Z].*", ".*[0-9].*", ".*[^A-Za-z0-9].*"}) {
            if (pw.matches(re)) classes++;
        }
        int score = Math.min(4, Math.max(0, (pw.length() >= 8 ? 1 : 0) + (pw.length() >= 12 ? 1 : 0) + classes - 1));
        if (pw.length() < 6 || pw.chars().distinct().count() <= 2) score = 0;
        List<String> feedback = new ArrayList<>();
        if (pw.length() < 8) feedback.add("Use at least 8 characters");
        if (classes < 3) feedback.add("Mix upper and lower case letters, digits and symbols");
        JsonObject resp = new JsonObject();
        resp.addProperty("score", (double) score);
        resp.addProperty("password_strength_score", (double) score);
        resp.addProperty("password_strength_ok", score >= 2);
        JsonArray fb = new JsonArray();
        feedback.forEach(fb::add);
        resp.add("feedback", fb);
        resp.addProperty("password_length", pw.length());
        return resp;
    }

    private PendingCode sendCode(long userId, String phone, String purpose) {
        return sendCode(userId, phone, purpose, token("mfa_"));
    }

    /** Texts a new code for the pending verification the jwt names; a resend keeps its jwt and replaces the code. */
    private PendingCode sendCode(long userId, String phone, String purpose, String jwt) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        PendingCode pending = new PendingCode(userId, code, phone, purpose, Instant.now().plusSeconds(setting("mfa_code_ttl_seconds", 600)));
        s.pendingCodes.values().removeIf(p -> p.userId == userId && p.purpose.equals(purpose));
        s.pendingCodes.put(jwt, pending);
        s.sentSms.put(phone, code);
        System.out.println("[backend stand-in] SMS to " + phone + ": your verification code is " + code);
        return pending;
    }

    String lastSmsCode(String phone) {
        synchronized (s) {
            return s.sentSms.get(phone);
        }
    }

    private String jwtOf(PendingCode code) {
        for (Map.Entry<String, PendingCode> e : s.pendingCodes.entrySet()) {
            if (e.getValue() == code) return e.getKey();
        }
        return null;
    }

    private JsonObject mfaResp(PendingCode code, String action) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("action", action);
        String phone = code.phone == null ? "" : code.phone.replaceAll("\\D", "");
        String last4 = phone.length() >= 4 ? phone.substring(phone.length() - 4) : phone;
        o.addProperty("message", "A verification code was sent to the phone number ending in " + last4);
        o.addProperty("jwt", jwtOf(code));
        o.addProperty("sms_phone_number_last_four", last4);
        return o;
    }

    /** The pending code for the body's jwt (of a purpose the regex names), checked against the body's mfa_token when given. */
    private PendingCode pending(JsonObject body, String purpose, boolean checkCode) {
        String jwt = required(body, "jwt");
        PendingCode p = s.pendingCodes.get(jwt);
        if (p == null || !p.purpose.matches(purpose) || Instant.now().isAfter(p.expiresAt)) {
            throw new HttpError(400, "INVALID_TOKEN", "Invalid or expired verification request");
        }
        if (checkCode && !p.code.equals(required(body, "mfa_token"))) {
            throw new HttpError(403, "INVALID_CODE", "Invalid or incorrect token");
        }
        return p;
    }

    private Response verifyLoginCode(Request r) {
        JsonObject body = body(r);
        PendingCode p = pending(body, "LOGIN", true);
        s.pendingCodes.remove(body.get("jwt").getAsString());
        return Response.ok(issueKey(s.findById("users", p.userId)));
    }

    private Response resendLoginCode(Request r) {
        JsonObject body = body(r);
        PendingCode p = pending(body, "LOGIN", false);
        return Response.ok(mfaResp(sendCode(p.userId, p.phone, "LOGIN", str(body, "jwt")), "resent"));
    }

    // ---------------------------------------------------------------- user

    /**
     * The signed-in user with what is worked out from state: active tracks, wallet eligibility and
     * enrollments, the MFA phone, and the token the parenting GraphQL endpoint accepts.
     */
    private Response me(Request r) {
        JsonObject u = user(r);
        JsonObject view = publicView(u).getAsJsonObject();
        if ("false".equals(r.param("include_profiles"))) view.remove("profiles");
        JsonArray tracks = new JsonArray();
        for (JsonElement t : list(obj(u, "_tracks"), "active")) {
            JsonObject track = new JsonObject();
            for (String f : new String[]{"id", "name", "display_name", "dashboard", "current_phase", "scheduled_end"}) {
                if (t.getAsJsonObject().has(f)) track.add(f, t.getAsJsonObject().get(f));
            }
            tracks.add(track);
        }
        view.add("active_tracks", tracks);
        view.addProperty("has_available_tracks", list(obj(u, "_tracks"), "available").size() > 0);
        JsonObject wallet = new JsonObject();
        JsonArray enrolled = new JsonArray();
        List<String> enrolledSettings = new ArrayList<>();
        for (JsonElement we : list(u, "_wallets")) {
            JsonObject w = we.getAsJsonObject();
            JsonObject e = new JsonObject();
            e.addProperty("state", str(w, "state"));
            e.addProperty("wallet_id", str(w, "id"));
            enrolled.add(e);
            enrolledSettings.add(str(obj(w, "reimbursement_organization_settings"), "id"));
        }
        JsonArray eligible = new JsonArray();
        for (JsonElement se : s.array("wallet_organization_settings")) {
            JsonObject settings = se.getAsJsonObject();
            if (!String.valueOf(str(settings, "organization_id")).equals(str(u, "_organization_id"))) continue;
            if (enrolledSettings.contains(str(settings, "id"))) continue;
            JsonObject e = new JsonObject();
            e.addProperty("state", "ELIGIBLE");
            e.addProperty("settings_id", str(settings, "id"));
            e.addProperty("description", str(settings, "_description"));
            e.addProperty("health_plan_id", str(u, "_health_plan_id"));
            e.addProperty("survey_path", str(settings, "_survey_path"));
            eligible.add(e);
        }
        wallet.add("eligible", eligible);
        wallet.add("enrolled", enrolled);
        view.add("wallet", wallet);
        JsonObject mfa = obj(u, "_mfa");
        view.addProperty("sms_phone_number", str(mfa, "phone"));
        if (str(u, "_parenting_jwt") == null) u.addProperty("_parenting_jwt", token("pjwt_"));
        view.addProperty("parenting_jwt", str(u, "_parenting_jwt"));
        // The messaging vendor's id of the member: the seed's, else one encoded from the user id.
        if (str(u, "esp_id") == null) view.addProperty("esp_id", java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("esp-" + id(u)).getBytes(StandardCharsets.UTF_8)));
        return Response.ok(view);
    }

    private Response updateUser(Request r, JsonObject u) {
        JsonObject body = body(r);
        String newPassword = str(body, "new_password");
        if (newPassword != null) {
            if (!String.valueOf(str(body, "old_password")).equals(str(u, "_password"))) {
                throw new HttpError(400, "BAD_PASSWORD", "bad old_password");
            }
            if (!passwordStrength(newPassword).get("password_strength_ok").getAsBoolean()) {
                throw new HttpError(400, "WEAK_PASSWORD", "Password is too weak");
            }
            u.addProperty("_password", newPassword);
        }
        for (String f : new String[]{"first_name", "middle_name", "last_name"}) {
            if (str(body, f) != null) u.addProperty(f, str(body, f));
        }
        if (body.has("image_id") && !body.get("image_id").isJsonNull()) {
            long imageId = body.get("image_id").getAsLong();
            Upload img = s.uploads.get(imageId);
            if (img == null || img.userId != id(u)) throw new HttpError(400, "UNKNOWN_IMAGE", "No such image");
            u.addProperty("image_id", imageId);
            u.addProperty("image_url", apiBase(r) + "v1/images/" + imageId);
        }
        return Response.ok(publicView(u));
    }

    private Response agreements(Request r) {
        JsonObject u = user(r);
        JsonArray accepted = list(u, "_agreements");
        JsonArray submitted = body(r).has("agreements") ? body(r).getAsJsonArray("agreements") : new JsonArray();
        JsonArray pending = list(u, "pending_agreements");
        for (JsonElement a : submitted) {
            accepted.add(a);
            JsonObject given = a.getAsJsonObject();
            String name = str(given, "name") != null ? str(given, "name") : str(given, "id");
            if (given.has("accepted") && !given.get("accepted").getAsBoolean()) continue;
            for (int i = pending.size() - 1; i >= 0; i--) {
                JsonObject p = pending.get(i).getAsJsonObject();
                if (String.valueOf(name).equals(str(p, "name")) && String.valueOf(str(given, "version")).equals(str(p, "version"))) pending.remove(i);
            }
        }
        return Response.noContent();
    }

    private Response enrollMfa(Request r) {
        JsonObject u = user(r);
        String phone = required(body(r), "sms_phone_number");
        if (phone.replaceAll("\\D", "").length() < 10) throw new HttpError(400, "INVALID_PHONE", "Invalid phone number");
        return Response.ok(mfaResp(sendCode(id(u), phone, "ENROLL"), "verify_enrollment"));
    }

    private Response verifyEnrollment(Request r) {
        JsonObject u = user(r);
        JsonObject body = body(r);
        PendingCode p = pending(body, "ENROLL|DISABLE", true);
        if (p.userId != id(u)) throw new HttpError(403, "INVALID_CODE", "Invalid or incorrect token");
        s.pendingCodes.remove(body.get("jwt").getAsString());
        boolean on = p.purpose.equals("ENROLL");
        JsonObject mfa = obj(u, "_mfa");
        mfa.addProperty("enabled", on);
        mfa.addProperty("phone", p.phone);
        u.addProperty("mfa_state", on ? "enabled" : "disabled");
        JsonObject resp = new JsonObject();
        resp.addProperty("success", true);
        resp.addProperty("message", "Multi-factor authentication is " + (on ? "on" : "off"));
        return Response.ok(resp);
    }

    private Response resendEnrollment(Request r) {
        long uid = id(user(r));
        for (Map.Entry<String, PendingCode> e : new ArrayList<>(s.pendingCodes.entrySet())) {
            PendingCode p = e.getValue();
            if (p.userId == uid && (p.purpose.equals("ENROLL") || p.purpose.equals("DISABLE"))) {
                sendCode(uid, p.phone, p.purpose, e.getKey());
                return Response.noContent();
            }
        }
        throw new HttpError(400, "NO_ENROLLMENT", "No verification in progress");
    }

    private Response disableMfa(Request r) {
        JsonObject u = user(r);
        JsonObject mfa = obj(u, "_mfa");
        if (!mfa.has("enabled") || !mfa.get("enabled").getAsBoolean()) throw new HttpError(400, "MFA_OFF", "Multi-factor authentication is not on");
        // It goes off once the texted code is verified (v1/mfa/enroll/verify with this jwt).
        return Response.ok(mfaResp(sendCode(id(u), str(mfa, "phone"), "DISABLE"), "verify_disable"));
    }

    private Response invitePartner(Request r) {
        JsonObject u = user(r);
        String inviteId = required(body(r), "ped_invite_id");
        JsonObject invite = new JsonObject();
        invite.addProperty("id", inviteId);
        invite.addProperty("created_at", BackendState.format(Instant.now()));
        list(u, "_partner_invites").add(invite);
        JsonObject resp = new JsonObject();
        resp.addProperty("success", true);
        resp.addProperty("invite_link", apiBase(r).replaceFirst("api/$", "") + "app/pediatrics/partner-invite?invite_id=" + inviteId);
        return Response.ok(resp);
    }

    private String apiBase(Request r) {
        return "http://" + (r.host == null ? "localhost:" + server.port() : r.host) + "/api/";
    }

    // ---------------------------------------------------------------- images and assets

    /** Parts of a multipart/form-data body: name -> (filename, content type, bytes). */
    private static Map<String, Object[]> multipart(Request r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(r.contentType);
        if (!bm.find()) throw new HttpError(400, "BAD_REQUEST", "multipart body expected");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Object[]> parts = new LinkedHashMap<>();
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        String d = new String(delim, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split(Pattern.quote(d))) {
            int headerEnd = chunk.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = chunk.substring(0, headerEnd);
            String content = chunk.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
            parts.put(name.group(1), new Object[]{file.find() ? file.group(1) : null, type.find() ? type.group(1).trim() : null,
                    content.getBytes(StandardCharsets.ISO_8859_1)});
        }
        return parts;
    }

    private static BufferedImage image(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    private Response uploadImage(Request r) {
        JsonObject u = user(r);
        Object[] part = multipart(r).values().stream().filter(p -> p[0] != null).findFirst()
                .orElseThrow(() -> new HttpError(400, "NO_FILE", "No file part"));
        byte[] bytes = (byte[]) part[2];
        BufferedImage img = image(bytes);
        if (img == null) throw new HttpError(400, "NOT_AN_IMAGE", "The file is not an image");
        Upload up = new Upload(s.nextId(), id(u), (String) part[0], bytes.length, null);
        up.bytes = bytes;
        up.contentType = part[1] == null ? "image/jpeg" : (String) part[1];
        up.state = "COMPLETE";
        s.uploads.put(up.id, up);
        JsonObject resp = new JsonObject();
        resp.addProperty("url", apiBase(r) + "v1/images/" + up.id);
        resp.addProperty("id", up.id);
        resp.addProperty("width", img.getWidth());
        resp.addProperty("height", img.getHeight());
        resp.addProperty("filetype", up.contentType.replaceFirst(".*/", ""));
        return Response.ok(resp);
    }

    private Response imageBytes(long imageId) {
        Upload up = s.uploads.get(imageId);
        if (up == null || up.bytes == null) throw new HttpError(404, "NOT_FOUND", "No such image");
        return Response.bytes(up.bytes, up.contentType);
    }

    private Response deleteImage(Request r, long imageId) {
        JsonObject u = user(r);
        Upload up = s.uploads.get(imageId);
        if (up == null || up.userId != id(u)) throw new HttpError(404, "NOT_FOUND", "No such image");
        s.uploads.remove(imageId);
        if (u.has("image_id") && !u.get("image_id").isJsonNull() && u.get("image_id").getAsLong() == imageId) {
            u.add("image_id", JsonNull.INSTANCE);
            u.add("image_url", JsonNull.INSTANCE);
        }
        return Response.noContent();
    }

    private Response createAsset(Request r) {
        JsonObject u = user(r);
        JsonObject body = body(r);
        String fileName = required(body, "file_name");
        long length = body.has("content_length") ? body.get("content_length").getAsLong() : -1;
        JsonElement limit = s.object("metadata").get("asset_content_length_limit");
        if (length <= 0 || (limit != null && !limit.isJsonNull() && length > limit.getAsLong())) {
            throw new HttpError(400, "BAD_CONTENT_LENGTH", "File size not allowed");
        }
        Upload up = new Upload(s.nextId(), id(u), fileName, length, token("up_"));
        s.uploads.put(up.id, up);
        JsonObject form = new JsonObject();
        form.addProperty("upload_token", up.uploadToken);
        JsonObject asset = new JsonObject();
        asset.addProperty("id", String.valueOf(up.id));
        asset.addProperty("upload_url", "http://" + (r.host == null ? "localhost:" + server.port() : r.host) + "/uploads/" + up.id);
        asset.add("upload_form_data", form);
        return Response.ok(datum(asset));
    }

    private Response receiveUpload(Request r, long assetId) {
        Upload up = s.uploads.get(assetId);
        Map<String, Object[]> parts = multipart(r);
        Object[] tokenPart = parts.get("upload_token");
        if (up == null || tokenPart == null || !up.uploadToken.equals(new String((byte[]) tokenPart[2], StandardCharsets.UTF_8))) {
            throw new HttpError(403, "FORBIDDEN", "Bad upload token");
        }
        if (!"UPLOADING".equals(up.state)) throw new HttpError(409, "ALREADY_UPLOADED", "Upload already done");
        Object[] file = parts.get("file");
        if (file == null) throw new HttpError(400, "NO_FILE", "No file part");
        up.bytes = (byte[]) file[2];
        up.contentType = file[1] == null ? "application/octet-stream" : (String) file[1];
        up.state = up.bytes.length > up.contentLength ? "REJECTED" : "COMPLETE";
        return Response.noContent();
    }

    private Upload ownUpload(Request r, Matcher m) {
        Upload up = s.uploads.get(Long.parseLong(m.group(1)));
        if (up == null || up.userId != id(user(r))) throw new HttpError(404, "NOT_FOUND", "No such asset");
        return up;
    }

    private Response assetState(Upload up) {
        JsonObject p = new JsonObject();
        p.addProperty("id", up.id);
        p.addProperty("state", up.state.toLowerCase(Locale.ROOT));
        return Response.ok(datum(p));
    }

    private Response download(Upload up, boolean thumbnail) {
        if (!"COMPLETE".equals(up.state)) throw new HttpError(404, "NOT_READY", "Asset not available");
        if (!thumbnail) return Response.bytes(up.bytes, up.contentType);
        BufferedImage img = image(up.bytes);
        if (img == null) throw new HttpError(404, "NO_THUMBNAIL", "No thumbnail for this file");
        double scale = Math.min(1.0, 200.0 / Math.max(img.getWidth(), img.getHeight()));
        int w = Math.max(1, (int) (img.getWidth() * scale));
        int h = Math.max(1, (int) (img.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        thumb.getGraphics().drawImage(img, 0, 0, w, h, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(thumb, "png", out);
        } catch (IOException e) {
            throw new HttpError(500, "THUMBNAIL_FAILED", e.getMessage());
        }
        return Response.bytes(out.toByteArray(), "image/png");
    }

    // ---------------------------------------------------------------- metadata, practitioners, booking

    private Response verticalGroupings(Request r) {
        String label = r.param("label");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.array("vertical_groupings")) {
            String l = str(e.getAsJsonObject(), "_label");
            if (label == null ? l == null : label.equals(l)) out.add(publicView(e));
        }
        return Response.ok(out);
    }

    /** The find-care search data; practitioners carry their next open time from the availability. */
    private Response bookingFlowSearch() {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.array("booking_flow_search")) {
            JsonObject datum = publicView(e).getAsJsonObject();
            if ("practitioner".equals(str(datum, "kind"))) {
                Instant next = nextAvailability(datum.get("id").getAsLong());
                datum.addProperty("next_availability", next == null ? null : BackendState.format(next));
            }
            out.add(datum);
        }
        return Response.ok(data(out));
    }

    private boolean isPractitioner(JsonObject u) {
        return "practitioner".equals(str(u, "role"));
    }

    private JsonObject practitionerProfile(JsonObject u) {
        return obj(obj(u, "profiles"), "practitioner");
    }

    /** A practitioner as sent, with next_availability worked out from the open slots. */
    private JsonObject practitionerView(JsonObject p) {
        JsonObject view = publicView(p).getAsJsonObject();
        Instant next = nextAvailability(id(p));
        JsonObject prof = obj(obj(view, "profiles"), "practitioner");
        prof.addProperty("next_availability", next == null ? null : BackendState.format(next));
        return view;
    }

    /** The earliest open time, from now on, of any of the practitioner's products; null when none. */
    private Instant nextAvailability(long practitionerId) {
        Instant next = null;
        Instant now = Instant.now();
        for (JsonElement pe : s.array("products")) {
            JsonObject product = pe.getAsJsonObject();
            if (product.get("practitioner_id").getAsLong() != practitionerId) continue;
            for (JsonElement slot : slots(id(product))) {
                Instant end = parseTime(str(slot.getAsJsonObject(), "end_time"));
                Instant start = parseTime(str(slot.getAsJsonObject(), "start_time"));
                if (end.isAfter(now)) {
                    Instant from = start.isBefore(now) ? now : start;
                    if (next == null || from.isBefore(next)) next = from;
                }
            }
        }
        return next;
    }

    private static boolean flag(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsBoolean();
    }

    private Response practitioners(Request r) {
        List<String> ids = r.params("user_ids");
        List<String> verticals = r.params("vertical_ids");
        // The specialties are those the find-care search data lists for each practitioner.
        List<String> specialists = new ArrayList<>();
        for (JsonElement e : s.array("booking_flow_search")) {
            JsonObject d = e.getAsJsonObject();
            if (!"practitioner".equals(str(d, "kind"))) continue;
            if (d.has("specialty_ids")) for (JsonElement sp : d.getAsJsonArray("specialty_ids")) if (r.params("specialty_ids").contains(sp.getAsString())) specialists.add(str(d, "id"));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!isPractitioner(u)) continue;
            JsonObject prof = practitionerProfile(u);
            if (!ids.isEmpty() && !ids.contains(String.valueOf(id(u)))) continue;
            if (!verticals.isEmpty()) {
                boolean any = false;
                for (JsonElement v : list(prof, "vertical_objects")) any |= verticals.contains(str(v.getAsJsonObject(), "id"));
                if (!any) continue;
            }
            if (!r.params("specialty_ids").isEmpty() && !specialists.contains(String.valueOf(id(u)))) continue;
            if (r.param("can_prescribe") != null && flag(prof, "can_prescribe") != Boolean.parseBoolean(r.param("can_prescribe"))) continue;
            if (r.param("available_messaging") != null && flag(prof, "messaging_enabled") != Boolean.parseBoolean(r.param("available_messaging"))) continue;
            if (r.param("care_advocate") != null && flag(prof, "is_cx") != Boolean.parseBoolean(r.param("care_advocate"))) continue;
            found.add(u);
        }
        String dir = "desc".equals(r.param("order_direction")) ? "desc" : "asc";
        found.sort(Comparator.comparingLong(BackendApi::id));
        if (dir.equals("desc")) java.util.Collections.reverse(found);
        int limit = r.param("limit") == null ? found.size() : Integer.parseInt(r.param("limit"));
        JsonArray out = new JsonArray();
        found.stream().limit(limit).forEach(u -> out.add(practitionerView(u)));
        JsonObject resp = data(out);
        resp.add("pagination", pagination(found.size(), 0, limit, dir));
        return Response.ok(resp);
    }

    private Response careTeam(Request r, JsonObject u) {
        List<String> types = r.params("types");
        int limit = r.param("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(r.param("limit"));
        JsonArray out = new JsonArray();
        for (JsonElement e : list(u, "_care_team")) {
            JsonObject member = e.getAsJsonObject();
            if (!types.isEmpty() && types.stream().noneMatch(t -> t.equalsIgnoreCase(str(member, "type")))) continue;
            if (out.size() >= limit) break;
            JsonObject p = s.findById("users", member.get("practitioner_id").getAsLong());
            if (p != null) out.add(practitionerView(p));
        }
        return Response.ok(data(out));
    }

    private JsonObject productView(JsonObject product) {
        JsonObject view = publicView(product).getAsJsonObject();
        JsonObject p = s.findById("users", product.get("practitioner_id").getAsLong());
        if (p != null) view.add("practitioner", practitionerView(p));
        return view;
    }

    private Response products(Request r) {
        List<String> ids = r.params("practitioner_ids");
        String vertical = r.param("vertical_name");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.array("products")) {
            JsonObject product = e.getAsJsonObject();
            if (!ids.isEmpty() && !ids.contains(str(product, "practitioner_id"))) continue;
            if (vertical != null && !vertical.isEmpty() && !vertical.equalsIgnoreCase(str(product, "_vertical_name"))) continue;
            out.add(productView(product));
        }
        return Response.ok(data(out));
    }

    /** Open slots of a product: [{start_time, end_time}], kept in the seed's "availability". */
    private JsonArray slots(long productId) {
        JsonObject all = s.object("availability");
        String key = String.valueOf(productId);
        if (!all.has(key)) all.add(key, new JsonArray());
        return all.getAsJsonArray(key);
    }

    private static JsonObject slot(Instant start, Instant end) {
        JsonObject o = new JsonObject();
        o.addProperty("start_time", BackendState.format(start));
        o.addProperty("end_time", BackendState.format(end));
        return o;
    }

    private Response availability(Request r) {
        Instant from = parseTime(r.param("start_time"));
        Instant to = parseTime(r.param("end_time"));
        if (from == null || to == null || !to.isAfter(from)) throw new HttpError(400, "BAD_RANGE", "start_time and end_time needed");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.array("products")) {
            JsonObject product = e.getAsJsonObject();
            JsonArray open = new JsonArray();
            for (JsonElement se : slots(id(product))) {
                Instant start = parseTime(str(se.getAsJsonObject(), "start_time"));
                Instant end = parseTime(str(se.getAsJsonObject(), "end_time"));
                Instant a = start.isAfter(from) ? start : from;
                Instant b = end.isBefore(to) ? end : to;
                if (b.isAfter(a)) open.add(slot(a, b));
            }
            if (open.size() == 0) continue;
            List<JsonElement> sorted = new ArrayList<>();
            open.forEach(sorted::add);
            sorted.sort(Comparator.comparing(x -> parseTime(str(x.getAsJsonObject(), "start_time"))));
            open = new JsonArray();
            for (JsonElement x : sorted) open.add(x);
            JsonObject item = new JsonObject();
            item.addProperty("id", product.get("practitioner_id").getAsLong());
            item.addProperty("product_id", id(product));
            item.addProperty("minimum_appointment_interval", product.get("minutes").getAsInt());
            item.add("availability", open);
            out.add(item);
        }
        return Response.ok(data(out));
    }

    private Response availabilityRequest(Request r) {
        JsonObject u = user(r);
        JsonObject body = body(r);
        String practitionerId = required(body, "practitioner_id");
        JsonObject p = s.findById("users", Long.parseLong(practitionerId));
        if (p == null || !isPractitioner(p)) throw new HttpError(404, "NOT_FOUND", "No such practitioner");
        JsonArray requests = list(u, "_availability_requests");
        for (JsonElement e : requests) {
            if (practitionerId.equals(str(e.getAsJsonObject(), "practitioner_id"))) {
                throw new HttpError(409, "ALREADY_REQUESTED", "Request already registered");
            }
        }
        requests.add(body);
        return Response.noContent();
    }

    // ---------------------------------------------------------------- appointments

    private Response createAppointment(Request r) {
        JsonObject u = user(r);
        JsonObject body = body(r);
        JsonObject product = s.findById("products", Long.parseLong(required(body, "product_id")));
        if (product == null) throw new HttpError(400, "UNKNOWN_PRODUCT", "No such product");
        Instant start = parseTime(required(body, "scheduled_start"));
        Instant end = start.plus(Duration.ofMinutes(product.get("minutes").getAsLong()));
        JsonArray open = slots(id(product));
        int found = -1;
        for (int i = 0; i < open.size(); i++) {
            JsonObject sl = open.get(i).getAsJsonObject();
            if (!parseTime(str(sl, "start_time")).isAfter(start) && !parseTime(str(sl, "end_time")).isBefore(end)) found = i;
        }
        if (found < 0 || start.isBefore(Instant.now())) throw new HttpError(400, "NOT_AVAILABLE", "That start time is unavailable! Most likely there is a booking conflict");
        // The organisation covers its members' appointments; a self-paying member pays the price.
        if (memberOrganization(u) == null) charge(u, cents(str(product, "price")), "Could not authorize payment!");
        takeSlot(open, found, start, end);
        JsonObject appt = new JsonObject();
        appt.addProperty("id", s.nextId());
        appt.addProperty("_member_id", id(u));
        appt.addProperty("_product_id", id(product));
        appt.addProperty("scheduled_start", BackendState.format(start));
        appt.addProperty("scheduled_end", BackendState.format(end));
        appt.addProperty("privacy", str(body, "privacy") == null ? "basic" : str(body, "privacy"));
        appt.addProperty("appointment_type", "video");
        if (str(body, "client_notes") != null) {
            JsonObject note = new JsonObject();
            note.addProperty("notes", str(body, "client_notes"));
            note.addProperty("created_at", BackendState.format(Instant.now()));
            appt.add("pre_session", note);
        }
        JsonObject video = new JsonObject();
        video.addProperty("session_id", token("session_"));
        video.addProperty("member_token", token("tok_"));
        video.addProperty("practitioner_token", token("tok_"));
        appt.add("video", video);
        s.array("appointments").add(appt);
        return Response.created(appointmentView(appt));
    }

    /** Removes [start, end) from the open slot at index i, keeping the parts before and after. */
    private static void takeSlot(JsonArray open, int i, Instant start, Instant end) {
        JsonObject sl = open.remove(i).getAsJsonObject();
        Instant a = parseTime(str(sl, "start_time"));
        Instant b = parseTime(str(sl, "end_time"));
        if (a.isBefore(start)) open.add(slot(a, start));
        if (b.isAfter(end)) open.add(slot(end, b));
    }

    /** Gives a cancelled appointment's time back to its product's open slots, joining neighbours. */
    private void releaseSlot(JsonObject appt) {
        JsonArray open = slots(appt.get("_product_id").getAsLong());
        Instant start = parseTime(str(appt, "scheduled_start"));
        Instant end = parseTime(str(appt, "scheduled_end"));
        for (int i = open.size() - 1; i >= 0; i--) {
            JsonObject sl = open.get(i).getAsJsonObject();
            Instant a = parseTime(str(sl, "start_time"));
            Instant b = parseTime(str(sl, "end_time"));
            if (b.equals(start) || a.equals(end)) {
                open.remove(i);
                if (a.isBefore(start)) start = a;
                if (b.isAfter(end)) end = b;
            }
        }
        open.add(slot(start, end));
    }

    private static String appointmentState(JsonObject a) {
        if (str(a, "cancelled_at") != null) return "CANCELLED";
        if (str(a, "member_ended_at") != null || str(a, "practitioner_ended_at") != null) return "COMPLETED";
        if (str(a, "member_started_at") != null || str(a, "practitioner_started_at") != null) return "OCCURRING";
        if (parseTime(str(a, "scheduled_end")).isBefore(Instant.now())) return "OVERDUE";
        return "SCHEDULED";
    }

    private JsonObject appointmentView(JsonObject a) {
        JsonObject view = publicView(a).getAsJsonObject();
        view.addProperty("state", appointmentState(a));
        JsonObject product = s.findById("products", a.get("_product_id").getAsLong());
        if (product != null) view.add("product", productView(product));
        // The questionnaires go with the appointments of the verticals they ask about, and with any the member rated by them.
        JsonArray questionnaires = new JsonArray();
        for (JsonElement q : s.array("questionnaires")) {
            JsonArray verticals = list(q.getAsJsonObject(), "_verticals");
            if (verticals.size() == 0 || (product != null && verticals.contains(product.get("_vertical_name")))) questionnaires.add(publicView(q));
        }
        if (questionnaires.size() > 0 || list(a, "_recorded_answers").size() > 0) {
            JsonObject rating = new JsonObject();
            rating.add("questionnaires", questionnaires.size() > 0 ? questionnaires : publicView(s.array("questionnaires")));
            rating.add("recorded_answers", list(a, "_recorded_answers"));
            view.add("member_rating", rating);
        }
        JsonObject prescriber = product == null ? null : s.findById("users", product.get("practitioner_id").getAsLong());
        JsonObject org = memberOrganization(s.findById("users", a.get("_member_id").getAsLong()));
        if (prescriber != null && flag(practitionerProfile(prescriber), "can_prescribe") && (org == null || !org.has("rx_enabled") || flag(org, "rx_enabled"))) {
            JsonObject rx = new JsonObject();
            rx.addProperty("enabled", true);
            JsonObject pharmacy = pharmacy(str(a, "_pharmacy_id"));
            rx.addProperty("pharmacy_id", str(a, "_pharmacy_id"));
            rx.add("pharmacy_info", pharmacy == null ? JsonNull.INSTANCE : pharmacy);
            view.add("prescription_info", rx);
        }
        return view;
    }

    /** The member's organisation, or null for a self-paying member. */
    private static JsonObject memberOrganization(JsonObject u) {
        return u != null && u.has("organization") && u.get("organization").isJsonObject() ? u.getAsJsonObject("organization") : null;
    }

    private JsonObject pharmacy(String pharmacyId) {
        for (JsonElement e : s.array("pharmacies")) {
            if (pharmacyId != null && pharmacyId.equals(str(e.getAsJsonObject(), "PharmacyId"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Ids of the answers each question of the questionnaires offers (empty for text questions). */
    private Map<String, List<String>> questions() {
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (JsonElement q : s.array("questionnaires")) {
            for (JsonElement set : list(q.getAsJsonObject(), "question_sets")) {
                for (JsonElement qe : list(set.getAsJsonObject(), "questions")) {
                    List<String> answers = new ArrayList<>();
                    for (JsonElement ans : list(qe.getAsJsonObject(), "answers")) answers.add(str(ans.getAsJsonObject(), "id"));
                    out.put(str(qe.getAsJsonObject(), "id"), answers);
                }
            }
        }
        return out;
    }

    /** Stores the member's answers to the questionnaires; answering a question again replaces its earlier answers. */
    private void recordAnswers(JsonObject a, JsonObject memberRating) {
        Map<String, List<String>> questions = questions();
        JsonArray stored = list(a, "_recorded_answers");
        JsonArray answers = new JsonArray();
        for (JsonElement ae : list(memberRating, "recorded_answers")) {
            JsonObject given = ae.getAsJsonObject();
            String questionId = str(given, "question_id");
            List<String> offered = questions.get(questionId);
            if (offered == null) throw new HttpError(400, "UNKNOWN_QUESTION", "No such question " + questionId);
            String answerId = str(given, "answer_id");
            if (answerId != null && !offered.contains(answerId)) throw new HttpError(400, "UNKNOWN_ANSWER", "No such answer " + answerId);
            JsonObject answer = new JsonObject();
            answer.addProperty("appointment_id", id(a));
            answer.addProperty("user_id", a.get("_member_id").getAsLong());
            answer.addProperty("question_id", questionId);
            answer.addProperty("answer_id", answerId);
            answer.addProperty("text", str(given, "text"));
            answers.add(answer);
        }
        // The questions answered now drop their earlier answers.
        for (int i = stored.size() - 1; i >= 0; i--) {
            for (JsonElement n : answers) {
                if (String.valueOf(str(n.getAsJsonObject(), "question_id")).equals(str(stored.get(i).getAsJsonObject(), "question_id"))) {
                    stored.remove(i);
                    break;
                }
            }
        }
        stored.addAll(answers);
    }

    private JsonObject ownAppointment(Request r, Matcher m) {
        JsonObject a = s.findById("appointments", Long.parseLong(m.group(1)));
        if (a == null || a.get("_member_id").getAsLong() != id(user(r))) throw new HttpError(404, "NOT_FOUND", "No such appointment");
        return a;
    }

    private Response updateAppointment(Request r, JsonObject a) {
        JsonObject body = body(r);
        if ("CANCELLED".equals(appointmentState(a))) throw new HttpError(400, "CANCELLED", "Appointment was cancelled");
        boolean cancelling = body.has("cancelled_at") && !body.get("cancelled_at").isJsonNull();
        for (Map.Entry<String, JsonElement> f : body.entrySet()) {
            String k = f.getKey();
            if (f.getValue().isJsonNull() || k.startsWith("_") || !k.equals(k.toLowerCase(Locale.ROOT)) || k.equals("id") || k.equals("product") || k.equals("state")) continue;
            if (k.equals("member_rating") && f.getValue().isJsonObject()) {
                recordAnswers(a, f.getValue().getAsJsonObject());
            } else if (k.equals("prescription_info") && f.getValue().isJsonObject()) {
                String pharmacyId = str(f.getValue().getAsJsonObject(), "pharmacy_id");
                if (pharmacyId != null) pharmacyId = pharmacyId.replaceFirst("\\.0+$", "");
                if (pharmacy(pharmacyId) == null) throw new HttpError(400, "UNKNOWN_PHARMACY", "No such pharmacy");
                a.addProperty("_pharmacy_id", pharmacyId);
            } else if ((k.equals("pre_session") || k.equals("post_session")) && f.getValue().isJsonObject()) {
                JsonObject note = f.getValue().getAsJsonObject().deepCopy();
                if (str(note, "created_at") == null) note.addProperty("created_at", BackendState.format(Instant.now()));
                a.add(k, note);
            } else {
                a.add(k, f.getValue());
            }
        }
        if (cancelling) releaseSlot(a);
        a.addProperty("_last_heartbeat", BackendState.format(Instant.now()));
        return Response.ok(appointmentView(a));
    }

    private Response appointments(Request r) {
        long uid = id(user(r));
        Instant from = parseTime(r.param("scheduled_start"));
        Instant to = parseTime(r.param("scheduled_end"));
        List<String> excluded = r.params("exclude_states");
        boolean asc = !"false".equals(r.param("ascending"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array("appointments")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("_member_id").getAsLong() != uid) continue;
            Instant start = parseTime(str(a, "scheduled_start"));
            if (from != null && start.isBefore(from)) continue;
            if (to != null && start.isAfter(to)) continue;
            if (excluded.contains(appointmentState(a))) continue;
            found.add(a);
        }
        Comparator<JsonObject> byStart = Comparator.comparing(a -> parseTime(str(a, "scheduled_start")));
        found.sort(asc ? byStart : byStart.reversed());
        int limit = r.param("limit") == null ? found.size() : Integer.parseInt(r.param("limit"));
        JsonArray out = new JsonArray();
        found.stream().limit(limit).forEach(a -> out.add(appointmentView(a)));
        return Response.ok(out);
    }

    private Response pharmacies(Request r, JsonObject appt) {
        String name = r.param("pharmacy_name") == null ? "" : r.param("pharmacy_name").toLowerCase(Locale.ROOT);
        String zip = r.param("zip_code");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.array("pharmacies")) {
            JsonObject ph = e.getAsJsonObject();
            if (!String.valueOf(str(ph, "StoreName")).toLowerCase(Locale.ROOT).contains(name)) continue;
            if (zip != null && !zip.isBlank() && !String.valueOf(str(ph, "ZipCode")).startsWith(zip)) continue;
            out.add(ph);
        }
        return Response.ok(out);
    }

    // ---------------------------------------------------------------- messages

    private boolean participates(JsonObject channel, long userId) {
        for (JsonElement e : list(channel, "_user_ids")) if (e.getAsLong() == userId) return true;
        return false;
    }

    private JsonObject ownChannel(Request r, Matcher m) {
        JsonObject c = s.findById("channels", Long.parseLong(m.group(1)));
        if (c == null || !participates(c, id(user(r)))) throw new HttpError(404, "NOT_FOUND", "No such channel");
        return c;
    }

    private List<JsonObject> channelMessages(JsonObject channel) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.array("messages")) {
            JsonObject msg = e.getAsJsonObject();
            if (msg.get("_channel_id").getAsLong() == id(channel)) out.add(msg);
        }
        out.sort(Comparator.comparingLong(BackendApi::id));
        return out;
    }

    private JsonObject author(long userId) {
        JsonObject u = s.findById("users", userId);
        JsonObject a = new JsonObject();
        a.addProperty("id", userId);
        if (u == null) return a;
        for (String f : new String[]{"first_name", "last_name", "name", "image_url", "role"}) a.addProperty(f, str(u, f));
        a.addProperty("name", (String.valueOf(str(u, "first_name")) + " " + String.valueOf(str(u, "last_name"))).trim());
        return a;
    }

    private JsonObject messageView(JsonObject msg, String apiBase) {
        JsonObject view = new JsonObject();
        view.addProperty("id", id(msg));
        view.addProperty("created_at", str(msg, "created_at"));
        view.addProperty("body", str(msg, "body"));
        JsonObject sender = author(msg.get("_author_id").getAsLong());
        view.add("author", sender);
        view.add("sender", sender);
        JsonArray attachments = new JsonArray();
        for (JsonElement ae : list(msg, "_asset_ids")) {
            Upload up = s.uploads.get(ae.getAsLong());
            if (up == null) continue;
            JsonObject at = new JsonObject();
            at.addProperty("id", String.valueOf(up.id));
            at.addProperty("content_type", up.contentType);
            at.addProperty("content_length", up.bytes == null ? up.contentLength : up.bytes.length);
            at.addProperty("file_name", up.fileName);
            at.addProperty("download", apiBase + "v1/assets/" + up.id + "/download");
            at.addProperty("thumbnail", apiBase + "v1/assets/" + up.id + "/thumbnail");
            BufferedImage img = up.bytes == null ? null : image(up.bytes);
            if (img != null) {
                at.addProperty("width", img.getWidth());
                at.addProperty("height", img.getHeight());
            }
            attachments.add(at);
        }
        view.add("attachments", attachments);
        JsonArray meta = new JsonArray();
        for (JsonElement re : list(msg, "_read_by")) {
            JsonObject receipt = new JsonObject();
            receipt.addProperty("user_id", re.getAsLong());
            receipt.addProperty("is_read", true);
            receipt.addProperty("is_acknowledged", true);
            meta.add(receipt);
        }
        view.add("meta", meta);
        view.add("receipts", meta);
        return view;
    }

    private JsonObject channelView(JsonObject c, JsonObject u) {
        List<JsonObject> msgs = channelMessages(c);
        int unread = 0;
        for (JsonObject msg : msgs) {
            boolean read = false;
            for (JsonElement re : list(msg, "_read_by")) read |= re.getAsLong() == id(u);
            if (!read && msg.get("_author_id").getAsLong() != id(u)) unread++;
        }
        JsonObject view = new JsonObject();
        view.addProperty("id", id(c));
        view.addProperty("name", str(c, "name"));
        view.addProperty("internal", flag(c, "internal"));
        view.addProperty("new_messages", unread);
        view.addProperty("total_messages", msgs.size());
        view.addProperty("wallet_id", str(c, "wallet_id"));
        JsonArray participants = new JsonArray();
        JsonArray ids = list(c, "_user_ids");
        for (int i = 0; i < ids.size(); i++) {
            JsonObject p = new JsonObject();
            p.add("user", author(ids.get(i).getAsLong()));
            p.addProperty("is_initiator", i == 0);
            p.addProperty("is_anonymous", false);
            participants.add(p);
        }
        view.add("participants", participants);
        view.add("last_message", msgs.isEmpty() ? JsonNull.INSTANCE : messageView(msgs.get(msgs.size() - 1), "/api/"));
        return view;
    }

    private Response channels(Request r) {
        JsonObject u = user(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : s.array("channels")) {
            if (participates(e.getAsJsonObject(), id(u))) out.add(channelView(e.getAsJsonObject(), u));
        }
        JsonObject resp = data(out);
        resp.add("pagination", pagination(out.size(), 0, out.size(), "desc"));
        return Response.ok(resp);
    }

    private Response createChannel(Request r) {
        JsonObject u = user(r);
        JsonArray wanted = body(r).has("user_ids") ? body(r).getAsJsonArray("user_ids") : new JsonArray();
        if (wanted.size() != 1) throw new HttpError(400, "BAD_REQUEST", "One practitioner expected");
        long pid = wanted.get(0).getAsLong();
        JsonObject p = s.findById("users", pid);
        if (p == null || !isPractitioner(p)) throw new HttpError(404, "NOT_FOUND", "No such practitioner");
        if (!flag(practitionerProfile(p), "messaging_enabled")) throw new HttpError(400, "MESSAGING_DISABLED", "This practitioner can't be messaged");
        for (JsonElement e : s.array("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (participates(c, id(u)) && participates(c, pid)) return Response.ok(channelView(c, u));
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId());
        c.addProperty("name", (str(p, "first_name") + " " + str(p, "last_name")).trim());
        c.addProperty("internal", false);
        JsonArray ids = new JsonArray();
        ids.add(id(u));
        ids.add(pid);
        c.add("_user_ids", ids);
        s.array("channels").add(c);
        return Response.created(channelView(c, u));
    }

    private Response messages(Request r, JsonObject c) {
        JsonObject u = user(r);
        List<JsonObject> msgs = channelMessages(c);
        java.util.Collections.reverse(msgs);
        int offset = r.param("offset") == null ? 0 : Integer.parseInt(r.param("offset"));
        int limit = r.param("limit") == null ? msgs.size() : Integer.parseInt(r.param("limit"));
        JsonArray out = new JsonArray();
        for (int i = offset; i < Math.min(msgs.size(), offset + limit); i++) {
            JsonObject msg = msgs.get(i);
            JsonArray readBy = list(msg, "_read_by");
            boolean read = false;
            for (JsonElement re : readBy) read |= re.getAsLong() == id(u);
            if (!read) readBy.add(id(u));
            out.add(messageView(msg, apiBase(r)));
        }
        JsonObject resp = data(out);
        resp.add("pagination", pagination(msgs.size(), offset, limit, "desc"));
        return Response.ok(resp);
    }

    private Response postMessage(Request r, JsonObject c) {
        JsonObject u = user(r);
        JsonObject body = body(r);
        String text = str(body, "body") == null ? "" : str(body, "body");
        JsonArray assetIds = new JsonArray();
        JsonElement given = body.has("attachments") ? body.get("attachments") : body.get("assets");
        if (given != null && given.isJsonArray()) {
            for (JsonElement ae : given.getAsJsonArray()) {
                String aid = ae.isJsonObject() ? str(ae.getAsJsonObject(), "id") : ae.getAsString();
                Upload up = s.uploads.get(Long.parseLong(aid));
                if (up == null || up.userId != id(u) || !"COMPLETE".equals(up.state)) {
                    throw new HttpError(400, "BAD_ATTACHMENT", "Attachment " + aid + " is not uploaded");
                }
                assetIds.add(up.id);
            }
        }
        if (text.isBlank() && assetIds.size() == 0) throw new HttpError(400, "EMPTY_MESSAGE", "Message is empty");
        int limit = s.object("metadata").has("messaging_member_character_limit")
                ? s.object("metadata").get("messaging_member_character_limit").getAsInt() : Integer.MAX_VALUE;
        if (text.length() > limit) throw new HttpError(400, "TOO_LONG", "Message is too long");
        if (!flag(c, "internal")) {
            int credits = u.has("_message_credits") ? u.get("_message_credits").getAsInt() : 0;
            if (credits <= 0) throw new HttpError(400, "NO_MESSAGE_CREDITS", "No messages available, please purchase more");
            u.addProperty("_message_credits", credits - 1);
            u.addProperty("_message_credits_modified_at", BackendState.format(Instant.now()));
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("id", s.nextId());
        msg.addProperty("_channel_id", id(c));
        msg.addProperty("_author_id", id(u));
        msg.addProperty("created_at", BackendState.format(Instant.now()));
        msg.addProperty("body", text);
        msg.add("_asset_ids", assetIds);
        JsonArray readBy = new JsonArray();
        readBy.add(id(u));
        msg.add("_read_by", readBy);
        s.array("messages").add(msg);
        return Response.created(messageView(msg, apiBase(r)));
    }

    // ---------------------------------------------------------------- payments

    private Response addPaymentMethod(Request r, JsonObject u) {
        String token = required(body(r), "stripe_token");
        // Processor tokens name the card as tok_<brand>_<last4>; anything else is declined.
        Matcher m = Pattern.compile("tok_([a-z]+)_(\\d{4})").matcher(token);
        if (!m.matches()) throw new HttpError(400, "CARD_DECLINED", "Your card was declined");
        JsonObject card = new JsonObject();
        card.addProperty("id", token("pm_"));
        card.addProperty("brand", m.group(1));
        card.addProperty("last4", m.group(2));
        JsonArray methods = list(u, "_payment_methods");
        methods.add(card);
        JsonArray one = new JsonArray();
        one.add(card);
        return Response.ok(data(one));
    }

    private Response deletePaymentMethod(JsonObject u, String pmId) {
        JsonArray methods = list(u, "_payment_methods");
        for (int i = 0; i < methods.size(); i++) {
            if (pmId.equals(str(methods.get(i).getAsJsonObject(), "id"))) {
                methods.remove(i);
                return Response.noContent();
            }
        }
        throw new HttpError(404, "NOT_FOUND", "No such payment method");
    }

    private static JsonArray activeCredits(JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(u, "_credits")) {
            String expires = str(e.getAsJsonObject(), "expires_at");
            if (expires == null || parseTime(expires).isAfter(Instant.now())) out.add(e);
        }
        return out;
    }

    private static long cents(String money) {
        return money == null ? 0 : Math.round(Double.parseDouble(money.replaceAll("[^0-9.\\-]", "")) * 100);
    }

    private static String money(long cents) {
        return String.format(Locale.ROOT, "%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    private Response referralCodes(JsonObject u) {
        if (str(u, "_referral_code") == null) u.addProperty("_referral_code", "REF" + id(u));
        JsonObject code = new JsonObject();
        code.addProperty("code", str(u, "_referral_code"));
        JsonArray out = new JsonArray();
        out.add(code);
        return Response.ok(data(out));
    }

    private Response useReferralCode(Request r) {
        JsonObject u = user(r);
        String code = required(body(r), "referral_code");
        JsonObject known = s.object("referral_codes");
        JsonArray values = null;
        if (known.has(code)) {
            values = known.getAsJsonObject(code).getAsJsonArray("values");
        } else {
            for (JsonElement e : s.array("users")) {
                JsonObject other = e.getAsJsonObject();
                if (code.equals(str(other, "_referral_code")) && id(other) != id(u)) {
                    values = new JsonArray();
                    JsonObject v = new JsonObject();
                    v.addProperty("type", "credit");
                    v.addProperty("value", setting("referral_credit_cents", 1000));
                    v.addProperty("description", "Referral credit");
                    values.add(v);
                }
            }
        }
        if (values == null) throw new HttpError(400, "INVALID_CODE", "This code isn't valid");
        JsonArray used = list(u, "_used_codes");
        for (JsonElement e : used) if (code.equals(e.getAsString())) throw new HttpError(400, "CODE_USED", "This code has already been used");
        used.add(code);
        Instant now = Instant.now();
        JsonArray valuesWithAmount = new JsonArray();
        for (JsonElement ve : values) {
            JsonObject v = ve.getAsJsonObject().deepCopy();
            int amount = v.get("value").getAsInt();
            v.addProperty("amount", amount);
            valuesWithAmount.add(v);
            JsonObject credit = new JsonObject();
            credit.addProperty("amount", money(amount));
            credit.addProperty("created_at", BackendState.format(now));
            credit.addProperty("expires_at", BackendState.format(now.plus(Duration.ofDays(365))));
            list(u, "_credits").add(credit);
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("used_by", id(u));
        resp.addProperty("used_at", BackendState.format(now));
        resp.add("values", valuesWithAmount);
        return Response.ok(resp);
    }

    private static JsonObject messageBalance(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("available_messages", u.has("_message_credits") ? u.get("_message_credits").getAsInt() : 0);
        o.addProperty("modified_at", str(u, "_message_credits_modified_at"));
        return o;
    }

    /**
     * Takes the price from the member's credits; what they don't cover would go to the card on file,
     * which the processor stand-in leaves unpaid, so then nothing is taken and the error names why.
     */
    private long charge(JsonObject u, long price, String unpaidMessage) {
        long available = 0;
        for (JsonElement c : activeCredits(u)) available += cents(str(c.getAsJsonObject(), "amount"));
        if (available < price) {
            if (list(u, "_payment_methods").size() == 0) throw new HttpError(400, "NO_CARD", "Customer do not have a card on file");
            throw new HttpError(400, "PAYMENT_UNPAID", unpaidMessage);
        }
        long toTake = price;
        for (JsonElement c : activeCredits(u)) {
            if (toTake == 0) break;
            JsonObject credit = c.getAsJsonObject();
            long amount = cents(str(credit, "amount"));
            long used = Math.min(amount, toTake);
            credit.addProperty("amount", money(amount - used));
            toTake -= used;
        }
        return price;
    }

    /** Pays from the member's credits; a remainder would go to the card, which the processor stand-in leaves unpaid. */
    private Response purchaseMessages(Request r) {
        JsonObject u = user(r);
        String productId = required(body(r), "product_id");
        JsonObject product = null;
        for (JsonElement e : s.array("message_products")) {
            if (productId.equals(str(e.getAsJsonObject(), "id"))) product = e.getAsJsonObject();
        }
        if (product == null) throw new HttpError(404, "NOT_FOUND", "No such message product");
        long price = charge(u, cents(str(product, "price")), "Cannot charge customer: the card payment was left unpaid");
        int credits = (u.has("_message_credits") ? u.get("_message_credits").getAsInt() : 0) + product.get("number_messages").getAsInt();
        u.addProperty("_message_credits", credits);
        u.addProperty("_message_credits_modified_at", BackendState.format(Instant.now()));
        JsonObject resp = new JsonObject();
        resp.addProperty("available_messages", credits);
        resp.add("card_brand", JsonNull.INSTANCE);
        resp.add("card_last4", JsonNull.INSTANCE);
        resp.addProperty("charged_at", BackendState.format(Instant.now()));
        resp.addProperty("maven_credit_used", money(price));
        resp.addProperty("stripe_charge_id", "");
        return Response.ok(resp);
    }

    /**
     * The recipient information as the processor reports it: the legal entity under "individual"
     * or "business" by its type (also as "legal_entity"), the tax id only by its last four digits.
     */
    private Response recipient(JsonObject u) {
        JsonObject out = new JsonObject();
        if (!u.has("_recipient")) return Response.ok(out);
        JsonObject entity = u.getAsJsonObject("_recipient").getAsJsonObject("legal_entity").deepCopy();
        String idNumber = str(entity, "id_number");
        entity.remove("id_number");
        if (idNumber != null) {
            String digits = idNumber.replaceAll("\\D", "");
            entity.addProperty("ssn_last_4", digits.length() >= 4 ? digits.substring(digits.length() - 4) : digits);
        }
        String type = str(entity, "type");
        out.add("company".equals(type) || "business".equals(type) ? "business" : "individual", entity);
        out.add("legal_entity", entity);
        return Response.ok(out);
    }

    private Response saveRecipient(Request r, JsonObject u, boolean update) {
        JsonObject body = body(r);
        if (!body.has("legal_entity") || !body.get("legal_entity").isJsonObject()) throw new HttpError(400, "MISSING_FIELD", "Missing legal_entity");
        if (!update && u.has("_recipient")) throw new HttpError(400, "EXISTS", "Recipient information already exists");
        if (update && !u.has("_recipient")) throw new HttpError(404, "NOT_FOUND", "No recipient information");
        JsonObject rec = new JsonObject();
        rec.add("legal_entity", body.get("legal_entity"));
        u.add("_recipient", rec);
        return recipient(u);
    }

    private Response bankAccount(JsonObject owner, String field, int missingStatus) {
        if (!owner.has(field)) throw new HttpError(missingStatus, "NOT_FOUND", "No bank account");
        return Response.ok(owner.getAsJsonObject(field));
    }

    /** Connects a bank account from a processor token (stripe_token/token) or from account numbers. */
    private Response connectBank(Request r, JsonObject owner, String field, boolean replace, int existsStatus) {
        JsonObject body = body(r);
        if (!replace && owner.has(field)) throw new HttpError(existsStatus, "EXISTS", "A bank account is already connected");
        String number = str(body, "BankAccount");
        String tokenValue = str(body, "stripe_token") != null ? str(body, "stripe_token") : str(body, "token");
        if (number == null && tokenValue != null) {
            Matcher m = Pattern.compile("btok_([a-z_]+)_(\\d{4})").matcher(tokenValue);
            if (!m.matches()) throw new HttpError(400, "INVALID_TOKEN", "The bank account could not be verified");
            number = m.group(2);
            body.addProperty("BankAcctName", m.group(1).replace('_', ' '));
        }
        if (number == null || number.length() < 4) throw new HttpError(400, "MISSING_FIELD", "Missing bank account");
        JsonObject acct = new JsonObject();
        acct.addProperty("id", token("ba_"));
        acct.addProperty("account_id", str(acct, "id"));
        acct.addProperty("account_number", "****" + number.substring(number.length() - 4));
        acct.addProperty("last4", number.substring(number.length() - 4));
        acct.addProperty("country", "US");
        acct.addProperty("bank_name", str(body, "BankAcctName") == null ? "Bank" : str(body, "BankAcctName"));
        owner.add(field, acct);
        return Response.ok(acct);
    }

    private Response removeBank(JsonObject owner, String field) {
        if (owner.remove(field) == null) {
            Response err = Response.error(400, "NOT_FOUND", "No bank account");
            return err;
        }
        JsonObject resp = new JsonObject();
        resp.add("data", JsonNull.INSTANCE);
        resp.add("errors", new JsonArray());
        return Response.ok(resp);
    }

    // ---------------------------------------------------------------- wallet

    private JsonObject ownWallet(Request r, String walletId) {
        for (JsonElement e : list(user(r), "_wallets")) {
            if (String.valueOf(walletId).equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        throw new HttpError(404, "NOT_FOUND", "No such wallet");
    }

    private Response createWallet(Request r) {
        JsonObject u = user(r);
        String settingsId = required(body(r), "reimbursement_organization_settings_id");
        JsonObject settings = null;
        for (JsonElement e : s.array("wallet_organization_settings")) {
            if (settingsId.equals(str(e.getAsJsonObject(), "id"))) settings = e.getAsJsonObject();
        }
        if (settings == null || !String.valueOf(str(settings, "organization_id")).equals(str(u, "_organization_id"))) {
            throw new HttpError(403, "NOT_ELIGIBLE", "Enterprise code not recognized");
        }
        for (JsonElement e : list(u, "_wallets")) {
            JsonObject w = e.getAsJsonObject();
            if (settingsId.equals(str(obj(w, "reimbursement_organization_settings"), "id"))) {
                throw new HttpError(409, "EXISTS", "Already enrolled");
            }
        }
        JsonObject w = new JsonObject();
        w.addProperty("id", String.valueOf(s.nextId()));
        w.addProperty("state", str(body(r), "state") == null ? "PENDING" : str(body(r), "state"));
        w.addProperty("currency_code", str(settings, "_currency_code") == null ? "USD" : str(settings, "_currency_code"));
        w.addProperty("reimbursement_method", str(settings, "_reimbursement_method") == null ? "DIRECT_DEPOSIT" : str(settings, "_reimbursement_method"));
        w.add("reimbursement_organization_settings", publicView(settings));
        list(u, "_wallets").add(w);
        return Response.created(datum(publicView(w)));
    }

    private Response updateWallet(Request r, JsonObject w) {
        String state = str(w, "state");
        if ("DISQUALIFIED".equals(state) || "EXPIRED".equals(state)) throw new HttpError(405, "NOT_ALLOWED", "This wallet can't be changed");
        if (str(body(r), "state") != null) w.addProperty("state", str(body(r), "state"));
        return Response.ok(datum(publicView(w)));
    }

    private Response reimbursements(JsonObject w) {
        JsonArray requests = list(w, "_reimbursement_requests");
        JsonObject settings = obj(w, "reimbursement_organization_settings");
        long maximum = settings.has("reimbursement_request_maximum") ? settings.get("reimbursement_request_maximum").getAsLong() : 0;
        long spent = 0;
        Map<String, Long> spentByCategory = new LinkedHashMap<>();
        for (JsonElement e : requests) {
            JsonObject req = e.getAsJsonObject();
            if (!"REIMBURSED".equals(str(req, "state")) && !"APPROVED".equals(str(req, "state"))) continue;
            spent += req.get("amount").getAsLong();
            spentByCategory.merge(str(obj(req, "category"), "id"), req.get("amount").getAsLong(), Long::sum);
        }
        JsonArray breakdown = new JsonArray();
        for (JsonElement ce : list(settings, "allowed_reimbursement_categories")) {
            JsonObject c = ce.getAsJsonObject();
            JsonElement lim = c.get("reimbursement_request_category_maximum");
            long used = spentByCategory.getOrDefault(str(c, "id"), 0L);
            JsonObject b = new JsonObject();
            b.add("category", c);
            b.addProperty("spent", used);
            b.addProperty("remaining", lim == null || lim.isJsonNull() ? 0 : Math.max(0, lim.getAsLong() - used));
            breakdown.add(b);
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("reimbursement_spent", spent);
        summary.addProperty("reimbursement_remaining", Math.max(0, maximum - spent));
        summary.addProperty("currency_code", str(w, "currency_code"));
        summary.add("category_breakdown", breakdown);
        JsonObject resp = new JsonObject();
        resp.add("summary", summary);
        resp.add("reimbursement_requests", requests);
        return Response.ok(datum(resp));
    }

    // ---------------------------------------------------------------- library, curriculum, tracks

    private JsonObject resource(long id) {
        for (JsonElement e : s.object("library").getAsJsonArray("resources")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<String> tagsOf(JsonObject res) {
        List<String> out = new ArrayList<>();
        for (JsonElement t : list(res, "_tags")) out.add(t.getAsString());
        return out;
    }

    private Response library(Request r) {
        user(r);
        JsonObject lib = s.object("library");
        String track = r.param("track_id");
        JsonObject featured = obj(lib, "featured_by_track");
        JsonObject resp = new JsonObject();
        JsonObject res = track != null && featured.has(track) ? resource(featured.get(track).getAsLong()) : null;
        resp.add("featured_resource", res == null ? JsonNull.INSTANCE : publicView(res));
        JsonArray tags = new JsonArray();
        for (JsonElement te : list(lib, "tags")) {
            JsonObject tag = te.getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement re : lib.getAsJsonArray("resources")) {
                if (tagsOf(re.getAsJsonObject()).contains(str(tag, "name"))) items.add(publicView(re));
            }
            tag.add("resources", items);
            tags.add(tag);
        }
        resp.add("tags", tags);
        JsonObject classes = new JsonObject();
        classes.add("on_demand_classes", new JsonArray());
        classes.add("virtual_events", new JsonArray());
        resp.add("classes_section", classes);
        JsonArray popular = new JsonArray();
        for (JsonElement te : list(lib, "tags")) popular.add(str(te.getAsJsonObject(), "display_name"));
        resp.add("popular_topics", popular);
        return Response.ok(resp);
    }

    private Response searchLibrary(Request r) {
        String query = r.param("query");
        if (query == null || query.isBlank()) throw new HttpError(400, "MISSING_FIELD", "Missing query");
        String[] terms = query.toLowerCase(Locale.ROOT).split("\\s+");
        JsonArray results = new JsonArray();
        for (JsonElement re : s.object("library").getAsJsonArray("resources")) {
            JsonObject res = re.getAsJsonObject();
            String text = (str(res, "title") + " " + str(res, "description") + " " + String.join(" ", tagsOf(res))).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String t : terms) all &= text.contains(t);
            if (!all) continue;
            JsonObject hit = new JsonObject();
            hit.addProperty("document_id", String.valueOf(id(res)));
            JsonObject found = new JsonObject();
            found.addProperty("id", id(res));
            found.addProperty("title", str(res, "title"));
            found.addProperty("slug", str(res, "slug"));
            found.addProperty("body_content", str(res, "description"));
            found.addProperty("image_url", res.has("image") ? str(obj(res, "image"), "original") : null);
            hit.add("data", found);
            results.add(hit);
        }
        String requestId = token("search_");
        JsonObject searches = obj(user(r), "_searches");
        JsonArray docs = new JsonArray();
        for (JsonElement h : results) docs.add(str(h.getAsJsonObject(), "document_id"));
        JsonObject record = new JsonObject();
        record.addProperty("query", query);
        record.add("documents", docs);
        searches.add(requestId, record);
        JsonObject resp = new JsonObject();
        resp.add("results", results);
        resp.addProperty("request_id", requestId);
        resp.addProperty("total_results", results.size());
        resp.addProperty("page_size", results.size());
        resp.addProperty("page", 1);
        return Response.ok(resp);
    }

    private Response searchClick(Request r) {
        JsonObject body = body(r);
        JsonObject searches = obj(user(r), "_searches");
        String requestId = required(body, "request_id");
        boolean ok = false;
        if (searches.has(requestId)) {
            JsonObject record = searches.getAsJsonObject(requestId);
            for (JsonElement d : record.getAsJsonArray("documents")) ok |= d.getAsString().equals(str(body, "document_id"));
            if (ok) list(record, "clicks").add(str(body, "document_id"));
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("success", ok);
        return Response.ok(resp);
    }

    private Response libraryResources(Request r) {
        List<String> tags = r.params("tags");
        int offset = r.param("offset") == null ? 0 : Integer.parseInt(r.param("offset"));
        int limit = r.param("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(r.param("limit"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement re : s.object("library").getAsJsonArray("resources")) {
            JsonObject res = re.getAsJsonObject();
            if (tags.isEmpty() || tagsOf(res).stream().anyMatch(tags::contains)) found.add(res);
        }
        JsonArray out = new JsonArray();
        for (int i = offset; i < found.size() && i < (long) offset + limit; i++) out.add(publicView(found.get(i)));
        return Response.ok(out);
    }

    private Response completeStep(Request r, long stepId) {
        JsonObject u = user(r);
        String completedAt = required(body(r), "completed_at");
        for (JsonElement ce : list(u, "_curriculums")) {
            for (JsonElement se : list(ce.getAsJsonObject(), "steps")) {
                JsonObject step = se.getAsJsonObject();
                if (step.get("id").getAsLong() != stepId) continue;
                step.addProperty("completed_at", completedAt);
                if (str(step, "seen_at") == null) step.addProperty("seen_at", completedAt);
                return Response.ok(step);
            }
        }
        throw new HttpError(404, "NOT_FOUND", "No such curriculum step");
    }

    private Response tracks(JsonObject u) {
        JsonObject t = obj(u, "_tracks");
        JsonObject resp = new JsonObject();
        resp.add("active_tracks", list(t, "active"));
        resp.add("available_tracks", list(t, "available"));
        return Response.ok(resp);
    }

    /** Ends an active track and starts the track named by the destination, which must be one of its transitions or an available track. */
    private Response transition(Request r, int trackId) {
        JsonObject u = user(r);
        String destination = required(body(r), "destination");
        JsonObject t = obj(u, "_tracks");
        JsonArray active = list(t, "active");
        JsonObject track = null;
        for (JsonElement e : active) if (e.getAsJsonObject().get("id").getAsInt() == trackId) track = e.getAsJsonObject();
        if (track == null) throw new HttpError(404, "NOT_FOUND", "No such active track");
        boolean allowed = false;
        for (JsonElement tr : list(track, "transitions")) allowed |= destination.equals(str(tr.getAsJsonObject(), "destination"));
        for (JsonElement a : list(t, "available")) allowed |= destination.equals(str(a.getAsJsonObject(), "name"));
        if (!allowed) throw new HttpError(400, "BAD_DESTINATION", "Neither a transition of this track nor an available track");
        moveTrack(u, track, destination);
        return Response.noContent();
    }

    /** Ends the active track and starts the available track named by the destination; the dashboard follows. */
    private void moveTrack(JsonObject u, JsonObject track, String destination) {
        JsonObject t = obj(u, "_tracks");
        JsonArray active = list(t, "active");
        JsonArray available = list(t, "available");
        JsonObject next = null;
        for (int i = 0; i < available.size(); i++) {
            if (destination.equals(str(available.get(i).getAsJsonObject(), "name"))) next = available.remove(i--).getAsJsonObject();
        }
        active.remove(track);
        if (next != null) {
            JsonObject started = next.deepCopy();
            started.addProperty("current_phase", "week-1");
            active.add(started);
        }
        u.addProperty("_dashboard_track", destination);
    }

    /** Keeps each tracked event (a POSTed payload, or the query of a GET pixel) in "collected_events". */
    private Response collect(Request r) {
        JsonObject event = new JsonObject();
        event.addProperty("received_at", BackendState.format(Instant.now()));
        if (r.method.equals("POST")) {
            event.add("payload", r.json());
        } else {
            JsonObject q = new JsonObject();
            r.query.forEach((k, v) -> q.addProperty(k, v.isEmpty() ? "" : v.get(0)));
            event.add("payload", q);
        }
        s.array("collected_events").add(event);
        return Response.ok(new JsonObject());
    }

    // ---------------------------------------------------------------- quizzes (web pages)

    private JsonObject quiz(String slug) {
        for (JsonElement q : s.array("quizzes")) {
            if (slug.equals(str(q.getAsJsonObject(), "slug"))) return q.getAsJsonObject();
        }
        throw new HttpError(404, "NOT_FOUND", "No such quiz");
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Response page(String title, String body) {
        // Each page tells the app's web view it is ready ("appReady"), which screens that wait for it need.
        JsonObject ready = new JsonObject();
        ready.addProperty("type", "appReady");
        String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                + html(title) + "</h1>" + body + postToApp(ready) + "</body></html>";
        return Response.bytes(doc.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** A script that hands the object to the app through the web view's bridge, when the page is in the app. */
    private static String postToApp(JsonObject message) {
        return "<script>if (window.AppBridge) window.AppBridge.postMessage(" + jsString(message) + ");</script>";
    }

    /** The object's JSON as a JavaScript string literal. */
    private static String jsString(JsonObject message) {
        return BackendServer.GSON.toJson(message.toString());
    }

    /** A seeded media file, read from stubs/data/media (a practitioner's video bio is a placeholder of the type). */
    private static Response media(String path) {
        try {
            return Response.bytes(Files.readAllBytes(Paths.get("stubs/data/media", path)), "video/mp4");
        } catch (IOException e) {
            throw new HttpError(404, "NOT_FOUND", "No such media");
        }
    }

    private static Response notFoundPage(String what) {
        String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Not found</title></head><body><h1>Not found</h1><p>"
                + html(what) + "</p></body></html>";
        return Response.page(404, doc.getBytes(StandardCharsets.UTF_8));
    }

    private Response forumsPage(String slug) {
        StringBuilder b = new StringBuilder();
        for (JsonElement fe : s.array("forums")) {
            JsonObject forum = fe.getAsJsonObject();
            if (slug == null) {
                b.append("<p><a href=\"/forums/").append(html(str(forum, "slug"))).append("\">").append(html(str(forum, "title")))
                        .append("</a> (").append(list(forum, "posts").size()).append(" posts)</p>");
            } else if (slug.equals(str(forum, "slug"))) {
                for (JsonElement pe : list(forum, "posts")) {
                    b.append("<p><b>").append(html(str(pe.getAsJsonObject(), "author"))).append("</b>: ").append(html(str(pe.getAsJsonObject(), "body"))).append("</p>");
                }
                return page(str(forum, "title"), b.toString());
            }
        }
        return slug == null ? page("Community", b.toString()) : notFoundPage("No such forum");
    }

    // Found by slug alone: the library home and search name every resource's type "article" (their models have none).
    private Response resourcePage(String slug) {
        for (JsonElement re : s.object("library").getAsJsonArray("resources")) {
            JsonObject res = re.getAsJsonObject();
            if (!slug.equals(str(res, "slug"))) continue;
            String when = str(res, "scheduled_start") == null ? "" : "<p>Starts " + html(str(res, "scheduled_start")) + " UTC with " + html(String.valueOf(str(res, "host_name"))) + "</p>";
            return page(str(res, "title"), "<p><i>" + html(String.valueOf(str(res, "description"))) + "</i></p>" + when
                    + "<p>" + html(String.valueOf(str(res, "_body"))) + "</p>");
        }
        return notFoundPage("No such resource");
    }

    /** The onboarding page: its button tells the app onboarding is done (the "dashboard" message), then goes to the dashboard. */
    private Response onboardingPage(String kind) {
        String sponsor = kind.startsWith("sponsored/") ? kind.substring("sponsored/".length()) : null;
        JsonObject done = new JsonObject();
        done.addProperty("type", "dashboard");
        return page(sponsor == null ? "Welcome to your benefit" : "Welcome, " + sponsor + " member",
                "<p>Your care team, classes and library are ready for you.</p>"
                        + "<button id=\"continue\" onclick=\"if (window.AppBridge) { window.AppBridge.postMessage(" + html(jsString(done))
                        + "); } else { location.href = '/app/dashboard'; }\">Go to my dashboard</button>");
    }

    /** The text of a term (the latest version unless one is named), from the seed's "terms". */
    private Response termPage(String name, String version) {
        for (JsonElement te : s.array("terms")) {
            JsonObject term = te.getAsJsonObject();
            if (!name.equals(str(term, "name"))) continue;
            if (version != null && !version.equals(str(term, "version"))) return notFoundPage("No version " + version + " of " + name);
            return page(str(term, "display_name") + " (version " + str(term, "version") + ")", "<p>" + html(str(term, "body")) + "</p>");
        }
        return notFoundPage("No such term");
    }

    /** A form for a new kid; it posts with the api key the app leaves in the page's storage, then tells the app. */
    private Response addKidPage(Request r) {
        JsonObject done = new JsonObject();
        done.addProperty("type", "pediatricsOnboardingComplete");
        String script = "<script>function addKid(f){fetch('/app/pediatrics/add-kid',{method:'POST',headers:{'api-key':localStorage.getItem('apiKey'),"
                + "'Content-Type':'application/json'},body:JSON.stringify({name:f.name.value,dob:f.dob.value,gender:f.gender.value})})"
                + ".then(function(res){if(res.ok&&window.AppBridge)window.AppBridge.postMessage(" + jsString(done) + ");});return false;}</script>";
        return page("Add a kid", script + "<form onsubmit=\"return addKid(this)\"><label>Name <input name=\"name\"></label><br>"
                + "<label>Birthday <input name=\"dob\" type=\"date\"></label><br><label>Gender <select name=\"gender\"><option>female</option>"
                + "<option>male</option><option>other</option></select></label><br><button type=\"submit\">Add</button></form>");
    }

    /** Adds a kid to the member's parenting family, as the add-kid page posts it. */
    private Response addKid(Request r) {
        JsonObject u = user(r);
        JsonObject body = body(r);
        JsonObject kid = new JsonObject();
        kid.addProperty("id", UUID.randomUUID().toString());
        kid.addProperty("name", required(body, "name"));
        kid.addProperty("dob", required(body, "dob"));
        kid.addProperty("gender", str(body, "gender"));
        list(obj(obj(s.object("parenting"), "users"), String.valueOf(id(u))), "kids").add(kid);
        return Response.created(kid);
    }

    /** The page a partner opens from the invite link: who invited them, and the code. */
    private Response partnerInvitePage(String inviteId) {
        for (JsonElement ue : s.array("users")) {
            for (JsonElement ie : list(ue.getAsJsonObject(), "_partner_invites")) {
                if (!String.valueOf(inviteId).equals(str(ie.getAsJsonObject(), "id"))) continue;
                return page("You're invited", "<p>" + html(str(ue.getAsJsonObject(), "first_name")) + " invited you to share their family's care.</p>"
                        + "<p>Your invite code: <b>" + html(inviteId) + "</b></p><p><a href=\"/app/register\">Create your account</a></p>");
            }
        }
        return notFoundPage("This invitation is not valid");
    }

    private Response quizList() {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonElement q : s.array("quizzes")) {
            JsonObject quiz = q.getAsJsonObject();
            b.append("<li><a href=\"/quizzes/").append(html(str(quiz, "slug"))).append("\">").append(html(str(quiz, "title"))).append("</a></li>");
        }
        return page("Quizzes", b.append("</ul>").toString());
    }

    private Response quizPage(JsonObject quiz) {
        StringBuilder b = new StringBuilder("<form method=\"post\">");
        for (JsonElement qe : list(quiz, "questions")) {
            JsonObject q = qe.getAsJsonObject();
            b.append("<fieldset><legend>").append(html(str(q, "text"))).append("</legend>");
            JsonArray options = list(q, "options");
            for (int i = 0; i < options.size(); i++) {
                b.append("<label><input type=\"radio\" name=\"q").append(str(q, "id")).append("\" value=\"").append(i).append("\">")
                        .append(html(options.get(i).getAsString())).append("</label><br>");
            }
            b.append("</fieldset>");
        }
        return page(str(quiz, "title"), b.append("<button type=\"submit\">Submit</button></form>").toString());
    }

    /** Records a form-encoded submission and answers with the score over the questions that have a right answer. */
    private Response submitQuiz(Request r, JsonObject quiz) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(r.body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        int scored = 0;
        int right = 0;
        JsonObject answers = new JsonObject();
        for (JsonElement qe : list(quiz, "questions")) {
            JsonObject q = qe.getAsJsonObject();
            String given = form.get("q" + str(q, "id"));
            if (given == null) return page(str(quiz, "title"), "<p>Please answer every question.</p><a href=\"\">Back</a>");
            answers.addProperty(str(q, "id"), given);
            if (q.has("correct") && !q.get("correct").isJsonNull()) {
                scored++;
                if (given.equals(q.get("correct").getAsString())) right++;
            }
        }
        JsonObject submission = new JsonObject();
        submission.addProperty("quiz", str(quiz, "slug"));
        submission.addProperty("submitted_at", BackendState.format(Instant.now()));
        submission.add("answers", answers);
        s.array("quiz_submissions").add(submission);
        String result = scored == 0 ? "<p>Thank you, your answers were saved.</p>" : "<p>You got " + right + " of " + scored + " right.</p>";
        for (JsonElement qe : list(quiz, "questions")) {
            // A question with "_values" names what the app gets as the selection for the option picked.
            JsonArray values = list(qe.getAsJsonObject(), "_values");
            if (values.size() == 0) continue;
            JsonObject message = new JsonObject();
            message.add("selection", values.get(Integer.parseInt(answers.get(str(qe.getAsJsonObject(), "id")).getAsString())));
            result += postToApp(message);
        }
        // A quiz with "_done_message" tells the app it is done (e.g. the wallet survey's "wallet-survey-complete").
        if (quiz.has("_done_message")) result += postToApp(quiz.getAsJsonObject("_done_message"));
        return page(str(quiz, "title"), result + "<a href=\"/quizzes\">All quizzes</a>");
    }

    // ---------------------------------------------------------------- dashboard

    /**
     * The member's dashboard for the track in the path (else the track shown now): the seed's blocks
     * for that track, the member's next booked appointment (else a care-team provider's open times),
     * the member's curriculum steps and the coming live classes, less the dismissed blocks, with
     * each carousel card showing the option the member picked; a track past its scheduled end
     * brings its transition splash until the member answers it.
     */
    private Response dashboard(Request r, String trackId) {
        JsonObject u = user(r);
        JsonObject track = dashboardTrackOf(u, trackId);
        List<String> dismissed = new ArrayList<>();
        for (JsonElement e : list(u, "_dismissed_blocks")) dismissed.add(e.getAsString());
        Map<String, String> picked = new LinkedHashMap<>();
        for (JsonElement e : list(u, "_selections")) picked.put(str(e.getAsJsonObject(), "card"), str(e.getAsJsonObject(), "selection"));
        JsonArray blocks = new JsonArray();
        for (JsonObject b : dashboardBlocks(u, track)) {
            if (dismissed.contains(blockId(b))) continue;
            JsonObject view = publicView(b).getAsJsonObject();
            for (JsonElement ce : list(view, "cards")) {
                JsonObject card = ce.getAsJsonObject();
                if (!card.has("options")) continue;
                String selection = picked.get(str(card, "uuid"));
                card.addProperty("selection_uuid", selection);
                card.addProperty("completed", selection != null);
            }
            blocks.add(view);
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("type", track == null ? dashboardTrack(u) : str(track, "name"));
        JsonObject splash = track == null ? null : splash(track);
        if (splash != null && !picked.containsKey(str(splash, "uuid")) && !dismissed.contains(str(splash, "uuid"))) resp.add("splash", publicView(splash));
        resp.add("blocks", blocks);
        return Response.ok(resp);
    }

    private static String blockId(JsonObject b) {
        return str(b, "card_id") != null ? str(b, "card_id") : str(b, "uuid");
    }

    /**
     * The active track the path names, else the one shown now: a track the member has left (the app
     * asks the track it knows until it reads the member again) answers with the track she moved to.
     */
    private static JsonObject dashboardTrackOf(JsonObject u, String trackId) {
        for (JsonElement t : list(obj(u, "_tracks"), "active")) {
            JsonObject track = t.getAsJsonObject();
            if (trackId == null ? String.valueOf(str(track, "name")).equals(dashboardTrack(u)) : trackId.equals(str(track, "id"))) return track;
        }
        return trackId == null ? null : dashboardTrackOf(u, null);
    }

    /** The blocks of the member's dashboard for the track, before dismissals. */
    private List<JsonObject> dashboardBlocks(JsonObject u, JsonObject track) {
        String trackName = track == null ? dashboardTrack(u) : str(track, "name");
        List<JsonObject> blocks = new ArrayList<>();
        int headers = 0;
        for (JsonElement be : list(s.object("dashboard"), "blocks")) {
            JsonObject b = be.getAsJsonObject();
            String t = str(b, "_track");
            if (t != null && !t.equals(trackName)) continue;
            blocks.add(b);
            if (String.valueOf(str(b, "type")).endsWith("-header") && headers == blocks.size() - 1) headers++;
        }
        // A booked appointment comes first after the headers; without one, a provider's open times follow the seed's blocks.
        JsonObject care = appointmentBlock(u);
        if (care != null) blocks.add(headers, care);
        else if (availabilityBlock(u) != null) blocks.add(availabilityBlock(u));
        JsonArray curriculums = list(u, "_curriculums");
        for (int i = 0; i < curriculums.size(); i++) {
            JsonObject c = curriculums.get(i).getAsJsonObject();
            if (flag(c, "active")) blocks.add(curriculumBlock(c, i));
        }
        JsonObject classes = liveClassesBlock();
        if (classes != null) blocks.add(classes);
        return blocks;
    }

    private JsonObject careBlock(String id, String title, JsonObject practitioner, String ctaText, String ctaUrl) {
        JsonObject prof = practitionerProfile(practitioner);
        JsonObject p = new JsonObject();
        p.addProperty("id", id(practitioner));
        p.addProperty("icon", str(practitioner, "image_url") == null ? "" : str(practitioner, "image_url"));
        p.addProperty("name", str(practitioner, "first_name") + " " + str(practitioner, "last_name"));
        JsonArray verticals = list(prof, "verticals");
        p.addProperty("vertical", verticals.size() == 0 ? null : verticals.get(0).getAsString());
        p.addProperty("is_prescriber", flag(prof, "can_prescribe"));
        JsonObject b = new JsonObject();
        b.addProperty("type", "care");
        b.addProperty("card_id", id);
        b.addProperty("title", title);
        b.add("practitioner", p);
        b.addProperty("vertical", str(p, "vertical"));
        b.add("cta", cta(ctaText, ctaUrl));
        return b;
    }

    private static JsonObject cta(String text, String url) {
        JsonObject cta = new JsonObject();
        cta.addProperty("text", text);
        cta.addProperty("url", url);
        return cta;
    }

    /** The care block of the member's next appointment that is still to come or going on, or null. */
    private JsonObject appointmentBlock(JsonObject u) {
        JsonObject next = null;
        for (JsonElement e : s.array("appointments")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("_member_id").getAsLong() != id(u)) continue;
            String state = appointmentState(a);
            if (!state.equals("SCHEDULED") && !state.equals("OCCURRING")) continue;
            if (next == null || parseTime(str(a, "scheduled_start")).isBefore(parseTime(str(next, "scheduled_start")))) next = a;
        }
        JsonObject product = next == null ? null : s.findById("products", next.get("_product_id").getAsLong());
        JsonObject practitioner = product == null ? null : s.findById("users", product.get("practitioner_id").getAsLong());
        if (practitioner == null) return null;
        JsonObject b = careBlock("appointment-" + id(next), "Your upcoming appointment", practitioner, "View appointment", "maven://app/appointments/" + id(next));
        JsonObject appt = new JsonObject();
        appt.addProperty("id", id(next));
        appt.addProperty("date", str(next, "scheduled_start"));
        appt.addProperty("minutes", Duration.between(parseTime(str(next, "scheduled_start")), parseTime(str(next, "scheduled_end"))).toMinutes());
        b.add("appointment", appt);
        return b;
    }

    /** A care-team provider's next open times (the day/time sheet), for the first of them who has any; else null. */
    private JsonObject availabilityBlock(JsonObject u) {
        Instant now = Instant.now();
        for (JsonElement e : list(u, "_care_team")) {
            JsonObject practitioner = s.findById("users", e.getAsJsonObject().get("practitioner_id").getAsLong());
            if (practitioner == null || nextAvailability(id(practitioner)) == null) continue;
            JsonArray availabilities = new JsonArray();
            for (JsonElement pe : s.array("products")) {
                JsonObject product = pe.getAsJsonObject();
                if (product.get("practitioner_id").getAsLong() != id(practitioner)) continue;
                for (JsonElement se : slots(id(product))) {
                    Instant start = parseTime(str(se.getAsJsonObject(), "start_time"));
                    Instant end = parseTime(str(se.getAsJsonObject(), "end_time"));
                    if (!end.isAfter(now) || availabilities.size() >= 6) continue;
                    JsonObject a = new JsonObject();
                    a.addProperty("product_id", id(product));
                    a.addProperty("scheduled_start", BackendState.format(start.isBefore(now) ? now : start));
                    a.addProperty("scheduled_end", BackendState.format(end));
                    availabilities.add(a);
                }
            }
            JsonObject b = careBlock("availability-" + id(practitioner), "Book time with your provider", practitioner, "Book", "maven://app/practitioner/" + id(practitioner));
            b.addProperty("body", "Pick a day and time that suits you.");
            b.add("availabilities", availabilities);
            return b;
        }
        return null;
    }

    /** A carousel of a curriculum's steps; each opens the step's resource page and shows whether it is done. */
    private static JsonObject curriculumBlock(JsonObject c, int index) {
        JsonArray cards = new JsonArray();
        for (JsonElement se : list(c, "steps")) {
            JsonObject step = se.getAsJsonObject();
            JsonObject card = new JsonObject();
            card.addProperty("type", "carousel-resource-card");
            card.addProperty("uuid", "step-" + str(step, "id"));
            card.addProperty("icon", "");
            card.addProperty("group", str(c, "title"));
            card.addProperty("title", str(step, "title"));
            card.addProperty("body", str(step, "subhead"));
            String slug = str(step, "slug") == null ? "step-" + str(step, "id") : str(step, "slug");
            card.add("cta", cta("Open", "maven://app/resources/content/curriculum_step/" + slug));
            card.addProperty("completed", str(step, "completed_at") != null);
            cards.add(card);
        }
        JsonObject b = new JsonObject();
        b.addProperty("type", "carousel");
        b.addProperty("uuId", "curriculum-" + index);
        b.addProperty("card_id", "curriculum-" + index);
        b.add("cards", cards);
        return b;
    }

    /** The library's live classes still to come, soonest first, or null when there are none. */
    private JsonObject liveClassesBlock() {
        List<JsonObject> coming = new ArrayList<>();
        for (JsonElement re : s.object("library").getAsJsonArray("resources")) {
            JsonObject res = re.getAsJsonObject();
            if ("virtual_event".equals(str(res, "content_type")) && parseTime(str(res, "scheduled_start")).isAfter(Instant.now())) coming.add(res);
        }
        if (coming.isEmpty()) return null;
        coming.sort(Comparator.comparing(x -> parseTime(str(x, "scheduled_start"))));
        JsonArray classes = new JsonArray();
        for (JsonObject res : coming) {
            JsonObject c = new JsonObject();
            c.addProperty("uuid", "class-" + id(res));
            c.addProperty("slug", str(res, "slug"));
            c.addProperty("title", str(res, "title"));
            c.addProperty("category", str(res, "category"));
            c.add("cta", cta("Join", "${server}/resources/content/virtual_event/" + str(res, "slug")));
            c.addProperty("scheduled_start", str(res, "scheduled_start"));
            c.addProperty("host_image_url", "");
            c.addProperty("host_name", str(res, "host_name"));
            classes.add(c);
        }
        JsonObject b = new JsonObject();
        b.addProperty("type", "virtual-classes");
        b.addProperty("uuid", "live-classes");
        b.addProperty("header", "Live classes");
        b.addProperty("subheader", "Join an expert and other members");
        b.add("cta", cta("See all", "maven://app/library"));
        b.add("classes", classes);
        return b;
    }

    /** The transition splash of a track past its scheduled end: one option per transition, or null. */
    private JsonObject splash(JsonObject track) {
        if (str(track, "scheduled_end") == null || parseTime(str(track, "scheduled_end")).isAfter(Instant.now())) return null;
        JsonArray options = new JsonArray();
        for (JsonElement te : list(track, "transitions")) {
            JsonObject tr = te.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("uuid", "opt-" + str(tr, "destination"));
            o.add("cta", cta(str(tr, "description"), null));
            o.addProperty("_transition_to", str(tr, "destination"));
            options.add(o);
        }
        JsonObject splash = new JsonObject();
        splash.addProperty("type", "transition-splash");
        splash.addProperty("uuid", "splash-" + str(track, "id"));
        splash.addProperty("image", "maven_logo_circle");
        splash.addProperty("title", "Your " + str(track, "display_name") + " program has ended");
        splash.addProperty("body", "Tell us where you are now and we'll move you to the program that fits.");
        splash.addProperty("dismissible", true);
        splash.add("options", options);
        return splash;
    }

    /** The track the dashboard shows: the last one moved to, else the first active track's. */
    private static String dashboardTrack(JsonObject u) {
        if (str(u, "_dashboard_track") != null) return str(u, "_dashboard_track");
        JsonArray active = list(obj(u, "_tracks"), "active");
        return active.size() == 0 ? "marketplace" : str(active.get(0).getAsJsonObject(), "name");
    }

    /** A card of the member's dashboard for the track (a carousel card or the splash), or null. */
    private JsonObject findCard(JsonObject u, String trackId, String cardUuid) {
        JsonObject track = dashboardTrackOf(u, trackId);
        JsonObject splash = track == null ? null : splash(track);
        if (splash != null && cardUuid.equals(str(splash, "uuid"))) return splash;
        for (JsonObject b : dashboardBlocks(u, track)) {
            for (JsonElement ce : list(b, "cards")) {
                if (cardUuid.equals(str(ce.getAsJsonObject(), "uuid"))) return ce.getAsJsonObject();
            }
        }
        return null;
    }

    /** Records the picked option (a card without options, such as a resource card, records its tap); an option that moves the member to another track asks the app to refresh. */
    private Response selectOption(Request r, String trackId, String cardUuid) {
        JsonObject u = user(r);
        JsonObject card = findCard(u, trackId, cardUuid);
        if (card == null) throw new HttpError(404, "NOT_FOUND", "No such card");
        String selection = str(body(r), "selection");
        JsonObject option = null;
        JsonArray options = list(card, "options");
        for (JsonElement oe : options) {
            if (String.valueOf(selection).equals(str(oe.getAsJsonObject(), "uuid"))) option = oe.getAsJsonObject();
        }
        if (option == null && options.size() > 0) throw new HttpError(400, "BAD_OPTION", "No such option");
        JsonArray selections = list(u, "_selections");
        for (int i = selections.size() - 1; i >= 0; i--) {
            if (cardUuid.equals(str(selections.get(i).getAsJsonObject(), "card"))) selections.remove(i);
        }
        JsonObject record = new JsonObject();
        record.addProperty("card", cardUuid);
        record.addProperty("selection", selection);
        selections.add(record);
        JsonObject resp = new JsonObject();
        String target = str(option, "_transition_to");
        if (target != null && !target.equals(dashboardTrack(u))) {
            JsonObject from = null;
            for (JsonElement te : list(obj(u, "_tracks"), "active")) {
                for (JsonElement tr : list(te.getAsJsonObject(), "transitions")) {
                    if (target.equals(str(tr.getAsJsonObject(), "destination"))) from = te.getAsJsonObject();
                }
            }
            if (from != null) moveTrack(u, from, target);
            u.addProperty("_dashboard_track", target);
            resp.addProperty("refresh", true);
            JsonObject started = null;
            for (JsonElement te : list(obj(u, "_tracks"), "active")) {
                if (target.equals(str(te.getAsJsonObject(), "name"))) started = te.getAsJsonObject();
            }
            if (started != null) resp.addProperty("transitioned_to", started.get("id").getAsInt());
        } else {
            resp.addProperty("refresh", false);
        }
        return Response.ok(resp);
    }

    private Response dismissBlock(Request r, String trackId, String blockId) {
        JsonObject u = user(r);
        boolean exists = false;
        for (JsonObject b : dashboardBlocks(u, dashboardTrackOf(u, trackId))) exists |= blockId.equals(blockId(b));
        if (!exists) throw new HttpError(404, "NOT_FOUND", "No such block");
        list(u, "_dismissed_blocks").add(blockId);
        return Response.noContent();
    }
}
