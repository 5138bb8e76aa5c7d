/*
 * Feeds a sticky-header, letter-indexed contact list from a cursor whose column 2 holds the
 * display name. Rows that the inherited shouldBeGrouped check flags become zero-size blank views,
 * and every other row gets an inflated item whose name is filled in by bindView. Header ids and
 * header labels both come from the upper-cased first character of the name. The AlphabetIndexer
 * maps positions to letter sections once swapCursor has handed it the same cursor the adapter
 * reads. getHeaderId and getHeaderView move the shared cursor, so its position after those calls
 * is the last row they read.
 */
package com.aldevan.vault.hidephoto.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.stickylistheaders.StickyListHeadersAdapter;
import com.aldevan.vault.hidephoto.utils.GroupingCursorAdapter;

public class AdapterDialerContactList extends GroupingCursorAdapter implements StickyListHeadersAdapter, SectionIndexer {
				private LayoutInflater inflater;
	    private AlphabetIndexer mIndexer;
	    /**
	     * Column index used for the name by binding, by both header methods and by the indexer;
	     * all of them must agree on it.
	     */
	    private int COLUMN_DISPLAY_NAME = 2;
	    
	   

	    public AdapterDialerContactList(Context context) {
	        super(context, null, 0);
	        inflater = LayoutInflater.from(context);
	        // Built without a cursor; it only gets one through swapCursor, and the alphabet string
	        // decides the section labels.
	        mIndexer = new AlphabetIndexer(null, COLUMN_DISPLAY_NAME, context.getString(R.string.alphabet));

	    }
	    
	    @Override
	    public void bindView(View convertView, final Context context, Cursor cursor) {
	        final ViewCache holder = (ViewCache) convertView.getTag();
	        // Placeholder rows from newView carry no tag, so for them the holder is null and
	        // nothing is bound.
	        if (holder == null) 
	        { 
	            return; 
	        }
	        
	        final String displayName = cursor.getString(COLUMN_DISPLAY_NAME);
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
	     * The header id is the upper-cased first letter as a char code, e.g. "bob" gives 'B',
	     * which is 66. A null or empty name gives 0.
	     */
	    @Override 
	    public long getHeaderId(int position) {
	    	try
	    	{
	        // A null name makes toUpperCase throw NullPointerException and an empty one makes
	        // subSequence throw IndexOutOfBoundsException; both are turned into 0 below.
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
	    	 // The cursor must sit on this row before the name is read further down.
	    	 getCursor().moveToPosition(position);
	    	 if (convertView == null) {
	             holder = new HeaderViewHolder();
	             convertView = inflater.inflate(R.layout.contact_list_header_item, parent, false);
	             holder.text = convertView.findViewById(R.id.txt_contact_latter);
	             convertView.setTag(holder);
	         } else {
	             holder = (HeaderViewHolder) convertView.getTag();
	         }
	         // Must stay the same character as getHeaderId so that labels match their groups. A null
	         // or empty name, header id 0, gets an empty label.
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
        // Until a cursor is swapped in, every position maps to section 0.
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


	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Rows folded into a group get an empty 0 by 0 view with no tag, which hides them in the
		// list and makes bindView skip them.
		if (shouldBeGrouped(cursor)) {

			View v = new View(context);
			v.setLayoutParams(new AbsListView.LayoutParams(0, 0));
			return v;
		} else {

			LayoutInflater li = LayoutInflater.from(context);
			// Inflated with no parent, so the layout attributes on the item's root are not applied
			// from the XML.
			View v = li.inflate(R.layout.contact_list_item, null);

			ViewCache viewCache = new ViewCache(v);
			v.setTag(viewCache);
			return v;
		}
	}	  

}
