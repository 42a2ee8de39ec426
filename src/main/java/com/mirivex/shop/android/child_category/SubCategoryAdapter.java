/*
 * Binds a list of CategoryModel to ListView rows, reusing row views through a ViewHolder stored as
 * each view's tag. The show string picks the row style. "parent" loads each item's image with
 * Glide from the image base URL onto a grey background. "child" hides the front icon, and any
 * other value hides both icons; both of these use the selector background. A row whose title is
 * null shows the no-items text.
 */
package com.mirivex.shop.android.child_category;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.models.CategoryModel;
import com.mirivex.shop.android.utils.RestUtils;

import java.util.List;

public class SubCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<CategoryModel> items;
    private LayoutInflater inflater;
    private String show;

    SubCategoryAdapter(Context context, List<CategoryModel> items, String show) {
        this.context = context;
        this.show = show;
        // The list is kept by reference, so the owner's later changes appear once
        // notifyDataSetChanged is called.
        this.items = items;
        try {
            // getting layout inflater service
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CategoryModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            ViewHolder holder;
            // A row is inflated only when there is no recycled view; otherwise its holder comes
            // back from the tag set here.
            if (convertView == null) {
                view = inflater.inflate(
                        R.layout.category_titles_n_sellers_list, parent, false);
                holder = new ViewHolder();

                holder.layout = view.findViewById(R.id.category_layout);
                holder.title = view.findViewById(R.id.ListHeader);
                holder.icon = view.findViewById(R.id.front_icon);
                holder.groupIcon = view.findViewById(R.id.group_icon);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            switch (show) {
                case "parent":
                    Glide.with(context).load(RestUtils.getImageBaseUrl() + items.get(position).getImage()).into(holder.icon);

                    Log.e("postion", position + "");
                    Log.e("selected", -1 + "");
                    Log.e("herr", " no click");

                    view.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                    break;
                case "child":
                    view.setBackgroundResource(R.drawable.category_list_view_selector);
                    holder.icon.setVisibility(View.GONE);
                    break;
                default:
                    view.setBackgroundResource(R.drawable.category_list_view_selector);
                    holder.groupIcon.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.GONE);
                    break;
            }

            // A null title falls back to the no_items_to_show string rather than leaving the
            // recycled row's old text.
            if (items.get(position).getTitle() != null) {
                holder.title.setText(items.get(position).getTitle());
            } else {
                holder.title.setText(R.string.no_items_to_show);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public class ViewHolder {
        ImageView icon;
        TextView title;
        ImageView groupIcon;
        RelativeLayout layout;
    }
}
