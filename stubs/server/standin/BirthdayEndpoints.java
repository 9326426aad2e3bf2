/*
 * Stand-in for the birthday-coupon server: the customers with their birthdays, per device, and the
 * birthday message per device and gender, kept in memory.
 */
package standin;

import com.galmenia.okbye.util.Constants;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BirthdayEndpoints {

    /** A customer as the server lists it; the field names are the reply's keys. */
    public static class Customer {
        public String id, device, phone, name, gender, dob;
    }

    private static final Map<String, Customer> customers = new LinkedHashMap<>();
    private static final Map<String, String> messages = new LinkedHashMap<>();
    private static int nextId = 1;

    static void register(StandInServer s) {
        s.route(URI.create(Constants.DOB_API).getPath(), BirthdayEndpoints::handleCustomers);
        s.route(URI.create(Constants.DOB_MSG_API).getPath(), BirthdayEndpoints::handleMessage);
    }

    /** A customer who gave a birthday to this device's owner (they sign up outside the app). */
    public static synchronized String addCustomer(String device, String name, String phone, String gender, String dob) {
        Customer c = new Customer();
        c.id = String.valueOf(nextId++);
        c.device = device;
        c.name = name;
        c.phone = phone;
        c.gender = gender;
        c.dob = dob;
        customers.put(c.id, c);
        return c.id;
    }

    public static synchronized List<Customer> customers(String device) {
        List<Customer> list = new ArrayList<>();
        for (Customer c : customers.values()) {
            if (c.device.equals(device)) {
                list.add(c);
            }
        }
        return list;
    }

    public static synchronized String message(String device, String gender) {
        return messages.get(device + "/" + gender);
    }

    public static synchronized void reset() {
        customers.clear();
        messages.clear();
    }

    private static synchronized String handleCustomers(StandInServer.Request r) {
        String action = String.valueOf(r.param("actionType"));
        if (action.equalsIgnoreCase("get")) {
            List<Map<String, String>> data = new ArrayList<>();
            for (Customer c : customers(String.valueOf(r.param("device_id")))) {
                if (r.param("gender") == null || r.param("gender").equalsIgnoreCase(c.gender)) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("id", c.id);
                    row.put("phone", c.phone);
                    row.put("name", c.name);
                    row.put("gender", c.gender);
                    row.put("dob", c.dob);
                    data.add(row);
                }
            }
            return data.isEmpty() ? reply("0", "msg", "No users found") : reply("1", "data", data);
        }
        if (action.equalsIgnoreCase("delete")) {
            return customers.remove(String.valueOf(r.param("id"))) != null
                    ? reply("1", "msg", "User deleted") : reply("0", "msg", "No such user");
        }
        return reply("0", "msg", "Unknown action");
    }

    private static synchronized String handleMessage(StandInServer.Request r) {
        String action = String.valueOf(r.param("actionType"));
        String key = r.param("device_id") + "/" + r.param("gender");
        String msg = messages.get(key);
        if (action.equalsIgnoreCase("get")) {
            return msg != null ? reply("1", "data", msg) : reply("0", "msg", "No message");
        }
        if (action.equalsIgnoreCase("add") || action.equalsIgnoreCase("edit")) {
            // "add" makes the first message of a gender, "edit" changes the one there is.
            if ((msg == null) != action.equalsIgnoreCase("add") || r.param("msg") == null) {
                return reply("0", "msg", msg == null ? "No message to edit" : "Message already exists");
            }
            messages.put(key, r.param("msg"));
            return reply("1", "msg", "Message saved");
        }
        return reply("0", "msg", "Unknown action");
    }

    private static String reply(String success, String key, Object value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put(key, value);
        return StandInServer.json(reply);
    }
}
