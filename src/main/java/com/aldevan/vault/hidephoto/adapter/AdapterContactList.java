package com.aldevan.vault.hidephoto.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.stickylistheaders.StickyListHeadersAdapter;

/**
 * Cursor adapter for the contact list with sticky first-letter headers. Every name is read from
 * cursor column 2.
 */
public class AdapterContactList extends CursorAdapter implements StickyListHeadersAdapter, SectionIndexer  {
				private LayoutInflater inflater;
	    private AlphabetIndexer mIndexer;
	    private int COLUMN_DISPLAY_NAME = 2;
	    
	    public AdapterContactList(Context context) {
	        // Starts with no cursor and flags 0, so there are no rows until a cursor is supplied.
	        super(context, null, 0);
	        inflater = LayoutInflater.from(context);
	        // The indexer is created without a cursor, reading column 2. Its sections are the
	        // characters of the alphabet string resource.
	        mIndexer = new AlphabetIndexer(null, COLUMN_DISPLAY_NAME, context.getString(R.string.alphabet));

	    }
	    
	    @Override
	    public void bindView(View convertView, final Context context, Cursor cursor) {
	        // A view without a ViewCache tag is left unbound.
	        final ViewCache holder = (ViewCache) convertView.getTag();
	        if (holder == null) 
	        { 
	            return; 
	        }
	        
	        final String displayName = cursor.getString(COLUMN_DISPLAY_NAME);
	        // A null name is shown as empty text.
	        holder.contactName.setText(displayName != null ? displayName : ""); 
	    }
	    
	    /** 
	     * To manage views. 
	     */
	    private class ViewCache 
	    { 
	        final TextView contactName; 

	        ViewCache(View baseView)
	        {
	            this.contactName = baseView.findViewById(R.id.txt_contact_name); 
	        } 
	    }

	    /**
	     * Rows that share an upper-cased first letter share a header, e.g. "anna" gives 'A', which
	     * is 65. A null or empty name is caught and gives 0.
	     */
	    @Override 
	    public long getHeaderId(int position) {
	    	try
	    	{
	        getCursor().moveToPosition(position);
	        String name = getCursor().getString(COLUMN_DISPLAY_NAME).toUpperCase();
	        return name.subSequence(0, 1).charAt(0);
	    	}
	    	catch (NullPointerException | IndexOutOfBoundsException e) {
	            return 0;
	        }
	    }

	    @Override
	    public View getHeaderView(int position, View convertView, ViewGroup parent) {

	    	 HeaderViewHolder holder;
	    	 getCursor().moveToPosition(position);
	    	 if (convertView == null) {
	             holder = new HeaderViewHolder();
	             convertView = inflater.inflate(R.layout.contact_list_header_item, parent, false);
	             holder.text = convertView.findViewById(R.id.txt_contact_latter);
	             convertView.setTag(holder);
	         } else {
	             holder = (HeaderViewHolder) convertView.getTag();
	         }
	         // Uses the same upper-cased first character as getHeaderId, so the label matches its
	         // header group. A null or empty name, header id 0, gets an empty label.
	         String name = getCursor().getString(COLUMN_DISPLAY_NAME);
	         String headerText = TextUtils.isEmpty(name) ? "" : "" + name.toUpperCase().subSequence(0, 1).charAt(0);
	         holder.text.setText(headerText);
	    	return convertView;
	    }

	    @Override
	    public int getPositionForSection(int section) {
	    
	            return 0;
	    }

    @Override
    public int getSectionForPosition(int position) {
        // With no cursor, or a NullPointerException from the indexer, every position is reported
        // in section 0.
        if(getCursor() == null) {
            return 0;
        }
        try {
            return mIndexer.getSectionForPosition(position);
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // The indexer reads the same cursor as the list.
        mIndexer.setCursor(newCursor);
        return super.swapCursor(newCursor);
    }

    @Override
    public Object[] getSections() {
        return mIndexer.getSections();
    }
   class HeaderViewHolder {
        TextView text;
   }

   /**
    * Scans rows in order and returns the first whose name starts with the letter, ignoring case.
    * "#" gives 0 and no match gives -1; a row without a name matches no letter. The shared cursor
    * is left at the last row read.
    */
   public int getPositionForSection(String section) {
	    if (section.equals("#"))
	    return 0;
	    
	    for (int i=0; i < getCount(); i++) {
	        getCursor().moveToPosition(i);
	        CharSequence nm = getCursor().getString(COLUMN_DISPLAY_NAME);
	        String name = nm == null ? "" : nm.toString();
	        if (name.isEmpty()) continue;
	        String firstName = "";
	        firstName = firstName + name.toString().toUpperCase().charAt(0);
	        if(firstName.equalsIgnoreCase(section)){
	            return i;
	        }
	    }
	    return -1;
   }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
    	  
    	  LayoutInflater li = LayoutInflater.from(context);
    	  View v = li.inflate(R.layout.contact_list_item, null);

        ViewCache viewCache = new ViewCache(v);

        // newView stores the ViewCache tag that bindView relies on.
        v.setTag(viewCache);
        return v;
    }	  

}
