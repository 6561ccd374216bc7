/*
 * In-memory state of the backend stand-in (see BackendServer): the seed data file's collections,
 * changed in place by the requests, plus the api-key sessions, pending MFA codes and uploaded
 * files. Records keep the API's JSON field names; fields starting with "_" are the server's own
 * (password, MFA phone, per-user lists) and are never sent.
 */
package com.brasazo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class BackendState {
    final JsonObject db;
    final Map<String, Session> sessions = new HashMap<>();
    /** Pending MFA codes by the JWT-like token handed to the app. */
    final Map<String, PendingCode> pendingCodes = new HashMap<>();
    /** Last code sent to each phone number (what the SMS would carry). */
    final Map<String, String> sentSms = new HashMap<>();
    final Map<Long, Upload> uploads = new HashMap<>();
    private final AtomicLong ids;

    BackendState(JsonObject seed) {
        this.db = seed;
        long max = 1000;
        for (String coll : new String[]{"users", "appointments", "channels", "messages", "products"}) {
            for (JsonElement e : array(coll)) {
                if (e.getAsJsonObject().has("id")) max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
            }
        }
        ids = new AtomicLong(max);
        expandSchedule();
    }

    /**
     * Turns the seed's weekly "availability_schedule" ({product_id: {days_ahead, hours:
     * [{from, to}]}}, UTC) into open slots from today on, in "availability" (product id ->
     * [{start_time, end_time}]), which booking then takes slots out of.
     */
    private void expandSchedule() {
        JsonObject schedule = db.has("availability_schedule") ? db.getAsJsonObject("availability_schedule") : new JsonObject();
        JsonObject availability = object("availability");
        java.time.LocalDate today = java.time.LocalDate.now(ZoneOffset.UTC);
        for (Map.Entry<String, JsonElement> e : schedule.entrySet()) {
            JsonObject spec = e.getValue().getAsJsonObject();
            JsonArray slots = new JsonArray();
            for (int d = 0; d <= spec.get("days_ahead").getAsInt(); d++) {
                java.time.LocalDate day = today.plusDays(d);
                for (JsonElement h : spec.getAsJsonArray("hours")) {
                    JsonObject slot = new JsonObject();
                    slot.addProperty("start_time", day + "T" + h.getAsJsonObject().get("from").getAsString() + ":00");
                    slot.addProperty("end_time", day + "T" + h.getAsJsonObject().get("to").getAsString() + ":00");
                    slots.add(slot);
                }
            }
            availability.add(e.getKey(), slots);
        }
        // Library events are seeded as days from today at a UTC time ("_starts_in_days", "_starts_at").
        for (JsonElement re : object("library").has("resources") ? object("library").getAsJsonArray("resources") : new JsonArray()) {
            JsonObject res = re.getAsJsonObject();
            if (res.has("_starts_in_days")) {
                res.addProperty("scheduled_start", today.plusDays(res.get("_starts_in_days").getAsInt()) + "T" + str(res, "_starts_at") + ":00");
            }
        }
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    JsonObject settings() {
        return db.has("settings") ? db.getAsJsonObject("settings") : new JsonObject();
    }

    /** A top-level collection of the seed, created empty when the seed has none. */
    JsonArray array(String name) {
        if (!db.has(name) || !db.get(name).isJsonArray()) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    JsonObject object(String name) {
        if (!db.has(name) || !db.get(name).isJsonObject()) db.add(name, new JsonObject());
        return db.getAsJsonObject(name);
    }

    JsonObject findById(String collection, long id) {
        for (JsonElement e : array(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsLong() == id) return o;
        }
        return null;
    }

    JsonObject findUserByEmail(String email) {
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("email") && u.get("email").getAsString().equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    /** A per-record list kept by the server, e.g. a user's "_payment_methods". */
    static JsonArray list(JsonObject owner, String field) {
        if (!owner.has(field) || !owner.get(field).isJsonArray()) owner.add(field, new JsonArray());
        return owner.getAsJsonArray(field);
    }

    static JsonObject obj(JsonObject owner, String field) {
        if (!owner.has(field) || !owner.get(field).isJsonObject()) owner.add(field, new JsonObject());
        return owner.getAsJsonObject(field);
    }

    /** A copy without the server's own "_" fields, at every depth. */
    static JsonElement publicView(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                if (!f.getKey().startsWith("_")) out.add(f.getKey(), publicView(f.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(publicView(x));
            return out;
        }
        return e;
    }

    static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    // ---- time: the API's date-times are UTC wall-clock "yyyy-MM-ddTHH:mm:ss" ----

    static final DateTimeFormatter API_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static String format(Instant t) {
        return API_TIME.format(t.truncatedTo(ChronoUnit.SECONDS).atOffset(ZoneOffset.UTC));
    }

    /** Parses an API date-time (offset ignored, as the app does), or unix milliseconds. */
    static Instant parseTime(String s) {
        if (s == null || s.isBlank()) return null;
        String t = s.trim();
        if (t.matches("-?[0-9.]+([eE][0-9]+)?")) return Instant.ofEpochMilli((long) Double.parseDouble(t));
        t = t.replace(' ', 'T');
        try {
            return OffsetDateTime.parse(t).toLocalDateTime().toInstant(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            String plain = t.replaceAll("(Z|[+-][0-9]{2}:?[0-9]{2})$", "");
            return LocalDateTime.parse(plain).toInstant(ZoneOffset.UTC);
        }
    }

    static final class Session {
        final long userId;
        final Instant expiresAt;

        Session(long userId, Instant expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    static final class PendingCode {
        final long userId;
        final String code;
        final String phone;
        /** LOGIN: completes a log in; ENROLL: turns MFA on for the phone; DISABLE: turns it off. */
        final String purpose;
        final Instant expiresAt;

        PendingCode(long userId, String code, String phone, String purpose, Instant expiresAt) {
            this.userId = userId;
            this.code = code;
            this.phone = phone;
            this.purpose = purpose;
            this.expiresAt = expiresAt;
        }
    }

    static final class Upload {
        final long id;
        final long userId;
        final String fileName;
        final long contentLength;
        final String uploadToken;
        String state = "UPLOADING";
        String contentType;
        byte[] bytes;

        Upload(long id, long userId, String fileName, long contentLength, String uploadToken) {
            this.id = id;
            this.userId = userId;
            this.fileName = fileName;
            this.contentLength = contentLength;
            this.uploadToken = uploadToken;
        }
    }
}
