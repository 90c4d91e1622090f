/*
 * Shows a grid of square video thumbnails built from a list of strings, and turns a tap into a
 * choice. The choice goes back to MainActivity through its static fields, and then the hosting
 * activity finishes. Entries equal to one of several "none_" keys pick a category folder, save it
 * in shared preferences and create it on external storage. Entries starting with "https" are
 * selected at once. Other entries, such as local paths, open a dialog to delete or select the
 * file. The context must be an Activity, because it is cast for the screen width and for finish.
 */
package com.ar.jallaro.graphics2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ar.jallaro.MainActivity;
import com.ar.jallaro.R;
import com.ar.jallaro.graphics.Const;
import com.ar.jallaro.iUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import sweetedge.extra.PLog;
import sweetedge.popup.PDialog;
import sweetedge.preference.PSharedPreference;
import sweetedge.screen.PScreen;

public class GodVideoAdapter2 extends RecyclerView.Adapter<GodVideoAdapter2.ViewHolder>{

    /**
     * Each string is a placeholder key, a local absolute path or an https address, and its index
     * is the adapter position used both for binding and for clicks.
     */
    ArrayList<String> urls;
    /**
     * The context is cast to Activity when a view holder is created and in every click branch, so
     * any other context type throws ClassCastException there.
     */
    Context context;

    public GodVideoAdapter2(ArrayList<String> urls, Context context) {
        this.urls = urls;
        this.context=context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.god_list,parent,false);
        // Each cell is a square whose side is the screen width divided by 3.15. For example, a
        // 1080-pixel-wide screen gives (int) 342.857, which is 342 pixels, so three cells fit in a
        // row.
        view.setLayoutParams(new RecyclerView.LayoutParams((int)(PScreen.getWidth((Activity)context)/3.15),(int)(PScreen.getWidth((Activity)context)/3.15))); //here set the parent height and width
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        PLog.print("OnBind: "+urls.get(position));
        // This uses contains rather than equals, so every "none_" category key gets the add-photo
        // placeholder and the visible gallery icon.
        if(urls.get(position).contains("none"))
        {
            Glide.with(context)
                    .load(R.drawable.add_photo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.getImage());
            holder.galleryIcon.setVisibility(View.VISIBLE);
        }
        else {
            // A leading slash marks a local file path. Both visibility states are set because a
            // recycled holder keeps the icon state from its previous entry.
            if(urls.get(position).startsWith("/"))
            { holder.galleryIcon.setVisibility(View.VISIBLE); }
            else
            { holder.galleryIcon.setVisibility(View.GONE); }
            RequestOptions requestOptions = new RequestOptions();
            // Glide ties each request to its target view, so the disk-cached load issued next is
            // the last request for this image.
            Glide.with(context).load(urls.get(position)).apply(requestOptions).thumbnail(Glide.with(context).load(urls.get(position))).into(holder.image);
            Glide.with(context)
                    .load(urls.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.getImage());
        }


        // The listener captures the position at bind time, and it is replaced on every bind, so a
        // recycled holder always acts on its current entry.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only exact keys select a category. Each key branch sets the folder, sets the
                // gallery-click flag, sets the selected URL to "none" and finishes, so the caller
                // can read the static fields.
                if (urls.get(position).equals("none_god")) {
                    setVideoFolder(Const.God);
                    MainActivity.isVideoGalleryClicked2 = true;
                    MainActivity.VideoURLSetFromAdapter2 = "none";
                    PLog.print("God Video Clicked");
                    ((Activity)context).finish();
                } else if (urls.get(position).equals("none_affirmation")) {
                    setVideoFolder(Const.Affirmation);
                    MainActivity.isVideoGalleryClicked2 = true;
                    MainActivity.VideoURLSetFromAdapter2 = "none";
                    ((Activity) context).finish();
                } else if (urls.get(position).equals("none_visulisation")) {
                    setVideoFolder(Const.Visulisation);
                    MainActivity.isVideoGalleryClicked2 = true;
                    MainActivity.VideoURLSetFromAdapter2 = "none";
                    ((Activity) context).finish();
                } else if (urls.get(position).equals("none_word")) {
                    setVideoFolder(Const.SwitchWordChanting);
                    MainActivity.isVideoGalleryClicked2 = true;
                    MainActivity.VideoURLSetFromAdapter2 = "none";
                    ((Activity) context).finish();
                } else if (urls.get(position).equals("none_goal")) {
                    setVideoFolder(Const.Goal);
                    MainActivity.isVideoGalleryClicked2 = true;
                    MainActivity.VideoURLSetFromAdapter2 = "none";
                    ((Activity) context).finish();
                } else if (urls.get(position).equals("none_positive")) {
                    setVideoFolder(Const.Positive);
                    MainActivity.isVideoGalleryClicked2 = true;
                    MainActivity.VideoURLSetFromAdapter2 = "none";
                    ((Activity) context).finish();
                } else if (urls.get(position).equals("none_gratitude")) {
                    setVideoFolder(Const.Gratitude);
                    MainActivity.isVideoGalleryClicked2 = true;
                    MainActivity.VideoURLSetFromAdapter2 = "none";
                    ((Activity) context).finish();
                } else {

                    // Positive button deletes the file, the other one selects it
                    DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button is labelled "Delete". It removes the file and
                        // reloads the list through GodVideo2.fetchVideo. The negative "Set this"
                        // button selects the entry.
                        if(which== DialogInterface.BUTTON_POSITIVE)
                        {
                            iUtils.DeleteFile(context,urls.get(position));
                            GodVideo2.fetchVideo(context);
                        }
                        else
                        {
                            // Every button value other than BUTTON_POSITIVE ends up here, so
                            // selecting the entry is the default outcome.
                            MainActivity.VideoURLSetFromAdapter2=urls.get(position);
                            ((Activity) context).finish();

                        }
                    }
                };
                    // Remote https entries skip the dialog, since deleting only makes sense for a
                    // local file.
                    if(urls.get(position).startsWith("https"))
                    {
                        MainActivity.VideoURLSetFromAdapter2=urls.get(position);
                        ((Activity) context).finish();
                    }
                    else {
                        // This is reached by any entry that is neither an exact category key nor
                        // an https address, including entries that only contain "none".
                        PDialog.showSimple(context, callback, "Choose Action", "Choose Action for this Photo", "Delete", "Set this");
                    }
                }

            }
        });

    }

    /**
     * Saves the name with an "_v" suffix under the key "V_Folder", then appends that same string
     * directly to the external storage root. For an argument "/X", the folder is root + "/X_v".
     * mkdir creates only the last path element. success stays true when the folder already exists,
     * so both that case and a fresh creation log the same message.
     */
    private void setVideoFolder(String s) {
        PSharedPreference.setString(context,"V_Folder",s+ "_v");
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root +  s+ "_v");
        boolean success = true;
        if (!myDir.exists()) {
            PLog.print("Creating " + myDir.toString());
            success = myDir.mkdir();

        }
        if (success) {
            PLog.print("FolderAlready Created");
        } else {
            PLog.print("Error");
        }
    }


    @Override
    public int getItemCount() {
        // The count includes placeholder entries, so every string in the list gets a cell.
        return urls.size();
    }
    /**
     * Looks up the two image views once per inflated cell, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        private ImageView galleryIcon;
        public ViewHolder(@NonNull View view) {
            super(view);
            image=view.findViewById(R.id.img);
            galleryIcon=view.findViewById(R.id.gallery_icon);
        }

        public ImageView getImage() {
            return image;
        }
    }
}
