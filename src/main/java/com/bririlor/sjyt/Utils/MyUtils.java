/*
 * Static helpers for networked Android code: three overloads pack string fields into a JSON
 * request body for OkHttp, two converters turn Gson trees into nested maps and lists, and small
 * helpers split lists, test text fields, clean strings and make IDs. The class has no fields, so
 * the methods share no state and can be called in any order.
 */
package com.bririlor.sjyt.Utils;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MyUtils {
    /**
     * Builds the base request object; the keys are case-sensitive ("Yhnm" and "Ipdz" start
     * upper-case, the others do not), so the receiver must read them with the same spelling.
     */
    public static RequestBody getRequestBody(String code, String info, String snum, String yhnm, String ipdz) {
        JsonObject postObj = new JsonObject();
        postObj.addProperty("code", code);
        postObj.addProperty("info", info);
        postObj.addProperty("snum", snum);
        postObj.addProperty("Yhnm", yhnm);
        postObj.addProperty("Ipdz", ipdz);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postObj.toString());
    }

    /**
     * Same body as the five-argument overload plus one extra key, "Sjlx".
     */
    public static RequestBody getRequestBody(String code, String info, String snum, String yhnm, String ipdz,String sjlx) {
        JsonObject postObj = new JsonObject();
        postObj.addProperty("code", code);
        postObj.addProperty("info", info);
        postObj.addProperty("snum", snum);
        postObj.addProperty("Yhnm", yhnm);
        postObj.addProperty("Ipdz", ipdz);
        postObj.addProperty("Sjlx", sjlx);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postObj.toString());
    }

    /**
     * Carries binary content as a string under "btnr", encoded by Base64Util before it goes into
     * the JSON text.
     */
    public static RequestBody getRequestBody(String code, String info, byte[] data, String snum, String yhnm, String ipdz) {
        JsonObject postObj = new JsonObject();
        postObj.addProperty("code", code);
        postObj.addProperty("info", info);
        postObj.addProperty("btnr", Base64Util.encode(data));
        postObj.addProperty("snum", snum);
        postObj.addProperty("Yhnm", yhnm);
        postObj.addProperty("Ipdz", ipdz);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postObj.toString());
    }

    /**
     * Returns true only for zero-length text, so a field holding only spaces counts as filled.
     */
    public static boolean EditTextCheck(EditText editText) {
        return editText.getText().toString().isEmpty() ? true : false;
    }

    /**
     * Strips the four hyphens from a random UUID, giving 32 upper-case hex characters.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    public static String replaceText(String str) {
        // Trims, then removes every newline, tab and space inside the text, so "a b\nc" becomes
        // "abc".
        return str.trim().replaceAll("\n", "").replaceAll("\t", "").replaceAll(" ", "").replaceAll(" ", "");
    }

    /**
     * Each element must be a JSON object. Nested arrays recurse into lists; a JSON null is kept as
     * null, and any other value must be a primitive or getAsString throws.
     */
    public static List<HashMap<String, String>> handleJsonArray(JsonArray jsonArray) {
        List<HashMap<String, String>> arrayList = new ArrayList<>();
        // The double cast only satisfies the compiler; an element that is not an object throws
        // ClassCastException when the loop reaches it.
        for (JsonObject jsonObject : (Iterable<JsonObject>) (Iterable) jsonArray) {
            // nested arrays are stored as lists, so the map is raw
            HashMap map = new HashMap<>();
            for (Map.Entry<String, JsonElement> jsonElementEntry : jsonObject.entrySet()) {
                if (jsonElementEntry.getValue().isJsonArray()) {
                    // The recursive result is a List, not a String, so callers must check a
                    // value's type before casting it.
                    map.put(jsonElementEntry.getKey(), handleJsonArray(jsonElementEntry.getValue().getAsJsonArray()));
                } else {
                    map.put(jsonElementEntry.getKey(), jsonElementEntry.getValue().isJsonNull() ? null : jsonElementEntry.getValue().getAsString());
                }
            }
            arrayList.add(map);
        }
        return arrayList;
    }

    /**
     * 将一个list均分成n个list,主要通过偏移量来实现的
     *
     * @param source
     * @return
     */
    public static <T> List<List<T>> averageAssign(List<T> source, int n) {
        List<List<T>> result = new ArrayList<List<T>>();
        // Example with 10 items and n = 3: remainder 1, quotient 3, so the first list takes one
        // extra item and offset shifts the later start points.
        int remaider = source.size() % n;  //(先计算出余数)
        int number = source.size() / n;  //然后是商
        int offset = 0;//偏移量
        for (int i = 0; i < n; i++) {
            List<T> value = null;
            if (remaider > 0) {
                // Tracing 10 items, n = 3: i=0 gives subList(0,4); offset becomes 1, so i=1 gives
                // (4,7) and i=2 gives (7,10), sizes 4, 3, 3. The pieces are views backed by
                // source, not copies.
                value = source.subList(i * number + offset, (i + 1) * number + offset + 1);
                remaider--;
                offset++;
            } else {
                // When n exceeds the size the quotient is 0, so after the remainder lists take one
                // item each the rest are empty; n = 0 throws ArithmeticException at the modulo
                // above.
                value = source.subList(i * number + offset, (i + 1) * number + offset);
            }
            result.add(value);
        }
        return result;
    }

    /**
     * Gson把jsonObject转化为map集合
     *
     * @param json
     * @return
     */
    public static Map<String, Object> jsonObject2Map(JsonObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        Set<Map.Entry<String, JsonElement>> entrySet = json.entrySet();
        // 遍历，逐个添加到集合
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            // 判断当前字段值是数组 还是正常情况
            if (value.isJsonArray()) {
                // 是数组，遍历逐个转化
                JsonArray vArray = value.getAsJsonArray();
                Iterator<JsonElement> iterator = vArray.iterator();
                List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
                while (iterator.hasNext()) {
                    JsonElement next = iterator.next();
                    // 接着转化
                    mapList.add(jsonObject2Map((JsonObject) next));
                }
                map.put(key, mapList);
            } else {
                if (value.isJsonObject()) {
                    // 是json对象，再转化
                    JsonObject vObject = value.getAsJsonObject();
                    map.put(key, jsonObject2Map(vObject));
                } else
                    map.put(key, value.isJsonNull() ? null : value.getAsString());
            }
        }
        return map;
    }
}
