/*
 * Serializable contact record with an id, display name, thumbnail URI, primary phone, company,
 * section letter, and lists of numbers and emails. The lists are ArrayLists of Serializable
 * ContactNumber and ContactEmail items, so a whole Contact can be put into a Bundle with
 * putSerializable.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class Contact implements Serializable{
    String contactId,displayName,thumbnailUri,primaryPhone;
    /**
     * alphabet holds the section header text; the list adapters here hide the header when it is an
     * empty string and call equals on it, so it must not be null.
     */
    public String alphabet, companyName;
    ArrayList<ContactNumber> numbers;

    ArrayList<ContactEmail> emails;

    public Contact() {
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    /**
     * Nested number and email lists print through their own toString methods.
     */
    @Override
    public String toString() {
        return "Contact{" +
                "name='" + displayName + '\'' +
                ", thumb='" + thumbnailUri + '\'' +
                ", phone='" + primaryPhone + '\'' +
                ", id='" + contactId + '\'' +
                ", companyname='" + companyName + '\'' +
                ", contactNumberDatas=" + numbers +
                ", contactEmailDatas=" + emails +
                ", alphabet='" + alphabet + '\'' +
                '}';
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public ArrayList<ContactNumber> getNumbers() {
        return numbers;
    }

    public void setNumbers(ArrayList<ContactNumber> numbers) {
        this.numbers = numbers;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmails(ArrayList<ContactEmail>emails){
        this.emails = emails;
    }

    public String getAlphabet() {
        return alphabet;
    }

    public void setAlphabet(String alphabet) {
        this.alphabet = alphabet;
    }

    /**
     * Equality uses only the contact id with spaces removed, so "12 3" equals "123" whatever the
     * names or numbers; both ids must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj==null || !(obj instanceof Contact))
            return false;
        else{
            Contact c = (Contact)obj;
            if(getContactId().replace(" ","").equals(c.getContactId().replace(" ","")))
                return true;
            else
                return false;
        }
    }
}
