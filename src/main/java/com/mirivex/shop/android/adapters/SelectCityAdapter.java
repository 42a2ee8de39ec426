/*
 * Lists cities for selection, narrows them with a text filter and marks the chosen city with an
 * image. It keeps two lists: the caller's list, which it shows and rewrites while filtering, and
 * its own full copy taken at construction, which filtering reads from. The selection is stored as
 * a city id rather than a position, so a mark survives filtering, and getView compares each row's
 * id against it.
 */
package com.mirivex.shop.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.models.CityModel;

import java.util.ArrayList;
import java.util.List;

public class SelectCityAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's own list object: filterCity clears and refills it, so the caller sees the
     * filtered contents too.
     */
    private List<CityModel> cityModelList;
    private List<CityModel> allCityList;
    /**
     * -1 stands for no selection yet; it marks a row only if some city actually has that id.
     */
    private long selectedCityId = -1;

    public SelectCityAdapter(Context context, List<CityModel> cityModelList) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.cityModelList = cityModelList;
        // The full copy is taken once, so cities added to the caller's list later are lost at the
        // next filter.
        this.allCityList=new ArrayList<>();
        this.allCityList.addAll(cityModelList);
    }

    @Override
    public int getCount() {
        return cityModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectCityViewHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_city, parent, false);
            holder = new SelectCityViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SelectCityViewHolder) convertView.getTag();
        }

        holder.bindData(cityModelList.get(position));
        // The mark is shown or hidden on every row, as a recycled row may still show the previous
        // city's mark.
        if (selectedCityId == cityModelList.get(position).getCityId())
            holder.selectedCityImage.setVisibility(View.VISIBLE);
        else
            holder.selectedCityImage.setVisibility(View.GONE);

        return convertView;
    }

    class SelectCityViewHolder {
        @BindView(R.id.label_item_city_name)
        TextView cityNameLabel;
        @BindView(R.id.image_selected_city)
        ImageView selectedCityImage;

        public SelectCityViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void bindData(CityModel cityModel) {
            cityNameLabel.setText(cityModel.getCityName());
        }
    }

    public void filterCity(String query) {
        cityModelList.clear();
        if (TextUtils.isEmpty(query)) {
            cityModelList.addAll(allCityList);
            notifyDataSetChanged();
        } else {
            // Matching is a case-insensitive substring test, so the query port matches a city
            // named Northport.
            for (CityModel cityModel : allCityList) {
                if (cityModel.getCityName().toLowerCase().contains(query.toLowerCase()))
                    cityModelList.add(cityModel);
            }
            notifyDataSetChanged();
        }
    }

    public void onCitySelected(int position) {
        if (cityModelList != null && cityModelList.size() > 0) {
            // The position refers to the filtered list now shown, so it is turned into that city's
            // id at once.
            selectedCityId = cityModelList.get(position).getCityId();
            notifyDataSetChanged();
        }
    }

    /**
     * Selects by id directly, for example to restore an earlier choice; the id need not be in the
     * current filter.
     */
    public void onCitySelected(long selectedCityId){
        this.selectedCityId = selectedCityId;
        notifyDataSetChanged();
    }

    public long getSelectedCityId() {
        return selectedCityId;
    }

    /**
     * Searches every city, also those the current filter hides. It returns null if nothing is
     * selected.
     */
    public CityModel getSelectedCity() {
        if (allCityList != null && allCityList.size() > 0) {
            for (CityModel cityModel : allCityList) {
                if (cityModel.getCityId() == selectedCityId) {
                  return cityModel;
                }
            }
        }
        return null;
    }
}
