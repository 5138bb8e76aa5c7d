/*
 * Mutable pair of an integer id and a name.
 */
package com.aldevan.vault.hidephoto.utils;

public class Contact {

    int _id;
    String _name;

    public Contact()
    {

    }
    public Contact(int id, String name){
        this._id = id;
        this._name = name;
    }

    /**
     * Leaves _id at 0, so a contact built from a name alone has no distinct id until set_id is
     * called.
     */
    public Contact(String name){
        this._name = name;
    }
    public int get_id(){
        return this._id;
    }
    public void set_id(int id){
        this._id = id;
    }

    public String get_name(){
        return this._name;
    }
    public void set_name(String name){
        this._name = name;
    }
}
