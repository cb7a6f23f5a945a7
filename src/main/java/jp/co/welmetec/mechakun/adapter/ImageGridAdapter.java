/*
 * Grid adapter that shows one image per file name: it displays a thumbnail decoded from the
 * drawable "<name>_t" and tags each view with the resource ID of the full drawable "<name>". Each
 * thumbnail is decoded on first display and kept in mThumbnailMap, and every ImageView handed out
 * is remembered so destroy can detach the bitmaps from the views before recycling them. getView
 * depends on the cache that destroy releases, so destroy has to be the last call.
 */
package jp.co.welmetec.mechakun.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GlobalSettings;

public class ImageGridAdapter extends BaseAdapter {
	private Context mContext;

	private ArrayList<String> mFileNameList;

	protected LayoutInflater mLayoutInflater = null;

	/**
	 * Decoded thumbnails keyed by file name; a file name that appears twice in the list shares one
	 * bitmap.
	 */
	private HashMap<String, Bitmap> mThumbnailMap = new HashMap<String, Bitmap>();

	/**
	 * A set, so a reused view passed back several times is stored only once.
	 */
	private HashSet<ImageView> mImageViews = new HashSet<ImageView>();

	public ImageGridAdapter(Context c, ArrayList<String> imageFileNameList) {
		mContext = c;
		mFileNameList = imageFileNameList;

		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mFileNameList.size();
	}

	public Object getItem(int position) {
		return mFileNameList.get(position);
	}

	public long getItemId(int position) {
		return 1;
	}

	private static class ViewHolder {
		public ImageView imageView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflate only when the grid has no view to reuse; a reused view keeps its ViewHolder in
		// its tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.image_select_inflater, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.imageView.setScaleType(ScaleType.CENTER_CROP);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Resources res = mContext.getResources();
		// For a file name "img01" this looks up drawable "img01_t" for the thumbnail and "img01"
		// for the full image in the app's package.
		int thumbnailId = res.getIdentifier(mFileNameList.get(position) + "_t",
				"drawable", "jp.co.welmetec.mechakun");

		int imageId = res.getIdentifier(mFileNameList.get(position), "drawable",
				"jp.co.welmetec.mechakun");

		if (!mThumbnailMap.containsKey(mFileNameList.get(position))) {
			Log.d("ImageGridAdapter",
					"getView convertView Null decodeResouce fileName:"
							+ mFileNameList.get(position));
			// Decoding uses the shared BitmapFactory options from GlobalSettings, and each name is
			// decoded only once.
			mThumbnailMap.put(
					mFileNameList.get(position),
					BitmapFactory.decodeResource(mContext.getResources(),
							thumbnailId, GlobalSettings.getInstance()
									.getOptions()));
		}

		holder.imageView.setImageBitmap(mThumbnailMap.get(mFileNameList
				.get(position)));
		// The view's tag carries the full-size drawable ID for whoever handles the selection.
		holder.imageView.setTag(imageId);

		mImageViews.add(holder.imageView);

		return convertView;
	}

	public void destroy() {
		// Views are cleared first so none still draws a bitmap that is about to be recycled.
		for (ImageView v : mImageViews) {
			v.setImageDrawable(null);
		}

		Iterator<String> iterator = mThumbnailMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Bitmap b = mThumbnailMap.get(key);
			// An entry can be null when decoding returned nothing, and bitmaps already recycled
			// are skipped.
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		mThumbnailMap.clear();
		mThumbnailMap = null;
	}
}
