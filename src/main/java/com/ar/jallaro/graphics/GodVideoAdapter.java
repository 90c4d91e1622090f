/*
 * Shows a grid of entries from a list of strings and turns a tap on an entry into a selection
 * passed back through static fields, then closes the hosting activity. Entries that contain "none"
 * show an add-photo placeholder. Entries starting with "/" are local files and show the gallery
 * icon. When GodVideo.Routine is false, "none_*" keys record a folder and create it, "https"
 * entries are chosen at once, and other entries open a delete-or-set dialog. When it is true, the
 * entry goes to CreateRoutine.SelectedPhotosforRoutine. The context must be an Activity, because
 * it is cast for the screen width and for finish().
 */
package com.ar.jallaro.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ar.jallaro.MainActivity;
import com.ar.jallaro.R;
import com.ar.jallaro.alarm.CreateRoutine;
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

public class GodVideoAdapter  extends RecyclerView.Adapter<GodVideoAdapter.ViewHolder> {
    // adapter class for recyclerview
    ArrayList<String> urls;
    /**
     * Cast to Activity in several places, so passing any other Context throws ClassCastException.
     */
    Context context;

    //Constructor of this class
    public GodVideoAdapter(ArrayList<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.god_list,parent,false);
        // Width and height are both the screen width divided by 3.15, which makes square cells; a
        // 1080 px screen gives 1080 / 3.15 = 342.857, truncated to 342, and three cells take 1026
        // px.
        v.setLayoutParams(new RecyclerView.LayoutParams((int) (PScreen.getWidth(((Activity)context))/3.15), (int)(PScreen.getWidth(((Activity)context))/3.15)));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
       PLog.print("OnBind: "+urls.get(position));

        // Uses contains rather than equals, so every "none_*" key checked in the click handler
        // gets the add-photo drawable.
        if (urls.get(position).contains("none"))
        {
            //special condition for the add-photo item
          Glide.with(context)
                  .load(R.drawable.add_photo)
                  .diskCacheStrategy(DiskCacheStrategy.ALL)
                  .into(holder.getImage());

            holder.galleryIcon.setVisibility(View.VISIBLE);
        }
        //check if we have local image
        else {
            // Holders are recycled, so both branches set the icon's visibility; otherwise an icon
            // left from a previous item could stay visible.
            if (urls.get(position).startsWith("/"))
            {
                holder.galleryIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.galleryIcon.setVisibility(View.GONE);
            }

        RequestOptions options = new RequestOptions();
        //load the image with a thumbnail request of the same url
        Glide.with(context)
                .load(urls.get(position))
                .apply(options)
                .thumbnail(Glide.with(context)
                        .load(urls.get(position)))
                .into(holder.image);


        // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk, so
        // rebinding a remote entry can be served from cache.
        Glide.with(context)
                .load(urls.get(position))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.getImage());
        }



        //click listener of the recyclerview

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The flag is read when the item is tapped, not when it is bound, so a change
                // after binding still takes effect.
                if (!GodVideo.Routine) {

                    PLog.print("GodVideo Routine = false");




                    // Each "none_*" key maps to one folder constant. A tap records that folder,
                    // sets the gallery-clicked flag and uses "none" as the chosen URL, then closes
                    // the activity.
                    if (urls.get(position).equals("none_god")) {

                        setVideoFolder(Const.God);

                        MainActivity.isVideoGalleryClicked = true;
                        MainActivity.VideoURLSetFromAdapter = "none";
                        PLog.print("God Video Clicked");

                        ((Activity) GodVideoAdapter.this.context).finish();

                    } else if (urls.get(position).equals("none_affirmation")) {

                        setVideoFolder(Const.Affirmation);

                        MainActivity.isVideoGalleryClicked = true;
                        MainActivity.VideoURLSetFromAdapter = "none";


                        ((Activity) GodVideoAdapter.this.context).finish();
                    } else if (urls.get(position).equals("none_breathing")) {


                        setVideoFolder(Const.Breathing);

                        MainActivity.isVideoGalleryClicked = true;
                        MainActivity.VideoURLSetFromAdapter = "none";

                        ((Activity) GodVideoAdapter.this.context).finish();

                    } else if (urls.get(position).equals("none_visulisation")) {

                        setVideoFolder(Const.Visulisation);
                        MainActivity.isVideoGalleryClicked = true;
                        MainActivity.VideoURLSetFromAdapter = "none";

                        ((Activity) GodVideoAdapter.this.context).finish();

                    } else if (urls.get(position).equals("none_word")) {

                        setVideoFolder(Const.SwitchWordChanting);

                        MainActivity.isVideoGalleryClicked = true;
                        MainActivity.VideoURLSetFromAdapter = "none";

                        ((Activity) GodVideoAdapter.this.context).finish();

                    } else if (urls.get(position).equals("none_goal")) {

                        setVideoFolder(Const.Goal);

                        MainActivity.isVideoGalleryClicked = true;
                        MainActivity.VideoURLSetFromAdapter = "none";

                        ((Activity) GodVideoAdapter.this.context).finish();

                    } else if (urls.get(position).equals("none_positive")) {

                        setVideoFolder(Const.Positive);

                        MainActivity.isVideoGalleryClicked = true;
                        MainActivity.VideoURLSetFromAdapter = "none";

                        ((Activity) GodVideoAdapter.this.context).finish();

                    } else if (urls.get(position).equals("none_gratitude")) {

                        setVideoFolder(Const.Gratitude);

                        MainActivity.isVideoGalleryClicked = true;
                        MainActivity.VideoURLSetFromAdapter = "none";


                        ((Activity) GodVideoAdapter.this.context).finish();
                    } else {

                        // The positive button deletes the entry's file and refetches the list
                        // through GodVideo.fetchVideo. Any other button makes the entry the
                        // selection and closes the activity.
                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if ((i == DialogInterface.BUTTON_POSITIVE)) {
                                    iUtils.DeleteFile(context, urls.get(position));
                                    GodVideo.fetchVideo(context);
                                } else {

                                    MainActivity.VideoURLSetFromAdapter = urls.get(position);
                                    ((Activity) GodVideoAdapter.this.context).finish();
                                }
                            }
                        };
                        PLog.print("Selection = " + urls.get(position).trim());
                        // Remote entries are selected without a prompt. Every other entry that
                        // reaches this point goes through the dialog.
                        if (urls.get(position).startsWith("https")) {
                            MainActivity.VideoURLSetFromAdapter = urls.get(position);
                            PLog.print("Choose Video = " + MainActivity.VideoURLSetFromAdapter);
                            ((Activity) GodVideoAdapter.this.context).finish();
                        } else {

                            PDialog.showSimple(context, onClickListener, "Choose Action", "Choose Action for this Photo", "Delete", "Set this");
                        }

                    }

                } else {
                    PLog.print("GodVideo Routine = true");
                    // In routine mode every tapped entry is added as it stands, including
                    // placeholder keys such as "none_god".
                    CreateRoutine.SelectedPhotosforRoutine.add(urls.get(position));
                    ((Activity) GodVideoAdapter.this.context).finish();
                }

            }
        });



    }

    /**
     * Stores the folder plus "_v" under the "V_Folder" preference and makes sure that directory
     * exists. The folder is joined to the storage root with no separator, so it must begin with
     * "/".
     */
    private void setVideoFolder(String Folder)
    {
        PSharedPreference.setString(context, "V_Folder", Folder + "_v");


        String path = Environment.getExternalStorageDirectory() + Folder+"_v";



        File file = new File(path);
        // After this block, result is true if the folder already existed or mkdirs succeeded, and
        // false only if creation failed. A failure is only logged, not reported to the caller.
        boolean result = file.exists();
        if (!result) {
            PLog.print("Creating " + file.toString());
            result = file.mkdirs();


        }
        if (result) {

            PLog.print("FolderAlready Created");

        } else {

            PLog.print("Error");

        }

    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    //ViewHolder class for RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * The main thumbnail, and the view that receives the click listener.
         */
        private ImageView image;
        /**
         * An overlay whose visibility is set again on every bind.
         */
        private ImageView galleryIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so binding does not search the view tree again.
            image=itemView.findViewById(R.id.img);
            galleryIcon=itemView.findViewById(R.id.gallery_icon);
        }

        public ImageView getImage() {
            return image;
        }
    }


}
