/*
 * Checks that BeanUtils turns a bean into form-encoded text, using a registered editor and leaving
 * out sensitive and null properties. It also checks that RequestPropertyEditor ignores text made
 * only of spaces.
 */
package net.zalnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;

import net.zalnoren.util.BeanUtils;
import net.zalnoren.util.ImmutableReflectionConverter;

import org.junit.Test;

public class BeanUtilsTest {

    public static class Login {
        private RequestProperty id = new RequestProperty("a b&c");
        private String user = "alice";
        private String userPassword = "secret";
        private String userPin = "1234";
        private String note;

        public RequestProperty getId() { return id; }
        public String getUser() { return user; }
        public String getUserPassword() { return userPassword; }
        public String getUserPin() { return userPin; }
        public String getNote() { return note; }
    }

    @Test
    public void beanAsTextEncodesPropertiesAndLeavesOutSensitiveAndNull() {
        // The editor is registered before toString so that the RequestProperty id is written
        // through it.
        BeanUtils.registerEditor(RequestProperty.class, RequestPropertyEditor.class);
        BeanUtils.addSensitiveProperty("password");
        BeanUtils.addSensitiveProperty("pin");
        String text = BeanUtils.toString(new Login());
        // The pairs are compared as sets because their order in the text is not fixed. The
        // expected text shows "a b&c" encoded as "a+b%26c", userPassword and userPin left out
        // although only "password" and "pin" were registered, and the null note left out.
        assertEquals(new HashSet(Arrays.asList("id=a+b%26c", "user=alice")),
                new HashSet(Arrays.asList(text.split("&"))));
        // The flag is a static field, so it is reset in finally to keep it from leaking into other
        // tests; with it on, the text must stay the same.
        ImmutableReflectionConverter.DuplicateFieldException.flag = true;
        try {
            assertEquals(text, BeanUtils.toString(new Login()));
        } finally {
            ImmutableReflectionConverter.DuplicateFieldException.flag = false;
        }
    }

    @Test
    public void editorIgnoresBlankText() {
        RequestPropertyEditor editor = new RequestPropertyEditor();
        editor.setAsText("  ");
        // Text of spaces only must leave the editor without a value.
        assertNull(editor.getValue());
    }

}
