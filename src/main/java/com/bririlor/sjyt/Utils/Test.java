/*
 * A runnable main calls removeBase64Header once and prints the result. The same class holds a
 * private recursive helper that flattens a nested Gson array of objects into a flat list of
 * four-field maps.
 */
package com.bririlor.sjyt.Utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Test {
    public static void main(String[] args) {
        System.out.println(removeBase64Header(""));
    }

    public static String removeBase64Header(String data) {
        if (data == null) return "";
        // Removes the first "data:type/subtype;base64," prefix; the pattern allows only lower-case
        // letters in the type, and null input returns an empty string.
        return data.trim().replaceFirst("data[:]([a-z])+[/]([a-z])+;base64,", "");
    }

    /**
     * Walks depth-first: an element holding a "data" array adds its own row only when FJNM is
     * non-empty, then appends its children's rows after it; an element without "data" always adds
     * a row. A missing key makes get return null, and getAsString then throws
     * NullPointerException.
     */
    private static List<HashMap<String, String>> gettree(JsonArray elements) {
        List<HashMap<String, String>> list = new ArrayList<>();
        for (JsonElement element : elements) {
            if (element.getAsJsonObject().has("data")) {
                JsonObject object = element.getAsJsonObject();
                if (!object.get("FJNM").getAsString().equals("")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("FJNM", object.get("FJNM").getAsString());
                    map.put("FZBM", object.get("FZBM").getAsString());
                    map.put("FZMC", object.get("FZMC").getAsString());
                    map.put("NBBM", object.get("NBBM").getAsString());
                    list.add(map);
                }
                list.addAll(gettree(object.getAsJsonArray("data")));
            } else {
                HashMap<String, String> map = new HashMap<>();
                JsonObject object = element.getAsJsonObject();
                map.put("FJNM", object.get("FJNM").getAsString());
                map.put("FZBM", object.get("FZBM").getAsString());
                map.put("FZMC", object.get("FZMC").getAsString());
                map.put("NBBM", object.get("NBBM").getAsString());
                list.add(map);
            }
        }

        return list;
    }
}
