/*
 * JavaBeans editor that builds a RequestProperty from text and renders its value back as
 * URL-encoded UTF-8.
 */
package net.zalnoren;

import java.beans.PropertyEditorSupport;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestPropertyEditor extends PropertyEditorSupport {

    public RequestPropertyEditor() {
        super();
    }
    
    /**
     * Format: value
     * 
     */
    public void setAsText(String text) throws IllegalArgumentException {
        // Null or whitespace-only text is ignored, and the editor keeps its previous value.
        if (text != null && text.trim().length() != 0) {
            setValue(new RequestProperty(text));
        }
    }

    public String getAsText() {
        try {
            if (getValue() == null || getValue().toString() == null)
                return null;

            // Encoding turns "a b&c" into "a+b%26c", so the value can sit in a name=value&...
            // string.
            return URLEncoder.encode(getValue().toString(), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalArgumentException("Unable to encode the value '" + getValue() + "': " + ex.toString());
        }
    }
}
