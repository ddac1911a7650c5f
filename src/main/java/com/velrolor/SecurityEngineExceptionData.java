/*
 * Loads code descriptions from an XML stream into two SparseArrays keyed by code, one per
 * language, and answers lookups from them; until init has run, and for any unknown code, both
 * lookups return an empty string.
 */
package com.velrolor;

import android.util.SparseArray;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * 引擎状态码的中英文描述，来自 assets/ErrorMsg.xml：
 * &lt;error code="状态码" en="英文描述" zh="中文描述"/&gt;
 */
public class SecurityEngineExceptionData {

    private static final SecurityEngineExceptionData instance = new SecurityEngineExceptionData();

    private final SparseArray<String> englishDesc = new SparseArray<>();
    private final SparseArray<String> chineseDesc = new SparseArray<>();

    private SecurityEngineExceptionData() {
    }

    public static SecurityEngineExceptionData getInstance() {
        return instance;
    }

    /**
     * Calling init again overwrites codes already loaded and keeps the rest; the stream is closed
     * on success and on failure.
     */
    public synchronized void init(InputStream in) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "error".equals(parser.getName())) {
                    // Spaces around the code are trimmed; a value that is not a number becomes the
                    // IOException below.
                    int code = Integer.parseInt(parser.getAttributeValue(null, "code").trim());
                    englishDesc.put(code, parser.getAttributeValue(null, "en"));
                    chineseDesc.put(code, parser.getAttributeValue(null, "zh"));
                }
            }
        } catch (XmlPullParserException | NumberFormatException e) {
            throw new IOException("ErrorMsg.xml: " + e.getMessage(), e);
        } finally {
            in.close();
        }
    }

    public synchronized String getEnglisDesc(int status) {
        return describe(status, englishDesc.get(status));
    }

    public synchronized String getChineseDesc(int status) {
        return describe(status, chineseDesc.get(status));
    }

    private static String describe(int status, String desc) {
        // E.g. status 12 with description "timeout" gives "12 timeout"; a missing or empty
        // description gives "".
        return desc == null || desc.isEmpty() ? "" : status + " " + desc;
    }
}
