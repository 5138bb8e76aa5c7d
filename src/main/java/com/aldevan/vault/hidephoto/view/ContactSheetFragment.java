/*
 * Builds a bottom sheet from its arguments and reads the contact's numbers from DatabaseHandler,
 * using the decoy tables when FakePasscode is set. It inflates one tappable row per number, and a
 * tap goes to call. The delete button does not touch the database: it passes the id to the
 * activity captured in onAttach, then dismisses the sheet.
 */
package com.aldevan.vault.hidephoto.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.utils.ContactNumber;
import com.aldevan.vault.hidephoto.utils.DatabaseHandler;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

/**
 * Bottom sheet for one vault contact (arguments ContactID, ContactName, FakePasscode): its name
 * and numbers, a tap on a number calls it, and delete hands the id to the activity.
 */
public class ContactSheetFragment extends BottomSheetDialogFragment {

    /**
     * Implemented by the activity that shows the sheet; it deletes the contact with this id.
     */
    public interface onDeleteContactEventListener {
        void onDeleteEvent(int id);
    }

    private onDeleteContactEventListener deleteListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a host activity that implements the interface gets the delete event. Otherwise
        // deleteListener stays null and delete just closes the sheet.
        if (context instanceof onDeleteContactEventListener)
            deleteListener = (onDeleteContactEventListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_sheet, container, false);

        Bundle args = getArguments();
        // Without arguments the id is 0, which no AUTOINCREMENT row has because ids start at 1, so
        // the number list comes out empty.
        final int contactId = args != null ? args.getInt("ContactID") : 0;
        String contactName = args != null ? args.getString("ContactName") : null;
        boolean fakePasscode = args != null && args.getBoolean("FakePasscode", false);

        TextView txtName = view.findViewById(R.id.txt_contact_sheet_name);
        txtName.setText(contactName);

        DatabaseHandler db = new DatabaseHandler(getActivity());
        // Both sets number their contacts from 1, so the same id can exist in both. FakePasscode
        // must match the set ContactID came from.
        List<ContactNumber> numbers = fakePasscode ? db.getFakeContactNumbers(contactId) : db.getContactNumbers(contactId);

        LinearLayout loutNumbers = view.findViewById(R.id.lout_contact_sheet_numbers);
        for (ContactNumber contactNumber : numbers) {
            // Held in a final local so each row's listener calls its own number.
            final String number = contactNumber.get_number();
            // Inflating against the container gives the row its layout params, and attachToRoot
            // false leaves the adding to addView below.
            View row = inflater.inflate(R.layout.item_contact_sheet_number, loutNumbers, false);
            ((TextView) row.findViewById(R.id.txt_contact_sheet_number)).setText(number);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call(number);
                }
            });
            loutNumbers.addView(row);
        }

        Button btnDelete = view.findViewById(R.id.btn_contact_sheet_delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null)
                    deleteListener.onDeleteEvent(contactId);
                dismiss();
            }
        });
        return view;
    }

    /**
     * Calls the number, or opens the dialer with it when the call permission is missing.
     */
    private void call(String number) {
        boolean canCall = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        // Uri.encode escapes characters such as '#', which in "tel:*123#" would otherwise start a
        // fragment and be dropped. ACTION_CALL needs CALL_PHONE, while ACTION_DIAL only fills in
        // the dialer.
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number)));
        startActivity(intent);
    }
}
