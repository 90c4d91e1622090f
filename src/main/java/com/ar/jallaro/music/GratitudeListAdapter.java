/*
 * Lists sound URLs in a RecyclerView and lets the user apply, preview or delete them. Each row
 * shows either an add-from-storage entry for the "none" sentinel or the text after the last slash
 * of a URL, with a cloud icon when the URL contains AllinOneMusic.Mob. Tapping a row's name routes
 * by URL: the sentinel starts a storage pick, URLs that do not contain the stored "PH" preference
 * value are applied at once through AllinOneMusic.setMethod, and the rest open an options dialog.
 * The dialog keeps one MediaPlayer for previews, and deleteSound posts the removal and, on a reply
 * containing "success", reloads the list through Page_Gratitude.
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
 * Provide views to RecyclerView with data from urls.
 */
public class GratitudeListAdapter extends RecyclerView.Adapter<GratitudeListAdapter.ViewHolder> {
    /**
     * Used for toasts, preference reads and the delete request; it must be an Activity, because a
     * row tap that opens the dialog casts it.
     */
    Context context;
    /**
     * Read by position on every bind and every click; an entry equal to "none" stands for the add
     * row, not a file.
     */
    ArrayList<String> urls;

    /**
     * Initialize the dataset of the Adapter.
     *
     */
    public GratitudeListAdapter(ArrayList<String> urls, Context context) {
        this.urls=urls;
        this.context=context;
    }

    /**
     * Holds one row's name label and icon, found once per inflated view so a rebind does not
     * search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView musicIcon;
        private TextView fileName;

        public ViewHolder(View v) {
            super(v);
            fileName = v.findViewById(R.id.music_txt);
            musicIcon = v.findViewById(R.id.music_icon);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's params be resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.text_view_music_music, parent, false);

        // Forces rows to full width and content height, whatever the inflated root declares.
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        ));

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The sentinel is matched exactly before any path handling, so it is never cut at a slash.
        if(urls.get(position).equals("none")){
            holder.musicIcon.setImageResource(R.drawable.add);
            holder.fileName.setText("Add from Storage");
        }
        else{
            if(urls.get(position).contains(AllinOneMusic.Mob))
                holder.musicIcon.setImageResource(R.drawable.cloud_music);
            else
                holder.musicIcon.setImageResource(R.drawable.music);
            // Keeps only the text after the last slash, e.g. "x/y/song.mp3" gives "song.mp3"; with
            // no slash lastIndexOf returns -1, so the start index is 0 and the whole string is
            // shown.
            String fileN=urls.get(position).substring(urls.get(position).lastIndexOf("/")+1);
            holder.fileName.setText(""+fileN);
        }
        // Only the name label reacts to taps; the icon has no listener.
        holder.fileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (urls.get(position).equals("none")) {
                    PToast.showT(context,"Add from Local Storage");
                    AllinOneMusic.getBGMusicfromStorage(context,55);
                }
                else if(!urls.get(position).contains(PSharedPreference.getString(context, "PH","123"))) {
                    // Reached for URLs that do not contain the "PH" preference value ("123" when
                    // unset); these are applied directly with no dialog.
                    AllinOneMusic.setMethod(context, urls.get(position));
                }
                else{
                    // URLs holding the stored value get the dialog, titled with the row's shown
                    // name and keeping the full URL for playback and deletion; the cast throws
                    // ClassCastException if context is not an Activity.
                    new CustomDialogClassSimple((Activity) context, holder.fileName.getText().toString(), urls.get(position)).show();
                }
            }
        });

    }

    /**
     * Options dialog for one item offering set, play and delete, with rename hidden; its player is
     * replaced on each play and stopped and released when the dialog is dismissed.
     */
    public class CustomDialogClassSimple extends Dialog {

        public Activity c;
        public Dialog d;
        String filename;
        String filenameFull;
        public Button play, rename, delete, set;
        TextView txName;
        /**
         * Null until play is first pressed; each later press releases the previous player before
         * making a new one.
         */
        MediaPlayer mp;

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
            // Must come before setContentView, or Android throws when the feature is requested.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.rec_list_dialog);
            txName = findViewById(R.id.txt_name);
            set = findViewById(R.id.set);
            play = findViewById(R.id.play);
            rename = findViewById(R.id.rename);
            delete=findViewById(R.id.delete);
            rename.setVisibility(View.GONE);
            txName.setText(filename);

            set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Applies the full URL, confirms with a toast, and stops any preview before
                    // closing.
                    AllinOneMusic.setMethod(context, filenameFull);
                    PToast.showT(getContext(),"Set : "+filename);
                    if (mp != null && mp.isPlaying()) {
                        mp.stop();
                    }
                    dismiss();
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The options dialog is closed first, so the confirmation, built on the
                    // Activity, appears on its own.
                    dismiss();
                    AlertDialog.Builder builder=new AlertDialog.Builder(c);
                    builder.setTitle("Delete Image");
                    builder.setMessage("Are you sure you want to delete this ?");
                    builder.setPositiveButton("YES",(dialog,which)->{
                        dialog.dismiss();
                        // The delete request is sent only after YES; NO just closes the
                        // confirmation.
                        deleteSound(c,filenameFull);
                    });
                    builder.setNegativeButton("NO",(dialog,which)->{
                        dialog.dismiss();
                    });
                    builder.show();
                }
            });

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Releasing first keeps at most one player alive across repeated presses.
                    if (mp != null) mp.release();
                    mp = new MediaPlayer();
                    try {
                        mp.setDataSource(filenameFull);
                        // prepare() is synchronous, so for a remote URL the UI thread waits until
                        // enough data is buffered.
                        mp.prepare();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                txName.clearAnimation();
                            }
                        });
                    } catch (IOException e) {
                        // On a bad source or network failure the trace is printed and start is
                        // skipped; dismiss still releases this player.
                        e.printStackTrace();
                        return;
                    }
                    mp.start();

                }
            });


        }
    }

    /**
     * Posts form fields mob (the "PH" preference, default "123") and sound (the full URL) to
     * AllinOneMusic.uploadSound on a new RequestQueue made per call. The reply text is toasted and
     * logged, and a network error shows nothing.
     */
    static void deleteSound(Context context, String url){
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest sr = new StringRequest(Request.Method.POST,AllinOneMusic.uploadSound, new Response.Listener<String>() {
            @Override
            public void onResponse( String response) {
                PToast.showT(context,response);
                PLog.print("Delete file ="+response);

                // Matched as a substring, so any reply that contains "success" triggers the reload
                // through Page_Gratitude.LoadBGGratitudeFiles.
                if(response.contains("success")){
                    Page_Gratitude.LoadBGGratitudeFiles(context);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body and form-encodes these
                // pairs.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mob", PSharedPreference.getString(context, "PH","123"));
                params.put("sound", url);

                return params;
            }
        };
        queue.add(sr);
    }

    @Override
    public int getItemCount() {
        // Counts every entry, the "none" sentinel included.
        return urls.size();
    }
}
