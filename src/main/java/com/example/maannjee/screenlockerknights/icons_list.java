package com.example.maannjee.screenlockerknights;

/**
 * One card of the settings screen: its title and its thumbnail (a drawable id).
 */
public class icons_list {
    private String Title;
    private int Thumbnail;

    public icons_list(String title, int thumbnail) {
        Title = title;
        Thumbnail = thumbnail;
    }

    public String getTitle() {
        return Title;
    }

    public int getThumbnail() {
        return Thumbnail;
    }
}
