/*
 * Serializable pair of a raw number and its formatted form; ContactListAdapter shows both as
 * "formatted : raw", while ContactSearchAdapter shows only the raw number.
 */
package unnamed;

import java.io.Serializable;

public class ContactNumber implements Serializable{
    public String number, formattedNumber;

    @Override
    public String toString() {
        return "ContactNumberData{" +
                "number='" + number + '\'' +
                ", number='" + formattedNumber + '\'' +
                '}';
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFormattedNumber() {
        return formattedNumber;
    }

    public void setFormattedNumber(String formattedNumber) {
        this.formattedNumber = formattedNumber;
    }
}
