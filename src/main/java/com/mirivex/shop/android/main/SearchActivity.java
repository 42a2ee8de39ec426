package com.mirivex.shop.android.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.utils.KeyboardUtils;

/**
 * Keyword entry: a search for the typed keyword opens SearchResultActivity, as the home's search
 * box does.
 */
public class SearchActivity extends AppCompatActivity {

    private EditText searchInput;

    public static void openSearchActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = findViewById(R.id.search_entry_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        searchInput = findViewById(R.id.search_entry_input);
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            boolean handle = false;

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                handle = true;
                String key = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    searchInput.setText("");
                    KeyboardUtils.hideSoftKeyboard(this);
                    SearchResultActivity.openSearchActivity(this, key);
                } else {
                    Toast.makeText(this, "Please enter to search", Toast.LENGTH_SHORT).show();
                }
            }
            return handle;
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
