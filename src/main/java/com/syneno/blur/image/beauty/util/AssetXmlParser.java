/*
 * Parses XML asset files into model lists with an XmlPullParser: stickers grouped by type, and
 * posters. Start tags create items or fill their fields from the tag text, and the matching end
 * tags add each finished item to its parent. Sticker results are kept in a static cache after the
 * first load, while posters are parsed again on each call. Parse errors are printed, and whatever
 * was built up to that point is returned.
 */
package com.syneno.blur.image.beauty.util;

import android.content.Context;
import android.util.Xml;

import com.syneno.blur.image.beauty.model.ElementItem;
import com.syneno.blur.image.beauty.model.FrameItem;
import com.syneno.blur.image.beauty.model.PosterItem;
import com.syneno.blur.image.beauty.model.TypeItem;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class AssetXmlParser {
    /**
     * Shared by all callers and never cleared. Null means no parse has produced a list yet.
     */
    private static ArrayList<TypeItem> cachedStickers = null;

    /**
     * Returns a list of TypeItem, each holding its ElementItems. Every call after the first gets
     * the same list instance, so a change made by one caller is seen by all.
     */
    public static ArrayList loadStickers(Context context) {
        ArrayList<TypeItem> typeItems = null;
        InputStream is = null;
        if (cachedStickers != null) {
            typeItems = cachedStickers;
        } else {
            TypeItem item = null;
            ElementItem elementItem = null;
            try {
                XmlPullParser pullParser = Xml.newPullParser();
                is = context.getAssets().open("artsticker.xml");
                pullParser.setInput(is, "UTF-8");
                int eventType = pullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // The list exists only once the document-start event is seen. If
                            // opening or reading fails before that, null is returned and cached as
                            // null, so the next call tries again.
                            typeItems = new ArrayList<>();
                            break;
                        case XmlPullParser.START_TAG:
                            String name = pullParser.getName();
                            // Tag nesting matters: id, name and type_thumb need an open type, and
                            // thumb and res need an open element. A tag outside its parent throws,
                            // and the parse stops there.
                            if ("type".equals(name)) {
                                item = new TypeItem();
                            } else if ("id".equals(name)) {
                                item.setId(pullParser.nextText());
                            } else if ("element".equals(name)) {
                                elementItem = new ElementItem();
                            } else if ("name".equals(name)) {
                                item.setName(pullParser.nextText());
                            } else if ("type_thumb".equals(name)) {
                                item.setThumb(pullParser.nextText());
                            } else if ("thumb".equals(name)) {
                                elementItem.setThumb(pullParser.nextText());
                            } else if ("res".equals(name)) {
                                // Each resource is prefixed with its enclosing type's name, so
                                // name must come before res. Type "cute" with res "a.png" gives
                                // "cute/a.png".
                                elementItem.setRes(item.getName() + "/" + pullParser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // Closing tags attach the element to its type and the type to the
                            // result list, then clear the slot for the next one.
                            if ("element".equals(pullParser.getName())) {
                                item.addElement(elementItem);
                                elementItem = null;
                            } else if ("type".equals(pullParser.getName())) {
                                typeItems.add(item);
                                item = null;
                            }
                            break;
                    }
                    eventType = pullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A partial list from a parse that stopped early is cached too and returned on later
            // calls.
            cachedStickers = typeItems;
            closeStream(is);
        }
        return typeItems;
    }

    /**
     * Each call opens and parses the file again, and nothing is cached.
     */
    public static ArrayList loadPosters(Context context, int type) {
        ArrayList result = null;
        InputStream is = null;
        FrameItem item = null;
        try {
            // only type 0 has an asset file; any other type fails to open and yields null
            String fileName = "";
            if (type == 0) {
                fileName = "artposter.xml";
            }

            XmlPullParser pullParser = Xml.newPullParser();
            is = context.getAssets().open(fileName);
            pullParser.setInput(is, "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        result = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        // An entity tag starts a new PosterItem, id, thumb and res fill in the
                        // current item, and the closing entity tag adds it to the result.
                        if ("entity".equals(name)) {
                            if (type == 0) {
                                item = new PosterItem();
                            }
                        } else if ("id".equals(name)) {
                            item.setId(pullParser.nextText());
                        } else if ("thumb".equals(name)) {
                            item.setThumb(pullParser.nextText());
                        } else if ("res".equals(name)) {
                            item.setRes(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("entity".equals(pullParser.getName())) {
                            result.add(item);
                            item = null;
                        }
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeStream(is);
        return result;
    }

    /**
     * Does nothing for a null stream, and errors while closing are ignored.
     */
    public static void closeStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {}
        }
    }
}
