package net.zalnoren.util;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Utility methods for retrieving reflection information from java beans
 */
@SuppressWarnings("unchecked")
public class BeanUtils {


    /**
     * Suffixes are matched against lowercased property names, so an entry holding an uppercase
     * letter never matches.
     */
    private static Set sensitiveProperties = new HashSet();


    /**
     * Register a PropertyEditor for a class type.
     * 
     * @param type
     *            The bean class type in question
     * @param editor
     *            The PropertyEditor class implementation
     */
    public static void registerEditor(Class type, Class editor) {
        // The registry is process-wide and affects every later findEditor call, including
        // hasEditor below.
        PropertyEditorManager.registerEditor(type, editor);
    }


    /**
     * Add a property name suffix whose values are left out of {@link #toString(Object)} (ie: 'password')
     * 
     * @param propertyName
     *            The property name suffix to ignore
     */
    public static void addSensitiveProperty(String propertyName) {
        sensitiveProperties.add(propertyName);
    }

    /**
     * Return the properties of a bean object in the "abc=def&xyz=uvw" format
     * 
     * @param bean
     *            The bean object to serialize
     */
    public static String toString(Object bean) {
        // Pairs come out in HashMap iteration order, which is not fixed, e.g.
        // "userAccount=u&bindingName=b" or the reverse.
        Map properties = new HashMap();
        BeanUtils.collectProperties(bean, "", properties);
        StringBuffer buffer = new StringBuffer();
        for (Iterator i = properties.entrySet().iterator(); i.hasNext();) {
            Entry entry = (Entry) i.next();
            String name = (String) entry.getKey();
            String value = (String) entry.getValue();

            // Pairs with an empty name or an empty value are dropped.
            if (name != null && name.length() != 0 && value != null && value.length() != 0) {
                // The separator goes before every pair except the first one written.
                if (buffer.toString().length() != 0) {
                    buffer.append("&");
                }
                buffer.append(name);
                buffer.append("=");
                buffer.append(value);
            }
        }
        return buffer.toString();
    }

    private static boolean isSensitive(String name) {
        // Matches by suffix, e.g. with "password" registered, userPassword matches after
        // lowercasing.
        String lowerCaseName = name.toLowerCase();
        for (Iterator i = sensitiveProperties.iterator(); i.hasNext();) {
            String sensitive = (String) i.next();
            if (lowerCaseName.endsWith(sensitive)) {
                return true;
            }
        }
        return false;
    }

    private static void collectProperties(Object bean, String propertyPrefix, Map properties) {
        Class beanClass = bean.getClass();

        // Nested properties get dotted names, e.g. prefix "request" and property "date" give
        // "request.date".
        if (!propertyPrefix.equals("")) {
            propertyPrefix = propertyPrefix + ".";
        }

        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);

            PropertyDescriptor[] pd = beanInfo.getPropertyDescriptors();
            for (int j = 0; j < pd.length; j++) {
                PropertyDescriptor pdEntry = pd[j];
                // Skips getClass() and any property whose name starts with hibernateLazy.
                if (pdEntry.getName().equals("class")
                        || pdEntry.getName().startsWith("hibernateLazy")) {
                    continue;
                }

                String propertyName = pdEntry.getName();
                String propertyBeanName = propertyPrefix + pdEntry.getName();
                Class propertyType = pdEntry.getPropertyType();
                // A write-only property has no read method; the exception from invoke is swallowed
                // below and the property is omitted.
                Method propertyMethod = pdEntry.getReadMethod();
                try {
                    Object propertyValue = propertyMethod.invoke(bean);

                    // Types with an editor are leaves; any other type is walked recursively. The
                    // sensitivity check uses the bare property name, not the dotted one.
                    if (hasEditor(propertyType)) {
                        if (propertyValue == null || isSensitive(propertyName)) {
                            // do not populate sensitive or null values
                            continue;
                        }

                        PropertyEditor editor = PropertyEditorManager
                                .findEditor(propertyType);
                        editor.setValue(propertyValue);
                        properties.put(propertyBeanName, editor.getAsText());
                    }
                    else {
                        // A null nested value makes getClass() throw in the recursive call, where
                        // the outer catch swallows it, so nothing is added.
                        collectProperties(propertyValue, propertyBeanName, properties);
                    }
                }
                catch (Exception e) {
                    // we dont care about read methods failing
                }
            }
        }
        catch (Exception ignored) {
        }
    }

    private static boolean hasEditor(Class type) {
        return PropertyEditorManager.findEditor(type) != null;
    }
}
