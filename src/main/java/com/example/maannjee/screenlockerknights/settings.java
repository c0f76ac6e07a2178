package com.example.maannjee.screenlockerknights;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a grid of cards whose positions settings_adapter maps to their actions.
 */
public class settings extends AppCompatActivity {

    List<icons_list> lstIcons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The order must match the positions 0 to 7 that settings_adapter acts on.
        lstIcons = new ArrayList<>();
        lstIcons.add(new icons_list("Gallery Wallpaper", R.drawable.card_gallery));
        lstIcons.add(new icons_list("Wallpapers", R.drawable.card_wallpapers));
        lstIcons.add(new icons_list("Set Lock", R.drawable.card_set_lock));
        lstIcons.add(new icons_list("Unlock Options", R.drawable.card_unlock_options));
        lstIcons.add(new icons_list("Fingerprint", R.drawable.card_fingerprint));
        lstIcons.add(new icons_list("Share", R.drawable.card_share));
        lstIcons.add(new icons_list("Rate Us", R.drawable.card_rate));
        lstIcons.add(new icons_list("More Apps", R.drawable.card_more_apps));

        RecyclerView myrv = findViewById(R.id.recyclerview_id);
        myrv.setLayoutManager(new GridLayoutManager(this, 2));
        myrv.setAdapter(new settings_adapter(this, lstIcons));
    }

    /**
     * The image picker started by the first card answers here; a picked image becomes the
     * background of every lock screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            set_wallpaper.saveWallpaper(this, data.getData().toString());
        }
    }
}
