/*
 * Checks, against the real database helper, the storage rules the contact vault depends on. Real
 * and decoy contacts live in separate tables with their own ids, a number repeated for one contact
 * is kept once, and deletes touch only the chosen contact. Names are stored exactly as given and
 * listed in name order. Each test adds rows through the helper and reads them back through the
 * same helper.
 */
package com.aldevan.vault.hidephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldevan.vault.hidephoto.utils.Contact;
import com.aldevan.vault.hidephoto.utils.ContactNumber;
import com.aldevan.vault.hidephoto.utils.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules of utils.DatabaseHandler that the contact vault rests on. */
@RunWith(RobolectricTestRunner.class)
public class ContactVaultRulesTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own helper on the test
     * application.
     */
    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    @Test
    public void realAndFakeSetsAreKeptApart() {
        // addContact returns the new row id as a long; it is narrowed to int because ContactNumber
        // takes an int.
        int real = (int) db.addContact(new Contact("Real"));
        db.addContactNumber(new ContactNumber(real, "111"));
        int fake = (int) db.addFakeContact(new Contact("Fake"));
        db.addFakeContactNumber(new ContactNumber(fake, "222"));
        assertEquals(real, fake); // each table counts its own ids, so only the table tells them apart

        assertEquals("Real", db.getAllContacts().get(0).get_name());
        assertEquals("Fake", db.getAllFakeContacts().get(0).get_name());
        assertEquals("111", db.getContactNumbers(real).get(0).get_number());
        assertEquals("222", db.getFakeContactNumbers(fake).get(0).get_number());
        assertEquals(1, db.getContactNumbers(real).size());
        assertEquals(1, db.getFakeContactNumbers(fake).size());

        // The fake contact shares its id with the real one, so deleting it must still leave the
        // real contact and its number in place.
        db.deleteFakeContact(new Contact(fake, ""));
        assertEquals(0, db.getFakeContactsCount());
        assertEquals(1, db.getContactsCount());
        assertEquals(1, db.getContactNumbers(real).size());
    }

    @Test
    public void aRepeatedNumberIsStoredOncePerContact() {
        int ann = (int) db.addContact(new Contact("Ann"));
        int bob = (int) db.addContact(new Contact("Bob"));
        // 555 is added twice for Ann and once for Bob: the duplicate is dropped only within one
        // contact, and Bob keeps his own copy.
        db.addContactNumber(new ContactNumber(ann, "555"));
        db.addContactNumber(new ContactNumber(ann, "555"));
        db.addContactNumber(new ContactNumber(ann, "556"));
        db.addContactNumber(new ContactNumber(bob, "555"));

        List<ContactNumber> annNumbers = db.getContactNumbers(ann);
        assertEquals(2, annNumbers.size());
        // Ann's numbers come back as 555 then 556, with the second 555 gone.
        assertEquals("555", annNumbers.get(0).get_number());
        assertEquals("556", annNumbers.get(1).get_number());
        assertEquals(1, db.getContactNumbers(bob).size());
    }

    @Test
    public void deleteRemovesTheContactAndOnlyItsNumbers() {
        int ann = (int) db.addContact(new Contact("Ann"));
        int bob = (int) db.addContact(new Contact("Bob"));
        db.addContactNumber(new ContactNumber(ann, "555"));
        db.addContactNumber(new ContactNumber(bob, "777"));

        // Only the id matters for the delete; the name is passed empty.
        db.deleteContact(new Contact(ann, ""));
        assertTrue(db.getContactNumbers(ann).isEmpty());
        assertEquals(1, db.getContactsCount());
        assertEquals("Bob", db.getAllContacts().get(0).get_name());
        assertEquals(1, db.getContactNumbers(bob).size());

        // deleteContactNumber takes a Contact but clears only that contact's numbers; Bob's
        // contact row stays, so the count is still 1.
        db.deleteContactNumber(new Contact(bob, ""));
        assertTrue(db.getContactNumbers(bob).isEmpty());
        assertEquals(1, db.getContactsCount());
    }

    @Test
    public void namesAreStoredAsGivenAndListedAlphabetically() {
        db.addContact(new Contact("zoe"));
        // A name holding a quote, a semicolon and SQL words must come back unchanged, with the
        // table and the other rows still there.
        db.addContact(new Contact("O'Brien; DROP TABLE contacts"));
        db.addContact(new Contact("Adam"));

        List<Contact> all = db.getAllContacts();
        assertEquals(3, db.getContactsCount());
        // Returned as Adam, then O'Brien..., then zoe: lower-case zoe still sorts last.
        assertEquals("Adam", all.get(0).get_name());
        assertEquals("O'Brien; DROP TABLE contacts", all.get(1).get_name());
        assertEquals("zoe", all.get(2).get_name());
    }
}
