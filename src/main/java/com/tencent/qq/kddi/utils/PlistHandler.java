/*
 * A SAX handler that turns plist XML into nested ArrayList and HashMap objects, keeping a stack of
 * containers that are still open. startElement pushes a new list for array or a new map for dict
 * and attaches it to the container on top of the stack, under the pending key when that container
 * is a map. endElement pops the container into object, so after the last end tag object holds the
 * outermost container. Text gathered by characters is used in endElement: key text becomes the
 * pending key, and string or integer text is stored as a trimmed String in the current container.
 * Tags are matched on the localName argument.
 */
package com.tencent.qq.kddi.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class PlistHandler extends DefaultHandler{

    /**
     * Set by the plist tag so that the next array or dict becomes the root and is pushed without a
     * parent; it is cleared once that root exists.
     */
    private boolean isParsePlistElement = false;

    /**
     * The last key text read; nested containers and values inside a dict are stored under it, so a
     * key element must come before each dict entry.
     */
    private String key = null;
    /**
     * The last container popped in endElement; because the root closes last, it holds the whole
     * parsed tree when parsing ends.
     */
    public Object object = null;
    private StringBuilder builder = new StringBuilder();

    /**
     * Raw stack of the containers still open; its top receives new values and child containers.
     */
    Stack stack = new Stack();

    @Override
    public void startDocument() {
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if(length > 0){
            // Text may arrive in several chunks, so pieces are appended and only cleared in
            // endElement; the joined text is trimmed there.
            builder.append(ch, start, length);
        }
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void startElement(String arg0, String arg1, String arg2,
            Attributes arg3) {
        if("plist".equals(arg1)){
            isParsePlistElement = true;
        }else if("array".equals(arg1)){
            if(isParsePlistElement){
                ArrayList root = new ArrayList();
                stack.push(root);
                isParsePlistElement = false;
            }else{
                // If an array turns up with no open container and not right after plist, peek
                // throws EmptyStackException.
                Object parent = stack.peek();
                ArrayList rendArr = new ArrayList();
                if(parent instanceof ArrayList){
                    ((ArrayList)parent).add(rendArr);
                }else if(parent instanceof HashMap){
                    ((HashMap)parent).put(key, rendArr);
                }
                // The new list is pushed after it is attached, so later children go into it.
                stack.push(rendArr);
            }
        }else if("dict".equals(arg1)){
            if(isParsePlistElement){
                HashMap root = new HashMap();
                stack.push(root);
                isParsePlistElement = false;
            }else{
                Object parent = stack.peek();
                HashMap rendDict = new HashMap();
                if(parent instanceof ArrayList){
                    ((ArrayList)parent).add(rendDict);
                }else if(parent instanceof HashMap){
                    ((HashMap)parent).put(key, rendDict);
                }
                stack.push(rendDict);
            }

        }
    }

    public final Object getResult() {
        return object;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if("plist".equals(localName)){
        }else if("array".equals(localName)){
            // For the root this pop leaves the stack empty and object holding the full result.
            object = stack.pop();
        }else if("dict".equals(localName)){
            object = stack.pop();
        }else if("key".equals(localName)){
            key = builder.toString().trim();
        }else if("string".equals(localName)){
            if(stack.peek() instanceof HashMap){
                ((HashMap)stack.peek()).put(key, builder.toString().trim());
            }else if(stack.peek() instanceof ArrayList){
                ((ArrayList)stack.peek()).add(builder.toString().trim());
            }
        }else if("integer".equals(localName)){
            // Integers are stored as trimmed strings, like string values; for example, <integer>
            // 42 </integer> stores "42".
            if(stack.peek() instanceof HashMap){
                ((HashMap)stack.peek()).put(key, builder.toString().trim());
            }else if(stack.peek() instanceof ArrayList){
                ((ArrayList)stack.peek()).add(builder.toString().trim());
            }
        }
        // The builder is cleared after every end tag so that one element's text does not run into
        // the next; the trim calls above drop whitespace that builds up between tags.
        builder.delete(0, builder.length());
    }
    
    
}
