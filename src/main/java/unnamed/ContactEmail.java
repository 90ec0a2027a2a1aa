/*
 * Serializable email address with a type label, both public fields with setters, so it can travel
 * inside a serialized Contact.
 */
package unnamed;

import java.io.Serializable;

public class ContactEmail implements Serializable{
    public String email,type;

    public ContactEmail() {
    }

    @Override
    public String toString() {
        return "ContactEmailData{" +
                "email='" + email + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setType(String type) {
        this.type = type;
    }
}
