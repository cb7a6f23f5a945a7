/*
 * Grid adapter for shop items: each cell shows the item's drawable, looked up by name at runtime,
 * on an image button, with the item's total price below it. A tap on the button is forwarded to
 * the owning GridView as an item click, so the grid's OnItemClickListener receives the button as
 * its view, with the drawable's resource ID in the button's tag.
 */
package jp.co.welmetec.mechakun.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.ShopItemData;

public class ShopItemAdapter extends ArrayAdapter<ShopItemData> {

	private LayoutInflater mLayoutInflater = null;

	private GridView mGridView;

	public ShopItemAdapter(Context context, List<ShopItemData> shopItemDataList, GridView gridView) {
		// Resource ID 0 is passed because getView inflates the cell layout itself.
		super(context, 0, shopItemDataList);

		mGridView = gridView;

		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private static class ViewHolder {
		public ImageButton imageButton;

		public TextView textView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.shop_inflater, null);
			holder = new ViewHolder();
			holder.imageButton = (ImageButton) convertView
					.findViewById(R.id.shop_item_image_button);
			holder.textView = (TextView) convertView
					.findViewById(R.id.price_text_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Context context = this.getContext();

		Resources res = context.getResources();
		// The drawable is found from the item's stored name within this app's package.
		int resouceId = res.getIdentifier(getItem(position).getDrowableName(), "drawable",
				context.getPackageName());

		holder.imageButton.setBackgroundResource(resouceId);

		holder.imageButton.setTag(resouceId);
		// A clickable button consumes the touch itself, so this listener forwards it to the grid;
		// position is final so the listener can capture it.
		holder.imageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
                mGridView.performItemClick(view, position, getItemId(position));
			}
		});

		ShopItemData shopItem = getItem(position);
		// This is the same total as the dialog price in ShopActivity, unit price times unit count,
		// but shown here without the "p" suffix.
		int price = shopItem.getPricePoint() * shopItem.getItemUnit();

		holder.textView.setText(String.valueOf(price));

		return convertView;
	}
}
