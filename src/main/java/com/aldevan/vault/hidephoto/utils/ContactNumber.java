/*
 * Mutable record that holds a number string along with its own id and a contact id.
 */
package com.aldevan.vault.hidephoto.utils;

public class ContactNumber {

    private int _id;
    private int _contact_id;
    private String _number;

    /**
     * Leaves both ids at 0 and the number null.
     */
    public ContactNumber() {

    }

    public ContactNumber(int id, int contact_id, String number) {
        this._id = id;
        this._contact_id = contact_id;
        this._number = number;
    }

    /**
     * Leaves _id at 0; only the three-argument constructor or set_id gives it a value.
     */
    public ContactNumber(int contact_id, String number) {
        this._contact_id = contact_id;
        this._number = number;
    }

    public int get_contact_id() {
        return this._contact_id;
    }

    public void set_contact_id(int contact_id) {
        this._contact_id = contact_id;
    }

    public int get_id() {
        return this._id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public String get_number() {
        return this._number;
    }

    public void set_number(String number) {
        this._number = number;
    }
}
