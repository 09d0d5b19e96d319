/*
 * Reads an XML file from the app's assets with a pull parser and returns the attributes of its
 * param tags as a key-to-value map.
 */
package com.k9h5.gamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AssetXmlReader {
    /**
     * 读取assets下的XML文件
     *
     * @param context  上下文
     * @param fileName 文件名（包含后缀）
     */
    public static Map<String, String> readParams(Context context, String fileName) {
        // Stays null if opening or parsing fails before the first event is handled, so callers can
        // get null rather than an empty map.
        Map<String, String> params = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // START_DOCUMENT is the parser's first event, so the map exists before any
                        // tag is read.
                        params = new HashMap<String, String>();
                        break;

                    case XmlPullParser.START_TAG:
                        if ("param".equals(parser.getName())) {
                            // Attributes are taken by position, not by name: the first is the key
                            // and the second is the value. For example, a param tag with
                            // attributes name="a" and value=" b " stores a mapped to b. A param
                            // with fewer than two attributes throws, which ends the read.
                            String key = parser.getAttributeValue(0);
                            String value = parser.getAttributeValue(1);
                            // Empty values are skipped. A later param with the same key overwrites
                            // the earlier one. Values are trimmed, but keys are not.
                            if (!TextUtils.isEmpty(value)) {
                                params.put(key, value.trim());
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;

                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // on failure, return whatever was read so far
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return params;
    }
}
