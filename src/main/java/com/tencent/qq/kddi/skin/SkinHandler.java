/*
 * Reads a skin description with SAX, taking each element's value from its data attribute. Header
 * elements set the skin's version, name, id, icon name and default color as static fields of
 * SkinHashMap. Inside each item, the skintypename, type, mode and what elements are collected, and
 * the closing item tag stores them as one skinSrcInfo in the shared resource map, keyed by the
 * skintypename value.
 */
package com.tencent.qq.kddi.skin;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//在实现SAX解析需要继承DefaultHandler类。它实现了所有接口方法，但方法体都为空。
public class SkinHandler extends DefaultHandler {
    /**
     * Elements are matched on localName, which SAX fills only when the parser is namespace aware.
     */
    private final String skinVersionTag = "skinversion";
    private final String skinNameTag = "skinname";
    private final String defaultColorTag = "skindefaultcolor";
    private final String skinIdTag = "skinid";
    private final String iconNameTag = "iconname";
    private final String itemTag = "item";
    private final String skinTypeNameTag = "skintypename";
    private final String typeTag = "type";
    private final String modeTag = "mode";
    private final String whatTag = "what";

    /**
     * Key/value pairs from the current item's what elements; passed to skinSrcInfo when the item
     * closes, then cleared for the next item.
     */
    HashMap resourceAttrs = new HashMap();
    private HashMap resourceMap = null;
    private int type = -1;
    private int mode = -1;
    private String currentKey = "";

    public SkinHandler() {
        // Items are written straight into the shared static map, so an existing key is overwritten
        // and other entries stay.
        resourceMap = SkinHashMap.getSkinResourceMap();
    }

    //接收文档开始事件。解析过程首先开始于该方法。
    @Override
    public void startDocument() {

    }

    //接收文档结束事件。解析结束整个文档时调用该方法。
    @Override
    public void endDocument() throws SAXException {

        super.endDocument();
    }

    //接收元素开始事件。uri为命名空间，localName去掉命名空间的节点名，qName包括命名空间的节点名。attrs为属性集合。
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) {
        // An element without a data attribute gives null, which makes the parseInt calls for type
        // and mode throw.
        String cValue = attrs.getValue("data");
        if (localName.equals(skinVersionTag)) {
            SkinHashMap.skinversion = cValue;
        } else if (localName.equals(skinNameTag)) {
            SkinHashMap.skinName = cValue;
        } else if (localName.equals(skinIdTag)) {
            SkinHashMap.skinId = cValue;
        } else if (localName.equals(iconNameTag)) {
            SkinHashMap.skinIconName = cValue;
        } else if (localName.equals(defaultColorTag)) {
            SkinHashMap.defaultColor = cValue;
        }
        if (localName.equals(skinTypeNameTag)) {
            currentKey = cValue;
        } else if (localName.equals(typeTag)) {
            type = Integer.parseInt(cValue);
        } else if (localName.equals(modeTag)) {
            mode = Integer.parseInt(cValue);
        } else if (localName.equals(whatTag)) {
            // what holds pairs joined by '|', so background|v1|divider|v2 gives background=v1 and
            // divider=v2; the -1 limit keeps trailing empty values.
            String[] attrs2 = cValue.split("\\|", -1);
            for (int start = 0; start < attrs2.length; start += 2) {
                resourceAttrs.put((String) attrs2[start], (String) attrs2[start + 1]);
            }
        }
    }

    //接收元素结束事件。
    @Override
    public void endElement(String uri, String localName, String qName) {
        // Only the closing item tag commits an entry, so its child elements must come first; the
        // key and type are reset afterwards for the next item.
        if (localName.equals(itemTag)) { //结束时插入到内存
            resourceMap.put(currentKey, new skinSrcInfo(currentKey, resourceAttrs, type, mode));
            type = -1;
            mode = 1;
            currentKey = "";
            resourceAttrs.clear();
        }
    }

    //SAX解析器解析到了XML文档中的字符内容时会触发该方法。ch，start，length分别为字符数组，起始位置，和字符长度。 
    @Override
    public void characters(char chars[], int start, int length) {

    }
}
