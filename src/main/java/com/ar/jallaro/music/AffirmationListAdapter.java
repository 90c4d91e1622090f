/*
 * Lists sound entries in a RecyclerView and acts on taps, with each entry a path or URL string.
 * The sentinel entry "none" becomes an "Add from Storage" row that opens the device audio picker
 * with request code 33. A tapped entry whose text contains the stored "PH" preference opens a
 * dialog to set, play or delete it; any other tapped entry is handed straight to
 * AllinOneMusic.setMethod. Deleting posts the entry to the server through deleteSound, which
 * reloads the affirmation list when the reply mentions "success". The context passed in must be an
 * Activity, because the dialog and the picker cast it to one.
 */
package com.ar.jallaro.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ar.jallaro.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sweetedge.extra.PLog;
import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;

/**
 * urls drives both the row count and every click; context is the host Activity used for toasts,
 * the picker and the dialog.
 */
public class AffirmationListAdapter extends RecyclerView.Adapter<AffirmationListAdapter.ViewHolder> {

    ArrayList<String> urls;
    Context context;


    public AffirmationListAdapter(ArrayList<String> urls, Context context) {
        this.context = context;
        this.urls = urls;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_view_music_music, parent, false);
        // Replaces the inflated layout params so each row fills the list width and wraps its
        // height.
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The "none" sentinel shows the add row instead of a file name.
        if (urls.get(position).equals("none")) {
            holder.musicIcon.setImageResource(R.drawable.add);
            holder.fileName.setText("Add from Storage");
        } else {
            // Entries containing AllinOneMusic.Mob get the cloud icon, the others the plain music
            // icon.
            if (urls.get(position).contains(AllinOneMusic.Mob)) {
                holder.musicIcon.setImageResource(R.drawable.cloud_music);

            } else {
                holder.musicIcon.setImageResource(R.drawable.music);
            }

            // Shows only the text after the last slash, so "dir/sub/song.mp3" shows "song.mp3";
            // with no slash lastIndexOf gives -1, the start index becomes 0 and the whole string
            // is shown.
            String filename = urls.get(position).substring(urls.get(position).lastIndexOf("/") + 1);
            holder.fileName.setText("" + filename);
        }


        holder.fileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urls.get(position).equals("none")) {
                    PToast.showT(context, "Add from Local Storage");
                    // 33 is the request code that AllinOneMusic.onActivityResult maps to the
                    // "affirmation" upload folder.
                    AllinOneMusic.getBGMusicfromStorage(context, 33);
                } else {
                    // The user's own uploads offer the manage dialog; other sounds are set directly
                    if (urls.get(position).contains(PSharedPreference.getString(context, "PH", "123"))) {
                        // The dialog gets the displayed short name for its title and the full
                        // entry for playing, setting and deleting.
                        CustomDialogClassSimple cdd = new CustomDialogClassSimple((Activity) context, holder.fileName.getText().toString(), urls.get(position));
                        cdd.show();
                    } else {
                        AllinOneMusic.setMethod(context, urls.get(position));
                    }
                }

            }
        });

    }

    /**
     * Per-entry dialog holding a single MediaPlayer; the rename button is hidden, so only set,
     * play and delete are offered.
     */
    public class CustomDialogClassSimple extends Dialog {

        public Activity c;
        public Dialog d;
        public Button set, play, rename, delete;
        String filename, filenameFull;
        MediaPlayer mp;
        TextView txName;

        /**
         * Closing the dialog by any route stops playback and frees the player, so sound does not
         * continue after it is gone.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
            if (mp != null) mp.release();

        }

        public CustomDialogClassSimple(Activity a, String filename, String filenameFull) {
            super(a);
            this.c = a;
            this.filename = filename;
            this.filenameFull = filenameFull;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.rec_list_dialog);
            txName = findViewById(R.id.txt_name);
            set = findViewById(R.id.set);
            play = findViewById(R.id.play);
            rename = findViewById(R.id.rename);
            delete = findViewById(R.id.delete);
            rename.setVisibility(View.GONE);
            txName.setText(filename);
            // Setting calls AllinOneMusic.setMethod, which stores the full entry under the current
            // "which" target and finishes the host Activity before the toast and dismiss run.
            set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AllinOneMusic.setMethod(context, filenameFull);

                    PToast.showT(getContext(), "Set : " + filename);
                    if (mp != null && mp.isPlaying()) {
                        mp.stop();
                    }
                    dismiss();
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed first, which also stops and releases the player, and
                    // the confirmation is then built on the Activity c.
                    dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(c);
                    builder.setTitle("Delete Image");
                    builder.setMessage("Are you sure you want to delete this ?");
                    builder.setPositiveButton("YES", (dialog, which) -> {

                        dialog.dismiss();

                        // Only the YES answer sends the delete request; NO just closes the
                        // confirmation.
                        deleteSound(c, filenameFull);

                    });
                    builder.setNegativeButton("NO", (dialog, which) -> {

                        dialog.dismiss();

                    });
                    builder.show();
                }
            });

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Frees any earlier player before making a new one, so repeated taps on play
                    // do not stack players.
                    if (mp != null) mp.release();
                    mp = new MediaPlayer();

                    try {
                        mp.setDataSource(filenameFull);
                        // prepare runs synchronously; if loading the source throws IOException the
                        // method returns without starting playback.
                        mp.prepare();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                txName.clearAnimation();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    mp.start();
                }
            });
        }
    }

    /**
     * Posts a delete request to the same endpoint used for uploads, using a new Volley queue for
     * each call.
     */
    static void deleteSound(Context context, final String URL) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AllinOneMusic.uploadSound,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        PToast.showT(context, response);
                        PLog.print("Delete file =" + response);
                        // Only a reply containing "success" reloads the affirmation list; any
                        // other reply is only shown as a toast and logged, and the error listener
                        // does nothing.
                        if (response.contains("success"))
                            Page_Affirmation.LoadBGAffirmationFiles(context);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The server gets the "PH" preference as "mob" (default "123") and the full entry
                // as "sound".
                params.put("mob", PSharedPreference.getString(context, "PH", "123"));
                params.put("sound", URL);

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public int getItemCount() {
        // The count includes the "none" row when the list holds it.
        return urls.size();

    }

    /**
     * Caches the name text and icon views of one row so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView fileName;
        ImageView musicIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.music_txt);
            musicIcon = itemView.findViewById(R.id.music_icon);
        }
    }
}
