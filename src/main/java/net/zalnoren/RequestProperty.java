/*
 * Serializable wrapper around one string value; equality and toString both go by that string, and
 * the setter refuses null.
 */
package net.zalnoren;

import java.io.Serializable;

import org.apache.commons.lang.Validate;

/**
 * RequestProperty holds a single non-null string value of a request
 */
public class RequestProperty  implements Serializable{

	
    private static final long serialVersionUID = -2859854873650840567L;

    private String value;

    public RequestProperty() {
    }
    
    /**
     * Goes through setValue so that the null check also applies at construction.
     */
    public RequestProperty(String value) {
        super();
        setValue(value);
    }
    

    public void setValue(String value) {
        Validate.notNull(value, "value should not be null");
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return value;
    }

    /**
     * Two properties are equal when their strings are equal, for example new RequestProperty("x")
     * and new RequestProperty("x").
     */
    public boolean equals(Object obj) {
        if ((obj == null) 
        || !(obj instanceof RequestProperty)) return false;
        
        RequestProperty op = (RequestProperty) obj;
        
        if (!value.equals(op.getValue())) {
            return false;
        }
      
        return true;
    }
    
}
