/*
 * Shows the home categories followed by one extra tile that opens the change-categories screen, so
 * the row count is the list size plus one. Ordinary tiles take their image and title from
 * CategoryModel, with spaces in the title turned into line breaks. Tapping a category's icon opens
 * AllCategory for it. Tapping the extra tile's icon starts ChangeCategoriesActivity with
 * NewHomeFragment's request code.
 */
package com.mirivex.shop.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.category.AllCategory;
import com.mirivex.shop.android.home.NewHomeFragment;
import com.mirivex.shop.android.main.ChangeCategoriesActivity;
import com.mirivex.shop.android.models.CategoryModel;
import com.mirivex.shop.android.utils.ImageUtils;

import java.util.List;

public class HomeCategoryRecyclerAdapter extends
        RecyclerView.Adapter<HomeCategoryRecyclerAdapter.MyViewHolder> {

	private static final String TAG = "HomeCategoryRecyclerAdapter";
	private List<CategoryModel> categoryPOJOS;
	private Context context;

	public HomeCategoryRecyclerAdapter(Context context, List<CategoryModel> categoryPOJOS) {
		this.context = context;
		this.categoryPOJOS = categoryPOJOS;
	}

	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		View itemView = layoutInflater.inflate(R.layout.home_category, parent, false);
		return new MyViewHolder(itemView);
	}


	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

		// The index equal to the list size is the extra tile. With 4 categories, positions 0 to 3
		// are categories and position 4 is the change tile.
		if (position == categoryPOJOS.size()) {
			holder.title.setText("Change\nCategories");
			holder.icon.setImageResource(R.drawable.change_category_icon);
		} else {
			// A null title clears whatever text the recycled row showed before.
			if (categoryPOJOS.get(position).getTitle() != null) {
				// Each space becomes a newline, so a two-word title such as "Home Decor" shows on
				// two lines.
				holder.title.setText(categoryPOJOS.get(position).getTitle().replace(" ", "\n"));
			} else {
				holder.title.setText("");
			}
			ImageUtils.loadImageUrl(context,
                    holder.icon,
                    R.drawable.icon_placeholder,
                    categoryPOJOS.get(position).getImage());
		}

		// The listener captures the position from this bind, so a tap acts on the index the row
		// had when last bound. Only the icon is clickable, not the whole row.
		holder.icon.setOnClickListener((view) -> {
			if (position == categoryPOJOS.size()) {
				ChangeCategoriesActivity.openChangeCategoryActivity(context, NewHomeFragment.CATEGORY_CHANGE_REQUEST_CODE);
			} else {
				AllCategory.openAllCategoryActivity(context,
						categoryPOJOS.get(position).getID(),
						categoryPOJOS.get(position).getTitle(),
						true);
			}
		});
	}

	@Override
	public int getItemCount() {
		// The +1 keeps room for the change tile, so an empty list still gives one row.
		return categoryPOJOS.size() + 1;
	}

	/**
	 * Looks up its two views once per inflated row, so binding needs no further findViewById
	 * calls.
	 */
	static class MyViewHolder extends RecyclerView.ViewHolder {
		TextView title;
		ImageView icon;

		MyViewHolder(View view) {
			super(view);
			title = view.findViewById(R.id.category_text);
			icon = view.findViewById(R.id.category_icon);
		}
	}
}
