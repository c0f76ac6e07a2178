/*
 * Adds one image per id in WALLPAPERS to wallpaper_list; a tap turns that id into an
 * android.resource URI, stores it through saveWallpaper and closes the screen. settings also calls
 * saveWallpaper for a picked gallery image, so both sources end in the same three keys.
 */
package com.example.maannjee.screenlockerknights;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Built-in wallpapers; tapping one makes it the background of every lock screen.
 */
public class set_wallpaper extends AppCompatActivity {

    /**
     * LauncherTest expects exactly three images here and maps index 2 to wallpaper_3, so changing
     * the order or size breaks it.
     */
    static final int[] WALLPAPERS = {R.drawable.wallpaper_1, R.drawable.wallpaper_2, R.drawable.wallpaper_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);

        LinearLayout wallpaperList = findViewById(R.id.wallpaper_list);
        // Final so each click listener captures its own image's id.
        for (final int wallpaper : WALLPAPERS) {
            ImageView image = new ImageView(this);
            image.setImageResource(wallpaper);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveWallpaper(set_wallpaper.this, "android.resource://" + getPackageName() + "/" + wallpaper);
                    finish();
                }
            });
            // Width 0 with weight 1 gives every image an equal share of the row.
            wallpaperList.addView(image, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Stores the image under the keys the PIN, pattern and password screens load their
     * background from.
     */
    static void saveWallpaper(Context context, String image) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefs5", MODE_PRIVATE).edit();
        editor.putString("image_gallery", image);
        editor.apply();

        SharedPreferences.Editor editor2 = context.getSharedPreferences("MyPrefs6", MODE_PRIVATE).edit();
        editor2.putString("image_gallery_pattern", image);
        editor2.apply();

        SharedPreferences.Editor editor3 = context.getSharedPreferences("wallpaperPref", MODE_PRIVATE).edit();
        editor3.putString("image_gallery_password", image);
        editor3.apply();
    }
}
