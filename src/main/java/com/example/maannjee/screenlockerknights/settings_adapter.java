/*
 * Backs a settings grid in which each card shows a title and thumbnail from an icons_list entry,
 * and a click runs the action tied to the card's adapter position. Each click first reads
 * lock-type flags from the MyPrefs3 preferences. For the lock-change card, it writes a
 * from-settings flag into the chosen lock screen's preference file and only then starts that
 * screen. The other positions open the wallpaper, unlock-option and fingerprint screens, a share
 * chooser or store pages.
 */
package com.example.maannjee.screenlockerknights;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.esafirm.imagepicker.features.ImagePicker;
import com.example.maannjee.screenlockerknights.fongerprintlock.fingerprint_main;
import com.example.maannjee.screenlockerknights.passwordlock.passwordlock_main;
import com.example.maannjee.screenlockerknights.patternlock.patternlock_main;
import com.example.maannjee.screenlockerknights.pinlock.pinlock_main;

import java.util.List;

public class settings_adapter extends RecyclerView.Adapter<settings_adapter.MyViewHolder> {
    private Context mContext;
    /**
     * Entries in display order; the list index is the position the click handler matches, so
     * reordering the list changes which action each card runs.
     */
    private List<icons_list> mData;
    private MyRecyclerViewAdapter.ItemClickListener mClickListener;
    SharedPreferences prefs;
    /**
     * Refilled from MyPrefs3 on every click rather than at bind time, so a lock type changed on
     * another screen is seen without rebinding.
     */
    boolean isPatternClicked, isPassClicked, isPasswordClicked;

    public settings_adapter(Context mContext, List<icons_list> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public settings_adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // attachToRoot is false because RecyclerView attaches the item itself; parent is passed so
        // the card layout's params resolve against it.
        view=mInflater.inflate(R.layout.cardview_icons,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(settings_adapter.MyViewHolder holder, final int position) {
        holder.tv_card_title.setText(mData.get(position).getTitle());
        holder.img_card_thumbnail.setImageResource(mData.get(position).getThumbnail());
        // A new listener is set on every bind, so a recycled holder drops its old listener and the
        // captured position always matches the card now shown.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                prefs = mContext.getSharedPreferences("MyPrefs3", Context.MODE_PRIVATE);
                isPassClicked = prefs.getBoolean("pass", false);
                isPatternClicked = prefs.getBoolean("pattern", true);
                isPasswordClicked = prefs.getBoolean("password", false);

                // The cast requires mContext to be an Activity; the picker is launched from that
                // Activity, and any other Context would throw here.
                if (position==0)
                {
                    ImagePicker.create((Activity) mContext)
                            .includeVideo(true).single()
                            .toolbarImageTitle("Set Wallpaper")
                            .start();
                }
                if (position==1)
                {
                    Intent settings = new Intent(mContext,set_wallpaper.class);
                    mContext.startActivity(settings);
                }

                if (position==2)
                {
                    // The checks run in a fixed order: pin, then password, then pattern. For
                    // example, pass=true with password=true opens the pin screen, and pass=false
                    // with password=false falls through to the pattern screen, whatever "pattern"
                    // holds.
                    if (isPassClicked)
                    {
                        // apply() updates the in-memory preferences at once, so the lock screen
                        // started next can read this flag even before it reaches disk.
                        SharedPreferences.Editor editor = mContext.getSharedPreferences("MyPrefs4", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("ispassClicked_from_settings", true);
                        editor.apply();
                        Intent setPass = new Intent(mContext,pinlock_main.class);
                        mContext.startActivity(setPass);
                    } else if (isPasswordClicked){
                        SharedPreferences.Editor editor = mContext.getSharedPreferences("MyPrefs14", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("ispasswordClicked_from_settings", true);
                        editor.apply();
                        Intent setPass = new Intent(mContext,passwordlock_main.class);
                        mContext.startActivity(setPass);
                    } else {
                        SharedPreferences.Editor editor = mContext.getSharedPreferences("MyPrefs2", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("ispatClicked_from_settings", true);
                        editor.apply();
                        Intent setPat = new Intent(mContext,patternlock_main.class);
                        mContext.startActivity(setPat);
                    }

                }

                if (position==3)
                {
                    Intent option = new Intent(mContext,unlock_options.class);
                    mContext.startActivity(option);
                }

                if (position==4)
                {
                    Intent fingerprint = new Intent(mContext,fingerprint_main.class);
                    mContext.startActivity(fingerprint);
                }

                if (position==5){
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Love Screen Lock");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.loveziplock.zipper.screenlock");
                    mContext.startActivity(Intent.createChooser(sharingIntent, "Share using"));
                }

                if (position==6){
                    // Points the store at this app's own package; when no installed app handles
                    // the market scheme, the store's web page opens instead.
                    Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+mContext.getPackageName()));
                    try {
                        mContext.startActivity(rate);
                    } catch (ActivityNotFoundException e) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="+mContext.getPackageName())));
                    }
                }

                // Positions above 7 match no branch, so extra cards do nothing when clicked.
                if (position==7){
                    Intent developer = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Dev"));
                    mContext.startActivity(developer);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes from the same list onBindViewHolder indexes, which keeps every bound
        // position in range.
        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_card_title;
        ImageView img_card_thumbnail;
        CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);

            // The three views are looked up once per holder and reused on each rebind instead of
            // being searched again.
            tv_card_title = itemView.findViewById(R.id.book_title_id);
            img_card_thumbnail = itemView.findViewById(R.id.book_img_id);
            cardView=itemView.findViewById(R.id.cardview_id);
        }
    }

}
