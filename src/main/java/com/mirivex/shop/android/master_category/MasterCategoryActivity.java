/*
 * Hosts a two-level category picker. It first shows a MasterCategoryFragment listing super
 * categories. When the fragment reports a selection, it replaces that fragment with one listing
 * the categories under the chosen id. Back and the toolbar up arrow return to the super-category
 * list, and Back only leaves the activity when that list is already showing. Each level replaces
 * the fragment in master_category_container under a tag, and the "Super Category" tag is how the
 * back handling tells which level is on screen.
 */
package com.mirivex.shop.android.master_category;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.values.Constants;

public class MasterCategoryActivity extends AppCompatActivity implements OnCategorySelectionListener {

    @BindView(R.id.master_category_selection_toolbar)
    Toolbar toolbar;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_category);
        // Binding must come before setUpToolbar, because the toolbar field stays null until it is
        // bound.
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        setUpToolbar();
        // Starts at the top level with an empty id, which the fragment treats as "no parent".
        loadCategoryFragment(Constants.SUPER_CATEGORY, "");
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
    }

    private void updateTitle(@NonNull String title) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        }
    }

    private void setBackButton(boolean setBackButton) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(setBackButton);
        }
    }

    // categoryType 1: super categories, 2: categories of the selected super category
    private void loadCategoryFragment(int categoryType, String categoryId) {

        // Only the super level uses the tag "Super Category"; loadSuperCategoryFragment relies on
        // that exact string.
        String tagName = null;
        switch (categoryType) {
            case Constants.SUPER_CATEGORY:
                updateTitle("Select Category");
                setBackButton(false);
                tagName = "Super Category";
                break;
            case Constants.PARENT_CATEGORY:
                updateTitle("Select Category");
                setBackButton(true);
                tagName = "Parent Category";
                break;
            default:
                tagName = MasterCategoryFragment.class.getSimpleName();
                updateTitle("Select Category");
                setBackButton(false);
        }

        MasterCategoryFragment masterCategoryFragment = MasterCategoryFragment.newInstance(categoryType, categoryId);
        // The transaction replaces the current fragment and is not added to the back stack, so the
        // system Back cannot pop levels; onBackPressed below does that navigation by hand.
        fragmentManager.beginTransaction().replace(R.id.master_category_container, masterCategoryFragment, tagName).commit();
    }

    @Override
    public void onCategorySelected(int categoryType, String categoryId) {
        // Called by the fragment; a super-level tap arrives here with the parent type and the
        // tapped id as a string.
        loadCategoryFragment(categoryType, categoryId);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves straight from the category level; it first reloads the super list.
        loadSuperCategoryFragment();
    }

    private void loadSuperCategoryFragment() {
        // Because each load replaces the previous fragment, finding the "Super Category" tag means
        // the top level is showing, and only then does the activity fall back to the default Back
        // behaviour.
        Fragment fragmentByTag = fragmentManager.findFragmentByTag("Super Category");
        if (fragmentByTag != null) {
            super.onBackPressed();
        } else {
            loadCategoryFragment(Constants.SUPER_CATEGORY, "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The up arrow takes the same path as Back, and the item is then still passed to the
            // superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
