/*
 * Turns a list of CategoryModel into rows of one layout, reusing each row's child views through a
 * ViewHolder stored as the row's tag. The show mode picks the styling: "parent" loads each
 * category image into the round icon and paints the selected row in the accent colour and the
 * others light grey, "child" uses a selector background and hides the round icon, and any other
 * value also hides the group icon. The list is kept by reference, so items the caller adds appear
 * after notifyDataSetChanged, which is also needed for setSelected to show.
 */
package com.mirivex.shop.android.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.models.CategoryModel;
import com.mirivex.shop.android.utils.ImageUtils;
import com.mirivex.shop.android.utils.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private static final String TAG = CategoryAdapter.class.getSimpleName();

    private List<CategoryModel> items;
    private Context context;
    private LayoutInflater inflater;
    private String show;
    /**
     * -1 means no row is highlighted; only "parent" mode reads it.
     */
    private int selectedPosition = -1;

    CategoryAdapter(final Context context, final List<CategoryModel> items, final String show) {
        this.context = context;
        this.show = show;
        this.items = items;
        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CategoryModel getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable when the list changes.
        return position;
    }

    public class ViewHolder {
        RelativeLayout layout;
        TextView title;
        CircleImageView icon;
        ImageView groupIcon;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        try {
            ViewHolder holder;
            // A null view means no recycled row is available, so a new one is inflated and its
            // holder attached; otherwise the holder saved in the tag is reused without repeating
            // the lookups.
            if (view == null) {
                //setting ViewHolder items
                view = inflater.inflate(R.layout.category_titles_n_sellers_list, parent, false);
                holder = new ViewHolder();
                holder.layout = view.findViewById(R.id.category_layout);
                //getting views from xml
                holder.title = view.findViewById(R.id.ListHeader);
                holder.icon = view.findViewById(R.id.front_icon);
                holder.groupIcon = view.findViewById(R.id.group_icon);
                view.setTag(holder);
            } else {
                //recall from ViewHolder
                holder = (ViewHolder) view.getTag();
            }

            // A null show makes the switch throw; the catch below then returns the row without its
            // title set.
            switch (show) {
                case "parent":
                    //setting front image
                    ImageUtils.loadImageUrl(context, holder.icon, R.drawable.icon_placeholder, items.get(position).getImage());
                    Logger.DebugLog(TAG, "IMAGE : " + items.get(position).getImage());

                    //UPDATE SELECTED COLOR
                    if (position == selectedPosition){
                        view.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                    }else view.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
                    break;

                case "child":

                    //VIEW BACKGROUND
                    view.setBackgroundResource(R.drawable.category_list_view_selector);
                    // Visibility is never set back to visible, which works because every row in
                    // one adapter uses the same mode.
                    holder.icon.setVisibility(View.GONE);
                    break;
                default:
                    view.setBackgroundResource(R.drawable.category_list_view_selector);
                    holder.groupIcon.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.GONE);
                    break;
            }

            //setting category title
            if (items.get(position).getTitle() != null) {
                holder.title.setText(items.get(position).getTitle());
            } else {
                //no category found in list
                holder.title.setText(R.string.no_items_to_show);
            }
        
        } catch (Exception e){
            e.printStackTrace();
        }
        // On any exception the row is returned as far as it was filled, or null if inflation
        // itself failed.
        return view;
    }

    public void setSelected(int position) {
        // No range check: any value matching no position, such as -1, leaves every row
        // unhighlighted.
        selectedPosition = position;
    }
}
