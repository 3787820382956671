// Part of the backend stand-in (BackendServer): the customers the SYN_CUSTOMERS servlet
// (operator=SynCustomNew) hands to each agent, in pages, from the sync time the app sends.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Customers {

    /** A customer as the server holds it: the agent it belongs to, when the server last changed it, its fields. */
    public static final class Held {
        public final String userCode;
        public final String time;
        final JsonObject fields;

        Held(String userCode, String time, JsonObject fields) {
            this.userCode = userCode;
            this.time = time;
            this.fields = fields;
        }
    }

    /** Oldest first: the order the server stamped them. */
    public final List<Held> held = new CopyOnWriteArrayList<>();
    /** How many customers one SynCustomNew answer carries at most. */
    public volatile int pageSize = 50;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private long last;

    /**
     * Puts in customers, a JSON array of the app's Customer objects (CustomerNo, Name, NamePinYin,
     * CustomeFlag, ...); each belongs to the agent its Operator names and is stamped with the time
     * it was put in (later ones later).
     */
    public synchronized void add(String json) {
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject fields = element.getAsJsonObject();
            last = Math.max(System.currentTimeMillis(), last + 1);
            held.add(new Held(fields.get("Operator").getAsString(), format.format(new Date(last)), fields));
        }
    }

    /**
     * SynCustomNew: the agent's customers changed after synTime ("" = from the start), at most
     * pageSize of them; SynCustomTime is the time of the last one sent (synTime when none is left).
     */
    synchronized String answer(String userCode, String synTime) {
        String time = synTime == null ? "" : synTime;
        JsonArray data = new JsonArray();
        for (Held customer : held) {
            if (data.size() < pageSize && customer.userCode.equals(userCode) && customer.time.compareTo(time) > 0) {
                data.add(customer.fields);
                time = customer.time;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("HasData", data.size() > 0);
        answer.addProperty("SynCustomTime", time);
        answer.add("CustomData", data);
        return answer.toString();
    }
}
