package com.example.maannjee.screenlockerknights;

/**
 * Holds the click listener type that settings_adapter declares a field of.
 */
public class MyRecyclerViewAdapter {

    public interface ItemClickListener {
    }
}
