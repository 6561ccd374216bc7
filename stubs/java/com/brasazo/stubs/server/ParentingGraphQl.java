/*
 * GraphQL part of the backend stand-in (see BackendServer): answers the parenting section's
 * eight operations (getContent, GetUser, GetLessons, FollowTopic, PutKid, DeleteKid,
 * RemoveGrownup, CreateInvitation), chosen by operationName, from the seed's "parenting" state. The caller is
 * the member whose parenting_jwt (from v1/me) or api key comes as "Authorization: Bearer <token>"
 * or "api-key"; each member gets
 * a parenting profile (kids, followed topics, lesson progress, invitations, shared grown-ups) on
 * first use.
 */
package com.brasazo.stubs.server;

import com.brasazo.stubs.server.BackendServer.Request;
import com.brasazo.stubs.server.BackendServer.Response;
import com.brasazo.stubs.server.BackendState.Session;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.util.UUID;

import static com.brasazo.stubs.server.BackendState.list;
import static com.brasazo.stubs.server.BackendState.obj;
import static com.brasazo.stubs.server.BackendState.str;

final class ParentingGraphQl {
    private final BackendState s;

    ParentingGraphQl(BackendState state) {
        this.s = state;
    }

    Response handle(Request r) {
        if (!r.method.equals("POST")) return error("GraphQL requests are POSTed");
        JsonObject body = r.json();
        String op = str(body, "operationName");
        JsonObject vars = body.has("variables") && body.get("variables").isJsonObject() ? body.getAsJsonObject("variables") : new JsonObject();
        synchronized (s) {
            JsonObject member = member(r);
            if (member == null) return error("Unauthorized");
            JsonObject profile = profile(member);
            JsonObject data = new JsonObject();
            // The body's "query" text is never read: the operation is picked by operationName
            // alone, and each case below always returns the same fixed set of fields. A GraphQL
            // server instead runs the query document and returns only the fields that document
            // selects. It also lets operationName be left out when the document holds a single
            // operation, whereas here a missing operationName gives an error.
            if (op == null) return error("operationName is required");
            switch (op) {
                case "getContent":
                    data.add("getContent", content());
                    break;
                case "GetUser":
                    data.add("getUser", user(member, profile));
                    break;
                case "GetLessons":
                    data.add("getLessons", lessons(vars.get("lessonIds")));
                    break;
                case "FollowTopic":
                    data.add("followTopic", followTopic(profile, obj(vars, "followTopicForm")));
                    break;
                case "PutKid":
                    data.add("putKid", putKid(member, profile, obj(vars, "kid")));
                    break;
                case "DeleteKid":
                    JsonElement deleted = deleteKid(profile, str(vars, "kidId"));
                    if (deleted == null) return error("No such kid");
                    data.add("deleteKid", deleted);
                    break;
                case "RemoveGrownup":
                    JsonElement removed = removeGrownup(profile, str(vars, "grownupId"));
                    if (removed == null) return error("No such grown-up");
                    data.add("removeGrownup", removed);
                    break;
                case "CreateInvitation":
                    JsonElement invitation = createInvitation(profile, obj(vars, "invitationForm"));
                    if (invitation == null) return error("Unknown kid in invitation");
                    data.add("createInvitation", invitation);
                    break;
                default:
                    return error("Unknown operation " + op);
            }
            JsonObject resp = new JsonObject();
            resp.add("data", data);
            return Response.ok(resp).detached();
        }
    }

    private static Response error(String message) {
        JsonObject err = new JsonObject();
        err.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(err);
        JsonObject resp = new JsonObject();
        resp.add("data", JsonNull.INSTANCE);
        resp.add("errors", errors);
        return Response.ok(resp);
    }

    private JsonObject member(Request r) {
        String key = r.header("api-key");
        String auth = r.header("authorization");
        if (key == null && auth != null) key = auth.replaceFirst("(?i)^bearer\\s+", "");
        if (key == null) return null;
        // The member's parenting token (parenting_jwt of v1/me), or an api key.
        for (JsonElement u : s.array("users")) {
            if (key.equals(str(u.getAsJsonObject(), "_parenting_jwt"))) return u.getAsJsonObject();
        }
        Session session = s.sessions.get(key);
        if (session == null || Instant.now().isAfter(session.expiresAt)) return null;
        return s.findById("users", session.userId);
    }

    private static String now() {
        return Instant.now().toString();
    }

    private JsonObject profile(JsonObject member) {
        JsonObject users = obj(s.object("parenting"), "users");
        String key = String.valueOf(member.get("id").getAsLong());
        if (!users.has(key)) users.add(key, new JsonObject());
        return users.getAsJsonObject(key);
    }

    private static JsonObject typed(String typename, JsonObject o) {
        JsonObject out = o.deepCopy();
        out.addProperty("__typename", typename);
        return out;
    }

    private JsonObject content() {
        JsonObject content = obj(s.object("parenting"), "content");
        JsonArray categories = new JsonArray();
        for (JsonElement c : list(content, "categories")) categories.add(typed("Category", c.getAsJsonObject()));
        JsonArray topics = new JsonArray();
        for (JsonElement t : list(content, "topics")) {
            JsonObject topic = typed("Topic", t.getAsJsonObject());
            JsonArray lessons = new JsonArray();
            for (JsonElement id : list(t.getAsJsonObject(), "lessonIds")) {
                JsonObject lesson = lesson(id.getAsInt());
                if (lesson == null) continue;
                JsonObject summary = new JsonObject();
                summary.addProperty("__typename", "LessonSummary");
                for (String f : new String[]{"id", "title", "subtitle", "imageUrl", "backgroundColor", "updatedAt", "sectionKey"}) {
                    summary.add(f, lesson.has(f) ? lesson.get(f) : JsonNull.INSTANCE);
                }
                lessons.add(summary);
            }
            topic.remove("lessonIds");
            topic.add("lessons", lessons);
            topics.add(topic);
        }
        JsonObject out = new JsonObject();
        out.addProperty("__typename", "Content");
        out.add("categories", categories);
        out.add("topics", topics);
        return out;
    }

    private JsonObject lesson(int id) {
        for (JsonElement l : list(s.object("parenting"), "lessons")) {
            if (l.getAsJsonObject().get("id").getAsInt() == id) return l.getAsJsonObject();
        }
        return null;
    }

    private JsonObject lessons(JsonElement ids) {
        JsonArray out = new JsonArray();
        if (ids == null || ids.isJsonNull()) {
            for (JsonElement l : list(s.object("parenting"), "lessons")) out.add(lessonView(l.getAsJsonObject()));
        } else {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject l = lesson(id.getAsInt());
                if (l != null) out.add(lessonView(l));
            }
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("__typename", "Lessons");
        resp.add("lessons", out);
        return resp;
    }

    private static JsonObject lessonView(JsonObject l) {
        JsonObject view = typed("Lesson", l);
        view.remove("sectionKey");
        JsonArray cards = new JsonArray();
        for (JsonElement c : list(l, "cards")) cards.add(typed("Card", c.getAsJsonObject()));
        view.add("cards", cards);
        return view;
    }

    private JsonObject user(JsonObject member, JsonObject profile) {
        JsonObject u = new JsonObject();
        u.addProperty("__typename", "User");
        u.add("error", JsonNull.INSTANCE);
        u.addProperty("id", member.get("id").getAsLong());
        u.addProperty("emailAddress", str(member, "email"));
        u.addProperty("firstName", str(member, "first_name"));
        u.addProperty("lastName", str(member, "last_name"));
        u.addProperty("employee", false);
        u.addProperty("lastRetrievedAt", now());
        JsonArray progress = new JsonArray();
        for (JsonElement p : list(profile, "lessonProgress")) progress.add(typed("LessonProgress", p.getAsJsonObject()));
        u.add("lessonProgress", progress);
        u.add("flags", list(profile, "flags"));
        u.add("feed", new JsonArray());
        JsonArray following = new JsonArray();
        for (JsonElement f : list(profile, "following")) {
            if (!"DELETE".equalsIgnoreCase(str(f.getAsJsonObject(), "status"))) following.add(typed("Following", f.getAsJsonObject()));
        }
        u.add("following", following);
        u.add("tasks", new JsonArray());
        JsonArray kids = new JsonArray();
        for (JsonElement k : list(profile, "kids")) {
            JsonObject kid = typed("Kid", k.getAsJsonObject());
            kid.remove("topics");
            JsonObject grownup = new JsonObject();
            grownup.addProperty("__typename", "Grownup");
            grownup.addProperty("firstName", str(member, "first_name"));
            grownup.addProperty("lastName", str(member, "last_name"));
            grownup.addProperty("accountOwner", true);
            grownup.addProperty("id", String.valueOf(member.get("id").getAsLong()));
            grownup.addProperty("userId", member.get("id").getAsLong());
            JsonArray grownups = new JsonArray();
            grownups.add(grownup);
            // Grown-ups the family shares its kids with (stored under "grownups") follow the owner.
            for (JsonElement g : list(profile, "grownups")) grownups.add(typed("Grownup", g.getAsJsonObject()));
            kid.add("grownups", grownups);
            kids.add(kid);
        }
        u.add("kids", kids);
        u.add("subscriptions", new JsonArray());
        JsonObject account = new JsonObject();
        account.addProperty("__typename", "Account");
        account.addProperty("id", member.get("id").getAsLong());
        u.add("account", account);
        u.add("devices", new JsonArray());
        return u;
    }

    /** Follows (status ACTIVE) or unfollows (status DELETE) a topic for each given kid, or for the grown-up. */
    private JsonArray followTopic(JsonObject profile, JsonObject form) {
        String topicId = str(form, "topicId");
        String status = str(form, "status") == null ? "ACTIVE" : str(form, "status");
        JsonArray kidIds = form.has("kidIds") && form.get("kidIds").isJsonArray() ? form.getAsJsonArray("kidIds") : new JsonArray();
        if (kidIds.size() == 0) kidIds.add(JsonNull.INSTANCE);
        JsonArray following = list(profile, "following");
        JsonArray changed = new JsonArray();
        for (JsonElement kidId : kidIds) {
            String kid = kidId.isJsonNull() ? null : kidId.getAsString();
            JsonObject entry = null;
            for (JsonElement f : following) {
                JsonObject fo = f.getAsJsonObject();
                if (String.valueOf(topicId).equals(str(fo, "topicId")) && String.valueOf(kid).equals(String.valueOf(str(fo, "kidId")))) entry = fo;
            }
            if (entry == null) {
                entry = new JsonObject();
                entry.add("topicId", form.get("topicId"));
                entry.addProperty("kidId", kid);
                entry.addProperty("createdAt", now());
                following.add(entry);
            }
            entry.addProperty("status", status);
            entry.add("priority", form.has("priority") ? form.get("priority") : JsonNull.INSTANCE);
            entry.addProperty("updatedAt", now());
            changed.add(typed("Following", entry));
        }
        return changed;
    }

    private JsonObject putKid(JsonObject member, JsonObject profile, JsonObject input) {
        JsonArray kids = list(profile, "kids");
        String id = str(input, "id");
        JsonObject kid = null;
        for (JsonElement k : kids) if (id != null && id.equals(str(k.getAsJsonObject(), "id"))) kid = k.getAsJsonObject();
        if (kid == null) {
            kid = new JsonObject();
            kid.addProperty("id", id == null ? UUID.randomUUID().toString() : id);
            kids.add(kid);
        }
        for (String f : new String[]{"name", "dob", "gender", "topics"}) {
            if (input.has(f) && !input.get(f).isJsonNull()) kid.add(f, input.get(f));
        }
        JsonObject out = new JsonObject();
        out.addProperty("__typename", "Kid");
        for (String f : new String[]{"id", "name", "gender", "dob"}) out.add(f, kid.has(f) ? kid.get(f) : JsonNull.INSTANCE);
        return out;
    }

    private JsonObject deleteKid(JsonObject profile, String kidId) {
        JsonArray kids = list(profile, "kids");
        for (int i = 0; i < kids.size(); i++) {
            if (String.valueOf(kidId).equals(str(kids.get(i).getAsJsonObject(), "id"))) {
                kids.remove(i);
                JsonArray following = list(profile, "following");
                for (int j = following.size() - 1; j >= 0; j--) {
                    if (kidId.equals(str(following.get(j).getAsJsonObject(), "kidId"))) following.remove(j);
                }
                JsonObject out = new JsonObject();
                out.addProperty("__typename", "Empty");
                out.add("empty", JsonNull.INSTANCE);
                return out;
            }
        }
        return null;
    }

    /** Takes a shared grown-up (not the account owner) out of the family. */
    private JsonObject removeGrownup(JsonObject profile, String grownupId) {
        JsonArray grownups = list(profile, "grownups");
        for (int i = 0; i < grownups.size(); i++) {
            if (String.valueOf(grownupId).equals(str(grownups.get(i).getAsJsonObject(), "id"))) {
                grownups.remove(i);
                JsonObject out = new JsonObject();
                out.addProperty("__typename", "Empty");
                out.add("empty", JsonNull.INSTANCE);
                return out;
            }
        }
        return null;
    }

    private JsonObject createInvitation(JsonObject profile, JsonObject form) {
        JsonArray kidIds = form.has("kidIds") && form.get("kidIds").isJsonArray() ? form.getAsJsonArray("kidIds") : new JsonArray();
        for (JsonElement k : kidIds) {
            boolean known = false;
            for (JsonElement kid : list(profile, "kids")) known |= k.getAsString().equals(str(kid.getAsJsonObject(), "id"));
            if (!known) return null;
        }
        JsonObject inv = new JsonObject();
        inv.addProperty("__typename", "Invitation");
        inv.addProperty("code", UUID.randomUUID().toString().substring(0, 8).toUpperCase());
        inv.addProperty("createdAt", now());
        inv.addProperty("expiresAt", Instant.now().plus(Duration.ofDays(7)).toString());
        inv.add("expiredAt", JsonNull.INSTANCE);
        JsonObject stored = inv.deepCopy();
        stored.add("kidIds", kidIds);
        list(profile, "invitations").add(stored);
        return inv;
    }
}
