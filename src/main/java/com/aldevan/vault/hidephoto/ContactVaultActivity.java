package com.aldevan.vault.hidephoto;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldevan.vault.hidephoto.adapter.ContactsAdapter;
import com.aldevan.vault.hidephoto.utils.Contact;
import com.aldevan.vault.hidephoto.utils.ContactNumber;
import com.aldevan.vault.hidephoto.utils.DatabaseHandler;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.aldevan.vault.hidephoto.utils.Preferences;
import com.aldevan.vault.hidephoto.view.ContactPermissionActivity;
import com.aldevan.vault.hidephoto.view.ContactSheetFragment;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists contacts stored in the app's database. When started with the FakePasscode extra set, every
 * read, insert and delete goes to the fake tables instead.
 */
public class ContactVaultActivity extends AppCompatActivity implements ContactSheetFragment.onDeleteContactEventListener {

    private List<Contact> contacts;
    /**
     * Request code that onActivityResult matches to recognise the contact-picker result.
     */
    private int PICK_CONTACT = 1;
    private DatabaseHandler db;
    private ContactsAdapter mAdapter;
    private RelativeLayout lout_no_contacts;
    private List<ContactNumber> contactNumbers;
    private boolean mFaceDown = false;
    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    private boolean accelerometerPresent;
    private boolean FakePasscode = false;

    private AdView mAdView;

    /**
     * Copies every distinct phone number of the contact with this lookup key into the real or fake
     * number table, linked to id. The id is narrowed to int for storage.
     */
    private void addPhoneNumbers(String lookupKey, long id) {
        ArrayList<String> addedNumbers = new ArrayList<>();
        ContentResolver cr = getContentResolver();
        Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=?",
                new String[]{lookupKey},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        if (phoneCursor != null) {
            phoneCursor.moveToFirst();
            do {
                int phoneNumberIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String phoneNumber = phoneCursor.getString(phoneNumberIndex);
                // Numbers repeated on one contact are stored only once; addedNumbers tracks the
                // ones already added.
                if (!addedNumbers.contains(phoneNumber)) {
                    addedNumbers.add(phoneNumber);
                    if (!FakePasscode) {
                        db.addContactNumber(new ContactNumber((int) id, phoneNumber));
                    } else {
                        db.addFakeContactNumber(new ContactNumber((int) id, phoneNumber));
                    }
                }

            } while (phoneCursor.moveToNext());
            phoneCursor.close();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick is handled. A cancelled picker returns without touching the
        // database.
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            if (contactData != null) {
                Cursor c = getContentResolver().query(contactData, null, null, null, null);
                if (c != null && c.moveToFirst()) {
                    String contactHasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    // HAS_PHONE_NUMBER is "1" only when the contact has at least one number.
                    // Contacts without one are refused with a toast and nothing is stored.
                    if (contactHasNumber.equalsIgnoreCase("1")) {
                        String lookupKey = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY));
                        String contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        long id;
                        if (!FakePasscode) {
                            id = db.addContact(new Contact(contactName));
                        } else {
                            id = db.addFakeContact(new Contact(contactName));
                        }
                        // Numbers are added after the contact row, so they can carry the id
                        // returned by that insert.
                        addPhoneNumbers(lookupKey, id);
                        if (!FakePasscode) {
                            contacts = db.getAllContacts();
                        } else {
                            contacts = db.getAllFakeContacts();
                        }
                        if (contacts.size() <= 0) {
                            lout_no_contacts.setVisibility(View.VISIBLE);
                        } else {
                            lout_no_contacts.setVisibility(View.GONE);
                        }

                        // The list is refreshed from the database before the address-book entry is
                        // deleted, so the vault copy is already stored by then.
                        mAdapter.swap(contacts);
                        // The contact now lives in the vault, so remove it from the device's address book
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                        getContentResolver().delete(uri, null, null);

                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.str_warn_no_number), Toast.LENGTH_SHORT).show();
                    }
                }
                if (c != null)
                    c.close();

            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_vault);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.activity_title_contact));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
        // A non-null payload hides both banner views and skips loading ads.
        String payload = Preferences.getPayload(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any of the three permissions is missing, the permission screen opens on top.
            // Setup below still runs.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, ContactPermissionActivity.class);
                startActivity(intent);
            }
        }
        mAdView = findViewById(R.id.adView);
        LinearLayout banner_container = findViewById(R.id.banner_container);
        if (payload == null) {
            // Alternate between AdMob and Facebook banners on each visit
            if (!Preferences.isBannerIsAdmob(getApplicationContext())) {
                // The flag is flipped before loading, so the next visit uses the other network
                // even if this load fails.
                Preferences.setBannerAdmob(getApplicationContext(), true);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(getString(R.string.test_device_id_admob))
                        .build();
                mAdView.loadAd(adRequest);

                // The AdMob view becomes visible only once a banner has actually loaded.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        mAdView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                Preferences.setBannerAdmob(getApplicationContext(), false);

                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.ad_banner_fb), AdSize.BANNER_HEIGHT_50);
                banner_container.addView(adView);
                adView.loadAd();
            }
        } else {
            mAdView.setVisibility(View.GONE);
            banner_container.setVisibility(View.GONE);
        }
        // FakePasscode must be read before the database queries below, because it decides which
        // table is loaded.
        if (getIntent().hasExtra("FakePasscode")) {
            FakePasscode = getIntent().getBooleanExtra("FakePasscode", false);
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // Only the first accelerometer is used. Without one, the face-down switch never triggers.
        if (sensorList.size() > 0) {
            accelerometerPresent = true;
            accelerometerSensor = sensorList.get(0);
        } else {
            accelerometerPresent = false;
        }
        db = new DatabaseHandler(this);
        if (!FakePasscode) {
            contacts = db.getAllContacts();
        } else {
            contacts = db.getAllFakeContacts();
        }

        ImageButton fab = findViewById(R.id.fab);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        lout_no_contacts = findViewById(R.id.lout_no_contacts);
        // The empty-state layout is shown whenever the list has no contacts; this check is
        // repeated after every add and delete.
        if (contacts.size() <= 0) {
            lout_no_contacts.setVisibility(View.VISIBLE);
        } else {
            lout_no_contacts.setVisibility(View.GONE);
        }
        mAdapter = new ContactsAdapter(contacts, new ContactsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Contact contact) {
                if (!FakePasscode) {
                    contactNumbers = db.getContactNumbers(contact.get_id());
                } else {
                    contactNumbers = db.getFakeContactNumbers(contact.get_id());
                }
                StringBuilder arr = new StringBuilder();
                for (int i = 0; i < contactNumbers.size(); i++) {
                    arr.append(" -- ").append(contactNumbers.get(i).get_number());
                }

                // The sheet receives the contact id, name and mode, so deletes come back through
                // onDeleteEvent against the right tables.
                ContactSheetFragment mContactDialog = new ContactSheetFragment();

                Bundle bundle = new Bundle();
                bundle.putInt("ContactID", contact.get_id());
                bundle.putString("ContactName", contact.get_name());
                bundle.putBoolean("FakePasscode", FakePasscode);

                mContactDialog.setArguments(bundle);
                mContactDialog.show(getSupportFragmentManager(), mContactDialog.getTag());
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });

    }

    /**
     * The contact and its numbers are removed from the same table set, real or fake, and the list
     * is then reloaded.
     */
    @Override
    public void onDeleteEvent(int id) {
        if (!FakePasscode) {
            db.deleteContact(new Contact(id, ""));
            db.deleteContactNumber(new Contact(id, ""));
            contacts = db.getAllContacts();
        } else {
            db.deleteFakeContact(new Contact(id, ""));
            db.deleteFakeContactNumber(new Contact(id, ""));
            contacts = db.getAllFakeContacts();
        }

        if (contacts.size() <= 0) {
            lout_no_contacts.setVisibility(View.VISIBLE);
        } else {
            lout_no_contacts.setVisibility(View.GONE);
        }
        mAdapter.swap(contacts);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Turning the phone face down switches to the dialer screen when that option is enabled
    private SensorEventListener accelerometerListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        public void onSensorChanged(SensorEvent event) {
            // z is about +9.8 m/s² when the screen faces up and about -9.8 when it faces down. Any
            // z >= 0 arms the switch, and z <= -8 (nearly flat face down) fires it once. Values
            // between -8 and 0 change nothing.
            float z_axis = event.values[2];
            Log.i("z_value", z_axis + "");
            if (z_axis >= 0) {
                mFaceDown = true;
            } else if (z_axis <= -8) {
                if (Preferences.facedown(getApplicationContext())) {
                    if (mFaceDown) {
                        // Clearing the armed flag first means the phone has to face up again
                        // before another switch can fire.
                        mFaceDown = false;
                        Intent intent = new Intent(getApplicationContext(), DialerMainActivity.class);
                        intent.putExtra("fromFirstTime", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        if (Preferences.facedown(getApplicationContext())) {
            if (accelerometerPresent) {
                // The listener is registered only while the face-down option is on and an
                // accelerometer exists.
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Preferences.facedown(getApplicationContext())) {
            if (accelerometerPresent) {
                // Unregistering uses the same conditions as registration in onResume.
                sensorManager.unregisterListener(accelerometerListener);
            }
        }
    }
}
