/*
 * Shows the meditation sound list. The entry "none" becomes an "Add from Storage" row, and every
 * other entry shows its last path segment with a cloud or local icon. Tapping a row does one of
 * three things: it opens the storage picker, applies the sound directly through
 * AllinOneMusic.setMethod, or opens CustomDialogClassSimple to set, preview or delete it. Deleting
 * posts the stored "PH" value and the sound to AllinOneMusic.uploadSound. A reply containing
 * "success" then reloads the list through Page_Meditation.LoadBGMeditationFiles.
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

public class MeditationListAdapter extends RecyclerView.Adapter<MeditationListAdapter.ViewHolder> {

    /**
     * Each entry is either the literal "none" or a sound path. The adapter keeps the caller's list
     * itself rather than a copy, so getItemCount and each bind read its current contents.
     */
    ArrayList<String> urls;
    /**
     * Used for toasts, preferences and the picker. It is cast to Activity when a dialog opens, so
     * that path needs an Activity here.
     */
    Context context;

    public MeditationListAdapter(ArrayList<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself. The
        // params below then force full width and content height.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_view_music_music, parent, false);
        v.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The sentinel "none" marks the add-from-storage row rather than a sound.
        if (urls.get(position).equals("none")) {
            holder.musicIcon.setImageResource(R.drawable.add);
            holder.fileName.setText("Add from Storage");
        } else {

            // Entries containing AllinOneMusic.Mob get the cloud icon; all others get the plain
            // music icon.
            if (urls.get(position).contains(AllinOneMusic.Mob))
                holder.musicIcon.setImageResource(R.drawable.cloud_music);
            else
                holder.musicIcon.setImageResource(R.drawable.music);

            // The label is the text after the last '/', so "a/b/rain.mp3" gives "rain.mp3". With
            // no '/', lastIndexOf returns -1, the start becomes 0 and the whole entry is shown.
            String name = urls.get(position).substring(urls.get(position).lastIndexOf("/") + 1);
            holder.fileName.setText("" + name);

        }

        // The listener keeps the position given at bind time and reads urls when tapped.
        holder.fileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (urls.get(position).equals("none")) {
                    PToast.showT(context, "Add from Local Storage");
                    // Passes 22, where MusicListAdapter passes 11 for the same call.
                    AllinOneMusic.getBGMusicfromStorage(context, 22);
                } else {
                    // Only the user's own uploads open the manage dialog
                    if (!urls.get(position).contains(PSharedPreference.getString(context, "PH", "123")))
                        AllinOneMusic.setMethod(context, urls.get(position));
                    else {
                        // The dialog gets the visible label for its text and the full entry as the
                        // source to play, set or delete.
                        CustomDialogClassSimple cdd = new CustomDialogClassSimple((Activity) context, holder.fileName.getText().toString(),
                                urls.get(position));
                        cdd.show();
                    }
                }

            }
        });
    }

    /**
     * POSTs the user's "PH" preference (default "123") as "mob" and the sound as "sound", building
     * a new request queue for each call. Every reply is toasted and logged, but only one
     * containing "success" reloads the meditation list. The error listener is empty, so a failed
     * request changes nothing on screen.
     */
    static void deleteSound(Context c, String URL) {
        RequestQueue r = Volley.newRequestQueue(c);
        r.add(new StringRequest(Request.Method.POST, AllinOneMusic.uploadSound, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PToast.showT(c, response);
                PLog.print("Delete file =" + response);
                if (response.contains("success"))
                    Page_Meditation.LoadBGMeditationFiles(c);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("mob", PSharedPreference.getString(c, "PH", "123"));
                params.put("sound", URL);
                return params;
            }
        });
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    /**
     * Holds the row's label and icon views so binding does not search the layout each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView fileName;
        ImageView musicIcon;

        public ViewHolder(View view) {
            super(view);
            fileName = view.findViewById(R.id.music_txt);
            musicIcon = view.findViewById(R.id.music_icon);
        }
    }

    /**
     * Manage dialog for one sound, offering Set, Play and Delete. It holds at most one MediaPlayer
     * at a time, which dismiss stops and releases.
     */
    public class CustomDialogClassSimple extends Dialog {

        public Activity c;
        public Dialog d;
        public Button set, play, rename, delete;
        /**
         * Null until the first Play tap; each later tap releases the previous player and replaces
         * it.
         */
        MediaPlayer mp;

        TextView txName;

        /**
         * filename is the label shown in the dialog; filenameFull is the entry handed to the
         * player, setMethod and deleteSound.
         */
        String filename, filenameFull;

        /**
         * Set and Delete both close through here, so any preview stops when the dialog goes away.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            if (mp != null && mp.isPlaying())
                mp.stop();
            if (mp != null) mp.release();
        }

        public CustomDialogClassSimple(Activity c, String filename, String filenameFull) {
            super(c);
            this.c = c;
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
            // Rename is hidden, leaving only Set, Play and Delete.
            rename.setVisibility(View.GONE);
            txName.setText(filename);
            set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Applies the sound with the adapter's context rather than the dialog's.
                    AllinOneMusic.setMethod(context, filenameFull);
                    PToast.showT(getContext(), "Set : " + filename);
                    if (mp != null && mp.isPlaying())
                        mp.stop();
                    dismiss();
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The manage dialog closes first, ending any preview, before the confirmation
                    // appears.
                    dismiss();
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(c);
                    dialogBuilder.setTitle("Delete Image");
                    dialogBuilder.setMessage("Are you sure you want to delete this ?");
                    dialogBuilder.setPositiveButton("YES", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        // Only YES sends the delete request; NO just closes the confirmation.
                        deleteSound(c, filenameFull);
                    });
                    dialogBuilder.setNegativeButton("NO", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
                    dialogBuilder.show();
                }
            });

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Releasing the previous player first keeps repeated taps from holding several
                    // players.
                    if (mp != null) mp.release();
                    mp = new MediaPlayer();
                    try {
                        mp.setDataSource(filenameFull);
                        // prepare() is synchronous and returns only when the source is ready to
                        // play, blocking the calling thread until then.
                        mp.prepare();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // When playback ends, any animation on the name view is cleared.
                                txName.clearAnimation();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the source cannot be set or prepared, start() is skipped; the new
                        // player stays in mp and is released on dismiss.
                        return;
                    }
                    mp.start();
                }
            });
        }
    }

}
