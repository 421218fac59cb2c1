/*
 * Response that carries the value found for a binding; the value can be of any type and stays null
 * until it is set.
 */
package net.zalnoren;

public class LookupResponse extends ResponseImpl { 
    
    private static final long serialVersionUID = 1700652543685563567L;
    
    
    private Object bindingValue;



    public void setBindingValue(Object bindingValue) {
        this.bindingValue = bindingValue;
    }

    public Object getBindingValue() {
        return bindingValue;
    }
    
}
