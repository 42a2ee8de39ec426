/*
 * Drives a two-level category picker in an ExpandableListView. Groups are top-level categories and
 * children are their sub-categories, and each row has a check box. A group's selection follows its
 * expansion: tapping the row or its box expands or collapses the group, the onGroupExpanded and
 * onGroupCollapsed callbacks write that to mGroupSelectedIds, and getGroupView re-applies the
 * stored state to the list. Child ticks are keyed by numeric category ID, and each child tap
 * recomputes whether its group stays selected. Callers read the selections with getSelectedIds.
 */
package com.mirivex.shop.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.models.CategoryModel;

import java.util.List;

public class ChangeCategoryExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<CategoryModel> categoryModelList;
    /**
     * Holds the group positions whose box is ticked; checkCheckBox keeps only true entries and
     * deletes cleared ones.
     */
    private SparseBooleanArray mGroupSelectedIds;
    /**
     * Keyed by the parsed child category ID, not by position. IDs must be numeric strings, or
     * Integer.parseInt throws.
     */
    private SparseBooleanArray mChildSelectedIds;


    public ChangeCategoryExpandableAdapter(Context context, List<CategoryModel> categoryModelList) {
        this.context = context;
        this.categoryModelList = categoryModelList;
        this.layoutInflater = LayoutInflater.from(context);
        mGroupSelectedIds = new SparseBooleanArray();
        mChildSelectedIds = new SparseBooleanArray();
    }

    @Override
    public int getGroupCount() {
        return categoryModelList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return categoryModelList.get(groupPosition).getCategoryModelList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categoryModelList.get(groupPosition);
    }

    @Override
    public CategoryModel getChild(int groupPosition, int childPosition) {
        return categoryModelList.get(groupPosition).getCategoryModelList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ChangeCategoryViewHolder viewHolder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_change_category, parent, false);
            viewHolder = new ChangeCategoryExpandableAdapter.ChangeCategoryViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChangeCategoryViewHolder) convertView.getTag();
        }

        // For a group position past the end, the view is returned without any binding.
        if (groupPosition >= getGroupCount()) {
            return convertView;
        }

        CategoryModel data = categoryModelList.get(groupPosition);
        viewHolder.bindData(data);
        viewHolder.categoryName.setTypeface(null, Typeface.BOLD);
        // Reset on every bind, because a recycled view may still carry another group's tick.
        viewHolder.checkBox.setChecked(mGroupSelectedIds.get(groupPosition));
        convertView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        // keep the expanded state in line with the group selection
        ExpandableListView listView = (ExpandableListView) parent;
        if (mGroupSelectedIds.get(groupPosition)) {
            listView.expandGroup(groupPosition);
        } else {
            listView.collapseGroup(groupPosition);
        }

        // The row and its box toggle expansion rather than the tick itself; the selection then
        // follows through the expand and collapse callbacks.
        convertView.setOnClickListener(view -> onGroupClick(groupPosition, (ExpandableListView) parent));
        viewHolder.checkBox.setOnClickListener(view -> onGroupClick(groupPosition, (ExpandableListView) parent));

        return convertView;
    }

    /**
     * Example: tapping collapsed group 3 expands it, onGroupExpanded puts 3 as true, and the
     * refreshed row shows its box ticked.
     */
    private void onGroupClick(int groupPosition, ExpandableListView parent) {
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChangeCategoryViewHolder viewHolder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_change_category, parent, false);
            viewHolder = new ChangeCategoryViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChangeCategoryViewHolder) convertView.getTag();
        }

        CategoryModel data = categoryModelList.get(groupPosition).getCategoryModelList().get(childPosition);
        viewHolder.bindData(data);
        // The tick is looked up by the child's parsed ID, e.g. ID "42" reads key 42.
        viewHolder.checkBox.setChecked(mChildSelectedIds.get(Integer.parseInt(categoryModelList.get(groupPosition).getCategoryModelList().get(childPosition).getID())));
        // The grey background sets child rows apart from the white group rows.
        convertView.setBackgroundColor(context.getResources().getColor(R.color.background_grey));

        convertView.setOnClickListener(view -> onChildClick(groupPosition, childPosition));
        viewHolder.checkBox.setOnClickListener(view -> onChildClick(groupPosition, childPosition));

        return convertView;
    }

    private void onChildClick(int groupPosition, int childPosition) {
        // Flips this child's tick, keyed by its parsed ID.
        checkCheckBox(mChildSelectedIds, Integer.parseInt(categoryModelList.get(groupPosition).getCategoryModelList().get(childPosition).getID()), !mChildSelectedIds.get(Integer.parseInt(categoryModelList.get(groupPosition).getCategoryModelList().get(childPosition).getID())));
        // Example: a group has children with IDs 10 and 11, and neither is ticked. Tapping 10
        // ticks it, the loop finds a tick, and the group is marked, so the next getGroupView
        // expands it. Tapping 10 again leaves no ticks, the group is cleared, and the next redraw
        // collapses it.
        boolean groupHasTickedChild = false;
        for (CategoryModel child : categoryModelList.get(groupPosition).getCategoryModelList())
            groupHasTickedChild |= mChildSelectedIds.get(Integer.parseInt(child.getID()));
        if (!groupHasTickedChild) {
            checkCheckBox(mGroupSelectedIds, groupPosition, false);
        } else {
            // Writes only when the group is not marked yet, which avoids another
            // notifyDataSetChanged.
            if (!mGroupSelectedIds.get(groupPosition)) {
                checkCheckBox(mGroupSelectedIds, groupPosition, true);
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // Collapsing clears the group's tick, but its children's ticks stay in mChildSelectedIds.
        checkCheckBox(mGroupSelectedIds, groupPosition, false);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        checkCheckBox(mGroupSelectedIds, groupPosition, true);
    }

    public void removeAllGroupSelection() {
        // Replaces the array rather than clearing it, so an array obtained earlier from
        // getSelectedIds keeps its old contents.
        mGroupSelectedIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void removeAllChildSelection() {
        mChildSelectedIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * A true value is stored and a false one removes the key, so the array holds only ticked keys;
     * each call refreshes the list.
     */
    public void checkCheckBox(SparseBooleanArray checkedIds, int position, boolean isChecked) {
        if (isChecked)
            checkedIds.put(position, true);
        else
            checkedIds.delete(position);

        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds(boolean isChild) {
        // Returns the live array, so later ticks show up in it until a removeAll call replaces it.
        return isChild ? mChildSelectedIds : mGroupSelectedIds;
    }

    private void setAllGroupCheckedInitially() {
        for (int i = 0; i < categoryModelList.size(); i++) {
            checkCheckBox(mGroupSelectedIds, i, true);
        }
    }

    private void setAllChildCheckedInitially(List<CategoryModel> list) {
        for (int i = 0; i < list.size(); i++) {
            checkCheckBox(mChildSelectedIds, Integer.parseInt(list.get(i).getID()), true);
        }
    }

    public List<CategoryModel> getCategoryModelList() {
        return categoryModelList;
    }

    public void checkSelectedCategories(List<String> selectedCategories) {
        // Null or empty input leaves the current ticks unchanged.
        if (selectedCategories != null && selectedCategories.size() > 0) {
            checkSelected(selectedCategories);
        }
    }

    /**
     * Ticks each child whose string ID equals one in the list. Nothing is unticked, and group
     * ticks are not touched here. Each match goes through checkCheckBox, so the list is refreshed
     * once per match.
     */
    private void checkSelected(List<String> selectedCategories) {
        for (int i = 0; i < getGroupCount(); i++) {
            for (int j = 0; j < categoryModelList.get(i).getCategoryModelList().size(); j++) {
                for (String id : selectedCategories) {
                    if (id.equals(categoryModelList.get(i).getCategoryModelList().get(j).getID())) {
                        checkCheckBox(mChildSelectedIds, Integer.parseInt(categoryModelList.get(i).getCategoryModelList().get(j).getID()), true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Holds the check box and label of one row and is used for both group and child rows;
     * ButterKnife.bind fills the fields.
     */
    class ChangeCategoryViewHolder {
        @BindView(R.id.check_box_change_category)
        CheckBox checkBox;
        @BindView(R.id.label_change_category)
        TextView categoryName;

        ChangeCategoryViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        private void bindData(CategoryModel categoryModel) {
            categoryName.setText(categoryModel.getTitle());
        }
    }
}
