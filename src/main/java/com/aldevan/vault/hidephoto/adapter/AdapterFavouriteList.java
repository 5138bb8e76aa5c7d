/*
 * Binds each favourite contact row from a cursor whose columns 0, 1 and 2 hold the contact id,
 * lookup key and display name. The photo comes from an AsyncContactImageLoader: what it returns at
 * once is shown straight away, and its callback later swaps in a circular copy only if the image
 * view still carries that contact's lookup key. Tapping the info icon opens ContactDetailsActivity
 * with the lookup key, name and id, using a slide transition.
 */
package com.aldevan.vault.hidephoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.aldevan.vault.hidephoto.R;
import com.aldevan.vault.hidephoto.dialer.AsyncContactImageLoader;
import com.aldevan.vault.hidephoto.dialer.ContactDetailsActivity;

public class AdapterFavouriteList extends CursorAdapter    
{

	private Activity mActivity;
	private AsyncContactImageLoader mAsyncContactImageLoader;

	public AdapterFavouriteList(Activity activity, AsyncContactImageLoader mAsyncContactImageLoader) {
		super(activity, null, 0);
		this.mAsyncContactImageLoader = mAsyncContactImageLoader;
		mActivity = activity;
	}

	@Override
	public void bindView(View convertView, final Context context, Cursor cursor) {
		final ViewCache viewCache = (ViewCache) convertView.getTag();
		if (viewCache == null) 
		{ 
			return; 
		}
		final String displayName = cursor.getString(2);			
		final String contactId = cursor.getString(0);
		viewCache.contactName.setText(displayName); 

		final String lookupKey = cursor.getString(1);
		// Tagging the image view with the lookup key lets a late callback tell whether this
		// recycled row still shows the same contact.
		viewCache.contactImage.setTag(lookupKey);
		Drawable cachedImage = mAsyncContactImageLoader.loadDrawableForContact(lookupKey,new AsyncContactImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String lookupKey) 
			{
				// A row rebound to another contact holds a different tag, so an image that arrives
				// late for the old contact is dropped here.
				if (lookupKey.equals(viewCache.contactImage.getTag()))
				{
					// The loaded drawable must be a BitmapDrawable, since its bitmap is taken to
					// build the rounded copy.
					RoundedBitmapDrawable roundedbitmapdrawable = RoundedBitmapDrawableFactory.create(mActivity.getResources(), ((BitmapDrawable)imageDrawable).getBitmap());
					roundedbitmapdrawable.setCircular(true);
					viewCache.contactImage.setImageDrawable(roundedbitmapdrawable);
				}			   
			}
		});
		// Set after the load request is made; the callback may replace it with the circular image
		// later.
		viewCache.contactImage.setImageDrawable(cachedImage);

		// Set again on every bind, so a recycled row's icon opens the contact it now shows, not
		// the one it showed before.
		viewCache.imgInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(mActivity, ContactDetailsActivity.class);
				intent.putExtra("lookupkey",lookupKey);
				intent.putExtra("name",displayName);
				intent.putExtra("contactid",contactId);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
			}
		});

	}


	private class ViewCache 
	{ 
		final TextView contactName;
		final ImageView contactImage;
		final ImageView imgInfo;

		ViewCache(View baseView)
		{
			this.contactName = baseView.findViewById(R.id.txt_favourite_contact_name);			
			this.contactImage = baseView.findViewById(R.id.favourite_img_contact);
			this.imgInfo = baseView.findViewById(R.id.img_call_fav_info);
		} 
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		LayoutInflater li = LayoutInflater.from(context);
		View v = li.inflate(R.layout.favourite_list_item, null);

		ViewCache viewCache = new ViewCache(v);
		v.setTag(viewCache);
		return v;

	}	  

}
